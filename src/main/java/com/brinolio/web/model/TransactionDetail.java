/*
 * Maps one row of the transactionDetail table through ORMLite, describing a single business record
 * against an account. It holds the fund involved, an optional opposite fund, applied and confirmed
 * unit and amount pairs, fee, interest, balance, net value, and the apply and confirm dates. Only
 * id and account are required, and the other columns have no NOT NULL constraint, so unset doubles
 * are stored as 0.0 and unset dates as null. The bean carries no logic, so any relation between
 * applied and confirmed figures is left to the code that fills it.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "transactionDetail")
public class TransactionDetail implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key is not generated, so the caller supplies the id. canBeNull has no effect on the Java
     * side because an int can never be null. An unset id is 0, so two records created without an
     * id clash on the same key.
     */
    @DatabaseField(canBeNull = false, id = true)
    private int id;

    /**
     * This string is required, and a null value violates the NOT NULL column created from this
     * annotation.
     */
    @DatabaseField(canBeNull = false)
    private String account;

    @DatabaseField
    private String businessName;

    @DatabaseField
    private String fundName;

    @DatabaseField
    private Date confirmDate;

    @DatabaseField
    private double interest;

    @DatabaseField
    private double fee;

    @DatabaseField
    private double balance;

    /**
     * Units and amounts are kept as doubles for both the confirmed and the applied side, so sums
     * carry binary floating-point rounding. For example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    @DatabaseField
    private double confirmUnit;

    @DatabaseField
    private double confirmAmount;

    @DatabaseField
    private double applyUnit;

    @DatabaseField
    private double applyAmount;

    @DatabaseField
    private double netValue;

    @DatabaseField
    private String oppositeFundName;

    @DatabaseField
    private String saleOrganization;

    @DatabaseField
    private Date applyDate;
    
    public Date getApplyDate()
    {
        return applyDate;
    }

    public void setApplyDate(Date applyDate)
    {
        this.applyDate = applyDate;
    }
    
    public String getSaleOrganization()
    {
        return saleOrganization;
    }

    public void setSaleOrganization(String saleOrganization)
    {
        this.saleOrganization = saleOrganization;
    }

    public String getOppositeFundName()
    {
        return oppositeFundName;
    }

    public void setOppositeFundName(String oppositeFundName)
    {
        this.oppositeFundName = oppositeFundName;
    }

    public double getNetValue()
    {
        return netValue;
    }

    public void setNetValue(double netValue)
    {
        this.netValue = netValue;
    }

    public double getApplyAmount()
    {
        return applyAmount;
    }

    public void setApplyAmount(double applyAmount)
    {
        this.applyAmount = applyAmount;
    }

    public double getApplyUnit()
    {
        return applyUnit;
    }

    public void setApplyUnit(double applyUnit)
    {
        this.applyUnit = applyUnit;
    }

    public double getConfirmAmount()
    {
        return confirmAmount;
    }

    public void setConfirmAmount(double confirmAmount)
    {
        this.confirmAmount = confirmAmount;
    }

    public double getConfirmUnit()
    {
        return confirmUnit;
    }

    public void setConfirmUnit(double confirmUnit)
    {
        this.confirmUnit = confirmUnit;
    }

    public double getBalance()
    {
        return balance;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public double getFee()
    {
        return fee;
    }

    public void setFee(double fee)
    {
        this.fee = fee;
    }

    public double getInterest()
    {
        return interest;
    }

    public void setInterest(double interest)
    {
        this.interest = interest;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getBusinessName()
    {
        return businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public String getFundName()
    {
        return fundName;
    }

    public void setFundName(String fundName)
    {
        this.fundName = fundName;
    }

    public Date getConfirmDate()
    {
        return confirmDate;
    }

    public void setConfirmDate(Date confirmDate)
    {
        this.confirmDate = confirmDate;
    }

    /**
     * Prints only the key, account, business and fund names, and confirm date, leaving out every
     * amount and the apply date.
     */
    @Override
    public String toString()
    {
        return "TransactionDetail [id=" + id + ", account=" + account
                + ", businessName=" + businessName + ", fundName=" + fundName
                + ", confirmDate=" + confirmDate + "]";
    }

}
