/*
 * Sends each kind of app request to the server and hands back the raw reply. Every public method
 * follows the same three steps. First, HttpUtil.getObject turns the request model into a HashMap
 * of string parameters. Next, HttpUtil.httpPost posts that map to the single address Cons.URL
 * along with the stored Android Context. Finally, the reply string is logged under a
 * method-specific label and returned unchanged. Callers reach one shared instance through
 * getInstance, and setHttpContext must run before the first request, because every post reads the
 * Context through getHttpContext.
 */
package com.brinolio.web.http.impl;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.http.intf.IHttpDefault;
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
import com.brinolio.web.util.httputil.Cons;
import com.brinolio.web.util.httputil.HttpUtil;

import java.util.HashMap;

/**
 * Apart from the request type and the log label, every method body here is identical. The class
 * itself adds nothing that would let the server tell two calls apart; any difference comes from
 * the parameter map built from the request.
 */
public class HttpDefaultImpl implements IHttpDefault {
	private final String TAG = "HttpDefaultImpl";
	/**
	 * Holds the lazily created shared instance and stays null until the first getInstance call.
	 */
	private static HttpDefaultImpl instance = null;
	/**
	 * Passed to every HttpUtil.httpPost call. It starts as null and stays null until
	 * setHttpContext runs. Because the instance is shared, the last Context set is the one all
	 * later requests use, whoever set it.
	 */
	Context httpContext;

	public Context getHttpContext() {
		return httpContext;
	}

	public void setHttpContext(Context httpContext) {
		this.httpContext = httpContext;
	}

	private HttpDefaultImpl() {
	}

	/**
	 * Creates the instance on the first call and returns the stored one afterwards. No Context is
	 * set here, so callers still need setHttpContext before any request method.
	 */
	public static HttpDefaultImpl getInstance() {
		if (instance == null) {
			instance = new HttpDefaultImpl();
		}
		return instance;
	}

	/**
	 * No parsing or status check happens in this class, so whatever httpPost returns reaches the
	 * caller unchanged.
	 */
	@Override
	public String netvalue(NetValueHttpRequest keyRequest) {

		HashMap<String, String> urlParameter = HttpUtil.getObject(
				keyRequest);
		String res = HttpUtil.httpPost(
				urlParameter, Cons.URL,getHttpContext());
		// Every method logs under the same TAG, so the prefix in the message is what tells their
		// log lines apart.
		Log.d(TAG, "brinolio_netvalue res:" + res);
		return res;
	}
	
	@Override
	public String newsinfoList(NewsInfoListHttpRequest keyRequest) {

		HashMap<String, String> urlParameter = HttpUtil.getObject(
				keyRequest);
		String res = HttpUtil.httpPost(
				urlParameter, Cons.URL,getHttpContext());
		Log.d(TAG, "brinolio_newsinfo_list res:" + res);
		return res;
	}
	/**
	 * The same convert, post, log and return steps apply here for a NewsInfoDetailHttpRequest.
	 */
	@Override
	public String newsinfoDetail(NewsInfoDetailHttpRequest keyRequest) {

		HashMap<String, String> urlParameter = HttpUtil.getObject(
				keyRequest);
		String res = HttpUtil.httpPost(
				urlParameter, Cons.URL,getHttpContext());
		Log.d(TAG, "brinolio_newsinfo_detail res:" + res);
		return res;
	}
	/**
	 * This is the only method that takes a HistoryNetValueHttpRequest, whose interval field starts
	 * at 1 rather than 0.
	 */
	@Override
	public String fundTrend(HistoryNetValueHttpRequest keyRequest) {

		HashMap<String, String> urlParameter = HttpUtil.getObject(
				keyRequest);
		String res = HttpUtil.httpPost(
				urlParameter, Cons.URL,getHttpContext());
		Log.d(TAG, "brinolio_fundTrend res:" + res);
		return res;
	}
	
    @Override
    public String login(LoginHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_login res:" + res);
        return res;
    }
    /**
     * This is the first of five methods that take a MyFundHttpRequest: till, fundUnit,
     * transactionDetail, bonusDetail and profitLossSituation. Given the same request object, this
     * class passes identical inputs to httpPost for all five; only the log label differs.
     */
    @Override
    public String till(MyFundHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_till res:" + res);
        return res;
    }
    @Override
    public String fundUnit(MyFundHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_fundUnit res:" + res);
        return res;
    }

    @Override
    public String transactionDetail(MyFundHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_transactionDetail res:" + res);
        return res;
    }
    
    @Override
    public String bonusDetail(MyFundHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_bonusDetail res:" + res);
        return res;
    }
    
    @Override
    public String profitLossSituation(MyFundHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_profitLossSituation res:" + res);
        return res;
    }
    
    /**
     * This is the first of four methods that take a FundInfoHttpRequest: fundProfile, fundManager,
     * saleOrganization and report. As with the MyFundHttpRequest group, only the log label differs
     * between them here.
     */
    @Override
    public String fundProfile(FundInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_fundProfile res:" + res);
        return res;
    }
    
    @Override
    public String fundManager(FundInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_fundManager res:" + res);
        return res;
    }
    
    @Override
    public String saleOrganization(FundInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_saleOrganization res:" + res);
        return res;
    }
    
    @Override
    public String report(FundInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_report res:" + res);
        return res;
    }
    
    @Override
    public String contactInfo(ContactInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_contactInfo res:" + res);
        return res;
    }

    /**
     * Takes a ModifyContactInfoHttpRequest, which carries khid plus seven further string fields.
     */
    @Override
    public String modifyContactInfo(ModifyContactInfoHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_modifyContactInfo res:" + res);
        return res;
    }

    /**
     * This is the only method typed on the base AndroidHttpRequest, so any subclass instance
     * compiles as its argument.
     */
    @Override
    public String checkNewVersion(AndroidHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_checkNewVersion res:" + res);
        return res;
    }
    
    @Override
    public String feedback(FeedbackHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_feedback res:" + res);
        return res;
    }

    /**
     * The outcome comes back only as the returned string, logged in full like every other reply.
     */
    @Override
    public String tillrtredeem(TillRTRedeemHttpRequest keyRequest)
    {
        
       HashMap<String, String> urlParameter = HttpUtil.getObject(
                keyRequest);
        String res = HttpUtil.httpPost(
                urlParameter, Cons.URL,getHttpContext());
        Log.d(TAG, "brinolio_tillrtredeem res:" + res);
        return res;
    }
}
