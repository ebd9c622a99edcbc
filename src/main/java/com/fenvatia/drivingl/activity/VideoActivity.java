/*
 * Runs a continuous camera preview that scans a driving license frame by frame and returns the
 * recognized text. onCreate opens the camera on a helper thread and joins it right away.
 * setParameters then fits the SurfaceView to the window and passes that size to ViewfinderView.
 * Once the surface changes, mHandler drives a message loop: code 206 focuses first and later
 * requests a focused preview frame, and 200 passes each frame to OcrManager with the viewfinder
 * rectangle and schedules the next 206. Code 201 turns the result into labeled text and finishes
 * with RESULT_OK, while 203 to 205 end with a toast. onDestroy clears the queue and closes the
 * camera.
 */
package com.fenvatia.drivingl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.aiqy.demo_postman.R;

import com.ym.cc.drivingl.controler.CameraManager;
import com.ym.cc.drivingl.controler.OcrManager;
import com.ym.cc.drivingl.vo.DrivingLicenseInfo;

public class VideoActivity extends Activity implements SurfaceHolder.Callback {
	private final String TAG = "cc_smart";

	private CameraManager cameraManager;
	private OcrManager ocrManager;

	private SurfaceHolder surfaceHolder;

	private ViewfinderView finderView;

	private SurfaceView sv_preview;
	private TextView barcode_line;
	private Animation barcodeAnimation;
	private Rect rect;

	private Button btnCancel;
	private Button btnFlash;

	/**
	 * Stays true until the first 206 message. That first pass only focuses and starts the
	 * repeating 202 refocus timer.
	 */
	private boolean autoFocus = true;

	/**
	 * Set by the open thread or by a failed join. onCreate checks it after the join and aborts
	 * before touching camera parameters.
	 */
	private boolean cameraError = false;
	private Thread mCameraOpenThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				cameraManager.openCamera();
			} catch (Exception e) {
				e.printStackTrace();
				cameraError = true;
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.driving_video);
		initView();
		cameraManager = new CameraManager(getBaseContext(), mHandler);
		mCameraOpenThread.start();
		try {
			// Joining right after start makes the open effectively synchronous, so cameraError is
			// final when it is checked below.
			mCameraOpenThread.join();
			mCameraOpenThread = null;
		} catch (Exception e) {
			e.printStackTrace();
			cameraError = true;
		}
		if (cameraError) {
			Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		setParameters();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private boolean isFlashOn = false;

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bt_cancel) {
				// Cancel returns result code 998 with no data.
				VideoActivity.this.setResult(998);
				VideoActivity.this.finish();
			} else if (id == R.id.bt_flash) {
				// isFlashOn and the button image change only when the camera call reports success,
				// so a failed toggle leaves both as they were.
				if (isFlashOn) {
					if (cameraManager.closeFlashlight()) {
						btnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_on_s));
						isFlashOn = false;
					}
				} else {
					if (cameraManager.openFlashlight()) {
						btnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_off_s));
						isFlashOn = true;
					}

				}

			}
		}
	};

	@SuppressWarnings("deprecation")
	private void setParameters() {
		cameraManager.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
		cameraManager.setPreviewSize();
		int pWidth = cameraManager.getPreviewWidth();
		int pHeight = cameraManager.getPreviewHeight();
		int wWidth;
		int wHeight;
		WindowManager wManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		wWidth = display.getWidth();
		wHeight = display.getHeight();
		// On one specific device model the reported window height is replaced by a fixed 800
		// before fitting.
		if (Build.MANUFACTURER.equals("Lenovo") && Build.MODEL.equals("IdeaTabS2110AH")) {
			wHeight = 800;
		}
		Log.d(TAG, wWidth + "<--------W----WindowManager-----H------->" + wHeight);

		// Scale the preview size in 1% steps to the largest size that still fits the window
		int tempWidth = pWidth;
		int tempHeight = pHeight;
		float tempPer = 100;
		// If the window is larger on both sides, the size grows by 1% until one side would reach
		// the window, then steps back one percent. A 640x480 preview in a 1280x720 window reaches
		// 960x720 at 150%, which fails the strict test, so 149% gives 953x715. Otherwise the size
		// shrinks until both sides fit; 1920x1080 in 1280x720 stops at 66%, giving 1267x712. If
		// one side equals the window and neither side exceeds it, the size stays at 100%.
		if (wWidth > pWidth && wHeight > pHeight) {
			while (wWidth > tempWidth && wHeight > tempHeight) {
				tempPer += 1;
				Log.d(TAG, "---xx----->" + (tempPer / 100));
				tempWidth = (int) (pWidth * tempPer / 100);
				tempHeight = (int) (pHeight * tempPer / 100);
				if (wWidth > tempWidth && wHeight > tempHeight) {
					continue;
				} else {
					tempWidth = (int) (pWidth * (tempPer - 1) / 100);
					tempHeight = (int) (pHeight * (tempPer - 1) / 100);
					break;
				}
			}
			Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>");
		} else {
			while (tempWidth > wWidth || tempHeight > wHeight) {
				tempPer -= 1;
				Log.d(TAG, "---xx----->" + (tempPer / 100));
				tempWidth = (int) (pWidth * tempPer / 100);
				tempHeight = (int) (pHeight * tempPer / 100);
			}
			Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeight > wHeight------>");
		}

		Log.d(TAG, tempWidth + "<--------W----setParameters-----H------->" + tempHeight);
		ViewGroup.LayoutParams layoutParams = sv_preview.getLayoutParams();
		layoutParams.width = tempWidth;
		layoutParams.height = tempHeight;
		// The surface buffer and the view layout both get the fitted size computed above.
		sv_preview.getHolder().setFixedSize(tempWidth, tempHeight);
		sv_preview.setLayoutParams(layoutParams);

		surfaceHolder = sv_preview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The viewfinder receives the same fitted size together with mHandler.
		finderView.initFinder(tempWidth, tempHeight, mHandler);
	}

	private void initView() {
		sv_preview = this.findViewById(R.id.camera_sv);
		finderView = this.findViewById(R.id.camera_finderView);
		btnCancel = this.findViewById(R.id.bt_cancel);
		btnFlash = this.findViewById(R.id.bt_flash);
		btnFlash.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		barcode_line = this.findViewById(R.id.camera_barcode_line);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		// After surfaceDestroyed has closed the camera, a recreated surface reopens it and reruns
		// setParameters.
		if (!cameraManager.cameraOpened()) {
			cameraManager.openCamera();
			setParameters();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (surfaceHolder.getSurface() == null) {
			Log.d(TAG, "holder.getSurface() == null");
			return;
		}
		Log.v(TAG, "surfaceChanged. w=" + width + ". h=" + height);
		this.surfaceHolder = surfaceHolder;
		cameraManager.setPreviewDisplay(surfaceHolder);
		cameraManager.initDisplay();
		// The first 206 arrives half a second after the display is set up.
		mHandler.sendEmptyMessageDelayed(206, 500);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		cameraManager.closeCamera();
		surfaceHolder = null;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			switch (msg.what) {
			// Repeats every 8 ms until the queue is cleared, calling the viewfinder's scan step on
			// each tick.
			case 100:
				finderView.scan();
				mHandler.sendEmptyMessageDelayed(100, 8);
				break;
			case 200:
				// The OCR manager and the frame rectangle are created on the first frame and then
				// reused, so rect keeps the viewfinder size it had at that moment.
				if (ocrManager == null) {
					ocrManager = new OcrManager(mHandler, VideoActivity.this);
					rect = cameraManager.getViewfinder(finderView.getFinder());
				}

				byte[] data = (byte[]) msg.obj;
				// A frame without bytes resets the scan line, warns the user and retries after 500
				// ms instead of 100 ms.
				if (data != null && data.length > 0) {
					ocrManager.recognBC(data, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight(), rect);
					mHandler.sendEmptyMessageDelayed(206, 100);
				} else {
					finderView.setLineRect(0);
					Toast.makeText(getBaseContext(), "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(206, 500);
				}
				break;
			case 201:
				// Pending frame and capture messages are dropped so no further frame reaches
				// recognition; the 202 timer is cleared only in onDestroy.
				mHandler.removeMessages(200);
				mHandler.removeMessages(206);
				DrivingLicenseInfo yMinfo = ocrManager.getResult("");
				String jsonOCR = null;
				try {
					// Result bytes are decoded as GBK, CRLF pairs are removed and English labels
					// are swapped for Chinese ones by literal replacement. Any exception,
					// including a missing result object, yields a fixed error text instead.
					jsonOCR = new String(yMinfo.getCharInfo(), "gbk").replaceAll("\r\n", "").replace("Name", "姓名")
							.replace("Sex", "性别").replace("Nation", "国籍").replace("Birt", "出生").replace("Addr", "住址")
							.replace("Num", "证件号码").replace("Issue", "初次领证日期").replace("DrivingType", "准驾车型")
							.replace("RegisterDate", "有效期限").trim();
				} catch (Exception e) {
					e.printStackTrace();
					jsonOCR = "识别结果解析失败";
				}
				intent.putExtra("OCRResult", jsonOCR);
				VideoActivity.this.setResult(RESULT_OK, intent);
				VideoActivity.this.finish();
				break;
			case 202:
				cameraManager.autoFoucs();
				// Refocuses every 2000 ms until the queue is cleared.
				mHandler.sendEmptyMessageDelayed(202, 2000);
				break;
			case 203:
				Toast.makeText(getBaseContext(), "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show();
				VideoActivity.this.finish();
				break;
			case 204:
				Toast.makeText(getBaseContext(), "授权失败！", Toast.LENGTH_LONG).show();
				VideoActivity.this.finish();
				break;
			case 205:
				Toast.makeText(getBaseContext(), "引擎初始化失败！", Toast.LENGTH_LONG).show();
				VideoActivity.this.finish();
				break;
			case 206:
				// The first pass focuses, comes back in 500 ms for a frame and starts the refocus
				// timer at 1800 ms. Later passes ask the camera to focus and deliver a preview
				// frame.
				if (autoFocus) {
					cameraManager.autoFoucs();
					autoFocus = false;
					mHandler.sendEmptyMessageDelayed(206, 500);
					mHandler.sendEmptyMessageDelayed(202, 1800);
				} else {
					cameraManager.autoFocusAndPreviewCallback();
				}

				break;
			case 207:
				// obj must hold an Integer, used as the scan-line position.
				int pos = (Integer) msg.obj;
				finderView.setLineRect(pos);
				break;
			// Unknown codes restart the display, requeue capture in 500 ms and show the code in a
			// toast.
			default:
				cameraManager.initDisplay();
				mHandler.sendEmptyMessageDelayed(206, 500);
				Toast.makeText(getBaseContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show();
			}

		}

	};

	private void finishAll() {
		if (cameraManager != null)
			cameraManager.closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the capture, refocus and scan-line messages before the camera is closed.
		mHandler.removeCallbacksAndMessages(null);
		finishAll();
	}

}
