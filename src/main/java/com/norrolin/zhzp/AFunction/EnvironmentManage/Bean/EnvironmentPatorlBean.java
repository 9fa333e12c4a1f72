/*
 * Holds one record as nineteen String fields in a plain serializable value object. The constructor
 * fills every field at once, and each field then has its own getter and setter. Nothing is parsed,
 * trimmed or checked, so nulls and empty strings are stored as given, and values such as jcDate
 * and posttime stay raw text.
 */
package com.norrolin.zhzp.AFunction.EnvironmentManage.Bean;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape. Adding, removing or renaming a field changes it, and instances serialized before
 * the change then fail to read back.
 */
public class EnvironmentPatorlBean implements Serializable{
    /**
     * Fields have package access, so code in this package can read or write them directly without
     * going through the setters.
     */
    String id;
    String bh;
    String loginid;
    String departid;
    String companyName;
    String comloginid;
    String address;
    String fzrName;
    String phone;
    String jcDate;
    String czwt;
    String zgyq;
    String jcryid;
    String jcry;
    String fc;
    String type;
    String note;
    String posttime;
    String a;

    /**
     * Takes all nineteen values by position, with bh second even though its accessors sit at the
     * end of the class. Every parameter is a String, so swapping two arguments still compiles and
     * silently stores values in the wrong fields.
     */
    public EnvironmentPatorlBean(String id,String bh, String loginid, String departid, String companyName, String comloginid,
                                 String address, String fzrName, String phone, String jcDate, String czwt, String zgyq,
                                 String jcryid, String jcry, String fc, String type, String note, String posttime, String a) {
        this.id = id;
        this.bh = bh;
        this.loginid = loginid;
        this.departid = departid;
        this.companyName = companyName;
        this.comloginid = comloginid;
        this.address = address;
        this.fzrName = fzrName;
        this.phone = phone;
        this.jcDate = jcDate;
        this.czwt = czwt;
        this.zgyq = zgyq;
        this.jcryid = jcryid;
        this.jcry = jcry;
        this.fc = fc;
        this.type = type;
        this.note = note;
        this.posttime = posttime;
        this.a = a;
    }

    /**
     * Getters return the stored String reference, which is immutable, so callers cannot change the
     * bean through it; only the setters alter its state.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getComloginid() {
        return comloginid;
    }

    public void setComloginid(String comloginid) {
        this.comloginid = comloginid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFzrName() {
        return fzrName;
    }

    public void setFzrName(String fzrName) {
        this.fzrName = fzrName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJcDate() {
        return jcDate;
    }

    public void setJcDate(String jcDate) {
        this.jcDate = jcDate;
    }

    public String getCzwt() {
        return czwt;
    }

    public void setCzwt(String czwt) {
        this.czwt = czwt;
    }

    public String getZgyq() {
        return zgyq;
    }

    public void setZgyq(String zgyq) {
        this.zgyq = zgyq;
    }

    public String getJcryid() {
        return jcryid;
    }

    public void setJcryid(String jcryid) {
        this.jcryid = jcryid;
    }

    public String getJcry() {
        return jcry;
    }

    public void setJcry(String jcry) {
        this.jcry = jcry;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * The getter returns the stored reference, and the setter replaces it without any check, the
     * same as for the other fields.
     */
    public String getBh()
    {
        return bh;
    }
    public void setBh(String bh)
    {
        this.bh = bh;

    }
}
