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
			// Each field stays null unless its name appears in the raw text before it is read from
			// the parsed object.
			String Name = null;
			if(data.contains("Name"))
				Name = jsonDners.getString("Name");
			
			String NameCh = null;
			if(data.contains("NameCh"))
				NameCh = jsonDners.getString("NameCh");
			
			String EnFir = null;
			if(data.contains("EnFir"))
				EnFir = jsonDners.getString("EnFir");
			
			String NameFir = null;
			if(data.contains("NameFir"))
				NameFir = jsonDners.getString("NameFir");
			
			String EnSen = null;
			if(data.contains("EnSen"))
				EnSen = jsonDners.getString("EnSen");
			
			String NameSen = null;
			if(data.contains("NameSen"))
				NameSen = jsonDners.getString("NameSen");
			
			String CardNo = null;
			if(data.contains("CardNo"))
				CardNo = jsonDners.getString("CardNo");
			
			String Sex = null;
			if(data.contains("Sex"))
				Sex = jsonDners.getString("Sex");
			
			String SexCH = null;
			if(data.contains("SexCH"))
				SexCH = jsonDners.getString("SexCH");
			
			String Birthday = null;
			if(data.contains("Birthday"))
				Birthday = jsonDners.getString("Birthday");
			
			String Address = null;
			if(data.contains("Address"))
				Address = jsonDners.getString("Address");
			
			String AddressCH = null;
			if(data.contains("AddressCH"))
				AddressCH = jsonDners.getString("AddressCH");
			
			String IssueDate = null;
			if(data.contains("IssueDate"))
				IssueDate = jsonDners.getString("IssueDate");
			
			String ValidPeriod = null;
			if(data.contains("ValidPeriod"))
				ValidPeriod = jsonDners.getString("ValidPeriod");
			
			String Nation = null;
			if(data.contains("Nation"))
				Nation = jsonDners.getString("Nation");
			
			String IssueAddress = null;
			if(data.contains("IssueAddress"))
				IssueAddress = jsonDners.getString("IssueAddress");
			
			String IssueAddressCH = null;
			if(data.contains("IssueAddressCH"))
				IssueAddressCH = jsonDners.getString("IssueAddressCH");
			
			String personalNo = null;
			if(data.contains("personalNo"))
				personalNo = jsonDners.getString("personalNo");
			
			String MRZ = null;
			if(data.contains("MRZ"))
				MRZ = jsonDners.getString("MRZ");
			
			// The MRZ1 and MRZ2 fields are read from the keys "BIDC_MRZ1" and "BIDC_MRZ2" but
			// labelled without the prefix.
			String MRZ1 = null;
			if(data.contains("BIDC_MRZ1"))
				MRZ1 = jsonDners.getString("BIDC_MRZ1");
			
			String MRZ2 = null;
			if(data.contains("BIDC_MRZ2"))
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
