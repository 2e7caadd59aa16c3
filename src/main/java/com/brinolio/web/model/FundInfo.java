/*
 * Plain in-memory holder for one fund article or one report-list entry. It has no ORMLite
 * annotations, so it is never persisted, and it is not Serializable, so it cannot travel as a
 * Serializable Intent extra.
 */
package com.brinolio.web.model;

import java.util.Date;

/**
 * 基金信息：概况、经理、销售机构的内容(content)，或基金报告列表中的一项
 */
public class FundInfo
{
    private int id;             // 文章ID

    private String title;       // 标题

    private Date date;          // 发布时间

    private String path;        // 文件路径

    /**
     * contentType is a bare int with no constants here, so its meaning comes from whoever sets it.
     */
    private int contentType;    // 文章类型

    /**
     * content and path are independent; either may stay null depending on what the producer
     * filled.
     */
    private String content;     // 内容

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
