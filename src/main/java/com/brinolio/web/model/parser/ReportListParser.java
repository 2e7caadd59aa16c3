/*
 * Builds FundInfo report entries from a response's item array, reading id, title, publish time,
 * file path and content type. A malformed id, type or time ends the loop and returns the entries
 * parsed so far.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.FundInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportListParser extends JSONParser {

	private final String TAG="ReportListParser";
	/**
	 * fbsj must begin with a date and a time down to seconds in this pattern, or the loop stops
	 * with ParseException.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public Object doParse(JSONObject json) {
		List fundInfoList=new ArrayList();
		try {
			JSONArray array=new JSONArray(json.getString("item"));
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				FundInfo fundInfo=new FundInfo();
				if(!obj.isNull("wzbh"))
					fundInfo.setId(Integer.parseInt(obj.getString("wzbh")));//文章ID
				if(!obj.isNull("wzmc"))
					fundInfo.setTitle(obj.getString("wzmc"));//标题
				if(!obj.isNull("fbsj"))
					fundInfo.setDate(sdf.parse(obj.getString("fbsj")));//发布时间
				if(!obj.isNull("wj"))
					fundInfo.setPath("http://www.portal.example"+obj.getString("wj"));//文件路径
				if(!obj.isNull("wzlx"))
					fundInfo.setContentType(Integer.valueOf(obj.getString("wzlx")));//文章类型
				fundInfoList.add(fundInfo);
			}
		} catch (JSONException e) {
			Log.e(TAG, "NetValueList解析出错");
			e.printStackTrace();
		}catch(NumberFormatException e1){
			Log.e(TAG, "字符格式化出错");
			e1.printStackTrace();
		}catch(ParseException e2){
			Log.e(TAG, "json日期解析出错");
			e2.printStackTrace();
		}
		return fundInfoList;
	}

}
