package com.brinolio.web.http.model;

/**
* 常见问题咨询请求
 */
public class CommonProblemListHttpRequest extends AndroidHttpRequest {

}
