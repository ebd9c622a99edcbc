// Stand-in for the passport OCR engine (the SDK is not served): reads the picture's text as
// ocrstub.CardText says. State 1 when it holds the passport number (CardNo), with the record's
// labelled lines (PassportInfo.toJson) in GBK as its character data; else 3.
package com.norririx.ocr;

import android.content.Context;

import com.norririx.vo.PassportInfo;

import java.util.Map;

import ocrstub.CardText;

import org.json.JSONObject;

public class OcrEngine {
	public PassportInfo getPPInfo(Context context, byte[] picture) {
		Map<String, String> fields = CardText.read(picture);
		PassportInfo info = new PassportInfo();
		if (fields.containsKey("CardNo")) {
			info.setYMrecognState(1);
			info.setCharInfo(info.toJson(new JSONObject(fields).toString()).getBytes(CardText.GBK));
		} else {
			info.setYMrecognState(3);
		}
		return info;
	}
}
