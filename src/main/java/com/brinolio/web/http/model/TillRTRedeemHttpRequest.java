/*
 * Request model for tillrtredeem with six String fields. All of them are null until set, and the
 * setters store values without checks or conversion.
 */
package com.brinolio.web.http.model;

/**
 * 赎回申请请求
 */
public class TillRTRedeemHttpRequest extends AndroidHttpRequest {
    private String fundacct;
    private String bankno;
    private String passwd;  
    private String fundid;
    /**
     * subquty is kept as a String, so no number parsing, range check or rounding happens in this
     * class. For example, text such as "100.50" is held exactly as it was set.
     */
    private String subquty;
    private String chargtp;
 
    public String getFundacct() {
        return fundacct;
    }

    public void setFundacct(String fundacct) {
        this.fundacct = fundacct;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getFundid() {
        return fundid;
    }

    public void setFundid(String fundid) {
        this.fundid = fundid;
    }

    public String getSubquty() {
        return subquty;
    }

    public void setSubquty(String subquty) {
        this.subquty = subquty;
    }

    public String getChargtp() {
        return chargtp;
    }

    public void setChargtp(String chargtp) {
        this.chargtp = chargtp;
    }
}
