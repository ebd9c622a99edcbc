package com.norririx.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one recognition result, a state code and raw character bytes, and turns a JSON record into
 * readable labelled lines.
 */
public class PassportInfo {
	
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
	 * Returns one "label：value" line per field, in a fixed order and joined by CRLF. Fields
	 * missing from the record print as "null".
	 */
	public String toJson(String data){
		StringBuffer json = new StringBuffer("");
		
		try {
			JSONObject jsonDners = new JSONObject(data);
			// Each field stays null unless the parsed object has its key.
			String Name = null;
			if(jsonDners.has("Name"))
				Name = jsonDners.getString("Name");
			
			String NameCh = null;
			if(jsonDners.has("NameCh"))
				NameCh = jsonDners.getString("NameCh");
			
			String EnFir = null;
			if(jsonDners.has("EnFir"))
				EnFir = jsonDners.getString("EnFir");
			
			String NameFir = null;
			if(jsonDners.has("NameFir"))
				NameFir = jsonDners.getString("NameFir");
			
			String EnSen = null;
			if(jsonDners.has("EnSen"))
				EnSen = jsonDners.getString("EnSen");
			
			String NameSen = null;
			if(jsonDners.has("NameSen"))
				NameSen = jsonDners.getString("NameSen");
			
			String CardNo = null;
			if(jsonDners.has("CardNo"))
				CardNo = jsonDners.getString("CardNo");
			
			String Sex = null;
			if(jsonDners.has("Sex"))
				Sex = jsonDners.getString("Sex");
			
			String SexCH = null;
			if(jsonDners.has("SexCH"))
				SexCH = jsonDners.getString("SexCH");
			
			String Birthday = null;
			if(jsonDners.has("Birthday"))
				Birthday = jsonDners.getString("Birthday");
			
			String Address = null;
			if(jsonDners.has("Address"))
				Address = jsonDners.getString("Address");
			
			String AddressCH = null;
			if(jsonDners.has("AddressCH"))
				AddressCH = jsonDners.getString("AddressCH");
			
			String IssueDate = null;
			if(jsonDners.has("IssueDate"))
				IssueDate = jsonDners.getString("IssueDate");
			
			String ValidPeriod = null;
			if(jsonDners.has("ValidPeriod"))
				ValidPeriod = jsonDners.getString("ValidPeriod");
			
			String Nation = null;
			if(jsonDners.has("Nation"))
				Nation = jsonDners.getString("Nation");
			
			String IssueAddress = null;
			if(jsonDners.has("IssueAddress"))
				IssueAddress = jsonDners.getString("IssueAddress");
			
			String IssueAddressCH = null;
			if(jsonDners.has("IssueAddressCH"))
				IssueAddressCH = jsonDners.getString("IssueAddressCH");
			
			String personalNo = null;
			if(jsonDners.has("personalNo"))
				personalNo = jsonDners.getString("personalNo");
			
			String MRZ = null;
			if(jsonDners.has("MRZ"))
				MRZ = jsonDners.getString("MRZ");
			
			// The MRZ1 and MRZ2 fields are read from the keys "BIDC_MRZ1" and "BIDC_MRZ2" but
			// labelled without the prefix.
			String MRZ1 = null;
			if(jsonDners.has("BIDC_MRZ1"))
				MRZ1 = jsonDners.getString("BIDC_MRZ1");
			
			String MRZ2 = null;
			if(jsonDners.has("BIDC_MRZ2"))
				MRZ2 = jsonDners.getString("BIDC_MRZ2");

			// Nothing is appended until every field has been read, so any JSONException above
			// leaves the buffer empty.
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
		
		
		// On malformed input or a failed read this is the empty string, never a partial list.
		return json.toString();
	}
}
