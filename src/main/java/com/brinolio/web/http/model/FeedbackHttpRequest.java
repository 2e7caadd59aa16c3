/*
 * Feedback request bean. It extends the base request so that one object carries service and method
 * along with the sender's khid, name, phone, email and content.
 */
package com.brinolio.web.http.model;

/**
* 用户反馈请求
 */
public class FeedbackHttpRequest extends AndroidHttpRequest {
    /**
     * Every field is a raw string that may stay null; no setter checks, trims or formats its
     * value.
     */
    private String khid;
    private String name;
    private String phone;
    private String email;
    private String content;

    public String getKhid() {
        return khid;
    }

    public void setKhid(String khid) {
        this.khid = khid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
