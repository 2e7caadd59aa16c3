/*
 * Builds a list of BonusDetail records, one per element of the item array, after JSONParser.parse
 * has decrypted the item values and checked the return code. Each field is copied only when
 * present and not JSON null, and numeric fields also skip empty strings. The first malformed value
 * ends the loop, and the records built before it are kept.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.BonusDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusDetailListParser extends JSONParser {

	private final String TAG = "BonusDetailListParser";
	
	/**
	 * Matches eight-digit year-month-day text with no separators, as read from fhrq.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	// 基金分红记录查询模块中分红详情List中date的格式规定
	
	@Override
	public Object doParse(JSONObject jsonObject) {
		List<BonusDetail> list = new ArrayList<BonusDetail>();
		
		try {
			// item is read as text and parsed again into an array; if item is missing,
			// JSONException leaves the list empty.
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			
			for(int i = 0; i < itemArray.length(); i++) {
				JSONObject jb = itemArray.getJSONObject(i);
				BonusDetail bd = new BonusDetail();
				
				if (!jb.isNull("fhrq")) bd.setDate(sdf.parse(jb.getString("fhrq")));
				if (!jb.isNull("jjzh")) bd.setAccount(jb.getString("jjzh"));
				if (!jb.isNull("xsjgmc")) bd.setSaleOrganization(jb.getString("xsjgmc"));
				if (!jb.isNull("jyzh")) bd.setDealAccount(jb.getString("jyzh"));
				// A non-integer code such as "A1" throws NumberFormatException and drops this item
				// and every later one.
				if (!jb.isNull("jjdm") && !jb.getString("jjdm").equals("")) bd.setFundId(Integer.parseInt(jb.getString("jjdm")));
				if (!jb.isNull("jjmc")) bd.setFundName(jb.getString("jjmc"));
				if (!jb.isNull("fhfs")) bd.setBonusPattern(jb.getString("fhfs"));
				// Empty strings are skipped because Double.parseDouble("") throws, as for jjdm above.
				if (!jb.isNull("fhfe") && !jb.getString("fhfe").equals("")) bd.setUnit(Double.parseDouble(jb.getString("fhfe")));
				if (!jb.isNull("fhje") && !jb.getString("fhje").equals("")) bd.setAmount(Double.parseDouble(jb.getString("fhje")));
				
				list.add(bd);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "BonusDetailList解析出错");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e(TAG, "字符格式化出错");
			e.printStackTrace();
		} catch (ParseException e) {
			Log.e(TAG, "BonusDetail日期格式化出错");
			e.printStackTrace();
		}		
		// The list is returned after an error too, so a failure reads as a shorter or empty
		// result.
		return list;
	}

}
