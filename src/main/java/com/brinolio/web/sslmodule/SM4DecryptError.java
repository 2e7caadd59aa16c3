/*
 * Failure payload for sm4decrypt: code 9999 and the exception's message.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM4DecryptError extends JSONObject {

    public SM4DecryptError(Exception e){
        put("code", "9999");
        put("msg", e.getMessage());
    }

}
