/*
 * Builds a list of FundUnit holdings, one per element of the item array. Each field is copied only
 * when present and not null. Numeric fields also skip empty strings, and alternationdate is parsed
 * with the eight-digit pattern below. Any bad number or date stops the loop. The holdings parsed
 * before it are still returned.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.FundUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundUnitListParser extends JSONParser {

	private final String TAG = "FundUnitListParser";
	
	/**
	 * Applied only to alternationdate; text with separators, like "2020-01-02" style, fails with
	 * ParseException.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	// FundUnitList中净值(NetValue)日期格式规定
	
	@Override
	public Object doParse(JSONObject jsonObject) {
		List<FundUnit> list = new ArrayList<FundUnit>();
		
		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			
			for(int i = 0; i < itemArray.length(); i++) {
				JSONObject jb = itemArray.getJSONObject(i);
				FundUnit fu = new FundUnit();
				
				if (!jb.isNull("jjzh")) fu.setFundAccount(jb.getString("jjzh"));
				if (!jb.isNull("jjmc")) fu.setName(jb.getString("jjmc"));
				// jjdm must be an integer string or empty. A non-numeric code throws
				// NumberFormatException; "" is skipped, as by the numeric fields below.
				if (!jb.isNull("jjdm") && !jb.getString("jjdm").equals("")) fu.setFundId(Integer.valueOf(jb.getString("jjdm")));
				if (!jb.isNull("jyzh")) fu.setDealAccount(jb.getString("jyzh"));
				// nav, jjye, cksz and wjzsy all follow one rule: an empty string leaves the field
				// unset, and non-numeric text throws.
				if (!jb.isNull("nav") && !jb.getString("nav").equals("")) fu.setNetValue(Double.parseDouble(jb.getString("nav")));
				if (!jb.isNull("alternationdate")) fu.setNetValueDate(sdf.parse(jb.getString("alternationdate")));
				if (!jb.isNull("jjye") && !jb.getString("jjye").equals("")) fu.setBalance(Double.parseDouble(jb.getString("jjye")));
				if (!jb.isNull("cksz") && !jb.getString("cksz").equals("")) fu.setMarketValue(Double.parseDouble(jb.getString("cksz")));
				if (!jb.isNull("wjzsy") && !jb.getString("wjzsy").equals("")) fu.setNotArchivedIncome(Double.parseDouble(jb.getString("wjzsy")));
				if (!jb.isNull("xsjgmc")) fu.setSaleOrganization(jb.getString("xsjgmc"));
				if (!jb.isNull("fhfs")) fu.setBonusPattern(jb.getString("fhfs"));
				
				// A unit is added only after all its fields parse, so a failing element is never
				// half-added.
				list.add(fu);
			}
		} catch (JSONException e) {
			Log.e(TAG, "FundUnitList解析出错");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e(TAG, "字符格式化出错");
			e.printStackTrace();
		} catch (ParseException e) {
			Log.e(TAG, "json日期解析出错");
			e.printStackTrace();
		}
		
		// Returned even on error, and holds only the elements before the failure.
		return list;
	}

}
