/*
 * Success payload for sm4encrypt: code 000000 with the cipher string as msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM4EncryptResponse extends JSONObject {

    public SM4EncryptResponse(String cipher){
        put("code", "000000");
        put("msg", cipher);
    }

}
