/*
 * Forwards the asynchronous online certificate-status outcome to the JavaScript callback after
 * CertStatusResult reshapes it into code and msg fields.
 */
package com.brinolio.web.sslmodule;

import cn.com.brivotia.mobile.android.result.Result;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public final class CertStatusListener implements Result.ResultListener {

    private final UniJSCallback callback;

    public CertStatusListener(UniJSCallback callback){
        this.callback = callback;
    }

    @Override
    public final void handleResult(Result result){
        this.callback.invoke(new CertStatusResult(result));
    }

}
