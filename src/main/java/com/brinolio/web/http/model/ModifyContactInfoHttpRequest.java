/*
 * Request model for modifyContactInfo with eight String fields, each null until set. The setters
 * store whatever they receive, including null or empty text, without checks.
 */
package com.brinolio.web.http.model;

/**
* 修改联系方式请求
 */
public class ModifyContactInfoHttpRequest extends AndroidHttpRequest {
    /**
     * khid is the one field this class shares with ContactInfoHttpRequest; the other seven fields
     * exist only here.
     */
    private String khid;  
    private String yzbm;  
    private String txdz;  
    private String khsjhm;  
    private String khdwdhhm;  
    private String khzzdhhm;  
    private String khczhm;
    /**
     * khemail is held as plain text, and no format check is made on it in this class.
     */
    private String khemail;
    
    public String getKhid() {
        return khid;
    }
    public void setKhid(String khid) {
        this.khid = khid;
    }
    public String getYzbm() {
        return yzbm;
    }
    public void setYzbm(String yzbm) {
        this.yzbm = yzbm;
    }
    public String getTxdz() {
        return txdz;
    }
    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }
    public String getKhsjhm() {
        return khsjhm;
    }
    public void setKhsjhm(String khsjhm) {
        this.khsjhm = khsjhm;
    }
    public String getKhdwdhhm() {
        return khdwdhhm;
    }
    public void setKhdwdhhm(String khdwdhhm) {
        this.khdwdhhm = khdwdhhm;
    }
    public String getKhzzdhhm() {
        return khzzdhhm;
    }
    public void setKhzzdhhm(String khzzdhhm) {
        this.khzzdhhm = khzzdhhm;
    }
    public String getKhczhm() {
        return khczhm;
    }
    public void setKhczhm(String khczhm) {
        this.khczhm = khczhm;
    }
    public String getKhemail() {
        return khemail;
    }
    public void setKhemail(String khemail) {
        this.khemail = khemail;
    }
}
