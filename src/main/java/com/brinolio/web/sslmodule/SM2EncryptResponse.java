/*
 * Success payload for sm2encrypt: code 000000 with the cipher string as msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM2EncryptResponse extends JSONObject {

    public SM2EncryptResponse(String cipher){
        put("code", "000000");
        put("msg", cipher);
    }
}
