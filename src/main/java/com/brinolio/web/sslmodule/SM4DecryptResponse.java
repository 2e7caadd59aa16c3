/*
 * Success payload for sm4decrypt: code 000000 with the decrypted text as msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class SM4DecryptResponse extends JSONObject {

    public SM4DecryptResponse(String plain){
        put("code", "000000");
        put("msg", plain);
    }

}
