/*
 * Maps a row of the fund table through ORMLite, holding a fund's identity, net value figures,
 * yield fields, type and dates in the same shape as ConcernedFund. Every field except state is a
 * persisted column. state lives only on the object, so it is not saved and must be set again after
 * each read by whoever uses it.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "fund")
public class Fund implements Serializable
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(canBeNull = false, id = true)
    private String fundId;

    @DatabaseField(canBeNull = false)
    private String name;

    @DatabaseField()
    private double netValue;

    @DatabaseField()
    private double addUp;

    @DatabaseField()
    private double upDown;

    /**
     * Nullable column. Unlike the double fields, which default to 0.0, an unset date stays null.
     */
    @DatabaseField()
    private Date date;

    @DatabaseField()
    private double tenThousandProfit; // 每万份收益

    @DatabaseField()
    private double annualizedRate; // 七日年化收益率
    
    @DatabaseField()
    private String type;
    
    @DatabaseField()
    private Date establishedTime;
    
    private int state;

    public String getFundId()
    {
        return fundId;
    }

    public void setFundId(String fundId)
    {
        this.fundId = fundId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getNetValue()
    {
        return netValue;
    }

    public void setNetValue(double netValue)
    {
        this.netValue = netValue;
    }

    public double getAddUp()
    {
        return addUp;
    }

    public void setAddUp(double addUp)
    {
        this.addUp = addUp;
    }

    public double getUpDown()
    {
        return upDown;
    }

    public void setUpDown(double upDown)
    {
        this.upDown = upDown;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public double getTenThousandProfit()
    {
        return tenThousandProfit;
    }

    public void setTenThousandProfit(double tenThousandProfit)
    {
        this.tenThousandProfit = tenThousandProfit;
    }

    public double getAnnualizedRate()
    {
        return annualizedRate;
    }

    public void setAnnualizedRate(double annualizedRate)
    {
        this.annualizedRate = annualizedRate;
    }
    
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Date getEstablishedTime()
    {
        return establishedTime;
    }

    public void setEstablishedTime(Date establishedTime)
    {
        this.establishedTime = establishedTime;
    }

    /**
     * Includes the unpersisted state, so two objects loaded from the same row can print
     * differently once either one's state is changed.
     */
    @Override
    public String toString()
    {
        return "Fund [fundId=" + fundId + ", name=" + name + ", netValue="
                + netValue + ", addUp=" + addUp + ", upDown=" + upDown
                + ", date=" + date + ", state=" + state + ",type=" + type + "]";
    }
}
