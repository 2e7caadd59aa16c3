/*
 * Request model for netvalue. jjdms and jjlx are Strings that start as null, and length is an int
 * that starts at 0 when not set.
 */
package com.brinolio.web.http.model;

/**
 * 净值请求
 */
public class NetValueHttpRequest extends AndroidHttpRequest {
    private String jjdms;
    private String jjlx;
    private int length;

    public String getJjdms() {
        return jjdms;
    }

    public void setJjdms(String jjdms) {
        this.jjdms = jjdms;
    }

    public String getJjlx() {
        return jjlx;
    }

    public void setJjlx(String jjlx) {
        this.jjlx = jjlx;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
