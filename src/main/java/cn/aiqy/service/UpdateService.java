/*
 * Reads the URL on the main thread, then a new thread downloads the file and opens the installer.
 * stopSelf(startId) runs after either the success or the failure path, so the service never
 * outlives its one download.
 */
package cn.aiqy.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the APK at the "downloadUrl" extra into the app's files, opens the package installer
 * on it and stops. A failed download stops the service without opening the installer.
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String downloadUrl = intent.getStringExtra("downloadUrl");
		new Thread(() -> {
			try {
				install(download(downloadUrl));
			} catch (IOException e) {
				Log.e(TAG, "download failed: " + downloadUrl, e);
			}
			// stopSelf with this startId stops the service only if no later start request has
			// arrived since.
			stopSelf(startId);
		}).start();
		// If the process is killed mid-download, the service is not restarted.
		return START_NOT_STICKY;
	}

	private File download(String downloadUrl) throws IOException {
		File dir = new File(getFilesDir(), "update");
		dir.mkdirs();
		File apk = new File(dir, "update.apk");
		try (InputStream in = new URL(downloadUrl).openStream()) {
			// REPLACE_EXISTING overwrites the update.apk left by an earlier run; without it, the
			// second download would throw FileAlreadyExistsException.
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return apk;
	}

	private void install(File apk) {
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because a service, not an activity, starts the installer; the read
		// grant lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
