// Stand-in for the ID-card OCR engine (the SDK is not served): reads the picture's text as
// ocrstub.CardText says. Status 1 when it holds the card number (Num), with the fields as GBK
// JSON; 3 when it doesn't; 9 (the engine can't start) with no picture at all. On status 1 it
// writes the picture to each path it is given, as the whole image and as the portrait (a
// stand-in finds no face to cut out).
package com.ym.android.engine;

import android.content.Context;

import com.ym.android.vo.IDCard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import ocrstub.CardText;

import org.json.JSONObject;

public class OcrEngine {
	public IDCard recognize(Context context, byte[] pictureA, byte[] pictureB, String headPath, String imgPath)
			throws IOException {
		if (pictureA == null || pictureA.length == 0) {
			return new IDCard(9, null);
		}
		Map<String, String> fields = CardText.read(pictureA);
		if (!fields.containsKey("Num")) {
			return new IDCard(3, null);
		}
		for (String path : new String[] { headPath, imgPath }) {
			if (path != null && !path.isEmpty()) {
				Files.write(new File(path).toPath(), pictureA);
			}
		}
		return new IDCard(1, new JSONObject(fields).toString().getBytes(CardText.GBK));
	}
}
