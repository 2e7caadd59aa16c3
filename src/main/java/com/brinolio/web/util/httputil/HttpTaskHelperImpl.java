/*
 * Runs one backend request as a task. The caller first sets an integer task type, then calls
 * doTask (an override of BasicTaskHelper's method) with a request object as the first argument.
 * doTask casts that object to the class the chosen case expects and hands it to the
 * HttpDefaultImpl object. The string reply is kept in _result and read back through getResult.
 * doTask's Boolean only reports whether anything threw.
 */
package com.brinolio.web.util.httputil;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.http.impl.HttpDefaultImpl;
import com.brinolio.web.http.model.AndroidHttpRequest;
import com.brinolio.web.http.model.ContactInfoHttpRequest;
import com.brinolio.web.http.model.FeedbackHttpRequest;
import com.brinolio.web.http.model.FundInfoHttpRequest;
import com.brinolio.web.http.model.HistoryNetValueHttpRequest;
import com.brinolio.web.http.model.LoginHttpRequest;
import com.brinolio.web.http.model.ModifyContactInfoHttpRequest;
import com.brinolio.web.http.model.MyFundHttpRequest;
import com.brinolio.web.http.model.NetValueHttpRequest;
import com.brinolio.web.http.model.NewsInfoDetailHttpRequest;
import com.brinolio.web.http.model.NewsInfoListHttpRequest;
import com.brinolio.web.http.model.TillRTRedeemHttpRequest;
import com.brinolio.web.util.asynctask.BasicTaskHelper;

public class HttpTaskHelperImpl extends BasicTaskHelper {

	private String TAG = "HttpTaskHelperImpl";

	/**
	 * These codes repeat the values in Cons; a new request kind needs a constant here plus a
	 * matching case in doTask, or that type is silently ignored.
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
	public static final int TYPE_TILL=18;//理财息力季季升
	public static final int TYPE_TILL_RTREDEEM=19;//理财息力季季升赎回设置

	/**
	 * -1 matches no case in doTask, so a helper whose type was never set sends nothing yet still
	 * reports success.
	 */
	private int _taskType = -1;

	/**
	 * Last reply string; it is never cleared, so after a failed or unmatched run getResult still
	 * returns the previous reply, or null if there was none.
	 */
	private String _result;

	private HttpDefaultImpl _defalult_httpInstance;

	public HttpTaskHelperImpl(Context context) {
        super(context);
        // The HTTP object is fetched once, at construction, and every doTask call goes through it.
        _defalult_httpInstance = HttpDefaultImpl.getInstance();
    }

	public void setTaskType(int taskType) {
		this._taskType = taskType;
	}

	public int getTaskType() {
		return this._taskType;
	}

	@Override
	public Boolean doTask(Object... args) {
		boolean result = false;
		// The context is set again on each run, before the switch, so the request uses this
		// helper's context even if the same HTTP object was given another context in between.
		_defalult_httpInstance.setHttpContext(_context);
		try {
			// No default branch: an unknown type skips the request and falls through to result =
			// true.
			switch (this.getTaskType()) {
			case TYPE_NETVALUE: {
				// args[0] must be the request class this case casts to; a wrong class
				// (ClassCastException) or empty args (ArrayIndexOutOfBoundsException) is caught
				// below and makes doTask return false.
				NetValueHttpRequest netValuehttpRequest = (NetValueHttpRequest) args[0];
				_result = _defalult_httpInstance.netvalue(netValuehttpRequest);
				break;
			}
			case TYPE_FUND_TREND: {
				HistoryNetValueHttpRequest fundHttpRequest = (HistoryNetValueHttpRequest) args[0];
				_result = _defalult_httpInstance.fundTrend(fundHttpRequest);
				break;
			}
			case TYPE_FUND_PROFILE: {
				FundInfoHttpRequest fundProfileHttpRequest = (FundInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.fundProfile(fundProfileHttpRequest);
				break;
			}
			case TYPE_FUND_MANAGER: {
				// The profile, manager, report and sales-agency cases all take a
				// FundInfoHttpRequest and differ only in the HTTP method called.
				FundInfoHttpRequest fundManagerHttpRequest = (FundInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.fundManager(fundManagerHttpRequest);
				break;
			}
			case TYPE_FUND_REPORT: {
				FundInfoHttpRequest reportHttpRequest = (FundInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.report(reportHttpRequest);
				break;
			}
			case TYPE_FUND_SALE_ORGANIZATION: {
				FundInfoHttpRequest saleOrganizationHttpRequest = (FundInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.saleOrganization(saleOrganizationHttpRequest);
				break;
			}
			case TYPE_NEWSINFO_LIST: {
				NewsInfoListHttpRequest newsInfoListHttpRequest = (NewsInfoListHttpRequest) args[0];
				_result = _defalult_httpInstance.newsinfoList(newsInfoListHttpRequest);
				break;
			}
			case TYPE_NEWSINFO_DETAIL: {
				NewsInfoDetailHttpRequest newsInfoDetailHttpRequest = (NewsInfoDetailHttpRequest) args[0];
				_result = _defalult_httpInstance.newsinfoDetail(newsInfoDetailHttpRequest);
				break;
			}
			case TYPE_LOGIN_IN: {
				LoginHttpRequest loginHttpRequest = (LoginHttpRequest) args[0];
				_result = _defalult_httpInstance.login(loginHttpRequest);
				break;
			}
			case TYPE_FUND_UNIT: {
				// MyFundHttpRequest likewise serves the fund-unit, transaction, bonus, profit-loss
				// and till cases.
				MyFundHttpRequest fundUnitHttpRequest = (MyFundHttpRequest) args[0];
				_result = _defalult_httpInstance.fundUnit(fundUnitHttpRequest);
				break;
			}
			case TYPE_TRANSACTION_DETAIL: {
				MyFundHttpRequest transactionDetailHttpRequest = (MyFundHttpRequest) args[0];
				_result = _defalult_httpInstance.transactionDetail(transactionDetailHttpRequest);
				break;
			}
			case TYPE_BONUS_DETAIL: {
				MyFundHttpRequest bonusDetailHttpRequest = (MyFundHttpRequest) args[0];
				_result = _defalult_httpInstance.bonusDetail(bonusDetailHttpRequest);
				break;
			}
			case TYPE_PROFIT_LOSS_SITUATION: {
				MyFundHttpRequest profitLossSituationHttpRequest = (MyFundHttpRequest) args[0];
				_result = _defalult_httpInstance.profitLossSituation(profitLossSituationHttpRequest);
				break;
			}
			case TYPE_CONTACT_INFO: {
				ContactInfoHttpRequest contactInfoHttpRequest = (ContactInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.contactInfo(contactInfoHttpRequest);
				break;
			}
			case TYPE_MODIFY_CONTACT_INFO: {
				ModifyContactInfoHttpRequest modifyContactInfoHttpRequest = (ModifyContactInfoHttpRequest) args[0];
				_result = _defalult_httpInstance.modifyContactInfo(modifyContactInfoHttpRequest);
				break;
			}
			
			case TYPE_CHECK_NEW_VERSION: {
				AndroidHttpRequest checkNewVersionHttpRequest = (AndroidHttpRequest) args[0];
				_result = _defalult_httpInstance.checkNewVersion(checkNewVersionHttpRequest);
				break;
			}
			
			case TYPE_FEEDBACK: {
				FeedbackHttpRequest feedbackHttpRequest = (FeedbackHttpRequest) args[0];
				_result = _defalult_httpInstance.feedback(feedbackHttpRequest);
				break;
			}
			case TYPE_TILL: {
				MyFundHttpRequest tillHttpRequest = (MyFundHttpRequest) args[0];
				_result = _defalult_httpInstance.till(tillHttpRequest);
				break;
			}
			case TYPE_TILL_RTREDEEM: {
				TillRTRedeemHttpRequest tillrtredeemhttprequest = (TillRTRedeemHttpRequest) args[0];
				_result = _defalult_httpInstance.tillrtredeem(tillrtredeemhttprequest);
				break;
			}
			}

			// true only means nothing threw; the reply text in _result is not inspected here.
			result = true;
		} catch (Exception e) {
			// Any exception from a cast or the HTTP call is logged and turned into false, so
			// callers never see an exception.
			Log.e(TAG, "httpTaskHelper error" + e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public void cancel() {
	}

	@Override
	public Object getResult() {
		// Returns the reply string as Object; callers cast it back to String.
		return this._result;
	}
}
