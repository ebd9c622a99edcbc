// Stand-in for the HTML5 runtime's callback helper (its SDK is not served): each callback goes to
// the page as one script line, callback(id, message, status, keepCallback).
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSUtil {
	public static final int OK = 1;

	public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
		send(webview, callbackId, JSONObject.quote(message), status, keepCallback);
	}

	public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
		send(webview, callbackId, message.toString(), status, keepCallback);
	}

	public static void execCallback(IWebview webview, String callbackId, JSONArray message, int status, boolean keepCallback) {
		send(webview, callbackId, message.toString(), status, keepCallback);
	}

	private static void send(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
		webview.executeScript("callback(" + JSONObject.quote(callbackId) + ", " + message + ", " + status + ", " + keepCallback + ")");
	}
}
