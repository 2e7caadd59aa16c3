/*
 * Reads a redemption result into a HashMap keyed by the response's own field names, copying each
 * value as a string.
 */
package com.brinolio.web.model.parser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回结果解析，仅在返回代码fhdm为0000时读取结果项
 */
public class TillRTRedeemParser extends JSONParser {

	private final String TAG="TillRTRedeemParser";

	@Override
	public HashMap doParse(JSONObject json) {
		HashMap hm = new HashMap();
		try {
			// A missing top-level fhdm throws, and like any code other than 0000 leaves the map
			// empty.
			if(json.getString("fhdm").equals("0000")){
				JSONArray array=new JSONArray(json.getString("item"));
				// Only the first item is read; the fhdm stored below comes from this item, not
				// from the top-level code checked above.
				JSONObject obj=array.getJSONObject(0);
				if(!obj.isNull("fhdm"))
					hm.put("fhdm", obj.getString("fhdm"));
				if(!obj.isNull("fhxx"))
					hm.put("fhxx", obj.getString("fhxx"));
				if(!obj.isNull("appnoi"))
					hm.put("appnoi", obj.getString("appnoi"));
				if(!obj.isNull("appno"))
					hm.put("appno", obj.getString("appno"));
				if(!obj.isNull("currencytype"))
					hm.put("currencytype", obj.getString("currencytype"));
				if(!obj.isNull("debit"))
					hm.put("debit", obj.getString("debit"));
				if(!obj.isNull("memo_out1"))
					hm.put("memo_out1", obj.getString("memo_out1"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hm;
	}

}
