/*
 * Fills one ContactInfo from the first element of the item array, copying each address or phone
 * field only when present and not null. On any JSON error it returns the object with whatever
 * fields were set before the failure.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.ContactInfo;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoParser extends JSONParser {

	private final String TAG = "ContactInfoParser";
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	// ContactInfo页面类的日期date属性所需的格式规定
	
	@Override
	public ContactInfo doParse(JSONObject jsonObject) {
		ContactInfo ci = new ContactInfo();

		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			// An empty item array throws JSONException here, so the ContactInfo is returned with
			// no fields set.
			JSONObject jb = itemArray.getJSONObject(0);	// 取出item[0]
				
			if (!jb.isNull("txdz")) ci.setAddress(jb.getString("txdz"));
			if (!jb.isNull("yzbm")) ci.setPostal(jb.getString("yzbm"));
			if (!jb.isNull("khsjhm")) ci.setPhone(jb.getString("khsjhm"));
			if (!jb.isNull("khemail")) ci.setEmail(jb.getString("khemail"));
			if (!jb.isNull("khzzdhhm")) ci.setHomePhone(jb.getString("khzzdhhm"));
			if (!jb.isNull("khdwdhhm")) ci.setWorkPhone(jb.getString("khdwdhhm"));
			if (!jb.isNull("khczhm")) ci.setFaxPhone(jb.getString("khczhm"));
		} catch (JSONException e) {
			Log.e(TAG, "ContactInfo解析出错");
			e.printStackTrace();
		} 
		
		// Never null, so callers cannot tell a failed parse from one that found no values.
		return ci;
	}

}
