/*
 * Relays the asynchronous certificate-request outcome to the JavaScript caller by reshaping the
 * SDK Result into a code/msg object through AssociateCertResult.
 */
package com.brinolio.web.sslmodule;

import cn.com.brivotia.mobile.android.result.Result;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public final class AssociateCertListener implements Result.ResultListener {

    private final UniJSCallback callback;

    public AssociateCertListener(UniJSCallback callback){

        this.callback = callback;
    }

    @Override
    public final void handleResult(Result result) {
        callback.invoke(new AssociateCertResult(result));
    }
}
