/*
 * ORMLite maps one fund's cost, gain or loss, fee and market value to a row of table
 * profitLossSituation, all stored as doubles. The primary key id is supplied rather than generated
 * and has no accessor, so it stays 0 unless ORMLite fills it when loading.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 盈亏情况，一支基金一行
 */
@DatabaseTable(tableName = "profitLossSituation")
public class ProfitLossSituation implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(canBeNull = false, id = true)
    private int id;

    @DatabaseField()
    private String name;        // 基金名称

    @DatabaseField()
    private double cost;        // 成本

    /**
     * Being a double, profit_loss can be negative. No relation between cost, marketValue, fee and
     * profit_loss is computed or checked in this class.
     */
    @DatabaseField()
    private double profit_loss; // 盈亏数值

    @DatabaseField()
    private double fee;         // 手续费

    @DatabaseField()
    private double marketValue; // 市值

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getCost()
    {
        return cost;
    }

    public void setCost(double cost)
    {
        this.cost = cost;
    }

    public double getProfit_loss()
    {
        return profit_loss;
    }

    public void setProfit_loss(double profit_loss)
    {
        this.profit_loss = profit_loss;
    }

    public double getFee()
    {
        return fee;
    }

    public void setFee(double fee)
    {
        this.fee = fee;
    }

    public double getMarketValue()
    {
        return marketValue;
    }

    public void setMarketValue(double marketValue)
    {
        this.marketValue = marketValue;
    }
}
