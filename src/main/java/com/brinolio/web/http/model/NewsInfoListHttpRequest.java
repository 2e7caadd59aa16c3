/*
 * News list request bean that adds lmbh and an int offset to the inherited service and method.
 * offset is 0 until setOffset is called.
 */
package com.brinolio.web.http.model;

/**
* 新闻资讯列表请求
 */
public class NewsInfoListHttpRequest extends AndroidHttpRequest {
    private String lmbh;
    private int offset;

    public String getLmbh() {
        return lmbh;
    }

    public void setLmbh(String lmbh) {
        this.lmbh = lmbh;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
