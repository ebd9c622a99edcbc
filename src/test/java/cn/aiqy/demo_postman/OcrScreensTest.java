/*
 * Drives the three card photo screens and the live-preview licence screen under Robolectric, with
 * PictureCamera as the camera shadow: each test feeds text as the picture or preview-frame bytes
 * and checks the OCRResult string the screen finishes with. PictureCamera.picture and
 * PictureCamera.last are static and shared, so picture must be set before the shutter is clicked,
 * and last points at the camera the newest screen opened. Each screen formats its result
 * differently, so each test pins its own shape.
 */
package cn.aiqy.demo_postman;

import static cn.aiqy.demo_postman.PictureCamera.await;
import static cn.aiqy.demo_postman.PictureCamera.focus;
import static cn.aiqy.demo_postman.PictureCamera.showSurface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Button;

import com.norririx.vo.PassportInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class OcrScreensTest {
	/**
	 * Each line is one "Key:value" field read from the picture bytes; the keys come back renamed
	 * and reordered in the screens' results.
	 */
	static final String LICENCE = "Num:110101199001011234\nName:张三\nSex:男\nNation:中国\nAddr:北京市\nBirt:1990-01-01\n"
			+ "Issue:2010-01-01\nDrivingType:C1\nRegisterDate:2016-01-01\nValidPeriod:6年\n";
	static final String ID_FRONT = "Type:正面\nName:李四\nSex:女\nBirt:1990-01-01\nAddr:上海市\nNum:310101199001011234\n";
	static final String PASSPORT = "Name:ZHANG SAN\nNameCh:张三\nCardNo:E12345678\nSex:M\nSexCH:男\nBirthday:1990-01-01\n"
			+ "Address:BEIJING\nAddressCH:北京\nIssueDate:2015-01-01\nValidPeriod:2025-01-01\nNation:CHN\n"
			+ "IssueAddress:BEIJING\nIssueAddressCH:北京\n";

	/** Opens the screen, takes a picture carrying the text and returns the screen when its work is done. */
	static <T extends Activity> T photograph(Class<T> screen, Intent intent, int preview, int shutter, String text)
			throws InterruptedException {
		// Order matters: the surface exists before the shutter is used, picture is set before the
		// click because takePicture hands back whatever it holds, and focus() fires a successful
		// autofocus callback on PictureCamera.last.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		showSurface(activity, preview, 640, 480);
		PictureCamera.picture = text.getBytes(StandardCharsets.UTF_8);
		activity.findViewById(shutter).performClick();
		focus();
		// Gives up after at most 5 s even if the screen never finishes; result() then fails on the
		// result code.
		await(activity::isFinishing);
		return activity;
	}

	static String result(Activity activity) {
		// Checking RESULT_OK first makes a cancelled or still-open screen fail here instead of
		// yielding a null string.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("OCRResult");
	}

	@Test
	public void drivingLicencePhoto() throws Exception {
		String text = result(photograph(com.fenvatia.drivingl.activity.CameraActivity.class, new Intent(), R.id.preview,
				R.id.bt_a, LICENCE));
		// Only the ends are pinned: 证件号码, 姓名, 性别 come first and 准驾车型 … 有效期限 come last.
		assertTrue(text, text.startsWith("{'证件号码':'110101199001011234','姓名':'张三','性别':'男'"));
		assertTrue(text, text.endsWith("'准驾车型':'C1','有效起始日期':'2016-01-01','有效期限':'6年'}"));
		// The photo screen sets the camera's flash mode to auto.
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, PictureCamera.last.getParameters().getFlashMode());

		// Text with no number field still finishes with RESULT_OK, carrying this message instead
		// of data.
		assertEquals("图像无法识别！", result(photograph(com.fenvatia.drivingl.activity.CameraActivity.class, new Intent(),
				R.id.preview, R.id.bt_a, "no text here")));
	}

	@Test
	public void passportPhoto() throws Exception {
		String text = result(photograph(com.fenvatia.passport.activity.CameraActivity.class, new Intent(), R.id.preview,
				R.id.bt_a, PASSPORT));
		// The passport result is compared whole, quotes and all, so any change to its format must
		// change this string.
		assertEquals("{'姓名':张三'性别':男'证件号码':E12345678'生日':1990-01-01'AddressCH.':北京'IssueDate':2015-01-01"
				+ "'国籍':CHN'ValidPeriod':2025-01-01'IssueAddressCH':北京}", text);

		// A Name field without CardNo is not read as a passport.
		assertEquals("图像无法识别！", result(photograph(com.fenvatia.passport.activity.CameraActivity.class, new Intent(),
				R.id.preview, R.id.bt_a, "Name:no passport number")));
	}

	@Test
	public void passportRecordToLines() {
		// toJson writes every passport field as "Key：value" with a full-width colon, CRLF between
		// lines and null for absent keys; some labels end in a dot, as "CardNo." does.
		String lines = new PassportInfo().toJson("{\"Name\":\"A\",\"CardNo\":\"E1\"}");
		assertTrue(lines, lines.startsWith("Name：A\r\nNameCh：null\r\n"));
		assertTrue(lines, lines.contains("\r\nCardNo.：E1\r\n"));
		assertTrue(lines, lines.endsWith("\r\nMRZ2.：null"));

		// Input that isn't JSON gives an empty string rather than an exception.
		assertEquals("", new PassportInfo().toJson("Name:A"));
		// A key that is part of another key's name, with only the longer one present.
		assertTrue(new PassportInfo().toJson("{\"NameCh\":\"甲\"}").startsWith("Name：null\r\nNameCh：甲\r\n"));
	}

	static Activity idCard(String needImg, String text) throws InterruptedException {
		// needImg is passed as the string "true" or "false", not as a boolean extra.
		Intent intent = new Intent().putExtra("side", "正面").putExtra("needImg", needImg);
		return photograph(com.fenvatia.live.activity.CameraActivity.class, intent, R.id.camera_preview,
				R.id.camera_shutter_a, text);
	}

	@Test
	public void idCardPhoto() throws Exception {
		JSONObject card = new JSONObject(result(idCard("true", ID_FRONT)));
		assertEquals("李四", card.getString("姓名"));
		assertEquals("310101199001011234", card.getString("证件号码"));
		assertEquals(1, card.getInt("正面"));
		// The whole-image path holds exactly the picture bytes, so its content must equal
		// ID_FRONT.
		assertEquals(ID_FRONT, new String(Files.readAllBytes(new File(card.getString("整体照片")).toPath()),
				StandardCharsets.UTF_8));
		assertTrue(new File(card.getString("头像路径")).exists());

		// With needImg "false", the result carries no whole-image path at all.
		assertFalse(new JSONObject(result(idCard("false", ID_FRONT))).has("整体照片"));
	}

	@Test
	public void idCardPhotoBranches() throws Exception {
		// A front side without an 18-character number keeps the screen open for another shot.
		Activity open = idCard("true", "Type:正面\nNum:31010119900101123\n");
		// The number here has 17 characters, one short of the 18 required.
		assertFalse(open.isFinishing());
		assertTrue(open.findViewById(R.id.camera_shutter_a).isEnabled());
		// With no picture the engine can't start: the screen finishes with its message.
		assertEquals("引擎初始化失败！", result(idCard("true", "")));
	}

	/** Opens the live-preview screen and shows its surface at the size the screen chose. */
	static ActivityController<com.fenvatia.drivingl.activity.VideoActivity> video() {
		ActivityController<com.fenvatia.drivingl.activity.VideoActivity> controller = Robolectric
				.buildActivity(com.fenvatia.drivingl.activity.VideoActivity.class).setup();
		com.fenvatia.drivingl.activity.VideoActivity activity = controller.get();
		// The surface is sized from the layout params VideoActivity gave camera_sv, so the finder
		// is built for the size the screen chose.
		ViewGroup.LayoutParams size = activity.findViewById(R.id.camera_sv).getLayoutParams();
		// The overrides hand surfaceChanged a Surface instance and a frame matching that chosen
		// size.
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return Shadow.newInstanceOf(Surface.class);
			}

			@Override
			public Rect getSurfaceFrame() {
				return new Rect(0, 0, size.width, size.height);
			}
		};
		// Called on the activity directly, with the same width and height the frame reports.
		activity.surfaceChanged(holder, 0, size.width, size.height);
		return controller;
	}

	@Test
	public void drivingLicenceLivePreview() throws Exception {
		com.fenvatia.drivingl.activity.VideoActivity activity = video().get();
		// The first cycle only focuses; the next asks for a frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A frame holding only Sex has no number, so the screen stays open and keeps asking for
		// frames.
		shadowOf(PictureCamera.last).invokePreviewCallback("Sex:男".getBytes(StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(activity.isFinishing());
		shadowOf(PictureCamera.last).invokePreviewCallback(LICENCE.getBytes(StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idle();
		// The live result runs "key:value" pairs together with no separators or braces, unlike the
		// photo screen's format.
		assertEquals("证件号码:110101199001011234姓名:张三性别:男国籍:中国住址:北京市出生:1990-01-01初次领证日期:2010-01-01"
				+ "准驾车型:C1有效期限:2016-01-01ValidPeriod:6年", result(activity));
	}

	@Test
	public void drivingLicenceLivePreviewFlashAndCancel() {
		ActivityController<com.fenvatia.drivingl.activity.VideoActivity> controller = video();
		com.fenvatia.drivingl.activity.VideoActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Camera.Parameters parameters = PictureCamera.last.getParameters();
		// Supported modes are set on the camera so that the flash button has a torch mode to
		// switch to.
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		PictureCamera.last.setParameters(parameters);
		Button flash = activity.findViewById(R.id.bt_flash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, PictureCamera.last.getParameters().getFlashMode());
		// While the torch is on, the button shows the flash-off image; the second click reverses
		// both.
		assertEquals(R.drawable.flash_off_s, shadowOf(flash.getBackground()).getCreatedFromResId());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, PictureCamera.last.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_on_s, shadowOf(flash.getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.bt_cancel).performClick();
		// Cancel finishes with result code 998, not RESULT_CANCELED.
		assertEquals(998, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// Once gone, the screen leaves no focus or scan-line cycle behind.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// A next scheduled time of Duration.ZERO means the main looper has no delayed task left.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
