// Stand-in for the live-preview driving-licence OCR SDK's result (the SDK is not served): the
// recognised lines as GBK text.
package com.ym.cc.drivingl.vo;

public class DrivingLicenseInfo {
	private final byte[] charInfo;

	public DrivingLicenseInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}

	public byte[] getCharInfo() {
		return charInfo;
	}
}
