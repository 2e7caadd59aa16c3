/*
 * Routes a WebView's page loads and script-issued XHRs for whitelisted HTTPS hosts through a
 * native HTTP stack chosen at construction: a caller-supplied WebViewNetworker, an OkHttpClient,
 * an Apache HttpClient, or HttpsURLConnection with a given SSLSocketFactory. Page-level requests
 * arrive through shouldInterceptRequest and go to one of the handleRequest overloads, which
 * rebuild the response for the WebView and inject a hook script into HTML heads. XHRs arrive as
 * JSON strings through handleWebViewXHR, run in an AsyncTask, and the result is passed back by
 * calling the page's responseJS function. onPageStarted must run first, since it records the
 * current page's protocol, authority and path that the tasks use to resolve relative XHR URLs.
 * Cookies are shared with the WebView through the CookieManager singleton.
 */
package cn.com.brivotia.mobile.webview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.brivotia.mobile.http.HTTP_CODE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.BufferedHttpEntity;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one configured HTTP back end per instance; only one of networker, okHttpClient, httpClient
 * or sslSocketFactory is ever set by a constructor, and the dispatch methods check them in the
 * order networker, OkHttp, HttpClient, then HttpsURLConnection.
 */
public class NetworkEngine {

    /**
     * Target of every responseJS callback; assigned only after the constructor has finished
     * configuring its settings.
     */
    private WebView webView;

    /**
     * Whitelist of authorities (host, or host:port) matched exactly by containsHost; stays null
     * when a constructor rejects its arguments, which turns off all interception.
     */
    private String[] hosts;

    /**
     * Used only by the HttpsURLConnection paths; set together with hosts, so it is non-null
     * whenever the whitelist is active for that constructor.
     */
    private SSLSocketFactory sslSocketFactory;

    private OkHttpClient okHttpClient;

    private HttpClient httpClient;

    /**
     * When true, connections get a verifier that forwards every check to HttpsURLConnection's
     * default verifier.
     */
    private boolean ignoreHostNameVerifier;

    private WebViewNetworker networker;

    /**
     * Protocol of the last page seen by onPageStarted, such as "https"; used to rebuild absolute
     * URLs from relative XHR URLs.
     */
    private String currentProtocol;

    /**
     * Authority (host plus optional port) of the last started page; combined with currentProtocol
     * for relative XHR URLs.
     */
    private String currentAuthority;

    /**
     * First non-empty path segment of the last started page, set only when its path has at least
     * two segments.
     */
    private String currentWebName;

    /**
     * Path of the last started page; its part up to the last slash is the base directory for
     * relative XHR URLs.
     */
    private String currentPath;

    /**
     * Process-wide WebView cookie store, read to add a Cookie header to native XHRs and written
     * with every Set-Cookie value they receive.
     */
    private android.webkit.CookieManager cookieManager;

    /**
     * Builds an engine that talks through HttpsURLConnection with the given socket factory and
     * installs it as the WebView's client; a null WebView is ignored so nothing is installed.
     */
    public static void configWebView(WebView webView, String[] hosts, SSLSocketFactory sslSocketFactory, boolean ignoreNameVerify) {
        if (webView == null) {
            return;
        }
        NetworkEngine engine = new NetworkEngine(webView, hosts, sslSocketFactory, ignoreNameVerify);
        webView.setWebViewClient(new IMSWebViewClient(engine));
    }

    /**
     * Sets up the HttpsURLConnection variant; a null WebView returns at once and leaves every
     * field null.
     */
    public NetworkEngine(WebView webView, String[] hosts, SSLSocketFactory sslSocketFactory, boolean ignoreHostNameVerifier) {
        if (webView == null) {
            return;
        }
        // The whitelist, factory and verifier flag are stored only as a set; with an empty host
        // list or a null factory, hosts stays null, so containsHost always answers false and every
        // request falls back to the WebView's own loading.
        if (hosts != null && hosts.length > 0
                && sslSocketFactory != null) {
            this.hosts = hosts;
            this.sslSocketFactory = sslSocketFactory;
            this.ignoreHostNameVerifier = ignoreHostNameVerifier;
        }
        // The WebView settings below repeat in every constructor: JavaScript and DOM storage are
        // on because the injected hook script and the page need them, and file-URL pages may not
        // reach other file or universal origins.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Mixed content is allowed from Lollipop on, so pages may load http resources alongside
        // https ones.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes an IMSWebViewXHRWorker under the JavaScript name NetworkEngine; the constructor
        // has not yet assigned the webView field at this point, so the worker must not call back
        // before construction returns.
        webView.addJavascriptInterface(new IMSWebViewXHRWorker(this), "NetworkEngine");
        this.webView = webView;
        // Stored so the XHR tasks can read and write the cookies the WebView itself uses.
        this.cookieManager = CookieManager.getInstance();
    }

    /**
     * Same setup as the socket-factory variant but with an Apache HttpClient as the back end.
     */
    public static void configWebView(WebView webView, String[] hosts, HttpClient httpClient,int i) {
        if (webView == null) {
            return;
        }
        NetworkEngine engine = new NetworkEngine(webView, hosts, httpClient,i);
        webView.setWebViewClient(new IMSWebViewClient(engine));
    }

    /**
     * Stores the whitelist and client only when both are present; otherwise hosts stays null and
     * nothing is intercepted.
     */
    public NetworkEngine(WebView webView, String[] hosts, HttpClient httpClient,int i) {
        if (webView == null) {
            return;
        }
        if (hosts != null && hosts.length > 0
                && httpClient != null) {
            this.hosts = hosts;
            this.httpClient = httpClient;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.addJavascriptInterface(new IMSWebViewXHRWorker(this), "NetworkEngine");
        this.webView = webView;
        this.cookieManager = CookieManager.getInstance();
    }

    /**
     * Installs an engine backed by the given OkHttpClient as the WebView's client.
     */
    public static void configWebView(WebView webView, String[] hosts, OkHttpClient okHttpClient) {
        if (webView == null) {
            return;
        }
        NetworkEngine engine = new NetworkEngine(webView, hosts, okHttpClient);
        webView.setWebViewClient(new IMSWebViewClient(engine));
    }

    /**
     * OkHttp variant; the whitelist and client are stored only together, and the remaining setup
     * matches the other constructors.
     */
    public NetworkEngine(WebView webView, String[] hosts, OkHttpClient okHttpClient) {
        if (webView == null) {
            return;
        }
        if (hosts != null && hosts.length > 0
                && okHttpClient != null) {
            this.hosts = hosts;
            this.okHttpClient = okHttpClient;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.addJavascriptInterface(new IMSWebViewXHRWorker(this), "NetworkEngine");
        this.webView = webView;
        this.cookieManager = CookieManager.getInstance();
    }

    /**
     * Installs an engine backed by a caller-supplied WebViewNetworker as the WebView's client.
     */
    public static void configWebView(WebView webView, String[] hosts, WebViewNetworker networker) {
        if (webView == null) {
            return;
        }
        NetworkEngine engine = new NetworkEngine(webView, hosts, networker);
        webView.setWebViewClient(new IMSWebViewClient(engine));
    }

    /**
     * 构造函数
     * @param webView webView 对象
     * @param hosts 访问白名单
     * @param networker 网络请求实现
     */
    public NetworkEngine(WebView webView, String[] hosts, WebViewNetworker networker) {
        if (webView == null) {
            return;
        }
        // A null networker or empty host list leaves hosts null, so no request is handed to the
        // networker.
        if (hosts != null && hosts.length > 0
                && networker != null) {
            this.hosts = hosts;
            this.networker = networker;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.addJavascriptInterface(new IMSWebViewXHRWorker(this), "NetworkEngine");
        this.webView = webView;
        this.cookieManager = CookieManager.getInstance();
    }

    /**
     * 截取webView请求，如果符合条件，那么就进行handleRequest重定向
     * @param view
     * @param url
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Pre-Lollipop path: the URL string is parsed here, and a malformed URL throws
        // MalformedURLException, which is caught as IOException and returns null so the WebView
        // loads the request itself.
        try {
            URL requestURL = new URL(url);
            String host = requestURL.getAuthority();
            // Requests to the pseudo host android_sdk_asset are served from the app's assets; this
            // is how the injected script tag is resolved.
            if (TextUtils.equals("android_sdk_asset", host)) {
                return handleAssetsRequest(view.getContext(), url);
            }
            // Only https URLs whose authority is whitelisted are taken over; returning null lets
            // the WebView fetch everything else normally.
            if (!containsHost(host) || !TextUtils.equals("https", Uri.parse(url).getScheme())) {
                return null;
            }
            // No method or headers are available on this path, so every back end receives nulls
            // and sends a default GET.
            if (networker != null) {
                return handleRequest(null,url, null,networker);
            }
            if (okHttpClient != null) {
                return handleRequest(null,url, null, okHttpClient);
            }
            if (httpClient != null) {
                return handleRequest(null,url, null, httpClient);
            }
            // Reached only when no other back end is set, which means the socket-factory
            // constructor supplied the whitelist.
            return handleRequest(null,url, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 截取webView请求,完成https请求封装
     * @param view
     * @param request
     * @return
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // The WebResourceRequest methods used here exist only from Lollipop on; older devices
        // always get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String host = request.getUrl().getAuthority();
                if (TextUtils.equals("android_sdk_asset", host)) {
                    return handleAssetsRequest(view.getContext(), request.getUrl().toString());
                }
                if (!containsHost(host) || !TextUtils.equals("https", request.getUrl().getScheme())) {
                    return null;
                }
                // Unlike the URL-only overload, the WebView's method and request headers are
                // passed through to the back end.
                if(networker != null){
                    return handleRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders(),networker);
                }
                if (okHttpClient != null) {
                    return handleRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders(), okHttpClient);
                } else if (httpClient != null) {
                    return handleRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders(), httpClient);
                } else {
                    return handleRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 截取webView请求,完成android资产文件请求封装
     * */
    private WebResourceResponse handleAssetsRequest(Context context, String url) throws IOException {
        // 文件直接放在assets根目录下，去掉路径中的"/"即为文件名
        URL url1 = new URL(url);
        // getFile includes any query string, and all slashes are removed: "/hook.js" gives
        // "hook.js", and "/lib/hook.js" gives "libhook.js", so only files at the assets root can
        // be reached.
        String path = url1.getFile();
        // A missing asset throws IOException, which the callers catch, returning null to the
        // WebView.
        InputStream inputStream = context.getAssets().open(path.replace("/",""));
        // Every asset is labelled text/javascript with the platform's default charset name,
        // whatever the file is.
        return new WebResourceResponse("text/javascript", Charset.defaultCharset().toString(), inputStream);
    }


    /**
     * 触发 WebView(IMSWebViewXHRWorker.java) 发起的 XHR
     * @param httpTasks XHR 参数
     */
    public void handleWebViewXHR(String httpTasks) {
        // The first configured back end wins; the task runs the XHR off the main thread and
        // answers the page in onPostExecute.
        if(networker != null){
            new NetworkerAsyncTask(networker).execute(httpTasks);
        } else if (okHttpClient != null) {
            new OKHttpAsyncTask(okHttpClient).execute(httpTasks);
        } else if (httpClient != null) {
            new HttpClientAsyncTask(httpClient).execute(httpTasks);
        } else {
            // With no back end stored, sslSocketFactory is null, but hosts is then also null, so
            // the task answers bHook "0" before any connection is opened.
            new HurlAsyncTask(sslSocketFactory).execute(httpTasks);
        }
    }

    /**
     * 请求重定向(通过HttpURLConnection的方式)
     * @param url
     * @param headers
     * @return
     * @throws IOException
     */
    public WebResourceResponse handleRequest(String method, String url, Map<String, String> headers) throws IOException {
        // The cast succeeds because callers only pass https URLs.
        HttpsURLConnection connection = (HttpsURLConnection) (new URL(url)).openConnection();
        connection.setSSLSocketFactory(sslSocketFactory);
        // The replacement verifier forwards every call to the default verifier, so it decides
        // exactly as HttpsURLConnection's default does.
        if (ignoreHostNameVerifier) {
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        }
        // Request headers from the WebView are forwarded unchanged, including any
        // conditional-request headers.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // With no method given, HttpURLConnection keeps its default of GET.
        if (!TextUtils.isEmpty(method)) connection.setRequestMethod(method);

        connection.setDoInput(true);
        // No body is written, so requests that carry a body in the page are sent without it.
        connection.setDoOutput(false);
        connection.connect();
        // Only the first value of each header is kept, because WebResourceResponse takes a map
        // with a single string per name.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        Iterator<String> keyIterator = headerFields.keySet().iterator();
        Map<String, String> headers1 = new HashMap<>();
        String mediaType = null;
        String charset = null;
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // HttpURLConnection reports the status line under a null key, which is skipped here.
            if (TextUtils.isEmpty(key)) continue;
            String value1 = headerFields.get(key).get(0);
            headers1.put(key, value1);
            // The name is compared case-sensitively. Example: "text/html; charset=gbk" splits into
            // "text/html" and " charset=gbk", giving mediaType "text/html" and charset "gbk"; a
            // header named content-type leaves both null.
            if (TextUtils.equals("Content-Type", key)) {
                String[] split = value1.split(";");
                mediaType = split[0];
                if (split.length > 1 && split[1].trim().startsWith("charset")) {
                    charset = split[1].split("=")[1];
                }
            }
        }
        InputStream data;
        // getInputStream throws for error statuses, so the error stream is used to pass the
        // server's error body on to the page.
        try {
            data = connection.getInputStream();
        } catch (Exception e) {
            // 出错时改读错误流，让页面拿到4xx等响应内容
            data = connection.getErrorStream();
        }
        // Only text/html bodies are buffered and rewritten; other types stream straight through.
        if (data != null && TextUtils.equals("text/html", mediaType)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = data.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded with the header's charset, or UTF-8 when none was given, and
            // encoded back with the same choice below so the byte meaning is kept.
            String html = out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            // Every literal "<head>" gets the hook script tag right after it; a head tag with
            // attributes or in upper case is not matched, and onPageFinished then adds the script
            // instead.
            html = html.replace("<head>", "<head><script type=\"text/javascript\" src=\"https://android_sdk_asset/infosec_ajaxhook.min.js\" ></script>");

            data = new ByteArrayInputStream(html.getBytes(Charset.forName(TextUtils.isEmpty(charset) ? "UTF-8" : charset)));
        }
        /**
         * 带上状态码与响应头返回给WebView
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status and reason phrase come from the same connection; an empty reason phrase
            // is replaced by the text HTTP_CODE.GET_MESSAGE gives for the code.
            int statusCode = connection.getResponseCode();
            String statusDescription = connection.getResponseMessage();
            // The status-aware WebResourceResponse constructor needs Lollipop; older devices get
            // only type, charset and body, and the WebView treats them as a success.
            return new WebResourceResponse(mediaType, charset, statusCode, TextUtils.isEmpty(statusDescription) ? HTTP_CODE.GET_MESSAGE(statusCode) : statusDescription, headers1, data);
        } else {
            return new WebResourceResponse(mediaType, charset, data);
        }
    }

    /**
     * 请求重定向(通过OkHttpClient的方式)
     * @param method
     * @param url
     * @param headers
     * @param okHttpClient
     * @return
     * @throws IOException
     */
    public WebResourceResponse handleRequest(String method, String url, Map<String, String> headers, OkHttpClient okHttpClient) throws IOException {
        // Builds the OkHttp request from the WebView's URL, method and headers.
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                // Conditional headers are dropped so the server cannot answer 304, which would
                // give the WebView an empty body to render.
                if (TextUtils.equals(key, "If-Modified-Since") || TextUtils.equals(key, "If-None-Match")) {
                    continue;
                }
                requestBuilder.addHeader(key, entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(method)) {
            // A null body is passed, so only methods that OkHttp allows without a body can be used
            // here.
            requestBuilder.method(method, null);
        }
        // FORCE_NETWORK also keeps OkHttp's own cache from answering, so each load reaches the
        // server.
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK); //避免304，强制每次都去服务器进行请求
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        Headers headers1 = response.headers();
        Set<String> names = headers1.names();
        Iterator<String> keyIterator = names.iterator();
        Map<String, String> headers2 = new HashMap<>();
        String mediaType = null;
        String charset = null;
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // Headers.get returns the last value of a repeated header, so only that one is passed
            // to the WebView.
            String value = headers1.get(key);
            headers2.put(key, value);
            if (TextUtils.equals("Content-Type", key)) {
                String[] split = value.split(";");
                mediaType = split[0];
                if (split.length > 1 && split[1].trim().startsWith("charset")) {
                    charset = split[1].split("=")[1];
                }
            }
        }
        ResponseBody responseBody = response.body();
        InputStream data;
        // HTML is read fully so the script tag can be inserted; any other type is passed as
        // OkHttp's live stream, which the WebView reads and closes.
        if (TextUtils.equals("text/html", mediaType)) {
            // string() decodes the body with OkHttp's own charset choice, then the rewritten text
            // is encoded with the header charset or UTF-8.
            String html = responseBody.string();
            html = html.replace("<head>", "<head><script type=\"text/javascript\" src=\"https://android_sdk_asset/infosec_ajaxhook.min.js\" ></script>");
            data = new ByteArrayInputStream(html.getBytes(Charset.forName(TextUtils.isEmpty(charset) ? "UTF-8" : charset)));
        }else {
             data = responseBody.byteStream();
        }

        /**
         * 带上状态码与响应头返回给WebView
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The OkHttp response code and message are passed through unchanged.
            int statusCode = response.code();
            String statusDescription = response.message();
            return new WebResourceResponse(mediaType, charset, statusCode, TextUtils.isEmpty(statusDescription) ? HTTP_CODE.GET_MESSAGE(statusCode) : statusDescription, headers2, data);
        } else {
            return new WebResourceResponse(mediaType, charset, data);
        }
    }

    /**
     * 请求重定向(通过HttpClient的方式)
     * @param method
     * @param url
     * @param headers
     * @param httpClient
     * @return
     * @throws IOException
     * @throws ParseException
     */
    public WebResourceResponse handleRequest(String method, String url, Map<String, String> headers, HttpClient httpClient) throws IOException, ParseException {
        // Apache HttpClient variant: an explicit method becomes a generic request with that
        // method, and no method becomes a GET.
        ClassicHttpRequest httpUriRequest = null;
        // TextUtils.isEmpty treats both null and "" as no method.
        if (!TextUtils.isEmpty(method)) {
            httpUriRequest = new HttpUriRequestBase(method, URI.create(url));
        } else {
            httpUriRequest = new HttpGet(url);
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                ((HttpUriRequestBase)httpUriRequest).addHeader(entry.getKey(), entry.getValue());
            }
        }

        // The one-argument execute returns the response with a live entity, so the stream handed
        // to the WebView stays readable.
        HttpResponse execute = httpClient.execute(httpUriRequest);

        Map<String, String> headers2 = new HashMap<>();
        Header[] allHeaders = execute.getHeaders();
        String mediaType = null;
        String charset = null;
        for (Header header : allHeaders) {
            String key = header.getName();
            String value = header.getValue();
            headers2.put(key, value);
            if (TextUtils.equals("Content-Type", key)) {
                String[] split = value.split(";");
                mediaType = split[0];
                if (split.length > 1 && split[1].trim().startsWith("charset")) {
                    charset = split[1].split("=")[1];
                }
            }
        }
        InputStream data = null;
        // Only a classic response carries an entity; otherwise data stays null and the WebView
        // gets an empty body.
        if (execute instanceof ClassicHttpResponse) {
            HttpEntity entity = ((ClassicHttpResponse)execute).getEntity();

            // HTML is buffered and rewritten as in the other overloads; other entities stream
            // straight through.
            if (TextUtils.equals("text/html", mediaType)) {
                String html = EntityUtils.toString(entity);
                html = html.replace("<head>", "<head><script type=\"text/javascript\" src=\"https://android_sdk_asset/infosec_ajaxhook.min.js\" ></script>");
                data = new ByteArrayInputStream(html.getBytes(Charset.forName(TextUtils.isEmpty(charset) ? "UTF-8" : charset)));
            } else {
                data = entity.getContent();
            }
        }

        /**
         * 带上状态码与响应头返回给WebView
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusCode = execute.getCode();
            String statusDescription = execute.getReasonPhrase();
            return new WebResourceResponse(mediaType, charset, statusCode, TextUtils.isEmpty(statusDescription) ? HTTP_CODE.GET_MESSAGE(statusCode) : statusDescription, headers2, data);
        } else {
            return new WebResourceResponse(mediaType,charset,data);
        }
    }

    /**
     * 通过调用方提供的 WebViewNetworker 通讯
     *
     * @param method
     * @param url
     * @param headers
     * @param networker
     * @return
     * @throws IOException
     * @throws ParseException
     */
    public WebResourceResponse handleRequest(String method, String url, Map<String, String> headers, WebViewNetworker networker) throws IOException, ParseException, JSONException {
        // Request headers are packed into a JSON string because
        // WebViewNetworker.handleNetworkRequest takes headers as text.
        JSONObject headJO = new JSONObject();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headJO.put(entry.getKey(), entry.getValue());
            }
        }
        // The body argument is null because WebView page loads carry no body here.
        WebViewNetworker.HttpResult httpResult = networker.handleNetworkRequest(url, method, headJO.toString(), null);
        int statusCode = httpResult.getResponseCode();
        String statusDescription = httpResult.getResponseMsg();
        Map<String, String> headers2 = new HashMap<>();
        JSONObject responseHeaders = httpResult.getResponseHeaders();

        // The networker is expected to return a non-null header object; each key becomes one
        // WebView header.
        Iterator<String> keys = responseHeaders.keys();

        String mediaType = null;
        String charset = null;
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns any non-string header value into its text form.
            String value = responseHeaders.optString(key);
            headers2.put(key, value);
            if (TextUtils.equals("Content-Type", key)) {
                String[] split = value.split(";");
                mediaType = split[0];
                if (split.length > 1 && split[1].trim().startsWith("charset")) {
                    charset = split[1].split("=")[1];
                }
            }
        }

        // The networker's stream is handed to the WebView as it is unless the type is HTML.
        InputStream responseBody = httpResult.getResponseBody();

        // HTML is buffered, decoded, rewritten and encoded again with the same charset rule as the
        // other overloads.
        if (TextUtils.equals("text/html", mediaType)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = responseBody.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            String html = out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            html = html.replace("<head>", "<head><script type=\"text/javascript\" src=\"https://android_sdk_asset/infosec_ajaxhook.min.js\" ></script>");

            responseBody = new ByteArrayInputStream(html.getBytes(Charset.forName(TextUtils.isEmpty(charset) ? "UTF-8" : charset)));
        }

        /**
         * 带上状态码与响应头返回给WebView
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WebResourceResponse(mediaType, charset, statusCode, TextUtils.isEmpty(statusDescription) ? HTTP_CODE.GET_MESSAGE(statusCode) : statusDescription, headers2, responseBody);
        } else {
            return new WebResourceResponse(mediaType,charset,responseBody);
        }
    }



    /**
     * 判断主机是否在访问白名单中
     * @param host
     * @return
     */
    public boolean containsHost(String host) {
        // A null or empty whitelist answers false for every host.
        if (hosts != null && hosts.length > 0) {
            for (String element : hosts) {
                // The comparison is exact and case-sensitive: "A.test" does not match "a.test",
                // and a host with a port matches only an entry with that same port.
                if (TextUtils.equals(host,element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Webview客户端的开始加载时间
     * @param view
     * @param url
     */
    public void onPageStarted(WebView view, String url) {
        try {
            URL url1 = new URL(url);
            String host = url1.getAuthority();
            // Bundled asset pages and whitelisted pages get the hook script run at load start; the
            // script is read from the assets root under the same file name the script tag uses.
            if (url.startsWith("file:///android_asset/") || containsHost(host)) {
                InputStream inputStream = view.getContext().getAssets().open("infosec_ajaxhook.min.js");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                inputStream.close();
                // evaluateJavascript exists from KitKat on; older versions run the script by
                // loading a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(out.toString(), null);
                } else {
                    view.loadUrl("javascript:" + out.toString());
                }
            }
            // These fields are updated for every page, whitelisted or not, and the XHR tasks read
            // them later to resolve relative URLs.
            currentProtocol = url1.getProtocol();
            currentAuthority = url1.getAuthority();
            currentPath = url1.getPath();
            // Example: "/app/pages/index.html" splits into "", "app", "pages", "index.html", four
            // parts, so currentWebName becomes "app"; "/index.html" splits into two parts and
            // leaves currentWebName unchanged.
            if (!TextUtils.isEmpty(currentPath) && currentPath.startsWith("/")) {
                String[] split = currentPath.split("/");
                if (split.length >= 3) {
                    for (String section : split) {
                        if (!TextUtils.isEmpty(section)) {
                            currentWebName = section;
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Webview客户端的结束加载时间
     * @param view
     * @param url
     */
    public void onPageFinished(WebView view, String url) {
        // If the page has no responseJS function yet, meaning the hook did not run, a script
        // element pointing at the asset host is appended to the body, and shouldInterceptRequest
        // serves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript("if(!window.responseJS){var js = document.createElement( 'script' );js.src='https://android_sdk_asset/infosec_ajaxhook.min.js';document.body.appendChild(js)}", null);
        } else {
            view.loadUrl("javascript:if(!window.responseJS){var js = document.createElement( 'script' );js.src='https://android_sdk_asset/infosec_ajaxhook.min.js';document.body.appendChild(js)}");
        }
    }

    /**
     * 该异步任务继承了AsyncTask，将 WebView(IMSWebViewXHRWorker.java) 发起的 XHR 在此类中完成
     * 对一个跨域重定向到 https 的请求，使用 OKHttp 来完成 https 请求
     */
    private final class OKHttpAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Each task holds the client it was created with.
         */
        private OkHttpClient okHttpClient;

        public OKHttpAsyncTask(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The task JSON carries url, method, headers (itself a JSON string), body, random
                // and a form-data flag.
                JSONObject jsonObject = new JSONObject(strings[0]);
                String linkURL = jsonObject.optString("url");
                // Anything not starting with "http" is treated as relative to the page recorded by
                // onPageStarted, so that page must have started or the current fields are null.
                if (!linkURL.startsWith("http")) {
                    if (linkURL.startsWith("/")) {
                        linkURL = currentProtocol.concat("://").concat(currentAuthority).concat(linkURL);
                    }else {
                        int i  = currentPath.lastIndexOf("/");
                        String substring = currentPath.substring(0, Math.max(i, 0));
                        linkURL = currentProtocol.concat("://").concat(currentAuthority).concat(substring).concat("/").concat(linkURL);
                    }
                }
                // A missing headers field gives "", which the JSONObject constructor rejects, so
                // the task ends in onH5HookException.
                JSONObject headers = new JSONObject(jsonObject.optString("headers"));
                String method = jsonObject.optString("method");
                JSONObject jsonObject1 = new JSONObject();
                // random is copied into every reply, including error replies, so each reply
                // carries its request's value.
                jsonObject1.put("random", jsonObject.optInt("random"));
                // A non-whitelisted or non-https target is answered with bHook "0" and nothing is
                // sent.
                if (containsHost(new URL(linkURL).getAuthority()) && TextUtils.equals("https", Uri.parse(linkURL).getScheme())) {
                    Request.Builder requestBuilder = new Request.Builder().url(linkURL);
                    Iterator<String> keys = headers.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String s = headers.optString(key);
                        requestBuilder.addHeader(key, s);
                    }
                    // The WebView's stored cookies are added only when the page did not set its
                    // own Cookie header.
                    String cookie = cookieManager.getCookie(linkURL);
                    if (!TextUtils.isEmpty(cookie) && !headers.has("Cookie")) {
                        requestBuilder.addHeader("Cookie", cookie);
                    }

                    String data = jsonObject.optString("body");
                    // With no method, a non-empty body makes the request a POST; an empty body
                    // leaves OkHttp's default GET.
                    if (TextUtils.isEmpty(method)) {
                        if (!TextUtils.isEmpty(data)) {
                            // With the form-data flag the body is a JSON map turned into multipart
                            // form parts; otherwise the raw body bytes are sent with the page's
                            // content-type header.
                            requestBuilder.post(jsonObject.optBoolean("infosecformdata") ? buildMultiPartRequestBody(data) : RequestBody.create(MediaType.parse(headers.optString("content-type")), data.getBytes()));
                        }
                    } else {
                        // The method is upper-cased only for the check, so a body is attached only
                        // to methods OkHttp allows with a body, and GET or HEAD never get one.
                        if (HttpMethod.permitsRequestBody(method.toUpperCase()) && !TextUtils.isEmpty(data)) {
                            requestBuilder.method(method, jsonObject.optBoolean("infosecformdata") ? buildMultiPartRequestBody(data) : RequestBody.create(MediaType.parse(headers.optString("content-type")), data.getBytes()));
                        } else {// 不允许带请求体的方法（如GET）不能传入请求体
                            requestBuilder.method(method, null);
                        }
                    }
                    Call newCall = okHttpClient.newCall(requestBuilder.build());
                    Response response = newCall.execute();
                    // The whole body is read into a string for the JSON reply, using OkHttp's
                    // charset choice.
                    String responseContent = response.body().string();
                    jsonObject1.put("response", responseContent);
                    Headers headers2 = response.headers();
                    Set<String> names = headers2.names();
                    Iterator<String> iterator = names.iterator();
                    JSONObject jsonObject2 = new JSONObject();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        String value = headers2.get(next);
                        jsonObject2.put(next, value);
                        // Every Set-Cookie value is stored, even though the reply JSON keeps only
                        // the last one.
                        if (TextUtils.equals("Set-Cookie", next)) {
                            for (String setCookie : headers2.values(next)) {
                                cookieManager.setCookie(linkURL, setCookie);
                            }
                        }
                    }
                    jsonObject1.put("headers", jsonObject2);
                    jsonObject1.put("status", response.code());
                    // bHook "1" marks a reply whose status, headers and body came from the native
                    // request.
                    jsonObject1.put("bHook", "1");
                    return jsonObject1.toString();
                } else {
                    jsonObject1.put("bHook", "0");
                    return jsonObject1.toString();
                }
            } catch (JSONException e) {
                // Every failure, including bad task JSON and network errors, is still answered so
                // the page receives a reply.
                e.printStackTrace();
                return onH5HookException(strings[0], e);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return onH5HookException(strings[0], e);
            } catch (IOException e) {
                e.printStackTrace();
                return onH5HookException(strings[0], e);
            }
        }

        /**
         * Each entry of the JSON map becomes a multipart part: a value that is not JSON is sent as
         * a text field; a JSON value with the file marker is sent as a file; a JSON value without
         * the marker adds no part.
         */
        private RequestBody buildMultiPartRequestBody(String jsonFormData) throws JSONException {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            JSONObject jsonObject1 = new JSONObject(jsonFormData);
            Iterator<String> keys1 = jsonObject1.keys();
            while (keys1.hasNext()) {
                String next1 = keys1.next();
                String str = jsonObject1.optString(next1);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    if (jsonObject.has("infosecFile")) {
                        String name = jsonObject.getString("name");
                        String fileName = jsonObject.getString("fileName");
                        String data = jsonObject.getString("data");
                        String mimeType = jsonObject.getString("mimeType");
                        // The data field is a data URL. Example: "data:image/png;base64,QUJD"
                        // splits on ';' into "data:image/png" and "base64,QUJD", then on ',' to
                        // give "QUJD", which is Base64-decoded into the file bytes.
                        String[] split = data.split(";");
                        String[] split1 = split[1].split(",");
                        String base64FileData = split1[1];
                        builder.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse(mimeType), Base64.decode(base64FileData, Base64.NO_WRAP)));
                    }
                } catch (JSONException je) {
                    // 不是文件描述的值按普通表单字段提交
                    builder.addFormDataPart(next1, str);
                }
            }

            return builder.build();
        }

        @Override
        protected void onPostExecute(String script) {
            // onPostExecute runs on the main thread, where WebView calls are allowed; the reply
            // JSON is pasted in as a literal argument to responseJS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:responseJS(" + script + ")", null);
            } else {
                webView.loadUrl("javascript:responseJS(" + script + ")");
            }
        }
    }

    /**
     * 该异步任务继承了AsyncTask，将 WebView(IMSWebViewXHRWorker.java) 发起的 XHR 在此类中完成
     * 对一个跨域重定向到 https 的请求，使用 WebViewNetworker 来完成 https 请求
     */
    private final class NetworkerAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs page XHRs through the caller's WebViewNetworker instead of a built-in client.
         */
        private WebViewNetworker networker;

        public NetworkerAsyncTask(WebViewNetworker networker) {
            this.networker = networker;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // URL resolution and the whitelist check match the OkHttp task.
                JSONObject jsonObject = new JSONObject(params[0]);
                String urlPath = jsonObject.optString("url");
                if (!urlPath.startsWith("http")) {
                    if (urlPath.startsWith("/")) {
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(urlPath);
                    }else {
                        int i  = currentPath.lastIndexOf("/");
                        String substring = currentPath.substring(0, Math.max(i, 0));
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(substring).concat("/").concat(urlPath);
                    }
                }
                JSONObject requestHeaders = new JSONObject(jsonObject.optString("headers"));
                String method = jsonObject.optString("method");
                JSONObject result = new JSONObject();
                result.put("random", jsonObject.optInt("random"));

                if (containsHost(new URL(urlPath).getAuthority()) && TextUtils.equals("https", Uri.parse(urlPath).getScheme())) {

                    // The WebView's cookies go into the JSON headers only when the page did not
                    // supply a Cookie header.
                    String cookie = cookieManager.getCookie(urlPath);
                    if (!TextUtils.isEmpty(cookie) && !requestHeaders.has("Cookie")) {
                        requestHeaders.put("Cookie", cookie);
                    }

                    // The body is passed as the raw string; an absent body reaches the networker
                    // as "", because optString never returns null.
                    WebViewNetworker.HttpResult res = networker.handleNetworkRequest(urlPath,method,requestHeaders.toString(), jsonObject.optString("body"));

                    int responseCode = res.getResponseCode();
                    JSONObject responseHeader = res.getResponseHeaders();

                    // The header JSON holds one value per key, so at most one Set-Cookie value per
                    // response is stored.
                    Iterator<String> headersIt = responseHeader.keys();
                    while (headersIt.hasNext()) {
                        String headerKey = headersIt.next();
                        String headerValue = responseHeader.optString(headerKey);
                        if (TextUtils.equals("Set-Cookie", headerKey)) {
                            cookieManager.setCookie(urlPath, headerValue);
                        }
                    }

                    // The networker's header object is returned to the page unchanged.
                    result.put("headers", responseHeader);
                    result.put("status", responseCode);
                    result.put("bHook", "1");

                    // 在此处直接读完响应体
                    InputStream responseBodyInputStream = res.getResponseBody();
                    // The body is read to the end here and decoded with the platform default
                    // charset.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = responseBodyInputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    result.put("response",out.toString());

                } else {
                    // Targets outside the whitelist or not using https get only random and bHook
                    // "0".
                    result.put("bHook", "0");
                }
                return result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (IOException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            }
        }



        @Override
        protected void onPostExecute(String script) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:responseJS(" + script + ")", null);
            } else {
                webView.loadUrl("javascript:responseJS(" + script + ")");
            }
        }
    }

    /**
     * 该异步任务继承了AsyncTask，将 WebView(IMSWebViewXHRWorker.java) 发起的 XHR 在此类中完成
     * 对一个跨域重定向到 https 的请求，使用 HttpClient 来完成 https 请求
     */
    private final class HttpClientAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs page XHRs through an Apache HttpClient.
         */
        private HttpClient httpClient;

        public HttpClientAsyncTask(HttpClient httpClient) {
            this.httpClient = httpClient;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String urlPath = jsonObject.optString("url");
                if (!urlPath.startsWith("http")) {
                    if (urlPath.startsWith("/")) {
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(urlPath);
                    }else {
                        int i  = currentPath.lastIndexOf("/");
                        String substring = currentPath.substring(0, Math.max(i, 0));
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(substring).concat("/").concat(urlPath);
                    }
                }
                JSONObject requestHeaders = new JSONObject(jsonObject.optString("headers"));
                String method = jsonObject.optString("method");
                JSONObject result = new JSONObject();
                result.put("random", jsonObject.optInt("random"));
                // Same gate as the other tasks: whitelisted authority and https scheme.
                if (containsHost(new URL(urlPath).getAuthority()) && TextUtils.equals("https", Uri.parse(urlPath).getScheme())) {
                    ClassicHttpRequest request = null;
                    // Only an explicit method can carry a body; with no method a plain GET is sent
                    // and any body is ignored.
                    if (!TextUtils.isEmpty(method)) {
                        request = new HttpUriRequestBase(method, URI.create(urlPath));
                        String bodyData = jsonObject.optString("body");
                        if (!TextUtils.isEmpty(bodyData)) {
                            // The body's content type is parsed from the page's lower-case
                            // content-type header.
                            HttpEntity entity = new ByteArrayEntity(bodyData.getBytes(), ContentType.parse(requestHeaders.optString("content-type")));
                            ((HttpUriRequestBase) request).setEntity(entity);
                        }
                    } else {
                        request = new HttpGet(urlPath);
                    }

                    // Page headers are added after the request is built; the request is always an
                    // HttpUriRequestBase, so the cast holds.
                    Iterator<String> keys = requestHeaders.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        ((HttpUriRequestBase) request).addHeader(key, requestHeaders.optString(key));
                    }
                    // Cookies from the WebView store are used only when the page sent none.
                    String cookie = cookieManager.getCookie(urlPath);
                    if (!TextUtils.isEmpty(cookie) && !requestHeaders.has("Cookie")) {
                        ((HttpUriRequestBase) request).addHeader("Cookie", cookie);
                    }

                    // The handler copies the body into memory, because the client releases the
                    // response once the handler returns; without the copy the body could not be
                    // read below.
                    HttpClientResponseHandler<HttpResponse> responseHandler = new HttpClientResponseHandler<HttpResponse>() {
                        @Override
                        public HttpResponse handleResponse(ClassicHttpResponse classicHttpResponse) throws IOException {
                            // Responses without a body, such as 204, keep a null entity.
                            if (classicHttpResponse.getEntity() != null) {
                                classicHttpResponse.setEntity(new BufferedHttpEntity(classicHttpResponse.getEntity()));
                            }
                            return classicHttpResponse;
                        }
                    };
                    HttpResponse response = httpClient.execute(request, responseHandler);
                    JSONObject jsonObject2 = new JSONObject();
                    Header[] allHeaders = response.getHeaders();
                    for (Header header : allHeaders) {
                        String headerKey = header.getName();
                        String headerValue = header.getValue();
                        jsonObject2.put(headerKey, headerValue);
                        // Each Set-Cookie header arrives as its own Header, so every one is
                        // stored, while the reply JSON keeps only the last.
                        if (TextUtils.equals("Set-Cookie", headerKey)) {
                            cookieManager.setCookie(urlPath, headerValue);
                        }
                    }
                    result.put("headers", jsonObject2);
                    result.put("status", response.getCode());
                    result.put("bHook", "1");
                    // The response field is left out when there is no body.
                    if (response instanceof ClassicHttpResponse && ((ClassicHttpResponse)response).getEntity() != null) {
                        result.put("response", EntityUtils.toString(((ClassicHttpResponse)response).getEntity()));
                    }
                    return result.toString();
                } else {
                    result.put("bHook", "0");
                    return result.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (IOException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (ParseException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            }
        }



        @Override
        protected void onPostExecute(String script) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:responseJS(" + script + ")", null);
            } else {
                webView.loadUrl("javascript:responseJS(" + script + ")");
            }
        }
    }

    /**
     * 该异步任务继承了AsyncTask，将 WebView(IMSWebViewXHRWorker.java) 发起的 XHR 在此类中完成
     * 对一个跨域重定向到 https 的请求，使用SSLSocketFactory 来完成 https 请求
     */
    private final class HurlAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs page XHRs through HttpsURLConnection with the engine's socket factory.
         */
        private SSLSocketFactory sslSocketFactory;

        public HurlAsyncTask(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String urlPath = jsonObject.optString("url");
                if (!urlPath.startsWith("http")) {
                    if (urlPath.startsWith("/")) {
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(urlPath);
                    }else {
                        int i  = currentPath.lastIndexOf("/");
                        String substring = currentPath.substring(0, Math.max(i, 0));
                        urlPath = currentProtocol.concat("://").concat(currentAuthority).concat(substring).concat("/").concat(urlPath);
                    }
                }
                JSONObject requestHeaders = new JSONObject(jsonObject.optString("headers"));
                String method = jsonObject.optString("method");
                JSONObject result = new JSONObject();
                result.put("random", jsonObject.optInt("random"));
                if (containsHost(new URL(urlPath).getAuthority()) && TextUtils.equals("https", Uri.parse(urlPath).getScheme())) {
                    // The cast holds because the gate above admits only https URLs.
                    HttpsURLConnection connection = (HttpsURLConnection) (new URL(urlPath)).openConnection();
                    connection.setSSLSocketFactory(sslSocketFactory);
                    // As in handleRequest, the installed verifier forwards to HttpsURLConnection's
                    // default verifier.
                    if (ignoreHostNameVerifier) {
                        connection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                            }
                        });
                    }
                    // getString is safe for every key here because the keys come from the same
                    // object.
                    if (requestHeaders.length() > 0) {
                        Iterator<String> keys = requestHeaders.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            connection.addRequestProperty(key, requestHeaders.getString(key));
                        }
                    }
                    // The stored cookie is added only when the page's headers had no Cookie.
                    String cookie = cookieManager.getCookie(urlPath);
                    if (!TextUtils.isEmpty(cookie) && !requestHeaders.has("Cookie")) {
                        connection.addRequestProperty("Cookie", cookie);
                    }
                    connection.setDoInput(true);
                    // Output is turned on only for a non-empty body with no method (sent as POST
                    // by HttpURLConnection) or a method that allows a body; this must happen
                    // before the connection is opened.
                    connection.setDoOutput(!TextUtils.isEmpty(jsonObject.optString("body")) && (TextUtils.isEmpty(method) || HttpMethod.permitsRequestBody(method.toUpperCase())));
                    // setRequestMethod must also come before the output stream is opened, because
                    // opening it starts the connection.
                    if (!TextUtils.isEmpty(method)) connection.setRequestMethod(method);
                    String data = jsonObject.optString("body");
                    // Getting the output stream connects, so the body is written before the
                    // response is requested.
                    if (connection.getDoOutput()) {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(data.getBytes());
                    }
                    // Has no effect if writing the body already connected.
                    connection.connect();
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    Iterator<String> keyIterator = headerFields.keySet().iterator();
                    JSONObject headers = new JSONObject();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        // The status line's null key is skipped, and only each header's first
                        // value goes into the reply.
                        if (TextUtils.isEmpty(key)) continue;
                        String value = headerFields.get(key).get(0);
                        headers.put(key,value);
                        // All Set-Cookie values are stored, not only the first one put into the
                        // reply.
                        if (TextUtils.equals("Set-Cookie", key)) {
                            for (String setCookie : headerFields.get(key)) {
                                cookieManager.setCookie(urlPath, setCookie);
                            }
                        }
                    }
                    // Error statuses are read from the error stream, which can be null when there
                    // is no body; the loop below then yields an empty response.
                    InputStream data1 = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[1024];
                    while (data1 != null && (len = data1.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    // The body is decoded with the platform default charset.
                    result.put("response", out.toString());
                    result.put("headers", headers);
                    result.put("status", connection.getResponseCode());
                    result.put("bHook", "1");
                    return result.toString();
                } else {
                    result.put("bHook", "0");
                    return result.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (ProtocolException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            } catch (IOException e) {
                e.printStackTrace();
                return onH5HookException(params[0], e);
            }
        }



        @Override
        protected void onPostExecute(String script) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:responseJS(" + script + ")", null);
            } else {
                webView.loadUrl("javascript:responseJS(" + script + ")");
            }
        }
    }

    /**
     * H5responseJS()方法异常通知
     * @param httpTasks 参数
     * @param e 异常对象
     * @return
     */
    private String onH5HookException(String httpTasks,Exception e) {
        // Builds a reply in the same shape as a successful one so the page's responseJS can handle
        // it: status 600, bHook "1", and the exception with its stack trace as the body.
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Parses the task again only to recover random; if the task is not valid JSON this
            // throws, and the catch below returns the exception text.
            jsonObject.put("random", new JSONObject(httpTasks).optInt("random"));

            // The body holds the exception's text, its message and one stack frame per line.
            StringBuilder stringBuilder = new StringBuilder();
            // 返回具体错误
            stringBuilder.append(e.toString());
            stringBuilder.append("\n");
            stringBuilder.append(e.getMessage());
            stringBuilder.append("\n");
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                stringBuilder.append(element);
                stringBuilder.append("\n");
            }

            String responseBody = stringBuilder.toString();

            jsonObject.put("response", responseBody);

            // Content-Length is the UTF-8 byte count, which matches the declared charset, not the
            // character count.
            byte[] responseByte = responseBody.getBytes(Charset.forName("UTF-8"));

            JSONObject headers = new JSONObject();
            headers.put("Content-Type", "text/html;charset=UTF-8");
            headers.put("Content-Length", responseByte.length);
            headers.put("Server", "Infosec-WebView-H5-Hooker");

            jsonObject.put("headers", headers);

            // 600 is outside the standard HTTP range, so it cannot be mistaken for a real server
            // answer.
            jsonObject.put("status", 600) ;
            jsonObject.put("bHook", "1");
            result = jsonObject.toString();
        } catch (JSONException e1) {
            // Reached only when the task string is not valid JSON; the exception's text is
            // returned in place of a JSON reply.
            e1.printStackTrace();
            result = e1.toString();
        }
        return result;
    }
}
