/*
 * ORMLite maps one news article to a row of table newsInfo, tagged with the column it was fetched
 * for. The generated id is the only key, so saving the same article again adds another row instead
 * of replacing the old one. Both reads and writes go through the plain accessors, and px and type
 * can only be written through this class.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 新闻资讯，按栏目(type)缓存，NewsInfoDao按px升序、date降序读取
 */
@DatabaseTable(tableName = "newsInfo")
public class NewsInfo implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自增主键：同一篇文章可以出现在不同栏目下，故不以newsId为主键
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * newsId carries no unique constraint, so the same value can appear in many rows, once per
     * column or per repeated save.
     */
    @DatabaseField()
    private int newsId;         // 文章ID

    @DatabaseField()
    private String title;       // 标题

    @DatabaseField()
    private Date date;          // 发布时间

    /**
     * px has a setter but no getter, so through this class it can only be written; its value is
     * read back only as a database column.
     */
    @DatabaseField()
    private int px;             // 排序

    @DatabaseField()
    private int contentType;    // 文章类型

    @DatabaseField()
    private String path;        // 文件路径

    @DatabaseField()
    private String content;     // 内容

    /**
     * type also has only a setter. It separates cached rows of different columns, and a row saved
     * without it keeps null here.
     */
    @DatabaseField()
    private String type;        // 栏目编号

    public int getNewsId()
    {
        return newsId;
    }

    public void setNewsId(int newsId)
    {
        this.newsId = newsId;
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

    public void setPx(int px)
    {
        this.px = px;
    }

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
