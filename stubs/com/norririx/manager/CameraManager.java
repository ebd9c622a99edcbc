// Stand-in for the passport OCR SDK's camera manager (the SDK is not served): the
// real camera work is in ocrstub.StillCamera.
package com.norririx.manager;

import android.content.Context;
import android.os.Handler;

import ocrstub.StillCamera;

public class CameraManager extends StillCamera {
	public CameraManager(Context context, Handler handler) {
		super(handler);
	}

	/** Focuses and takes the picture; the handler gets `what` with the JPEG under "img_data". */
	public void autoFocusAndTakePic(int what) {
		focusAndTakePicture(what, "img_data");
	}
}
