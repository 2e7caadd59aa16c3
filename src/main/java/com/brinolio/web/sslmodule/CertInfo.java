/*
 * Holds the ten certificate values that showCert collects as string entries of a JSON object. Each
 * key matches its constructor parameter name, so the JavaScript side reads the fields by those
 * names.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class CertInfo extends JSONObject {

    public CertInfo(String cert, String dn, String sn, String issuer, String keyUsage, String keyLength, String notBefore, String notAfter, String alg, String version){
        put("cert", cert);
        put("dn", dn);
        put("sn", sn);
        put("issuer", issuer);
        put("keyUsage", keyUsage);
        put("keyLength", keyLength);
        put("notBefore", notBefore);
        put("notAfter", notAfter);
        put("alg", alg);
        put("version", version);
    }

}
