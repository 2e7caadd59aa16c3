/*
 * Exposes one JavaScript-callable method on a WebView that passes each posted string straight to
 * the shared NetworkEngine for handling.
 */
package cn.com.brivotia.mobile.webview;

import android.webkit.JavascriptInterface;

class IMSWebViewXHRWorker {
    private NetworkEngine networkEngine;

    public IMSWebViewXHRWorker(NetworkEngine engine) {
        this.networkEngine = engine;
    }

    @JavascriptInterface
    public void infosec_httpPost(String data){

        networkEngine.handleWebViewXHR(data);

    }
}
