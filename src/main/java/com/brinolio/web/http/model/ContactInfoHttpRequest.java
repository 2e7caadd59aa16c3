/*
 * Request model adding khid to the AndroidHttpRequest base; khid is null until set.
 */
package com.brinolio.web.http.model;

/**
* 联系方式请求
 */
public class ContactInfoHttpRequest extends AndroidHttpRequest {
    private String khid;

    public String getKhid() {
        return khid;
    }

    public void setKhid(String khid) {
        this.khid = khid;
    }
}
