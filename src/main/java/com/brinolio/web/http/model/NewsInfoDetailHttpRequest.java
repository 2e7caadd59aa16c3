/*
 * Request model for newsinfoDetail; wzbh is an int, so it defaults to 0 and is never null.
 */
package com.brinolio.web.http.model;

/**
* 资讯详情请求
 */
public class NewsInfoDetailHttpRequest extends AndroidHttpRequest {
    private int wzbh;

    public int getWzbh() {
        return wzbh;
    }

    public void setWzbh(int wzbh) {
        this.wzbh = wzbh;
    }
 
}
