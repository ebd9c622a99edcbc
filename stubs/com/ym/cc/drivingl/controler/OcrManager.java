// Stand-in for the live-preview driving-licence OCR engine (the SDK is not served): reads each
// frame's text as ocrstub.CardText says and sends the handler 201 once a frame holds the licence
// number (Num); getResult gives that frame's fields as "Field:value" lines in GBK.
package com.ym.cc.drivingl.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.ym.cc.drivingl.vo.DrivingLicenseInfo;

import java.util.Map;

import ocrstub.CardText;

public class OcrManager {
	private final Handler handler;
	private Map<String, String> result;

	public OcrManager(Handler handler, Context context) {
		this.handler = handler;
	}

	public void recognBC(byte[] frame, int width, int height, Rect finder) {
		Map<String, String> fields = CardText.read(frame);
		if (fields.containsKey("Num")) {
			result = fields;
			handler.sendEmptyMessage(201);
		}
	}

	public DrivingLicenseInfo getResult(String unused) {
		StringBuilder lines = new StringBuilder();
		for (Map.Entry<String, String> field : result.entrySet()) {
			lines.append(field.getKey()).append(':').append(field.getValue()).append("\r\n");
		}
		return new DrivingLicenseInfo(lines.toString().getBytes(CardText.GBK));
	}
}
