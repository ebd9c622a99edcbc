package cn.aiqy.demo_postman;

import static cn.aiqy.demo_postman.PictureCamera.await;
import static cn.aiqy.demo_postman.PictureCamera.focus;
import static cn.aiqy.demo_postman.PictureCamera.showSurface;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.aiqy.service.UpdateService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.zxing.activity.CaptureActivity;

import io.dcloud.runtime.RuntimePage;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class PluginActionsTest {
	private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
	private RuntimePage page;

	@Before
	public void openPage() {
		page = Robolectric.setupActivity(RuntimePage.class);
	}

	private void call(String action, Object... args) throws Exception {
		page.exec("com.example.H5PlusPlugin.PGPlugintest", action, new JSONArray(Arrays.asList(args)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastCallback() {
		return page.scripts.get(page.scripts.size() - 1);
	}

	private void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/** Hands the screen's result back to the page, as the system does when the screen finishes. */
	private void finish(IntentForResult started, Activity screen) {
		shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void getFileBase64() throws Exception {
		File file = File.createTempFile("file", ".txt");
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		call("getFileBase64", "cb1", file.getPath());
		assertEquals("callback(\"cb1\", \"aGVsbG8=\", 1, false)", lastCallback());

		call("getFileBase64", "cb2", "/no/such/file");
		assertTrue(lastCallback(), lastCallback().matches("callback\\(\"cb2\", \\{\"errMsg\":\".*no\\\\/such\\\\/file.*\"\\}, 1, false\\)"));
	}

	@Test
	public void scanCode() throws Exception {
		grant(Manifest.permission.CAMERA);
		call("scanCode", "cb", "", "mode", "请扫描");
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
		shadowOf(PictureCamera.last).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(screen.isFinishing());
		shadowOf(PictureCamera.last).invokePreviewCallback(qrFrame("6901234567892", 640, 480));
		finish(started, screen);
		assertEquals("callback(\"cb\", [\"6901234567892\"], 1, false)", lastCallback());

		call("scanCode", "cb", "", "mode", "请扫描");
		started = shadowOf(page).getNextStartedActivityForResult();
		screen = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		screen.onBackPressed();
		finish(started, screen);
		assertEquals("callback(\"cb\", [\"用户取消\"], 1, false)", lastCallback());
	}

	/** A preview frame (NV21) showing the text as a QR code. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void scanWithoutCameraPermission() throws Exception {
		for (String action : new String[] { "scanCode", "scanCard" }) {
			openPage();
			call(action, "cb", "Camera", "正面", "true", "护照");
			assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(page).getLastRequestedPermission().requestedPermissions);
			// The permission request is all that opens: no screen.
			assertEquals(PERMISSION_REQUEST, shadowOf(page).getNextStartedActivity().getAction());
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void scanCardOpensEachScreen() throws Exception {
		grant(Manifest.permission.CAMERA);
		String[][] screens = {
				{ "身份证", "Camera", "com.fenvatia.live.activity.CameraActivity" },
				{ "身份证", "Video", "com.fenvatia.live.activity.CameraActivity" },
				{ "驾照", "Camera", "com.fenvatia.drivingl.activity.CameraActivity" },
				{ "驾照", "", "com.fenvatia.drivingl.activity.VideoActivity" },
				{ "护照", "Camera", "com.fenvatia.passport.activity.CameraActivity" },
				{ "港澳居民居住证", "Camera", "com.fenvatia.live.activity.CameraActivity" },
				{ "台湾居民居住证", "Camera", "com.fenvatia.live.activity.CameraActivity" } };
		for (String[] screen : screens) {
			call("scanCard", "cb", screen[1], "正面", "true", screen[0]);
			Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
			android.content.pm.ActivityInfo info = page.getPackageManager().resolveActivity(intent, 0).activityInfo;
			assertEquals(screen[0], screen[2], info.targetActivity != null ? info.targetActivity : info.name);
		}
		// A type that no screen reads opens none and says so.
		call("scanCard", "cb", "Camera", "正面", "true", "");
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		assertTrue(lastCallback(), lastCallback().startsWith("callback(\"cb\", {\"errMsg\":"));
	}

	@Test
	public void scanCardIdCard() throws Exception {
		grant(Manifest.permission.CAMERA);
		call("scanCard", "cb", "Camera", "正面", "false", "身份证");
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(com.fenvatia.live.activity.CameraActivity.class, started.intent).setup().get();
		showSurface(screen, R.id.camera_preview, 640, 480);
		PictureCamera.picture = OcrScreensTest.ID_FRONT.getBytes(StandardCharsets.UTF_8);
		screen.findViewById(R.id.camera_shutter_a).performClick();
		focus();
		await(screen::isFinishing);
		finish(started, screen);
		assertTrue(lastCallback(), lastCallback().startsWith("callback(\"cb\", [\"{"));
		assertTrue(lastCallback(), lastCallback().contains("\\\"证件号码\\\":\\\"310101199001011234\\\""));

		call("scanCard", "cb", "Camera", "正面", "false", "身份证");
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("callback(\"cb\", [\"用户取消\"], 1, false)", lastCallback());
	}

	@Test
	public void listenScan() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		call("listenScan", "old");
		call("listenScan", "scan");
		page.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", " 6901234567892\n"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("callback(\"scan\", [\"6901234567892\"], 1, true)", lastCallback());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(200, shadowOf((Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		page.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.scripts.size());
	}

	@Test
	public void checkPermission() throws Exception {
		grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		call("checkPermission", "cb");
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS },
				shadowOf(page).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void updateApp() throws Exception {
		call("updateApp", "cb", "http://127.0.0.1/app.apk");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNull(shadowOf(page).getNextStartedService());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
		assertEquals("package:cn.aiqy.demo_postman", settings.intent.getDataString());
		// The settings screen gives no OK; what counts is that installs are now allowed.
		shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals("http://127.0.0.1/app.apk", shadowOf(page).getNextStartedService().getStringExtra("downloadUrl"));

		call("updateApp", "cb", "http://127.0.0.1/new.apk");
		assertEquals(UpdateService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void updateAppAsksForStorageWhereItCanBeGranted() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
		try {
			call("updateApp", "cb", "http://127.0.0.1/app.apk");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
				shadowOf(page).getLastRequestedPermission().requestedPermissions);
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void updateServiceDownloadsAndOpensInstaller() throws Exception {
		byte[] apk = "PK\u0003\u0004 not really an apk".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			UpdateService failed = startUpdate(base + "/missing.apk");
			await(() -> shadowOf(failed).isStoppedBySelf());
			assertTrue(shadowOf(failed).isStoppedBySelf());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			UpdateService service = startUpdate(base + "/app.apk");
			await(() -> shadowOf(service).isStoppedBySelf());
			Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertEquals("content://cn.aiqy.demo_postman.fileprovider/update/update.apk", installer.getDataString());
			assertArrayEquals(apk, Files.readAllBytes(new File(service.getFilesDir(), "update/update.apk").toPath()));
		} finally {
			server.stop(0);
		}
	}

	private static UpdateService startUpdate(String url) {
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, new Intent().putExtra("downloadUrl", url));
		return controller.create().startCommand(0, 1).get();
	}
}
