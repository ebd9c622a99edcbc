// Stand-in for the photo driving-licence OCR engine (the SDK is not served): reads the picture's
// text as ocrstub.CardText says. State 1 when it holds the licence number (Num), else 3.
package com.ymjz.ocr;

import android.content.Context;

import com.ymjz.vo.JiazInfo;

import java.util.Map;

import ocrstub.CardText;

public class OcrEngine {
	public JiazInfo getJZInfo(Context context, byte[] picture) {
		Map<String, String> fields = CardText.read(picture);
		return new JiazInfo(fields.containsKey("Num") ? 1 : 3, fields);
	}
}
