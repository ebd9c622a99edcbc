package cn.aiqy.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import io.dcloud.runtime.RuntimePage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start, doing the runtime's part under Robolectric: opens the runtime page, loads the
 * plug-in by its class name, calls one action with the JSON arguments given, and prints each
 * callback (the page prints them as they come) and each screen or service the action opened.
 * <pre>mvn -q test -Dtest=RuntimeExample -Daction=getFileBase64 -Dargs='["cb1","/etc/hostname"]'</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeExample {
	@Test
	public void run() throws Exception {
		RuntimePage page = Robolectric.setupActivity(RuntimePage.class);
		page.exec("com.example.H5PlusPlugin.PGPlugintest", System.getProperty("action"),
				new JSONArray(System.getProperty("args", "[]")));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(page);
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null;) {
			System.out.println("opened screen: " + intent);
		}
		for (Intent intent; (intent = shadow.getNextStartedService()) != null;) {
			System.out.println("started service: " + intent);
		}
		if (shadow.getLastRequestedPermission() != null) {
			System.out.println("asked for permissions: " + String.join(", ", shadow.getLastRequestedPermission().requestedPermissions));
		}
	}
}
