/*
 * Holds a recognition state and raw character bytes, and turns a JSON result string into labeled
 * text lines. toJson parses its argument with org.json and reads 21 optional keys. It joins them
 * in a fixed order as label：value lines separated by CRLF, so the output is plain text rather than
 * JSON.
 */
package com.norririx.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportInfo {
	
	/**
	 * Recognition status code as the caller sets it; this class attaches no meaning to its values.
	 */
	private int YMrecognState;
	private byte[] charInfo;
	
	public int getYMrecognState() {
		return YMrecognState;
	}

	public void setYMrecognState(int yMrecognState) {
		YMrecognState = yMrecognState;
	}

	public byte[] getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(byte[] cInfo) {
		this.charInfo = cInfo;
	}

	/**
	 * Given {"Name":"A","Sex":"M"}, the result begins "Name：A\r\nNameCh：null" and shows Sex：M
	 * further down, since every absent key prints the word null. If the argument is not valid JSON
	 * the constructor throws before anything is appended, and an empty string is returned.
	 */
	public String toJson(String data){
		StringBuffer json = new StringBuffer("");
		
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Each field stays null unless the parsed object has its key.
			String Name = null;
			if(jsonObject.has("Name"))
				Name = jsonObject.getString("Name");
			
			String NameCh = null;
			if(jsonObject.has("NameCh"))
				NameCh = jsonObject.getString("NameCh");
			
			String EnFir = null;
			if(jsonObject.has("EnFir"))
				EnFir = jsonObject.getString("EnFir");
			
			String NameFir = null;
			if(jsonObject.has("NameFir"))
				NameFir = jsonObject.getString("NameFir");
			
			String EnSen = null;
			if(jsonObject.has("EnSen"))
				EnSen = jsonObject.getString("EnSen");
			
			String NameSen = null;
			if(jsonObject.has("NameSen"))
				NameSen = jsonObject.getString("NameSen");
			
			String CardNo = null;
			if(jsonObject.has("CardNo"))
				CardNo = jsonObject.getString("CardNo");
			
			String Sex = null;
			if(jsonObject.has("Sex"))
				Sex = jsonObject.getString("Sex");
			
			String SexCH = null;
			if(jsonObject.has("SexCH"))
				SexCH = jsonObject.getString("SexCH");
			
			String Birthday = null;
			if(jsonObject.has("Birthday"))
				Birthday = jsonObject.getString("Birthday");
			
			String Address = null;
			if(jsonObject.has("Address"))
				Address = jsonObject.getString("Address");
			
			String AddressCH = null;
			if(jsonObject.has("AddressCH"))
				AddressCH = jsonObject.getString("AddressCH");
			
			String IssueDate = null;
			if(jsonObject.has("IssueDate"))
				IssueDate = jsonObject.getString("IssueDate");
			
			String ValidPeriod = null;
			if(jsonObject.has("ValidPeriod"))
				ValidPeriod = jsonObject.getString("ValidPeriod");
			
			String Nation = null;
			if(jsonObject.has("Nation"))
				Nation = jsonObject.getString("Nation");
			
			String IssueAddress = null;
			if(jsonObject.has("IssueAddress"))
				IssueAddress = jsonObject.getString("IssueAddress");
			
			String IssueAddressCH = null;
			if(jsonObject.has("IssueAddressCH"))
				IssueAddressCH = jsonObject.getString("IssueAddressCH");
			
			String personalNo = null;
			if(jsonObject.has("personalNo"))
				personalNo = jsonObject.getString("personalNo");
			
			String MRZ = null;
			if(jsonObject.has("MRZ"))
				MRZ = jsonObject.getString("MRZ");
			
			// The MRZ1 and MRZ2 lines read the keys BIDC_MRZ1 and BIDC_MRZ2, so here the output
			// label differs from the input key.
			String MRZ1 = null;
			if(jsonObject.has("BIDC_MRZ1"))
				MRZ1 = jsonObject.getString("BIDC_MRZ1");
			
			String MRZ2 = null;
			if(jsonObject.has("BIDC_MRZ2"))
				MRZ2 = jsonObject.getString("BIDC_MRZ2");

			// Labels use a full-width colon, and several (CardNo., SexCH., AddressCH.,
			// IssueAddress., personalNo., MRZ., MRZ1., MRZ2.) carry a trailing period. Any reader
			// of this text must match the labels exactly as written.
			json.append("Name：" + Name);
			json.append("\r\nNameCh：" + NameCh);
			json.append("\r\nEnFir：" + EnFir);
			json.append("\r\nNameFir：" + NameFir);
			json.append("\r\nEnSen：" + EnSen);
			json.append("\r\nNameSen：" + NameSen);
			json.append("\r\nCardNo.：" + CardNo);
			json.append("\r\nSex：" + Sex);
			json.append("\r\nSexCH.：" + SexCH);
			json.append("\r\nBirthday：" + Birthday);
			json.append("\r\nAddress：" + Address);
			json.append("\r\nAddressCH.：" + AddressCH);
			json.append("\r\nIssueDate：" + IssueDate);
			json.append("\r\nValidPeriod：" + ValidPeriod);
			json.append("\r\nNation：" + Nation);
			json.append("\r\nIssueAddress.：" + IssueAddress);
			json.append("\r\nIssueAddressCH：" + IssueAddressCH);
			json.append("\r\npersonalNo.：" + personalNo);
			json.append("\r\nMRZ.：" + MRZ);
			json.append("\r\nMRZ1.：" + MRZ1);
			json.append("\r\nMRZ2.：" + MRZ2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return json.toString();
	}
}
