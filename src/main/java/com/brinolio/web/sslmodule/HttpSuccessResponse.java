/*
 * cc_request result that pairs the OkHttp response's status code with the response body parsed as
 * a JSON object.
 */
package com.brinolio.web.sslmodule;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Response;

public final class HttpSuccessResponse extends JSONObject {

    public HttpSuccessResponse(Response response, JSONObject data){
        put("statusCode", response.code());
        put("data", data);
    }

}
