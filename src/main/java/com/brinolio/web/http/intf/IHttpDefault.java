/*
 * Declares the nineteen server calls the app makes, each taking a request model and returning the
 * server's reply as a String. HttpDefaultImpl implements all of them with one shared post routine.
 */
package com.brinolio.web.http.intf;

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

/**
 * Several calls share a request type: five take MyFundHttpRequest and four take
 * FundInfoHttpRequest. For those, the method chosen, not the argument type, is what separates them
 * at the call site.
 */
public interface IHttpDefault {

	String netvalue(NetValueHttpRequest keyRequest);
	
	String newsinfoList(NewsInfoListHttpRequest keyRequest);

	String newsinfoDetail(NewsInfoDetailHttpRequest keyRequest);
	
	String fundTrend(HistoryNetValueHttpRequest keyRequest);
	
	String login(LoginHttpRequest keyRequest);
	
	String till(MyFundHttpRequest keyRequest);
	
	String fundUnit(MyFundHttpRequest keyRequest);
	
	String transactionDetail(MyFundHttpRequest keyRequest);
	
	String bonusDetail(MyFundHttpRequest keyRequest);
	
	String profitLossSituation(MyFundHttpRequest keyRequest);
	
	String fundProfile(FundInfoHttpRequest keyRequest);
	
	String fundManager(FundInfoHttpRequest keyRequest);
	
	String saleOrganization(FundInfoHttpRequest keyRequest);
	
	String report(FundInfoHttpRequest keyRequest);
	
	String contactInfo(ContactInfoHttpRequest keyRequest);
	
	String modifyContactInfo(ModifyContactInfoHttpRequest keyRequest);
	
	/**
	 * Typed on the base AndroidHttpRequest, so it accepts every request subclass.
	 */
	String checkNewVersion(AndroidHttpRequest keyRequest);
	
	String feedback(FeedbackHttpRequest keyRequest);
	
	String tillrtredeem(TillRTRedeemHttpRequest keyRequest);

}
