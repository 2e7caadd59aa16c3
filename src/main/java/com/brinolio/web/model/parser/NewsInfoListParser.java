/*
 * Builds a list of NewsInfo headlines from a response's item array: id, title, publish time, sort
 * order, content type and a full file path. Any exception ends the loop, and only the entries
 * parsed before it are returned.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.NewsInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoListParser extends JSONParser {

	private final String TAG="NewsInfoListParser";
	/**
	 * fbsj must begin with a date and a time down to seconds in this pattern, or parse throws
	 * ParseException.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public List doParse(JSONObject json) {
		List newsInfoList=new ArrayList();
		try {
			JSONArray array=new JSONArray(json.getString("item"));
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				NewsInfo newsInfo=new NewsInfo();
				if(!obj.isNull("wzbh"))
					newsInfo.setNewsId(Integer.parseInt(obj.getString("wzbh")));//文章ID
				if(!obj.isNull("wzmc"))
					newsInfo.setTitle(obj.getString("wzmc"));//标题
				if(!obj.isNull("fbsj"))
					newsInfo.setDate(sdf.parse(obj.getString("fbsj")));//发布时间
				if(!obj.isNull("px"))
					newsInfo.setPx(Integer.valueOf(obj.getString("px")));//排序
				if(!obj.isNull("wzlx")){
					newsInfo.setContentType(Integer.valueOf(obj.getString("wzlx")));//文章类型
				}
				if(!obj.isNull("wj"))
					newsInfo.setPath("http://www.portal.example"+obj.getString("wj"));//文件路径
				newsInfoList.add(newsInfo);
			}
		} catch (JSONException e) {
			Log.e(TAG, "NewsInfoList解析出错");
			e.printStackTrace();
		}catch(NumberFormatException e1){
			Log.e(TAG, "字符格式化出错");
			e1.printStackTrace();
		}catch(ParseException e2){
			Log.e(TAG, "json日期解析出错");
			e2.printStackTrace();
		}
		return newsInfoList;
	}

}
