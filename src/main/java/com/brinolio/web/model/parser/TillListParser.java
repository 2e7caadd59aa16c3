/*
 * Turns a response's item array into Till records holding a bank name, balance, available amount,
 * fund account, bank code, fund id and clearing method. Each field is set only when present and
 * non-blank, so a record whose fields are all blank still becomes an empty Till in the list.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.Till;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TillListParser extends JSONParser {
	private final String TAG="TillListParser";
	@Override
	public Object doParse(JSONObject json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json.getString("item"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=array.getJSONObject(i);
				Till till=new Till();
				// Text fields share the blank check too, so empty strings are left unset rather
				// than stored.
				if(!obj.isNull("bankname")&&!obj.getString("bankname").equals(""))
					till.setBankname(obj.getString("bankname"));//银行名称
				// balance and available are the only numeric fields; a non-numeric value throws
				// and returns the tills already added.
				if(!obj.isNull("balance")&&!obj.getString("balance").equals(""))
					till.setBalance(Double.parseDouble(obj.getString("balance")));//余额
				if(!obj.isNull("available")&&!obj.getString("available").equals(""))
					till.setAvailable(Double.parseDouble(obj.getString("available")));//可用
				if(!obj.isNull("fundacct")&&!obj.getString("fundacct").equals(""))
					till.setFundacct(obj.getString("fundacct"));//资金账号
				if(!obj.isNull("bankno")&&!obj.getString("bankno").equals(""))
					till.setBankno(obj.getString("bankno"));//银行代码
				if(!obj.isNull("fundid")&&!obj.getString("fundid").equals(""))
					till.setFundid(obj.getString("fundid"));//联机行ID
				if(!obj.isNull("chargtp")&&!obj.getString("chargtp").equals(""))
					till.setChargtp(obj.getString("chargtp"));//清算方式
				list.add(till);
			}
		} catch (JSONException e) {
			Log.e(TAG, "TillList解析出错");
			e.printStackTrace();
		}catch(NumberFormatException e1){
			Log.e(TAG, "字符格式化出错");
			e1.printStackTrace();
		}
		return list;
	}

}
