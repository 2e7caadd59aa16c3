/*
 * Turns a login response into a ContactInfo holding the account fields and contact details of the
 * first item element. It logs the result. It returns null when the top-level return code is not
 * "0000".
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.ContactInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends JSONParser {

	private final String TAG = "LoginParser";

	@Override
	public Object doParse(JSONObject jsonObject) {
		ContactInfo result = null;

		try {
			// 若接口返回值为成功则进行解析
			if (jsonObject.getString("fhdm").equals("0000")) {

				// Created before item is read, so a missing or empty item still returns a non-null
				// ContactInfo with no fields set.
				result = new ContactInfo();
				JSONObject jb = new JSONArray(jsonObject.getString("item")).getJSONObject(0);

				// This fhdm is the item element's own value, separate from the top-level code
				// checked above.
				if (!jb.isNull("fhdm")) result.setFhdm(jb.getString("fhdm"));
				if (!jb.isNull("fhxx")) result.setFhxx(jb.getString("fhxx"));
				if (!jb.isNull("khlx")) result.setKhlx(jb.getString("khlx"));
				if (!jb.isNull("khmm")) result.setKhmm(jb.getString("khmm"));
				if (!jb.isNull("khid")) result.setKhid(jb.getString("khid"));
				if (!jb.isNull("invcode")) result.setInvcode(jb.getString("invcode"));
				if (!jb.isNull("name")) result.setName(jb.getString("name"));
				if (!jb.isNull("txdz")) result.setAddress(jb.getString("txdz"));
				if (!jb.isNull("yzbm")) result.setPostal(jb.getString("yzbm"));
				if (!jb.isNull("khsjhm")) result.setPhone(jb.getString("khsjhm"));
				if (!jb.isNull("khemail")) result.setEmail(jb.getString("khemail"));
				if (!jb.isNull("khzzdhhm")) result.setHomePhone(jb.getString("khzzdhhm"));
				if (!jb.isNull("khdwdhhm")) result.setWorkPhone(jb.getString("khdwdhhm"));
				if (!jb.isNull("khdwdhhm")) result.setWorkPhone(jb.getString("khdwdhhm"));
				if (!jb.isNull("khczhm")) result.setFaxPhone(jb.getString("khczhm"));

				// Writes every field of the result, including khmm, to the debug log.
				Log.d(TAG, result.toString());
			}
		} catch (JSONException e) {
			Log.e(TAG, "BonusDetailList解析出错");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e(TAG, "字符格式化出错");
			e.printStackTrace();
		}

		// Null only when the top-level code differs, and a partly filled object after a JSON
		// error.
		return result;
	}

}
