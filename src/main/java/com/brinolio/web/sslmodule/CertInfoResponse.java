/*
 * Success payload for showCert: code 000000, with the certificate details object as msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class CertInfoResponse extends JSONObject {

    public CertInfoResponse(JSONObject info){
        put("code", "000000");
        put("msg", info);
    }

}
