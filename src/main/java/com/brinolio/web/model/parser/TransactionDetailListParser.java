/*
 * Maps a response's item array to TransactionDetail records covering account, business name, apply
 * and confirm dates, sale organization, fund names, net value, applied and confirmed amounts and
 * units, remaining balance, fee and interest. Text fields are copied as-is, numeric fields go
 * through parseDouble behind a blank check, and both dates use the yyyyMMdd pattern. One try block
 * covers the loop, so the first bad record ends parsing and the records before it are returned.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.TransactionDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailListParser extends JSONParser {
	private final String TAG="TransactionDetailListParser";
	/**
	 * Both sqrq and rq must begin with eight digits: four for the year, two for the month, two for
	 * the day.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	
	@Override
	public Object doParse(JSONObject json) {
		List transactionDetailList=new ArrayList();
		try {
			// A missing or unparsable item throws JSONException before any record is read, giving
			// an empty list.
			JSONArray array=new JSONArray(json.getString("item"));
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				TransactionDetail transactionDetail=new TransactionDetail();
				if(!obj.isNull("jjzh"))
					transactionDetail.setAccount(obj.getString("jjzh"));//基金账号
				if(!obj.isNull("ywmc"))
					transactionDetail.setBusinessName(obj.getString("ywmc"));//业务名称
				if(!obj.isNull("sqrq"))
				transactionDetail.setApplyDate(sdf.parse(obj.getString("sqrq")));//申请日期
				if(!obj.isNull("rq"))
					transactionDetail.setConfirmDate(sdf.parse(obj.getString("rq")));//日期
				if(!obj.isNull("xsjgmc"))
					transactionDetail.setSaleOrganization(obj.getString("xsjgmc"));//销售机构
				if(!obj.isNull("jjmc"))
					transactionDetail.setFundName(obj.getString("jjmc"));//基金名称
				if(!obj.isNull("dfjjmc"))
					transactionDetail.setOppositeFundName(obj.getString("dfjjmc"));//对方基金名称
				// The blank checks guard only against empty strings; a non-numeric nav or amount
				// still throws NumberFormatException.
				if(!obj.isNull("nav")&&!obj.getString("nav").equals(""))
					transactionDetail.setNetValue(Double.parseDouble(obj.getString("nav")));//单位净值
				if(!obj.isNull("sqje")&&!obj.getString("sqje").equals(""))
					transactionDetail.setApplyAmount(Double.parseDouble(obj.getString("sqje")));//申请金额
				if(!obj.isNull("sqfe")&&!obj.getString("sqfe").equals(""))
					transactionDetail.setApplyUnit(Double.parseDouble(obj.getString("sqfe")));//申请份额 
				if(!obj.isNull("qrje")&&!obj.getString("qrje").equals(""))
					transactionDetail.setConfirmAmount(Double.parseDouble(obj.getString("qrje")));//确认金额
				if(!obj.isNull("qrfe")&&!obj.getString("qrfe").equals(""))
					transactionDetail.setConfirmUnit(Double.parseDouble(obj.getString("qrfe")));//确认份额
				if(!obj.isNull("jjfsye")&&!obj.getString("jjfsye").equals(""))
					transactionDetail.setBalance(Double.parseDouble(obj.getString("jjfsye")));//基金份额余额
				if(!obj.isNull("sxf")&&!obj.getString("sxf").equals(""))
					transactionDetail.setFee(Double.parseDouble(obj.getString("sxf")));//手续费
				if(!obj.isNull("lx")&&!obj.getString("lx").equals(""))
					transactionDetail.setInterest(Double.parseDouble(obj.getString("lx")));//利息
				transactionDetailList.add(transactionDetail);
			}
		} catch (JSONException e) {
			Log.e(TAG, "NetValueList解析出错");
			e.printStackTrace();
		}catch(NumberFormatException e1){
			Log.e(TAG, "字符格式化出错");
			e1.printStackTrace();
		}catch(ParseException e2){
			Log.e(TAG, "transactionDetail日期格式化出错");
			e2.printStackTrace();
		}
		return transactionDetailList;
	}

}
