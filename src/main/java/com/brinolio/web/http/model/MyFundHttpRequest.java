/*
 * Request model shared by five IHttpDefault calls. It holds khid and invcode as Strings, and
 * offset as an int that starts at 0.
 */
package com.brinolio.web.http.model;

/**
 * 我的基金请求
 */
public class MyFundHttpRequest extends AndroidHttpRequest {
    private String khid;
    private String invcode; 
    
    private int offset;
    
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getKhid() {
        return khid;
    }

    public void setKhid(String khid) {
        this.khid = khid;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }
 
}
