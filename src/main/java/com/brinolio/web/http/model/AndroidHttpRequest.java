/*
 * Plain bean that holds the service and method pair that every request carries. Subclasses add
 * their own fields and inherit both properties.
 */
package com.brinolio.web.http.model;

/**
 * 请求基类：服务名称和方法名称，HttpUtil.getObject通过getter取出这两个属性
 */
public class AndroidHttpRequest {
    private String service;
    private String method;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
