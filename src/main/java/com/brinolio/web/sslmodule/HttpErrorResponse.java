/*
 * cc_request failure payload that uses statusCode 999 and puts the exception message under data,
 * not under code/msg.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

public final class HttpErrorResponse extends JSONObject {

    public HttpErrorResponse(Exception e){
        put("statusCode", "999");
        put("data", e.getMessage());
    }

}
