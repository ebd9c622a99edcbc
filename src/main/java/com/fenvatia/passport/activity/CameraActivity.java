/*
 * Runs a passport capture and OCR screen. The surface callbacks open, size and close the camera
 * through CameraManager, and the button asks it to focus and take a picture. The picture bytes
 * come back to mHandler in a message, which shows a progress dialog and starts RecogThread. That
 * thread runs OcrEngine on the bytes, builds a text for the "OCRResult" extra, sets it as the
 * activity result, asks handler to close the dialog and finishes. imageData is the state shared
 * between the message handler and the thread.
 */
package com.fenvatia.passport.activity;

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

import cn.aiqy.demo_postman.R;

import com.norririx.manager.CameraManager;
import com.norririx.ocr.OcrEngine;
import com.norririx.vo.PassportInfo;

public class CameraActivity extends Activity implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private CameraManager ocrCamera;
    private ProgressDialog progressDialog;
    private Button bt_a;
    private byte [] imageData = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_camera);
        // mHandler is a field set when the activity is constructed, so it is already non-null when
        // passed here for capture results.
        ocrCamera = new CameraManager(this, mHandler);
        initViews();
    }
    private void initViews() {
    	bt_a = findViewById(R.id.bt_a);
    	bt_a.setOnClickListener(listener);
        surfaceView = findViewById(R.id.preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A failure to open is caught and only shows a short toast. Flash prefers auto, then off,
        // and stays unchanged when neither is supported.
        try {
            ocrCamera.openCamera(holder);
            if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_AUTO))
                ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            else if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_OFF))
                ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } catch (Exception e) {
        	Toast.makeText(this, "相机未正常启动", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The larger side is always passed first, so the size is in landscape order: a 1080 x 1920
        // surface gives setPreviewSize(1920, 1080).
        if (width > height)
            ocrCamera.setPreviewSize(width, height);
        else
            ocrCamera.setPreviewSize(height, width);
        ocrCamera.startDisplay();
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ocrCamera.closeCamera();
    }
    final private int captureType = 100;
    /**
     * This handler is created on the main thread, so the dialog and thread start run there. Any
     * message other than captureType counts as a failed capture: a toast is shown and the activity
     * finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == captureType) {
                progressDialog = ProgressDialog.show(CameraActivity.this, null, "识别中...", true, false);
                Bundle data = msg.getData();
                imageData = data.getByteArray("img_data");
                new RecogThread().start();
            } else {
                Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
    protected void onResume() {
        // Drops bytes kept from an earlier capture before the screen shows again.
        imageData = null;
    	super.onResume();
    };
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restarts the preview when a launched activity returns; the request and result codes are
        // not checked.
        ocrCamera.startDisplay();
    }
    private class RecogThread extends Thread {
        public void run() {
            OcrEngine ocr = new OcrEngine();
            try {
                PassportInfo passportInfo = ocr.getPPInfo(CameraActivity.this, imageData);
                Intent intent = new Intent();
                String ocrInfo = new String();
                int state = passportInfo.getYMrecognState();
                switch (state) {
                case 1:// 有效识别
                    // The char info is decoded as GBK and searched for each label in head. Results
                    // follow head's order, not the order in the text. Each found line gets a
                    // leading quote so that, after the colon replacement, the label ends up
                    // quoted.
                    byte[] byteData = passportInfo.getCharInfo();
                    String charText = new String(byteData, "gbk");
                    StringBuffer ocrResult = new StringBuffer("");
                    String head[] = { "NameCh", "SexCH.", "CardNo.", "Birthday", "AddressCH.", "IssueDate", "Nation",
                            "ValidPeriod", "IssueAddressCH" };
                    for (int i = 0; i < head.length; i++) {
                        int start = charText.indexOf(head[i]);
                        // A line runs from its label up to the next newline, which is left out, or
                        // to the end of the text. A label that is missing is skipped.
                        if (start < 0) continue;
                        int end = charText.indexOf("\n", start);
                        if (end < 0) end = charText.length();
                        ocrResult.append("'" + charText.substring(start, end));
                    }
                    ocrInfo = ocrResult.toString();
                    // For example, "'NameCh：A\r" becomes "'NameCh':A"; an ASCII ':' is taken the same way.
                    ocrInfo = ocrInfo.replaceAll("[:：]", "':").replaceAll("\r", "");
                    // Only five labels are translated; the other four stay as they appear in head.
                    ocrInfo = ocrInfo.replace("NameCh", "姓名").replace("CardNo.", "证件号码").replace("SexCH.", "性别")
                            .replace("Birthday", "生日").replace("Nation", "国籍");
                    ocrInfo = "{" + ocrInfo + "}";
                    break;
                case 7:// 引擎过期
                    ocrInfo = "引擎过期！";
                    break;
                case 8:// 授权失败
                    ocrInfo = "授权失败";
                    break;
                default:// 无效识别
                    ocrInfo = "图像无法识别！";
                    break;
                }
                intent.putExtra("OCRResult", ocrInfo);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_OK, new Intent().putExtra("OCRResult", "识别失败！"));
            }
            // Whether recognition succeeds or throws, the dialog is dismissed and the activity
            // finishes, with the failure as its result when an exception is thrown.
            handler.sendEmptyMessage(0);
            finish();
        }
    }
    /**
     * The worker thread posts here so the dialog is dismissed on the main thread, where it was
     * created.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };
    
    private View.OnClickListener listener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_a:
				// captureType is passed so the resulting message can be matched in mHandler.
				ocrCamera.autoFocusAndTakePic(captureType);
				break;
			}
		}
	};
}
