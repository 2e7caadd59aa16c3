/*
 * Completes init. It sets the module-wide initialization flag only when the SDK reports 000000, so
 * later init calls short-circuit. It then forwards the result to JavaScript.
 */
package com.brinolio.web.sslmodule;

import cn.com.brivotia.mobile.android.result.Result;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public final class InitListener implements Result.ResultListener {

    private final UniJSCallback callback;

    public InitListener(UniJSCallback callback){
        this.callback = callback;
    }

    @Override
    public final void handleResult(Result result) {

        if ("000000".equals(result.getResultID())){
            sslmodule.initialization = true;
        }

        callback.invoke(new InitResult(result));

    }

}
