/*
 * Failure payload for updateCert: code 9999 and the exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class UpdateCertError extends JSONObject {

    public UpdateCertError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
