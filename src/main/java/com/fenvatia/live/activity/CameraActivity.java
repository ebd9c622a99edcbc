/*
 * Runs a camera screen that photographs an identity card, recognizes it with OcrEngine on a worker
 * thread and returns the result text to the calling activity. The shutter button asks
 * CameraManager to focus and capture, and CameraManager reports back through mHandler. On success,
 * mHandler stores the bytes and starts run() on a new thread. run() posts the recognition status
 * to mOcrHandler, which turns the JSON into the returned extra or shows a retry toast.
 */
package com.fenvatia.live.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.aiqy.application.MyApplication;
import cn.aiqy.demo_postman.R;

import com.ym.android.engine.OcrEngine;
import com.ym.android.other.CameraManager;
import com.ym.android.vo.IDCard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CameraActivity extends Activity implements Runnable, SurfaceHolder.Callback {

	/**
	 * Set by run() on the worker thread before any status is posted, then read by mOcrHandler when
	 * building the result.
	 */
	private String headPath, imgPath;
	/**
	 * From the "needImg" extra. True when the extra is absent, and otherwise true only for the
	 * exact string "true".
	 */
	private Boolean needImg;
	private CameraManager mCameraManager;// 相机管理类

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;

	private Button camera_shutter_a, camera_flash;
	private List<String> flashList;
	/**
	 * Index into flashList. Each press of the flash button advances it and wraps back to 0.
	 */
	private int flashPosition = 0;

	/**
	 * Captured image bytes, set by mHandler before the recognition thread starts and cleared in
	 * onResume.
	 */
	private byte[] idcardA = null;

	private IDCard idCard;
	private ProgressDialog progressDialog;

	/**
	 * Given to CameraManager in onCreate. A message with what 1 carries the picture bytes under
	 * "picData", and any other code means the capture failed.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			// Closes the capturing dialog that the shutter click opened.
			progressDialog.dismiss();
			if (msg.what == 1) {
				idcardA = msg.getData().getByteArray("picData");
				progressDialog = ProgressDialog.show(CameraActivity.this,
						null, "识别中...", true, false);
				// 开始识别
				new Thread(CameraActivity.this).start();

			} else {
				Toast.makeText(CameraActivity.this,
						R.string.camera_take_picture_error, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs after both branches, so the preview is restarted whether or not the capture
			// succeeded.
			mCameraManager.initDisplay();

		}
	};


	/**
	 * Runs on the thread started by mHandler. Status 1 is sent as message 1, any other status is
	 * forwarded as its own code, and an exception becomes -2.
	 */
	@Override
	public void run() {
		OcrEngine ocr = new OcrEngine();
		if (needImg) {
			headPath = newPath("head");
			imgPath = newPath("img");
		} else {
			// Empty paths are passed to recognize when no image files are wanted.
			imgPath = "";
			headPath = "";
		}
		try {
			idCard = ocr.recognize(CameraActivity.this, idcardA, null,
					headPath, imgPath);

			if (idCard.getRecogStatus() == 1) {
				mOcrHandler.sendMessage(mOcrHandler.obtainMessage(1));

			} else {
				mOcrHandler.sendEmptyMessage(idCard.getRecogStatus());

			}
		} catch (Exception e) {
			mOcrHandler.sendEmptyMessage(-2);
		}
	}



	/**
	 * Interprets run()'s codes. Only codes 1, 9, 7, 6, 5 and unlisted codes finish the activity.
	 * Codes 3, -2 and 10, and the failed checks inside case 1, leave the screen open for another
	 * shot.
	 */
	private Handler mOcrHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			String txt = new String();
			
			// Re-enables the shutter that onClick disabled, for every code.
			camera_shutter_a.setEnabled(true);
			
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				// 提取出身份证数据

				try {

					// The char info is decoded as GBK. Every CR LF pair and space is removed
					// before parsing, including spaces inside values.
					txt = new String(idCard.getCharInfo(), "gbk");

					txt = txt.replaceAll("\r\n", "");
					txt = txt.replaceAll(" ", "");
					JSONObject jsonObject = new JSONObject(txt);
					// 类型为正面时须有18位身份证号，否则提示错误 重新拍摄
					if (jsonObject.has("Type")) {
						if (jsonObject.getString("Type").equals("正面")) {
							if (jsonObject.has("Num")
									&& jsonObject.getString("Num").length() == 18) {
								jsonObject.put("正面", 1);
							} else {

								Toast.makeText(CameraActivity.this,
										"识别失败，请重新拍摄", Toast.LENGTH_SHORT)
										.show();
								return;
							}

						} else {
							jsonObject.put("正面", 0);
						}
					} else {
						Toast.makeText(CameraActivity.this, "识别失败，请重新拍摄",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The head photo path is added only for the front side, and the whole photo
					// path is added for both sides.
					if (needImg) {
						if (jsonObject.getString("Type").equals("正面")) {
							jsonObject.put("头像路径", headPath);
						}
						jsonObject.put("整体照片", imgPath);

					}
					// The replacements act on the whole serialized text, so matching substrings
					// inside values are renamed as well as keys.
					txt = jsonObject.toString();
					txt = txt.replace("Name", "姓名");
					txt = txt.replace("Num", "证件号码");
					txt = txt.replace("Sex", "性别");
					txt = txt.replace("Birt", "生日");
					txt = txt.replace("Addr", "住址");
					txt = txt.replace("Issue", "签发机关");
					txt = txt.replace("Valid", "有效期限");

				} catch (Exception e) {
					// If parsing fails, txt keeps its last assigned value and is still returned
					// with RESULT_OK.
					e.printStackTrace();
				}
				intent.putExtra("OCRResult", txt);
				CameraActivity.this.setResult(RESULT_OK, intent);
				CameraActivity.this.finish();
				break;
			case 3:
			case -2:
				Toast.makeText(
						CameraActivity.this,
						"图像无法识别，请将证件水平放于框内进行拍摄！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				// Code 10 only warns and keeps the screen open. Codes 9, 7, 6, 5 and any other
				// code return a message as OCRResult and finish with RESULT_OK.
				if (msg.what == 9)
					txt = "引擎初始化失败！";
				else if (msg.what == 10) {
					Toast.makeText(CameraActivity.this, "请勿使用复印件！",
							Toast.LENGTH_SHORT).show();
					return;
				}else if (msg.what == 7)
					txt = "引擎过期";
				else if(msg.what == 6)
					txt = "请使用CDMA制式设备";
				else if(msg.what == 5)
					txt = "该设备未授权";
				else
					txt = "授权失败";
				// 错误信息

				intent.putExtra("OCRResult", txt);
				CameraActivity.this.setResult(RESULT_OK, intent);
				CameraActivity.this.finish();
				break;
			}

		};
	};
	
	/**
	 * Creates the folder CacheDir/live/<imgName> if needed and returns a timestamped name in it,
	 * such as head/ followed by 15 digits and .jpg. The file itself is not created.
	 */
	public static String newPath(String imgName){
		String path = MyApplication.CacheDir +"/live/"+ imgName;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path = path + "/" + getTime("yyMMddHHmmssSSS") + ".jpg";
		return path;
	}
	
	private static String getTime(String type) {
		SimpleDateFormat format = new SimpleDateFormat(type);
		String time = format.format(new Date());
		return time;
	}

	/**
	 * 恢复时清空已拍摄的图像数据
	 */
	@Override
	protected void onResume() {
		this.idcardA = null;
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_camera);
		mCameraManager = new CameraManager(this, mHandler);
		initViews();



		String needImgString = getIntent().getStringExtra("needImg");

		// 获取needImg
		if (needImgString == null) {
			this.needImg = true;
		} else {
			this.needImg = needImgString.equals("true");
		}

	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Both buttons share mLsnClick, which tells them apart by view id.
		camera_shutter_a = findViewById(R.id.camera_shutter_a);
		camera_flash = findViewById(R.id.camera_flash);

		camera_shutter_a.setOnClickListener(mLsnClick);
		camera_flash.setOnClickListener(mLsnClick);
		mSurfaceView = this.findViewById(R.id.camera_preview);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}


	private void setFlash(String mode) {
		mCameraManager.setCameraFlashMode(mode);
		if (mode.equals("on")) {
			camera_flash.setText("闪光灯开");
		} else if (mode.equals("off")) {
			camera_flash.setText("闪光灯关");
		} else {
			camera_flash.setText("闪光灯自");
		}

	}

	/**
	 * Order is off, on, auto, keeping only supported modes. The flash button cycles in this order.
	 */
	private List<String> getSupportFlashModel() {
		List<String> flashModel = new ArrayList<String>();
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_OFF)) {
			flashModel.add(Camera.Parameters.FLASH_MODE_OFF);
		}
		
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_ON)) {
			flashModel.add(Camera.Parameters.FLASH_MODE_ON);
		}
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_AUTO)) {
			flashModel.add(Camera.Parameters.FLASH_MODE_AUTO);
		}
		return flashModel;
	}

	/*
	 * 
	 * 按钮事件处理
	 */
	private View.OnClickListener mLsnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera_shutter_a:
				// Stays disabled until mOcrHandler handles a recognition result.
				camera_shutter_a.setEnabled(false);
				// 请求自动聚焦
				mCameraManager.setTakeIdcardA();
				mCameraManager.requestFocuse();
				progressDialog = ProgressDialog.show(CameraActivity.this, null,
						"拍照中...", true, false);
				break;
			case R.id.camera_flash:
				// With three modes, a press at index 2 gives 3, which is reset to 0 (off).
				flashPosition++;
				if (flashPosition < flashList.size()) {
					setFlash(flashList.get(flashPosition));
				} else {
					flashPosition = 0;
					setFlash(flashList.get(flashPosition));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化摄像头
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 开启摄像头
			mCameraManager.openCamera(holder);

			// An empty list disables the flash button, so its click handler is never reached with
			// no modes.
			flashList = getSupportFlashModel();
			if (flashList == null || flashList.size() == 0) {
				camera_flash.setText("闪光灯不可用");
				camera_flash.setEnabled(false);
			} else {
				setFlash(flashList.get(0));
			}

			// 当不支持自动聚焦时提示
			if (!mCameraManager.isSupportAutoFocus()) {
				Toast.makeText(getBaseContext(), "不支持自动对焦！",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.camera_open_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The larger side is passed first. For example, a 1080x1920 surface calls
		// setPreviewSize(1920, 1080).
		if (width > height) {
			mCameraManager.setPreviewSize(width, height);
		} else {
			mCameraManager.setPreviewSize(height, width);
		}
		mCameraManager.initDisplay();
	}

	/**
	 * Surface 销毁时关闭摄像头
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCameraManager.closeCamera();
	}

}
