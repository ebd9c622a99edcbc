// Stand-in for the ID-card OCR SDK's camera manager (the SDK is not served): the real camera
// work is in ocrstub.StillCamera.
package com.ym.android.other;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import java.util.List;

import ocrstub.StillCamera;

@SuppressWarnings("deprecation")
public class CameraManager extends StillCamera {
	private boolean takeIdcardA = false;

	public CameraManager(Context context, Handler handler) {
		super(handler);
	}

	public boolean isSupportAutoFocus() {
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	public void initDisplay() {
		startDisplay();
	}

	/** The next requestFocuse() takes the card's picture. */
	public void setTakeIdcardA() {
		takeIdcardA = true;
	}

	/**
	 * Focuses; after setTakeIdcardA() it also takes the picture and sends the handler 1 with the
	 * JPEG under "picData".
	 */
	public void requestFocuse() {
		if (takeIdcardA) {
			takeIdcardA = false;
			focusAndTakePicture(1, "picData");
		} else if (camera != null) {
			camera.autoFocus(null);
		}
	}
}
