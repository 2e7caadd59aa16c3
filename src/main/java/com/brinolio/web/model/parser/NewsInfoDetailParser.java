/*
 * Reads the content text of the first entry in a response's item array into a new NewsInfo.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoDetailParser extends JSONParser {

	private final String TAG="NewsInfoDetailParser";
	private List newsInfoList=new ArrayList();
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public NewsInfo doParse(JSONObject json) {
		NewsInfo newsInfo=new NewsInfo();
		try {
			JSONArray array=new JSONArray(json.getString("item"));
			// An empty item array throws here, and the NewsInfo is returned with no content set;
			// later entries are ignored.
			JSONObject obj=array.getJSONObject(0);
			if(!obj.isNull("content"))
				newsInfo.setContent(obj.getString("content"));//内容
		} catch (JSONException e) {
			Log.e(TAG, "NewsInfo解析出错");
			e.printStackTrace();
		}
		// Never null, even when parsing fails.
		return newsInfo;
	}

}
