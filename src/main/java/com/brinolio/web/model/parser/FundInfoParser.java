/*
 * Reads the content text from the first element of the item array into a FundInfo. If that element
 * or item is missing, it returns an empty FundInfo.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.FundInfo;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundInfoParser extends JSONParser {

	private final String TAG = "FundInfoParser";
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public FundInfo doParse(JSONObject jsonObject) {
		FundInfo fi = new FundInfo();
		
		try {
			JSONArray itemArray = new JSONArray(jsonObject.getString("item"));
			// An empty array throws JSONException and skips setContent.
			JSONObject jb = itemArray.getJSONObject(0);	// 取出item[0]
				
			if (!jb.isNull("content")) fi.setContent(jb.getString("content"));
		} catch (JSONException e) {
			Log.e(TAG, "FundInfo解析出错");
			e.printStackTrace();
		}
		
		return fi;
	}

}
