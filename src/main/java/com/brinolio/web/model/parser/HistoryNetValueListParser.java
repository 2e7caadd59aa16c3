/*
 * Expands one history record into a list of Fund points. item[0] holds comma-separated series for
 * net value, cumulative value, rate and date. The values at the same index form one point.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.Fund;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryNetValueListParser extends JSONParser {

	private final String TAG = "HistoryNetValueListParser";

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	// Fund模块的日期date属性所需的格式规定

	@Override
	public Object doParse(JSONObject jsonObject) {
		List<Fund> list = new ArrayList<Fund>();

		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));

			JSONObject jb = itemArray.getJSONObject(0);	// 取出item[0]
			String[] nets = null;
			String[] addups = null;
			String[] annualizatedRates = null;
			// Defaults to an empty array, so a response without rq yields an empty list, while the
			// other series default to null and are then skipped.
			String[] dates = {};

			if (!jb.isNull("nav")) nets = jb.getString("nav").split(",");
			if (!jb.isNull("sumofnav")) addups = jb.getString("sumofnav").split(",");
			if (!jb.isNull("weekincomerate")) annualizatedRates = jb.getString("weekincomerate").split(",");
			if (!jb.isNull("rq")) dates = jb.getString("rq").split(",");

			// The row count comes from rq (none without rq). nav, sumofnav and weekincomerate must
			// have at least as many values, or indexing throws.
			for(int i = 0; i < dates.length; i++) {
				Fund f = new Fund();

				// For example, nav "1.0,,1.2" splits into three values, and the empty middle one
				// throws NumberFormatException, leaving only the first point.
				if (nets != null) f.setNetValue(Double.parseDouble(nets[i]));
				if (addups != null) f.setAddUp(Double.parseDouble(addups[i]));
				if (annualizatedRates != null) f.setAnnualizedRate(Double.parseDouble(annualizatedRates[i]));
				// Every rq entry must be eight-digit year-month-day text, or ParseException ends
				// the list.
				f.setDate(sdf.parse(dates[i]));

				list.add(f);
			}
		} catch (JSONException e) {
			Log.e(TAG, "HistoryNetValueList解析出错");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Log.e(TAG, "字符格式化出错");
			e.printStackTrace();
		} catch (ParseException e) {
			Log.e(TAG, "json日期解析出错");
			e.printStackTrace();
		}

		return list;
	}

}
