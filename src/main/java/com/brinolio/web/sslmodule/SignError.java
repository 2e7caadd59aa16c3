/*
 * Failure payload for coSign: code 9999 and the thrown exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SignError extends JSONObject {

    public SignError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }
}
