/*
 * Turns each element of the item array into a Problem holding a title, an answer and a publish
 * date. Unlike the other list parsers, it treats all three keys as required.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.Problem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonProblemListParser extends JSONParser {

	private final String TAG = "CommonProblemListParser";
	
	/**
	 * Expects text like "yyyy-MM-dd HH:mm:ss" in fbsj; any other layout throws ParseException.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	// CommonProblem页面日期的格式规定
	
	@Override
	public List doParse(JSONObject jsonObject) {
		List<Problem> list = new ArrayList<Problem>();
		
		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			
			for(int i = 0; i < itemArray.length(); i++) {
				JSONObject jb = itemArray.getJSONObject(i);
				Problem p = new Problem();
				
				// With no isNull checks here, a missing key throws JSONException and ends parsing,
				// keeping only the earlier items.
				p.setAnswer(jb.getString("wzbh"));
				p.setTitle(jb.getString("wzmc"));
				p.setDate(sdf.parse(jb.getString("fbsj")));
				
				list.add(p);
			}
		} catch (JSONException e) {
			Log.e(TAG, "CommonProblemList解析出错");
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
