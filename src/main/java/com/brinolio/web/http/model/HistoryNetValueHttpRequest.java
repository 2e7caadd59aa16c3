/*
 * Request model for fundTrend with four String fields and three int fields. The Strings start as
 * null, and joint and length start at 0.
 */
package com.brinolio.web.http.model;

/**
 * 历史净值请求
 */
public class HistoryNetValueHttpRequest extends AndroidHttpRequest {
    private String jjdm;
    private String jjlx; 
    /**
     * qsrq and jzrq are plain Strings, so no date parsing or validation happens here and any text
     * set is kept as given.
     */
    private String qsrq;
    private String jzrq; 
    private int joint;
    /**
     * interval is the only field with an initializer, so a request that never calls setInterval
     * holds 1 here rather than 0.
     */
    private int interval=1;
    private int length;
    
    public String getJjlx() {
        return jjlx;
    }

    public void setJjlx(String jjlx) {
        this.jjlx = jjlx;
    }
    
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getJoint() {
        return joint;
    }

    public void setJoint(int joint) {
        this.joint = joint;
    }

    public String getJjdm() {
        return jjdm;
    }

    public void setJjdm(String jjdm) {
        this.jjdm = jjdm;
    }

    public String getQsrq() {
        return qsrq;
    }

    public void setQsrq(String qsrq) {
        this.qsrq = qsrq;
    }

    public String getJzrq() {
        return jzrq;
    }

    public void setJzrq(String jzrq) {
        this.jzrq = jzrq;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
