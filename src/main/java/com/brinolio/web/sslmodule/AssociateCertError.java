/*
 * Builds the associateRequestCert failure payload: fixed code 9999 and the exception's message as
 * msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class AssociateCertError extends JSONObject {

    public AssociateCertError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
