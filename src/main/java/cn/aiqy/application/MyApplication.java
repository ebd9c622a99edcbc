package cn.aiqy.application;

import android.app.Application;

/**
 * Sets CacheDir, the folder under which the OCR screens keep their pictures, when the app starts.
 */
public class MyApplication extends Application {
	public static String CacheDir;

	@Override
	public void onCreate() {
		super.onCreate();
		CacheDir = getCacheDir().getAbsolutePath();
	}
}
