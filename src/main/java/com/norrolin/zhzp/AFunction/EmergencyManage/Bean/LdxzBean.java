/*
 * Holds one record as twelve String fields, set all at once by the constructor and then read or
 * replaced one at a time through getters and setters. Because it implements Serializable, an
 * instance can be put in an Intent extra or Bundle and rebuilt on the other side. Nothing is
 * validated, so any field may be null.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

public class LdxzBean implements Serializable
{
    /**
     * Fields are package-private, so classes in this package can reach them without the accessors.
     * Java serialization records these exact names, so renaming a field changes the serialized
     * form.
     */
    String id;
    String loginid;
    String departid;
    String companyid;
    String ldxm;
    String lxfs;
    String zw;
    String note;
    String posttime;
    String type;
    String sort;
    String a;

    /**
     * Arguments are assigned in parameter order without checks. Every parameter is a String, so
     * swapping two arguments at a call site compiles and stores the values in the wrong fields.
     */
    public LdxzBean(String id, String loginid, String departid, String companyid, String ldxm, String lxfs, String zw,
            String note, String posttime, String type, String sort, String a) {
        this.id = id;
        this.loginid = loginid;
        this.departid = departid;
        this.companyid = companyid;
        this.ldxm = ldxm;
        this.lxfs = lxfs;
        this.zw = zw;
        this.note = note;
        this.posttime = posttime;
        this.type = type;
        this.sort = sort;
        this.a = a;
    }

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

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getLdxm() {
        return ldxm;
    }

    public void setLdxm(String ldxm) {
        this.ldxm = ldxm;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
