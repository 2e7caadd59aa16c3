/*
 * Converts a response's item array into ProfitLossSituation records with fund name, cost, profit
 * or loss, fee and market value, all numbers parsed from strings. Parsing stops at the first
 * malformed record and returns the records already added.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.ProfitLossSituation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitLossSituationListParser extends JSONParser {
	private final String TAG="ProfitLossSituationListParser";
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	
	@Override
	public Object doParse(JSONObject json) {
		List profitLossSituationList=new ArrayList();
		try {
			JSONArray array=new JSONArray(json.getString("item"));
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				ProfitLossSituation profitLossSituation=new ProfitLossSituation();
				if(!obj.isNull("jjmc"))
					profitLossSituation.setName(obj.getString("jjmc"));//基金名称
				// Null or blank numeric fields are skipped so parseDouble never sees an empty
				// string; the field is simply left unset.
				if(!obj.isNull("cb")&&!obj.getString("cb").equals(""))
					profitLossSituation.setCost(Double.parseDouble(obj.getString("cb")));//成本
				if(!obj.isNull("yk")&&!obj.getString("yk").equals(""))
					profitLossSituation.setProfit_loss(Double.parseDouble(obj.getString("yk")));//盈亏数值
				// Fee is the only field given an explicit fallback: a null or blank sxf sets it to
				// 0 rather than leaving it unset.
				if(!obj.isNull("sxf")&&!obj.getString("sxf").equals(""))
					profitLossSituation.setFee(Double.parseDouble(obj.getString("sxf")));//手续费
				else
					profitLossSituation.setFee(0);
				if(!obj.isNull("sz")&&!obj.getString("sz").equals(""))
					profitLossSituation.setMarketValue(Double.parseDouble(obj.getString("sz")));//市值
				profitLossSituationList.add(profitLossSituation);
			}
		} catch (JSONException e) {
			Log.e(TAG, "NetValueList解析出错");
			e.printStackTrace();
		}catch(NumberFormatException e1){
			Log.e(TAG, "字符格式化出错");
			e1.printStackTrace();
		}
		// Returned even after an error, so callers get a possibly shorter list rather than null.
		return profitLossSituationList;
	}

}
