/*
 * ORMLite maps a customer's profile and contact details to table contactInfo, with the string khid
 * as primary key. Eleven fields are persisted as columns. fhdm and fhxx have no @DatabaseField, so
 * they live only on the in-memory object and read back as null after a row is loaded from the
 * database. toString shows identity and status fields only.
 */
package com.brinolio.web.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 客户信息及联系方式，由登录(LoginParser)和联系方式查询(ContactInfoParser)填充
 */
@DatabaseTable(tableName = "contactInfo")
public class ContactInfo implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 客户ID
     */
    @DatabaseField(canBeNull = false, id = true)
    private String khid;

    /**
     * All persisted fields except khid may be null, because ORMLite's canBeNull defaults to true.
     */
    @DatabaseField()
    private String invcode;     // 投资人代码

    @DatabaseField()
    private String name;        // 客户名称

    @DatabaseField()
    private String khlx;        // 客户类型

    /**
     * khmm is kept as text rather than a boolean, so readers must compare its string value as
     * stored.
     */
    @DatabaseField()
    private String khmm;        // 是否已设交易密码

    @DatabaseField()
    private String address;     // 通讯地址

    @DatabaseField()
    private String postal;      // 邮政编码

    @DatabaseField()
    private String phone;       // 手机号码

    @DatabaseField()
    private String email;       // 电子邮箱

    @DatabaseField()
    private String homePhone;   // 住宅电话

    @DatabaseField()
    private String workPhone;   // 单位电话

    @DatabaseField()
    private String faxPhone;    // 传真号码

    /**
     * fhdm and fhxx are not columns: ORMLite neither writes nor restores them, so they hold values
     * only on an object that was filled directly.
     */
    private String fhdm;        // 返回代码

    private String fhxx;        // 返回信息

    /**
     * khid is both the key and non-null: saving two objects with the same khid targets one row,
     * and saving with a null khid fails the canBeNull constraint.
     */
    public String getKhid()
    {
        return khid;
    }

    public void setKhid(String khid)
    {
        this.khid = khid;
    }

    public String getInvcode()
    {
        return invcode;
    }

    public void setInvcode(String invcode)
    {
        this.invcode = invcode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getKhlx()
    {
        return khlx;
    }

    public void setKhlx(String khlx)
    {
        this.khlx = khlx;
    }

    public String getKhmm()
    {
        return khmm;
    }

    public void setKhmm(String khmm)
    {
        this.khmm = khmm;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPostal()
    {
        return postal;
    }

    public void setPostal(String postal)
    {
        this.postal = postal;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getHomePhone()
    {
        return homePhone;
    }

    public void setHomePhone(String homePhone)
    {
        this.homePhone = homePhone;
    }

    public String getWorkPhone()
    {
        return workPhone;
    }

    public void setWorkPhone(String workPhone)
    {
        this.workPhone = workPhone;
    }

    public String getFaxPhone()
    {
        return faxPhone;
    }

    public void setFaxPhone(String faxPhone)
    {
        this.faxPhone = faxPhone;
    }

    public String getFhdm()
    {
        return fhdm;
    }

    public void setFhdm(String fhdm)
    {
        this.fhdm = fhdm;
    }

    public String getFhxx()
    {
        return fhxx;
    }

    public void setFhxx(String fhxx)
    {
        this.fhxx = fhxx;
    }

    /**
     * Only khid, name, khlx, fhdm and fhxx are printed; address, phones, postal code and email
     * never appear in this string.
     */
    @Override
    public String toString()
    {
        return "ContactInfo [khid=" + khid + ", name=" + name + ", khlx="
                + khlx + ", fhdm=" + fhdm + ", fhxx=" + fhxx + "]";
    }
}
