/*
 * Holds the shared HTTP settings: a download folder name, the backend addresses, and the integer
 * codes that choose which backend call a task makes.
 */
package com.brinolio.web.util.httputil;

public class Cons {

	/**
	 * Not final, so any code may reassign this folder name at run time.
	 */
	public static String DOWN_LOAD_DIR = "appfiles/";
	
	/**
	 * Read once at class load: the "brinolio.url" system property wins, otherwise the built-in
	 * default is used.
	 */
	public static final String URL = System.getProperty("brinolio.url", "http://203.0.113.37/api/android.do");
	public static final String BASE_URL = "http://www.app-backend.example";
	/**
	 * 请求类型
	 */
	public static final int TYPE_NETVALUE = 1;// 基金净值
	public static final int TYPE_FUND_TREND = 2;// 基金历史净值走势
	public static final int TYPE_FUND_PROFILE = 3;// 基金概况
	public static final int TYPE_FUND_MANAGER = 4;// 基金经理
	public static final int TYPE_FUND_REPORT = 5;// 基金报告
	public static final int TYPE_FUND_SALE_ORGANIZATION = 6;// 基金代销机构
	public static final int TYPE_NEWSINFO_LIST = 7;// 基金资讯
	public static final int TYPE_NEWSINFO_DETAIL = 8;// 基金资讯详情
	public static final int TYPE_LOGIN_IN = 9;// 登入
	public static final int TYPE_FUND_UNIT = 10;// 基金份额查询
	public static final int TYPE_TRANSACTION_DETAIL = 11;// 基金交易详细
	public static final int TYPE_BONUS_DETAIL = 12;// 分红明细
	public static final int TYPE_PROFIT_LOSS_SITUATION = 13;// 盈亏情况
	public static final int TYPE_CONTACT_INFO = 14;// 联系方式
	public static final int TYPE_MODIFY_CONTACT_INFO = 15;// 修改联系方式
	public static final int TYPE_CHECK_NEW_VERSION=16;//android检测是否需要升级
	public static final int TYPE_FEEDBACK=17;//客户反馈
	public static final int TYPE_TILL = 18;//理财息力季季升
	public static final int TYPE_TILL_RTREDEEM =19;//理财息力减损设置
	
	
}
