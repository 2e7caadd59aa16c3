/*
 * Failure payload for envelopedData: fixed code 9999 and the exception's message as msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class EnvelopedDataError extends JSONObject {

    public EnvelopedDataError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }
}
