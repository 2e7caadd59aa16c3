/*
 * ORMLite maps one fund bonus record to a row of table bonusDetail, and each annotated field
 * becomes a column of the same name. The class is Serializable so a record can be passed between
 * components. Access goes only through plain getters and setters, and none of them validates or
 * converts its input.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 基金分红明细，一条分红记录一行
 */
@DatabaseTable(tableName = "bonusDetail")
public class BonusDetail implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is the primary key and is not generated, so distinct records must carry distinct values
     * or they land on the same row. It has no getter or setter, so only ORMLite's reflection reads
     * or fills it, and it stays 0 on objects never loaded.
     */
    @DatabaseField(canBeNull = false, id = true)
    private int id;

    /**
     * canBeNull defaults to true in ORMLite, so a record without a date can still be stored.
     */
    @DatabaseField()
    private Date date;                  // 分红日期

    @DatabaseField()
    private String account;             // 基金帐号

    @DatabaseField()
    private String saleOrganization;    // 销售机构

    @DatabaseField()
    private String dealAccount;         // 交易帐号

    /**
     * Held as an int, so any leading zeros of a code are gone once it is stored here.
     */
    @DatabaseField()
    private int fundId;                 // 基金代码

    @DatabaseField()
    private String fundName;            // 基金名称

    @DatabaseField()
    private String bonusPattern;        // 分红方式

    /**
     * unit and amount are doubles, so decimal values such as 0.1 are not held exactly and need
     * formatting before display.
     */
    @DatabaseField()
    private double unit;                // 确认份额

    @DatabaseField()
    private double amount;              // 确认金额

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getSaleOrganization()
    {
        return saleOrganization;
    }

    public void setSaleOrganization(String saleOrganization)
    {
        this.saleOrganization = saleOrganization;
    }

    public String getDealAccount()
    {
        return dealAccount;
    }

    public void setDealAccount(String dealAccount)
    {
        this.dealAccount = dealAccount;
    }

    public int getFundId()
    {
        return fundId;
    }

    public void setFundId(int fundId)
    {
        this.fundId = fundId;
    }

    public String getFundName()
    {
        return fundName;
    }

    public void setFundName(String fundName)
    {
        this.fundName = fundName;
    }

    public String getBonusPattern()
    {
        return bonusPattern;
    }

    public void setBonusPattern(String bonusPattern)
    {
        this.bonusPattern = bonusPattern;
    }

    public double getUnit()
    {
        return unit;
    }

    public void setUnit(double unit)
    {
        this.unit = unit;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }
}
