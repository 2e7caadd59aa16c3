/*
 * Reduces a feedback response to the string "0000" when its return code is "0000", and to null
 * otherwise.
 */
package com.brinolio.web.model.parser;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParser extends JSONParser {

	private final String TAG = "FeedbackParser";
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	@Override
	public String doParse(JSONObject jsonObject) {
		String result = null;
		
		try {
			// Through parse this always returns "0000", since parse calls doParse only after
			// checking the same code.
			if (jsonObject.getString("fhdm").equals("0000")) result = "0000";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
