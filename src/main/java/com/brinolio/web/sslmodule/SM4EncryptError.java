/*
 * Failure payload for sm4encrypt: code 9999 and the exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM4EncryptError extends JSONObject {

    public SM4EncryptError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
