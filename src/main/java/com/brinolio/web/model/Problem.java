/*
 * ORMLite maps an FAQ entry to table problem with a generated id. The class is Serializable so it
 * can travel in an Intent. Only title can be read back through this class; answer and date are
 * write-only here.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 常见问题，作为Intent的"problem"传给ProblemDetailActivity
 */
@DatabaseTable(tableName = "problem")
public class Problem implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns id on insert; it stays 0 on objects that were never saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField()
    private String title;   // 问题

    @DatabaseField()
    private String answer;  // 解答

    @DatabaseField()
    private Date date;      // 发布时间

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }
}
