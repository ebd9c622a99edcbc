// Stand-in for the ID-card OCR SDK's result (the SDK is not served): the status and the fields
// as GBK JSON.
package com.ym.android.vo;

public class IDCard {
	private final int recogStatus;
	private final byte[] charInfo;

	public IDCard(int recogStatus, byte[] charInfo) {
		this.recogStatus = recogStatus;
		this.charInfo = charInfo;
	}

	public int getRecogStatus() {
		return recogStatus;
	}

	public byte[] getCharInfo() {
		return charInfo;
	}
}
