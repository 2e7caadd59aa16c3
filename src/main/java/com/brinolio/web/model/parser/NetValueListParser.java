/*
 * Turns a response's item array into a list of Fund objects carrying net values, change rates,
 * income figures and two yyyyMMdd dates. One try block covers the whole loop, so the first bad
 * record stops parsing and the funds built before it are returned, never null.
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

public class NetValueListParser extends JSONParser {
	private final String TAG="NetValueListParser";
	/**
	 * The yyyyMMdd pattern expects eight digits with no separators and is shared by both date
	 * fields.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	@Override
	public Object doParse(JSONObject json) {
		List list=new ArrayList();
		try {
			// item is read as text and parsed again into an array; a missing item throws and
			// yields an empty list.
			JSONArray array=new JSONArray(json.getString("item"));
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				Fund fund=new Fund();
				// fundcode has no null check, so a record without it throws and ends the loop.
				fund.setFundId(obj.getString("fundcode"));//基金代码
				if(!obj.isNull("fundname"))
					fund.setName(obj.getString("fundname"));//基金名称
				// The blank check keeps parseDouble from throwing on empty values, which would
				// drop this record and every later one.
				if(!obj.isNull("nav")&&!obj.getString("nav").equals(""))
					fund.setNetValue(Double.parseDouble(obj.getString("nav")));//单位净值
				if(!obj.isNull("sumofnav")&&!obj.getString("sumofnav").equals(""))
					fund.setAddUp(Double.parseDouble(obj.getString("sumofnav")));//累计净值
				if(!obj.isNull("zdf")&&!obj.getString("zdf").equals(""))
					fund.setUpDown(Double.parseDouble(obj.getString("zdf")));//增长率
				if(!obj.isNull("incomerate")&&!obj.getString("incomerate").equals(""))
					fund.setTenThousandProfit(Double.parseDouble(obj.getString("incomerate")));//万份收益
				if(!obj.isNull("weekincomerate")&&!obj.getString("weekincomerate").equals(""))
					fund.setAnnualizedRate(Double.parseDouble(obj.getString("weekincomerate")));//七日年化率
				if(!obj.isNull("rq"))
					fund.setDate(sdf.parse(obj.getString("rq")));//净值日期
				if(!obj.isNull("qsrq"))
					fund.setEstablishedTime(sdf.parse(obj.getString("qsrq")));//成立日期
				list.add(fund);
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
		return list;
	}

}
