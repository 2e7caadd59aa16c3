/*
 * Builds a list of ConcernedFund entries from the item array, one per element. fundcode is
 * required. Every other key is optional and is copied only when present. Numeric keys are also
 * skipped when empty. The first bad number or date stops the loop, and the entries parsed so far
 * are returned.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.ConcernedFund;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernedNetValueListParser extends JSONParser {

	private final String TAG = "ConcernedNetValueListParser";

	/**
	 * Used for both rq and qsrq, which must be eight-digit year-month-day text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	// ConcernedFund模块的日期date属性所需的格式规定

	@Override
	public Object doParse(JSONObject jsonObject) {
		List<ConcernedFund> list = new ArrayList<ConcernedFund>();

		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			
				for(int i = 0; i < itemArray.length(); i++) {
				JSONObject jb = itemArray.getJSONObject(i);
				ConcernedFund cf = new ConcernedFund();

				// fundcode is kept as a string and read without an isNull check, so an element
				// lacking it throws JSONException.
				cf.setFundId(jb.getString("fundcode"));
				if (!jb.isNull("fundname")) cf.setName(jb.getString("fundname"));
				// For example, nav "" leaves the net value unset, while nav "abc" throws
				// NumberFormatException and aborts the loop.
				if (!jb.isNull("nav") && !jb.getString("nav").equals("")) cf.setNetValue(Double.parseDouble(jb.getString("nav")));
				if (!jb.isNull("sumofnav") && !jb.getString("sumofnav").equals("")) cf.setAddUp(Double.parseDouble(jb.getString("sumofnav")));
				if (!jb.isNull("zdf") && !jb.getString("zdf").equals("")) cf.setUpDown(Double.parseDouble(jb.getString("zdf")));
				if (!jb.isNull("incomerate") && !jb.getString("incomerate").equals("")) cf.setTenThousandProfit(Double.parseDouble(jb.getString("incomerate")));
				if (!jb.isNull("weekincomerate") && !jb.getString("weekincomerate").equals("")) cf.setAnnualizedRate(Double.parseDouble(jb.getString("weekincomerate")));
				if (!jb.isNull("rq")) cf.setDate(sdf.parse(jb.getString("rq")));
				if (!jb.isNull("qsrq")) cf.setEstablishedTime(sdf.parse(jb.getString("qsrq")));
				if (!jb.isNull("jjlx")) cf.setType(jb.getString("jjlx"));
				
				list.add(cf);
			}
		} catch (JSONException e) {
			Log.e(TAG, "NetValueList解析出错");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e(TAG, "字符格式化出错");
			e.printStackTrace();
		} catch (ParseException e) {
			Log.e(TAG, "json日期解析出错");
			e.printStackTrace();
		}
		
		// Elements added before an exception remain in the list.
		return list;
	}

}
