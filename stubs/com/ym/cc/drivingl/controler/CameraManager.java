// Stand-in for the live-preview driving-licence OCR SDK's camera manager (the SDK is not served):
// the real work on android.hardware.Camera, its shared part in ocrstub.StillCamera. The handler
// gets 200 with one preview frame as obj.
package com.ym.cc.drivingl.controler;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

import ocrstub.StillCamera;

@SuppressWarnings("deprecation")
public class CameraManager extends StillCamera {
	private SurfaceHolder holder;
	private int previewWidth;
	private int previewHeight;

	public CameraManager(Context context, Handler handler) {
		super(handler);
	}

	public void openCamera() {
		camera = Camera.open();
		if (camera == null) {
			throw new IllegalStateException("no back-facing camera");
		}
	}

	public boolean cameraOpened() {
		return camera != null;
	}

	private boolean setFlashMode(String mode) {
		if (!isSupportFlash(mode)) {
			return false;
		}
		setCameraFlashMode(mode);
		return true;
	}

	public void setCameraFlashModel(String mode) {
		setFlashMode(mode);
	}

	public boolean openFlashlight() {
		return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public boolean closeFlashlight() {
		return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/** Takes the largest supported preview size. */
	public void setPreviewSize() {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = parameters.getPreviewSize();
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width * size.height > best.width * best.height) {
				best = size;
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
		previewWidth = best.width;
		previewHeight = best.height;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		this.holder = holder;
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			handler.sendEmptyMessage(205);
		}
	}

	public void initDisplay() {
		startDisplay();
	}

	public void autoFoucs() {
		camera.autoFocus(null);
	}

	/** Focuses and sends the handler 200 with the next preview frame. */
	public void autoFocusAndPreviewCallback() {
		camera.autoFocus(null);
		camera.setOneShotPreviewCallback((data, frameCamera) -> handler.obtainMessage(200, data).sendToTarget());
	}

	/** Maps the finder, in the surface's coordinates, onto the preview frame's. */
	public Rect getViewfinder(Rect finder) {
		Rect surface = holder.getSurfaceFrame();
		return new Rect(finder.left * previewWidth / surface.width(), finder.top * previewHeight / surface.height(),
				finder.right * previewWidth / surface.width(), finder.bottom * previewHeight / surface.height());
	}
}
