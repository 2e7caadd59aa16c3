/*
 * Exposes certificate, signing, SM2/SM4 cipher and HTTPS request operations to uni-app JavaScript
 * through @UniJSMethod methods. Each method reads its arguments from the options JSON and calls
 * the SDK classes. It answers through the callback with a small JSON object, and a caught
 * exception becomes a 9999 error payload instead of propagating. Certificate requests, updates,
 * status checks and signing answer later from listener classes. The cipher calls, showCert and
 * envelopedData answer before returning. cc_request runs on a static thread pool and reuses one
 * static OkHttpClient.
 */
package com.brinolio.web.sslmodule;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.algorithm.SM2;
import cn.com.brivotia.mobile.android.algorithm.SM4;
import cn.com.brivotia.mobile.android.managers.CertManager;
import cn.com.brivotia.mobile.android.managers.SignManager;
import cn.com.brivotia.mobile.tls.SSL_PROTOCOL;
import cn.com.brivotia.mobile.tls.TLSAndroidUtils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public class sslmodule extends UniModule {

    /**
     * This pool is static, so every module instance shares it. cc_request submits each request
     * here so that the blocking OkHttp call runs off the UI thread, with at most 30 requests
     * running at once.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(30);

    /**
     * Stays null until the first cc_request builds it. It is static, so all module instances send
     * through the same client.
     */
    public static OkHttpClient okHttpClient;
    /**
     * Keeps up to 20 idle connections and evicts each one after 20 seconds idle. The shared client
     * receives this pool when it is built.
     */
    public static ConnectionPool connectionPool = new ConnectionPool(20, 20, TimeUnit.SECONDS);

    /**
     * Only InitListener sets this flag, on a 000000 result, which is why it is package-private.
     * Nothing shown resets it, so one successful init covers the rest of the process.
     */
    static boolean initialization = false;

    @UniJSMethod(uiThread = true)
    public void init(JSONObject options, UniJSCallback callback){

        // After a successful init, the SDK is not initialized again and the caller gets a success
        // reply built locally.
        if (!initialization){

            try{

                // The options carry only the certificate body. The PEM header and footer lines are
                // added here before the value reaches the SDK.
                String TRUST_CERTS = "-----BEGIN CERTIFICATE-----\n"+options.getString("TRUST_CERTS")+"\n-----END CERTIFICATE-----";

                // The SDK's answer reaches JavaScript only through InitListener, which also sets
                // initialization when the code is 000000.
                IMSSdk.initialization(mUniSDKInstance.getContext(), options.getString("http"), TRUST_CERTS, options.getString("appid"), options.getString("secretKey"), options.getString("imei"), new InitListener(callback));

            }catch (Exception e){

                // Exceptions thrown while reading options or inside the SDK call are reported
                // here, not through InitListener.
                callback.invoke(new InitError(e));

            }

        }else{

            // This uses the same code as a real success, so callers can handle both paths the same
            // way.
            JSONObject result = new JSONObject();
            result.put("code", "000000");
            result.put("msg", "already initialized");
            callback.invoke(result);

        }

    }

    @UniJSMethod(uiThread = true)
    public void associateRequestCert(JSONObject options, UniJSCallback callback){
        try {
            String userName = options.getString("userName");
            String pin = options.getString("pin");
            String loginReq = options.getString("loginReq");

            // A new CertManager is created from the uni-app context on every call. No manager is
            // kept between calls.
            CertManager certManager = new CertManager(mUniSDKInstance.getContext());

            // loginReq is passed through unchanged, and the answer arrives later through
            // AssociateCertListener.
            certManager.requestCertWithAuth(userName, pin, loginReq, new AssociateCertListener(callback));
        }catch (Exception e){
            callback.invoke(new AssociateCertError(e));
        }
    }

    @UniJSMethod(uiThread = true)
    public void updateCert(JSONObject options, UniJSCallback callback){
        try {
            String userName = options.getString("userName");
            String pin = options.getString("pin");

            CertManager certManager = new CertManager(mUniSDKInstance.getContext());

            // The SDK answers asynchronously through UpdateCertListener, and only exceptions
            // thrown before that reach the catch below.
            certManager.updateCert(userName, pin, new UpdateCertListener(callback));
        }catch (Exception e){
            callback.invoke(new UpdateCertError(e));
        }
    }

    @UniJSMethod(uiThread = true)
    public void sm2encrypt(JSONObject options, UniJSCallback callback) {

        try {
            String text = options.getString("text");
            String pubkey = options.getString("pubkey");

            // String.getBytes() uses the platform default charset, so the bytes encrypted for
            // non-ASCII text depend on the device setting.
            String cipher = new SM2().encode(pubkey.getBytes(), text.getBytes(), false);

            callback.invoke(new SM2EncryptResponse(cipher));
        }catch (Exception e){
            callback.invoke(new SM2EncryptError(e));
        }

    }

    @UniJSMethod(uiThread = true)
    public void sm4encrypt(JSONObject options, UniJSCallback callback) {

        try {
            String text = options.getString("text");
            // The SM4 key comes from the value under pubkey. sm4decrypt reads the same entry, so
            // the same string must go to both calls for ciphertext to round-trip.
            String passwd = options.getString("pubkey");

            SM4 sm4 = new SM4();

            Key sm4k = sm4.generateSecretKey(passwd.getBytes());

            // The string returned here is the text that sm4decrypt expects: that method
            // Base64-decodes its input and derives the key and null argument the same way.
            String encodeStr = sm4.encrypt(sm4k, null, text.getBytes(), Base64.DEFAULT);

            callback.invoke(new SM4EncryptResponse(encodeStr));
        }catch (Exception e){
            callback.invoke(new SM4EncryptError(e));
        }


    }

    @UniJSMethod(uiThread = true)
    public void sm4decrypt(JSONObject options, UniJSCallback callback) {
        try {
            String text = options.getString("text");
            String password = options.getString("pubkey");

            SM4 sm4 = new SM4();
            Key sm4k = sm4.generateSecretKey(password.getBytes());

            // Input is Base64-decoded with NO_WRAP before decryption, so the text must be the
            // encoded cipher string, not raw bytes.
            byte[] decode = sm4.decrypt(sm4k, null, Base64.decode(text, Base64.NO_WRAP), Base64.DEFAULT);

            // new String decodes with the platform default charset, which matches the getBytes
            // call in sm4encrypt on the same device.
            String decodeStr = new String(decode);

            callback.invoke(new SM4DecryptResponse(decodeStr));
        }catch (Exception e){
            callback.invoke(new SM4DecryptError(e));
        }
    }

    @UniJSMethod(uiThread = true)
    public void coSign(JSONObject options, UniJSCallback callback){
        try {
            String userName = options.getString("userName");
            String pin = options.getString("pin");
            String plain = options.getString("plain");

            SignListener listener = new SignListener(callback);
            SignManager signManager = new SignManager(mUniSDKInstance.getContext());
            // The plain text is signed as its default-charset bytes, and the result comes back
            // later through SignListener.
            signManager.sign(userName, pin, plain.getBytes(), 1, listener);
        }catch (Exception e){
            callback.invoke(new SignError(e));
        }
    }

    @UniJSMethod(uiThread = true)
    public void showCert(JSONObject options, UniJSCallback callback){
        String userName = options.getString("userName");

        CertManager certManager = new CertManager(mUniSDKInstance.getContext());

        // An empty or null certificate means nothing is stored for this user, and then no field
        // lookups are made.
        String cert = certManager.getCert(userName);

        if (TextUtils.isEmpty(cert)){
            callback.invoke(new CertNotFound());
        }else{
            // Each field is read from CertManager by numeric index. Indexes 0 to 2 and 4 to 9 are
            // requested, and 3 is not.
            String dn = certManager.getCertField(userName, 0);
            String sn = certManager.getCertField(userName, 1);
            String issuer = certManager.getCertField(userName, 2);
            String keyUsage = certManager.getCertField(userName, 4);
            String keyLength =  certManager.getCertField(userName, 5);
            String notBefore = certManager.getCertField(userName, 6);
            String notAfter = certManager.getCertField(userName, 7);
            String alg = certManager.getCertField(userName, 8);
            String version = certManager.getCertField(userName, 9);

            CertInfo info = new CertInfo(cert, dn, sn, issuer, keyUsage, keyLength, notBefore, notAfter, alg, version);

            callback.invoke(new CertInfoResponse(info));
        }
    }

    @UniJSMethod(uiThread = true)
    public void envelopedData(JSONObject options, UniJSCallback callback){
        try {
            String pubkey = options.getString("certPem");
            String plain = options.getString("plain");

            CertManager certManager = new CertManager(mUniSDKInstance.getContext());

            // The envelope is built for the certificate given in certPem, with the algorithm name
            // sms4-cbc, and is returned before this method ends.
            String envelope = certManager.makeEnvelopWithPubCert(pubkey, "sms4-cbc", plain.getBytes());

            callback.invoke(new EnvelopedDataResponse(envelope));
        }catch (Exception e){
            callback.invoke(new EnvelopedDataError(e));
        }
    }

    @UniJSMethod(uiThread = true)
    public void getCertStatus(JSONObject options, UniJSCallback callback){
        try {
            String userName = options.getString("userName");

            CertManager certManager = new CertManager(mUniSDKInstance.getContext());

            // The status is queried online, and the answer comes back through CertStatusListener.
            certManager.getStatusOnLine(userName, new CertStatusListener(callback));
        }catch (Exception e){
            callback.invoke(new CertStatusError(e));
        }
    }

    /**
     * Turns each JSON value into its toString form; for example, {"X-Id": 42} becomes X-Id → "42".
     * A null value throws NullPointerException, which cc_request reports as HttpErrorResponse.
     */
    private Map<String, String> entrySetToMap(Set<Map.Entry<String, Object>> entrySet){
        Map<String, String> headers = new HashMap<>();

        for (Map.Entry<String, Object> entry : entrySet) {
            headers.put(entry.getKey(), entry.getValue().toString());
        }
        return headers;
    }

    @UniJSMethod(uiThread=true)
    public void cc_request(JSONObject options, UniJSCallback callback){

        // The whole request runs on the shared pool, so the callback is invoked from a worker
        // thread, not the UI thread.
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try{

                    // The shared client is built once, from the first request's certificate and timeout
                    if (okHttpClient == null){
                        // The TLS builder takes an array of trust certificates, and only the
                        // single one from options fills it.
                        String[] TRUST_CERTS = new String[1];

                        TRUST_CERTS[0] = options.getString("TRUST_CERTS");

                        // The protocol mode is SSL_PROTOCOL.GMThenGJ. timeout is read in
                        // milliseconds and applies only to connecting, not to reads or writes.
                        okHttpClient = TLSAndroidUtils.createOkHttpClientBuilder(SSL_PROTOCOL.GMThenGJ, false, true, TRUST_CERTS)
                                .connectTimeout(options.getInteger("timeout"), TimeUnit.MILLISECONDS)
                                .connectionPool(connectionPool).build();
                    }

                    // A missing headers object makes this line throw, and the request then ends in
                    // HttpErrorResponse.
                    Map<String, String> headers = entrySetToMap(options.getJSONObject("headers").entrySet());
                    String method = options.getString("method");
                    // The map lookup is case-sensitive, so only the exact key Content-Type sets
                    // the body's media type. Otherwise the body has no media type.
                    String contentType = headers.get("Content-Type");
                    String body = options.getString("body");

                    // Methods that permit a body, such as POST, get one, and an absent body
                    // becomes "". Methods such as GET get null, because OkHttp rejects a body on
                    // them.
                    Request request = new Request.Builder()
                            .url(options.getString("url"))
                            .method(method, HttpMethod.permitsRequestBody(method) ? RequestBody.create(contentType == null ? null : MediaType.parse(contentType), body == null ? "" : body) : null)
                            .headers(Headers.of(headers))
                            .build();

                    // execute blocks this pool thread until the response headers arrive or the
                    // call fails.
                    Response response = okHttpClient.newCall(request).execute();

                    // The body must be a JSON object. A JSON array fails the cast and non-JSON
                    // text fails the parse, and both end in HttpErrorResponse.
                    JSONObject data = (JSONObject) JSONObject.parse(response.body().string());

                    // The status code is still read from the closed response when
                    // HttpSuccessResponse is built.
                    response.close();

                    // Any HTTP status, including 4xx and 5xx, takes this success path as long as
                    // the body parses as a JSON object.
                    callback.invoke(new HttpSuccessResponse(response, data));

                }catch (Exception e){
                    e.printStackTrace();
                    callback.invoke(new HttpErrorResponse(e));
                }

            }
        });


    }

}
