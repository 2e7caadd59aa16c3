/*
 * Failure payload for init: code 9999 plus the thrown exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class InitError extends JSONObject {

    public InitError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }
}
