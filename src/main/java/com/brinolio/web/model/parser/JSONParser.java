package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.util.encrypt.Des3;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONParser为所有JSON解析类的基类，所有解析JSON的类都继承自它
 * 包含一个parse方法
 */
public abstract class JSONParser {

	private final String TAG = "JSONParser";

	/**
	 * JSONObject 解析用对象
	 */
	protected JSONObject jsonObject = null;

	/**
	 * 对content对应数据进行解析
	 * @param content 服务器返回的json类型的数据
	 * @return 解析完成后的对应结果，具体的类型与子类有关
	 */
	public Object parse(String content) {
		// Returns null when fhdm is not "0000", and when the content is no JSON or lacks fhdm.
		try {
			jsonObject = new JSONObject(content);

			/** 遍历item中的每一项，将其中非空的值解密为明文 */

			Iterator<String> keys=jsonObject.keys();
			while(keys.hasNext()){
				String key = keys.next();
				String value = jsonObject.getString(key);//得到对应的value值


				if (key.equals("item")) {
					JSONArray array = jsonObject.getJSONArray(key);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jb=array.getJSONObject(i);
						Iterator<String> keysb=jb.keys();
						while (keysb.hasNext()) {
							String keyb=keysb.next();
							String valueb=jb.getString(keyb);
							try {
								// Empty values stay as they are. A value that fails to decode is
								// logged and kept unchanged, and the remaining keys are still
								// decoded.
								if (!valueb.equals(""))
									jb.put(keyb,Des3.decode(valueb)); // 对服务器端加密过的数据进行解密,并将结果保存回item[i]
							} catch (Exception e) {
								Log.e(TAG,"设置为明文出异常：key = ["+ keyb + "] exception = ["+e+"]");
							}
						}
					}
				}
			}

			// fhdm is top-level, so the decoding above, which touches only item entries, never
			// changes it.
			if (jsonObject == null || !jsonObject.getString("fhdm").equals("0000")) {	// 判断接口返回码是否为0000
				return null;
			}

		} catch (JSONException e) {
			Log.e(TAG, "构造JSONObject出错");
			e.printStackTrace();
			return null;
		}
		return doParse(jsonObject);
	}

	/**
	 * JSON对象解析方法，子类需实现该方法
	 * @param jsonObject 构造完成的json对象
	 * @return 子类解析完成后的结果
	 */
	public abstract Object doParse(JSONObject jsonObject);

}
