/*
 * getCertStatus failure payload: code 9999 plus the thrown exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class CertStatusError extends JSONObject {

    public CertStatusError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
