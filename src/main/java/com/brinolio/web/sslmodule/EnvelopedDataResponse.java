/*
 * Success payload for envelopedData: code 000000, with the envelope string from CertManager as
 * msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class EnvelopedDataResponse extends JSONObject {

    public EnvelopedDataResponse(String envelope){
        put("code", "000000");
        put("msg", envelope);
    }
}
