// Shared part of the OCR SDKs' camera manager stand-ins (stubs/; the SDKs are not served): the
// real work on android.hardware.Camera, and the focus and still picture of the photo screens.
package ocrstub;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class StillCamera {
	/** Sent instead of the picture's code when no picture could be taken. */
	private static final int FAILED = 0;
	protected final Handler handler;
	protected Camera camera;

	public StillCamera(Handler handler) {
		this.handler = handler;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		camera = Camera.open();
		if (camera == null) {
			throw new IOException("no back-facing camera");
		}
		camera.setPreviewDisplay(holder);
	}

	public boolean isSupportFlash(String mode) {
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(mode);
	}

	public void setCameraFlashMode(String mode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	/** Sets the supported preview size nearest to width x height. */
	public void setPreviewSize(int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (best == null || distance(size, width, height) < distance(best, width, height)) {
				best = size;
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
	}

	private static int distance(Camera.Size size, int width, int height) {
		return Math.abs(size.width - width) + Math.abs(size.height - height);
	}

	public void startDisplay() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Focuses, takes the picture and sends the handler `what` with the JPEG bytes under `key`. */
	protected void focusAndTakePicture(int what, String key) {
		if (camera == null) {
			handler.sendEmptyMessage(FAILED);
			return;
		}
		camera.autoFocus((focused, focusedCamera) -> {
			try {
				focusedCamera.takePicture(null, null, (data, pictureCamera) -> {
					if (data == null) {
						handler.sendEmptyMessage(FAILED);
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putByteArray(key, data);
					android.os.Message message = handler.obtainMessage(what);
					message.setData(bundle);
					handler.sendMessage(message);
				});
			} catch (RuntimeException e) {
				handler.sendEmptyMessage(FAILED);
			}
		});
	}
}
