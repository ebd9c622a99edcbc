// Stand-in for the photo driving-licence OCR SDK's result (the SDK is not served): the state and
// the fields read off the picture.
package com.ymjz.vo;

import java.util.Map;

public class JiazInfo {
	private final int YMrecognState;
	private final Map<String, String> fields;

	public JiazInfo(int yMrecognState, Map<String, String> fields) {
		YMrecognState = yMrecognState;
		this.fields = fields;
	}

	public int getYMrecognState() {
		return YMrecognState;
	}

	public String getYMcardNo() {
		return fields.get("Num");
	}

	public String getYMname() {
		return fields.get("Name");
	}

	public String getYMsex() {
		return fields.get("Sex");
	}

	public String getYMnation() {
		return fields.get("Nation");
	}

	public String getYMaddress() {
		return fields.get("Addr");
	}

	public String getYMbirthday() {
		return fields.get("Birt");
	}

	public String getYMissuaedate() {
		return fields.get("Issue");
	}

	public String getYMdrivingType() {
		return fields.get("DrivingType");
	}

	public String getYMregisterDate() {
		return fields.get("RegisterDate");
	}

	public String getYMvalidperiod() {
		return fields.get("ValidPeriod");
	}
}
