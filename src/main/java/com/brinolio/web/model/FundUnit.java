/*
 * Maps one row of the fundUnit table through ORMLite as a bean with an int id, a required
 * fundAccount string, and nullable figures and dates. Its fundId is stored as an int, while Fund
 * and ConcernedFund key their rows by a String fundId. Linking a unit to either of them therefore
 * means converting between the two forms, and text with leading zeros such as "000001" parses to
 * 1, which prints back as "1".
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "fundUnit")
public class FundUnit implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key is not generated. An int left unset is 0, so creating two units without
     * setting id gives both key 0, and the second create fails on the key.
     */
    @DatabaseField(canBeNull = false, id = true)
    private int id;

    /**
     * The column is NOT NULL when the table is created from this class, so a unit without an
     * account is rejected on insert.
     */
    @DatabaseField(canBeNull = false)
    private String fundAccount;

    @DatabaseField()
    private String name;

    @DatabaseField()
    private double balance;

    @DatabaseField()
    private double marketValue;

    @DatabaseField()
    private String dealAccount;

    @DatabaseField
    private double netValue;

    @DatabaseField
    private Date netValueDate;

    @DatabaseField
    private double notArchivedIncome;

    @DatabaseField
    private String saleOrganization;

    @DatabaseField
    private String bonusPattern;
    
    @DatabaseField
    private int fundId;
    
    /**
     * Kept apart from netValueDate. Both are plain nullable Date columns, and no constraint ties
     * them together.
     */
    @DatabaseField
    private Date date;
    
    public int getFundId()
    {
        return fundId;
    }

    public void setFundId(int fundId)
    {
        this.fundId = fundId;
    }
    
    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getBalance()
    {
        return balance;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public double getMarketValue()
    {
        return marketValue;
    }

    public void setMarketValue(double marketValue)
    {
        this.marketValue = marketValue;
    }

    public String getFundAccount()
    {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount)
    {
        this.fundAccount = fundAccount;
    }

    public String getDealAccount()
    {
        return dealAccount;
    }

    public void setDealAccount(String dealAccount)
    {
        this.dealAccount = dealAccount;
    }

    public double getNetValue()
    {
        return netValue;
    }

    public void setNetValue(double netValue)
    {
        this.netValue = netValue;
    }

    public Date getNetValueDate()
    {
        return netValueDate;
    }

    public void setNetValueDate(Date netValueDate)
    {
        this.netValueDate = netValueDate;
    }

    public double getNotArchivedIncome()
    {
        return notArchivedIncome;
    }

    public void setNotArchivedIncome(double notArchivedIncome)
    {
        this.notArchivedIncome = notArchivedIncome;
    }

    public String getSaleOrganization()
    {
        return saleOrganization;
    }

    public void setSaleOrganization(String saleOrganization)
    {
        this.saleOrganization = saleOrganization;
    }

    public String getBonusPattern()
    {
        return bonusPattern;
    }

    public void setBonusPattern(String bonusPattern)
    {
        this.bonusPattern = bonusPattern;
    }

    /**
     * Leaves out netValue, both dates, fundId and the seller and bonus fields, and labels
     * fundAccount as account.
     */
    @Override
    public String toString()
    {
        return "FundUnit [id=" + id + ", account=" + fundAccount + ", name="
                + name + ", balance=" + balance + ", marketValue="
                + marketValue + "]";
    }

}
