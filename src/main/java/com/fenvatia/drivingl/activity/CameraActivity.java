/*
 * Takes a still photo of a document and returns the recognized license text to the caller. The
 * surface callbacks open, size and close the camera through CameraManager. The button asks it to
 * focus and shoot with request type A_TYPE, and mHandler receives the resulting message. On
 * success it keeps the image bytes in A_data, shows a blocking progress dialog and starts
 * RecogThread. RecogThread runs OcrEngine, stores the text under the "OCRResult" extra with
 * RESULT_OK, signals handler to dismiss the dialog and finishes the activity.
 */
package com.fenvatia.drivingl.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.aiqy.demo_postman.R;

import com.ymjz.manager.CameraManager;
import com.ymjz.ocr.OcrEngine;
import com.ymjz.vo.JiazInfo;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Serves both as the capture request type and as the only message code that mHandler treats as
	 * a successful shot.
	 */
	private final int A_TYPE = 100;
	private Button bt_a;
	private CameraManager ocrCamera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Bytes of the last shot. mHandler writes them on the main thread, RecogThread reads them, and
	 * onResume clears them.
	 */
	private byte[] A_data = null;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_camera);
		ocrCamera = new CameraManager(CameraActivity.this, mHandler);
		initViews();
	}
	private void initViews() {
		bt_a = this.findViewById(R.id.bt_a);
		bt_a.setOnClickListener(listener);
		surfaceView = findViewById(R.id.preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_a) {
				ocrCamera.autoFocusAndTakePic(A_TYPE);
			}
		}
	};
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {

				ocrCamera.openCamera(holder);

				// Prefers automatic flash and falls back to off; the mode stays untouched when
				// neither is reported as supported.
				if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_AUTO))
					ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				else if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_OFF))
					ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			

		} catch (Exception e) {
			Toast.makeText(CameraActivity.this, "相机未正常启动", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Passes the larger side first so the preview size is always given in landscape order; a
		// 1080x1920 surface becomes setPreviewSize(1920, 1080).
		if (width  > height) {
			ocrCamera.setPreviewSize(width, height);
		} else {
			ocrCamera.setPreviewSize(height, width);
		}
		
		ocrCamera.startDisplay();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		ocrCamera.closeCamera();

	}

	@Override
	protected void onResume() {
		A_data = null;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restarts the preview whatever request or result code comes back.
		ocrCamera.startDisplay();
	}
	
	private Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		// Any other message code counts as a failed capture: a toast is shown and the activity
    		// closes without setting a result.
    		if(msg.what == A_TYPE)
			{
				// Indeterminate, non-cancelable dialog that stays up until RecogThread's message
				// reaches handler.
				progressDialog = ProgressDialog.show(CameraActivity.this, null, "识别中...",true, false);
				A_data = msg.getData().getByteArray("img_data");
				RecogThread recogThread = new RecogThread();
				recogThread.start();
			}
			else
			{
				Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
				finish();
			}
        }
    };
	
	private class RecogThread extends Thread {
		public void run() {
			OcrEngine ocrEngine = new OcrEngine();
			try {
				JiazInfo jzInfo = ocrEngine.getJZInfo(CameraActivity.this, A_data);
				Intent intent = new Intent();
				String jsonOCR = new String();
				int reCode = jzInfo.getYMrecognState();
				// State 1 builds a brace-wrapped list of single-quoted label:value pairs from the
				// license fields. States 7 and 8 each get their own fixed message, and every other
				// state gets a generic one.
				switch (reCode) {
				case 1:
					StringBuffer json = new StringBuffer("");
					json.append("'证件号码':'");
					json.append(jzInfo.getYMcardNo()).append("',");
					json.append("'姓名':'");
					json.append(jzInfo.getYMname()).append("',");
					json.append("'性别':'");
					json.append(jzInfo.getYMsex()).append("',");
					json.append("'国籍':'");
					json.append(jzInfo.getYMnation()).append("',");
					json.append("'住址':'");
					json.append(jzInfo.getYMaddress()).append("',");
					json.append("'出生日期':'");
					json.append(jzInfo.getYMbirthday()).append("',");
					json.append("'初次领证日期':'");
					json.append(jzInfo.getYMissuaedate()).append("',");
					json.append("'准驾车型':'");
					json.append(jzInfo.getYMdrivingType()).append("',");
					json.append("'有效起始日期':'");
					json.append(jzInfo.getYMregisterDate()).append("',");
					json.append("'有效期限':'");
					json.append(jzInfo.getYMvalidperiod()).append("'");
					jsonOCR = "{" +json.toString() + "}";
					break;

				case 7:
					jsonOCR = "引擎过期！";
					break;
				case 8:
					jsonOCR = "授权失败";
					break;
				default:
					jsonOCR = "图像无法识别！";
					break;
				}
				intent.putExtra("OCRResult", jsonOCR);
				CameraActivity.this.setResult(RESULT_OK, intent);
			} catch (Exception e) {
			} 
			// Runs after the try block, so the dialog is dismissed on both the success path and
			// the exception path.
			handler.sendEmptyMessage(0);
			CameraActivity.this.finish();
		}
	}
	
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	progressDialog.dismiss();
        }
    };

}
