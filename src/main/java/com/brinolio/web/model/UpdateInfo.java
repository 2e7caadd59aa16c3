/*
 * Serializable holder for the version-check result. UpdateManager compares version with the
 * installed versionName and shows description in its notice dialog.
 */
package com.brinolio.web.model;

import java.io.Serializable;

/**
 * 版本更新信息，由UpdateInfoParser填充，作为Intent的"updateInfo"传给UpdateService
 */
public class UpdateInfo implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private String url;         // 路径

    /**
     * version is compared as dot-separated integers. If any part is not a number, the check falls
     * back to plain string inequality.
     */
    private String version;     // 版次

    private String apkName;     // 安装包文件名

    private String description; // 描述

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getApkName()
    {
        return apkName;
    }

    public void setApkName(String apkName)
    {
        this.apkName = apkName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
