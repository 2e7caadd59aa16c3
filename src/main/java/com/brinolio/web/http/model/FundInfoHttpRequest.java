/*
 * Request model used by four IHttpDefault calls. fundcode is a String, while lx and offset are
 * ints that default to 0 when left unset.
 */
package com.brinolio.web.http.model;

/**
* 基金信息请求
 */
public class FundInfoHttpRequest extends AndroidHttpRequest {
    private String fundcode;
    private int lx;
    private int offset;
    
    public int getOffset() {
        return offset;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public String getFundcode() {
        return fundcode;
    }
    public void setFundcode(String fundcode) {
        this.fundcode = fundcode;
    }
    public int getLx() {
        return lx;
    }
    public void setLx(int lx) {
        this.lx = lx;
    }
}
