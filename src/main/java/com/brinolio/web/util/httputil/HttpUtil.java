/*
 * Sends HTTP requests through Apache HttpClient. The usual path turns a request object into a
 * name-to-text map with getObject and passes it to the map form of httpPost. That method runs each
 * value through Des3.encode and converts the map to form pairs. The list form then checks
 * connectivity, posts the form and returns the reply body. Failures come back as texts such as
 * "Server Error" or "No Connection" in place of a body, so callers must compare the returned
 * string. The instance members are separate: init builds a pooled connection manager, release
 * shuts it, and the proxy helpers read the carrier APN.
 */
package com.brinolio.web.util.httputil;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.brinolio.web.util.encrypt.Des3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParamBean;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParamBean;

public class HttpUtil {

	private static final String TAG = "HttpUtil";

	private HttpParams httpParams;
	private SchemeRegistry schemeRegistry;

	private ThreadSafeClientConnManager httpManager;

	/**
	 * Connect timeout in milliseconds (5 s); the read timeout is set separately to 10 s in init.
	 */
	private final int connTimeout = 5000;

	public void init() {
		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		httpParams = new BasicHttpParams();
		HttpProtocolParamBean protocalBean = new HttpProtocolParamBean(httpParams);
		protocalBean.setVersion(HttpVersion.HTTP_1_1);
		protocalBean.setContentCharset("UTF-8");
		// With expect-continue on, the client sends the headers with "Expect: 100-continue" and
		// waits for the server before sending a body.
		protocalBean.setUseExpectContinue(true);

		HttpConnectionParamBean connBean = new HttpConnectionParamBean(httpParams);
		connBean.setConnectionTimeout(connTimeout);
		connBean.setSoTimeout(10 * 1000);

		// The pool uses the params and schemes built above; call init before using it and release
		// when done.
		httpManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	/**
	 * Does nothing when either argument is null or no proxy is found; otherwise sets the client's
	 * default proxy route.
	 */
	public void setHttpProxy(Context context, HttpClient client) {
		if (client == null || context == null) {
			return;
		}

		HttpHost proxy = getHttpProxy(context);
		if (null != proxy) {
			client.getParams().setParameter("http.route.default-proxy", proxy);
		}
	}

	public HttpHost getHttpProxy(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// A proxy is looked up only when Wi-Fi is off, so on Wi-Fi this always returns null.
		if (!wifiManager.isWifiEnabled()) {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);

			if (null != mCursor) {
				// Reads the proxy column of the first row of the preferred-APN table; an empty
				// cursor gives null.
				String proxyStr = mCursor.moveToNext() ? mCursor.getString(mCursor.getColumnIndex("proxy")) : null;
				mCursor.close();
				if (null != proxyStr && proxyStr.trim().length() > 0) {
					// Port 80 and the http scheme are always used, whatever port the APN lists; a
					// blank proxy value returns null instead.
					HttpHost proxy = new HttpHost(proxyStr, 80, "http");
					return proxy;
				}
			}
		}
		return null;
	}

	public void release() {
		if (null != httpManager) {
			httpManager.shutdown();
		}

	}

	
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo == null)
			return false;

		return networkinfo.isConnected();
	}
	
	/**
	 * 发送httpGet请求，返回服务器的响应内容
	 * 
	 * @param url
	 *            请求URL
	 */
	public static String httpRequestInfo(String url) {
		String httpResponseInfo = "";
		
		Log.d(TAG, "客户端发送的请求地址:"+ url);
		DefaultHttpClient httpclient =new DefaultHttpClient();
		
		HttpGet httpGet = new HttpGet(url);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			// BasicResponseHandler returns the body text and throws HttpResponseException, a
			// ClientProtocolException, for status 300 and above, so such replies also come back as
			// "Server Error".
			httpResponseInfo = httpclient.execute(httpGet, responseHandler);
			Log.d(TAG, ">>服务器返回的结果信息");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e(TAG, "ClientProtocolException客户端获取HTTP请求信息出错\n" + e.getMessage());
			httpResponseInfo = "Server Error";
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException客户端获取HTTP请求信息出错\n" + e.getMessage());
			httpResponseInfo = "Server Error";
		}
		return httpResponseInfo;
	}
	
	
	
	
	/**
	 * 根据url，发送httpPost网络请求，参数值先经过加密
	 * 
	 * @param requestMap
	 *            请求参数
	 * @param url
	 *            请求URL
	 * @param context
	 *            应用的上下文
	 */
	@SuppressWarnings("unused")
	public static String httpPost(HashMap<String, String> requestMap, String url, Context context) {
		String response;

		// Null arguments return a message text instead of throwing, so callers get a string either
		// way.
		if (requestMap == null) {
			response = "requestMap不能为空";
		} else if (url == null) {
			response = "url不能为空";
		} else if (context == null) {
			response = "context不能为空";
		} else {
			Log.d(TAG, "requestMap:" + requestMap.keySet().toString());
			// Each value in the caller's map is replaced by its Des3.encode result. Putting to an
			// existing key leaves the map's structure unchanged, so the loop over keySet is not
			// disturbed. Passing the same map again would encode the values twice.
			for(String key:requestMap.keySet()){
				String value = requestMap.get(key);
				try {
					value = Des3.encode(value);
				} catch (Exception e) {
					//加密出异常,不发送请求
					Log.d(TAG, "对value=[" + key + "]进行加密出异常:"+e);
					// One failed encode stops everything: no request is sent and "Server Error" is
					// returned, though keys handled earlier already hold encoded values.
					return "Server Error";
				}
				requestMap.put(key, value);
			}
			ArrayList<NameValuePair> parameters = toNameValuePairs(requestMap);
			response = httpPost(parameters, url, context);
		}
		
		return response;
	}

	/**
	 * 根据url，发送httpPost网络请求
	 * 
	 * @param parameters
	 *            请求参数
	 * @param url
	 *            请求URL
	 * @param context
	 *            应用的上下文
	 */
	public static String httpPost(ArrayList<NameValuePair> parameters, String url, Context context) {
		Log.d(TAG, "发送httpPost请求");
		Log.d(TAG, "url地址:" + url);
		// parameters and context must not be null, since both are used before any check.
		Log.d(TAG, "url参数:" + parameters.toString() + " size:" + parameters.size());
		StringBuilder responseData = new StringBuilder();
		// Without a connected network no request is attempted and the result is "No Connection".
		if (HttpUtil.isNetWorkConnected(context)) {
			HttpClient client = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);
			try {
				// The form body is encoded as GBK, while the reply below is decoded as UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
				HttpResponse resp = client.execute(httpPost);
				// Any status other than 200, including other 2xx codes, yields "Server Error";
				// abort drops the connection without reading the body.
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Log.e(url, "HttpPost Method failed: " + resp.getStatusLine());
					responseData.append("Server Error");
					httpPost.abort();
				} else {
					HttpEntity entity = resp.getEntity();
					if (entity != null) {
						String line;
						// Each line gets a newline appended, so a body of "ok" returns "ok\n"; a
						// reply with no entity returns an empty string.
						BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
						while ((line = reader.readLine()) != null) {
							responseData.append(line + "\n");
						}
						reader.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "UnsupportedEncodingException");
				responseData.append("Server Error");
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(TAG, "ClientProtocolException");
				responseData.append("Server Error");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException");
				responseData.append("Server Error");
				e.printStackTrace();
			} finally {
				// Each call makes its own client, and this shuts that client's connection manager
				// on every path, success or failure.
				client.getConnectionManager().shutdown();
			}
		} else {
			responseData.append("No Connection");
			Log.e(TAG, "没有网络连接");
		}
		return responseData.toString();
	}

	public static ArrayList<NameValuePair> toNameValuePairs(HashMap<String, String> param) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Pair order follows HashMap iteration, not the order in which keys were added.
		Set<String> keys = param.keySet();
		for (String key : keys) {
			BasicNameValuePair value = new BasicNameValuePair(key, param.get(key));
			parameters.add(value);
		}
		return parameters;
	}

	/**
	 * Object往map转型，包括父类中有getter的属性
	 * 
	 * @param value
	 * @return
	 */
	public static HashMap<String, String> getObject(Object value) {
		// 1.声明一个map，用来存储属性名和属性值
		HashMap<String, String> objmap = new HashMap<String, String>();
		if (value != null) {
			// 2.获取实体类的所有属性，返回Field数组
			Class<?> clazz = value.getClass();
			// getDeclaredFields covers every field declared on the runtime class, private and
			// static ones included, but none inherited.
			Field[] fields = clazz.getDeclaredFields();

			for (int i = 0; i < fields.length; i++) {
				try {
					// 设置些属性是可以访问的
					if(fields[i].isAccessible()){
						
					}
					fields[i].setAccessible(true);
					// 3.得到此属性的值
					if (fields[i].get(value) != null) {
						// 4.设置map键值对
						objmap.put(fields[i].getName(), fields[i].get(value).toString());
					}else{
						// A null field value becomes an empty string.
						objmap.put(fields[i].getName(), "");
					}
				}
				// 5.抛入不合法的异常
				catch (IllegalArgumentException e) {
					Log.e("HttpUtil", "参数不合法");
					e.printStackTrace();
				}
				// 6.抛入不能访问的异常
				catch (IllegalAccessException e) {
					Log.e("HttpUtil", "属性不能访问");
					e.printStackTrace();
				}
			}

			// Only the direct superclass is read, one level up; its values are taken through
			// getters, not from the fields.
			Class theSuperclass = clazz.getSuperclass();
			Field[] fields_s = theSuperclass.getDeclaredFields();
			for (int i = 0; i < fields_s.length; i++) {
				try {
					// 因号某些属性是私有的。所以要设些属性是可以访问的
					Field f = fields_s[i];
					if(f.isAccessible()){
						
					}
					f.setAccessible(true);
					String name = f.getName();
					String upperLetter = name.substring(0, 1).toUpperCase();
					String afterLetter = name.substring(1, name.length());
					// Builds the getter name by upper-casing the first letter, so a field
					// "fundCode" is read with getFundCode().
					String upd = upperLetter + afterLetter;
					try {
						// The getter must be declared on the superclass itself; a field without
						// one is logged and left out of the map.
						Method m = theSuperclass.getDeclaredMethod("get" + upd);
						try {
							// String.valueOf turns a null result into the text "null", unlike the
							// "" used for the class's own fields. invoke dispatches on value, so a
							// subclass override of the getter is what runs.
							String nameValue = String.valueOf(m.invoke(value));
							// Superclass entries are added last, so one with the same name as a
							// subclass field overwrites the subclass value.
							objmap.put(name, nameValue);
						} catch (InvocationTargetException e) {
							Log.e(TAG, "调用方法出错");
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						Log.e(TAG, "安全性异常");
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						Log.e(TAG, "不存在该方法" + e.getMessage());
						e.printStackTrace();
					}
				}
				// 5.抛入不合法的异常
				catch (IllegalArgumentException e) {
					Log.e(TAG, "参数不合法");
					e.printStackTrace();
				}
				// 6.抛入不能访问的异常
				catch (IllegalAccessException e) {
					Log.e(TAG, "属性不能访问");
					e.printStackTrace();
				}
			}
		}
		return objmap;
	}
}
