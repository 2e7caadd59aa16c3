/*
 * Failure payload for sm2encrypt: code 9999 and the exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM2EncryptError extends JSONObject {

    public SM2EncryptError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
