/*
 * Copies the signing Result's ID and description into a JSON object under code and msg.
 */
package com.brinolio.web.sslmodule;

import cn.com.brivotia.mobile.android.result.Result;

import com.alibaba.fastjson.JSONObject;

public final class SignResult extends JSONObject {

    public SignResult(Result result){
        put("code", result.getResultID());
        put("msg", result.getResultDesc());
    }
}
