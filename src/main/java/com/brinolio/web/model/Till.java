/*
 * Maps a row of the Till table through ORMLite, holding a bank name, two amounts and several
 * account and code strings keyed by an int id. Column names come from the field names as written,
 * so renaming a field also renames the column it maps to.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Till")
public class Till implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * id has no getter or setter here. ORMLite fills it by reflection when reading, and create
     * writes whatever the field holds, which is 0 unless it is set that way.
     */
    @DatabaseField(canBeNull = false, id = true)
    private int id;

    @DatabaseField()
    private String bankname;

    /**
     * balance and available are stored independently, with no check here relating one amount to
     * the other.
     */
    @DatabaseField()
    private double balance;

    @DatabaseField()
    private double available;

    @DatabaseField()
    private String fundacct;

    @DatabaseField()
    private String bankno;

    @DatabaseField()
    private String chargtp;

    @DatabaseField()
    private String fundid;

    public String getBankname()
    {
        return bankname;
    }

    public void setBankname(String bankname)
    {
        this.bankname = bankname;
    }

    public double getBalance()
    {
        return balance;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public double getAvailable()
    {
        return available;
    }

    public void setAvailable(double available)
    {
        this.available = available;
    }

    public String getFundacct()
    {
        return fundacct;
    }

    public void setFundacct(String fundacct)
    {
        this.fundacct = fundacct;
    }

    public String getBankno()
    {
        return bankno;
    }

    public void setBankno(String bankno)
    {
        this.bankno = bankno;
    }
    
    public String getFundid() {
        return fundid;
    }

    public void setFundid(String fundid) {
        this.fundid = fundid;
    }

    public String getChargtp()
    {
        return chargtp;
    }

    public void setChargtp(String chargtp)
    {
        this.chargtp = chargtp;
    }

    /**
     * Prints every field, including id, which has no other accessor on this class, so it is the
     * only way to see a Till's key from outside.
     */
    @Override
    public String toString()
    {
        return "Till [id=" + id + ", bankname=" + bankname + ", balance="
                + balance + ", available=" + available + ", fundacct="
                + fundacct + ", bankno=" + bankno
                + ", fundid =" + fundid + ", chargtp="+chargtp+"]";
    }

}
