package cn.aiqy.demo_postman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** A camera whose pictures are the test's bytes, and which keeps the camera opened last. */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	static byte[] picture = new byte[0];
	static Camera last;
	@RealObject
	private Camera realCamera;

	@Implementation
	protected static Camera open() {
		last = ShadowCamera.open(0);
		return last;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		jpeg.onPictureTaken(picture, realCamera);
	}

	/** Creates the screen's surface and sizes it, as the system does. */
	static void showSurface(Activity activity, int surfaceViewId, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(surfaceViewId)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, width, height);
	}

	static void focus() {
		shadowOf(last).invokeAutoFocusCallback(true, last);
	}

	/** Runs the main looper until done, for at most 5 s: a worker thread may be at work. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
