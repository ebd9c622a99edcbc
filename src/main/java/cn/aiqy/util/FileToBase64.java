package cn.aiqy.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;

public class FileToBase64 {
	/**
	 * Returns the file's bytes in Base64 without line breaks. A file that can't be read throws a
	 * JSONException whose message says why.
	 */
	public static String getBase64(String path) throws JSONException {
		try {
			return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new JSONException("无法读取文件 " + path + ": " + e);
		}
	}
}
