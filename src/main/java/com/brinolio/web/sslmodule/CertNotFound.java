/*
 * showCert failure payload, sent when getCert returns an empty or null string.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class CertNotFound extends JSONObject {

    public CertNotFound(){
        put("code", "9999");
        put("msg", "本地证书不存在");
    }

}
