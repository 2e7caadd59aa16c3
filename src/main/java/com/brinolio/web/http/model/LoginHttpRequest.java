/*
 * Request model for login holding three String fields: logonnum, logonpwd and logontype. Each is
 * null until its setter runs, and the setters store values without any check.
 */
package com.brinolio.web.http.model;

/**
 * 登陆请求
 */
public class LoginHttpRequest extends AndroidHttpRequest {
    private String logonnum;
    private String logonpwd;
    private String logontype;

    public String getLogontype() {
        return logontype;
    }

    public void setLogontype(String logontype) {
        this.logontype = logontype;
    }

    public String getLogonnum() {
        return logonnum;
    }

    public void setLogonnum(String logonnum) {
        this.logonnum = logonnum;
    }

    public String getLogonpwd() {
        return logonpwd;
    }

    public void setLogonpwd(String logonpwd) {
        this.logonpwd = logonpwd;
    }
}
