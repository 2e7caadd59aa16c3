/*
 * Maps one row of the concernedFund table to a plain bean through ORMLite annotations. ORMLite
 * reads and writes the annotated fields directly, and the getters and setters only expose them to
 * the rest of the program. It has the same persisted columns as Fund but no unpersisted state
 * field. It implements Serializable so instances can be written with Java serialization.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "concernedFund")
public class ConcernedFund implements Serializable
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * fundId is the primary key that ORMLite's queryForId, update and delete match on. It is not
     * generated, so callers must set it before create, and a second create with the same id fails
     * on the key.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String fundId;

    @DatabaseField(canBeNull = false)
    private String name;

    /**
     * Columns from here on are nullable. An unset Date is stored and read back as null, while an
     * unset primitive double is stored as 0.0, so zero cannot be told apart from a value that was
     * never set.
     */
    @DatabaseField()
    private Date establishedTime;
    
    @DatabaseField()
    private String type;
    
    @DatabaseField()
    private double tenThousandProfit; // 每万份收益
    
    @DatabaseField()
    private double annualizedRate; // 七日年化收益率
    
    @DatabaseField()
    private double netValue;    // 单位净值
    
    @DatabaseField()
    private double addUp;   // 累计
    
    @DatabaseField()
    private double upDown;
    
    @DatabaseField()
    private Date date;

    public double getAddUp()
    {
        return addUp;
    }
    
    public void setAddUp(double addUp)
    {
        this.addUp = addUp;
    }
    
    public Date getDate()
    {
        return date;
    }
    
    public void setDate(Date date)
    {
        this.date = date;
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

    public double getNetValue()
    {
        return netValue;
    }

    public void setNetValue(double netValue)
    {
        this.netValue = netValue;
    }

    public double getUpDown()
    {
        return upDown;
    }

    public void setUpDown(double upDown)
    {
        this.upDown = upDown;
    }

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

    public Date getEstablishedTime()
    {
        return establishedTime;
    }
    
    public void setEstablishedTime(Date establishedTime)
    {
        this.establishedTime = establishedTime;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    /**
     * Prints only id, name, netValue and upDown, so the dates, type, addUp and yield fields never
     * appear in this text.
     */
    @Override
    public String toString()
    {
        return "ConcernedFund [fundId=" + fundId + ", name=" + name
                + ", netValue=" + netValue + ", upDown=" + upDown + "]";
    }
}
