/*
 * Two-string value object pairing a display title with a download path. UpdateManager names the
 * saved file after the text following the path's last slash.
 */
package com.brinolio.web.model;

/**
 * 报告（公告、资讯文件），UpdateManager按path下载，title为显示名称
 */
public class Report
{
    private String title;   // 标题

    private String path;    // 文件路径

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
