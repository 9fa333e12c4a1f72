/*
 * Holds one record as 21 public String fields, with a no-arg constructor, an all-fields
 * constructor taking arguments in declaration order, and a get/set pair per field. Every value,
 * including sftime, nhjdate, posttime, cyrs and type, is kept as raw text without parsing or
 * checking, so any field may be null.
 */
package com.norrolin.zhzp.Bean;

public class Sxsb {
    public String bh;
    /**
     * loginid and loginName are stored side by side, with no check that they describe the same
     * login.
     */
    public String loginid;
    public String loginName;
    public String departName;
    public String title;
    public String address;
    public String sftime;
    /**
     * cyrs is a String, so any arithmetic or range check on it needs parsing by the caller, and
     * that parsing fails on empty or non-numeric text.
     */
    public String cyrs;
    public String sjmz;
    public String zzxs;
    public String sjxz;
    public String ay;
    public String hjlx;
    public String zyqk;
    public String zynr;
    public String gzkzqk;
    public String nhjdate;
    /**
     * posttime is neither generated nor validated here; whoever builds the object supplies it in
     * any format.
     */
    public String posttime;
    /**
     * type is free text, and no set of allowed values is enforced.
     */
    public String type;
    /**
     * filesName and filesPath are independent Strings, so one can be set while the other stays
     * null.
     */
    public String filesName;
    public String filesPath;

    /**
     * Leaves all 21 fields null.
     */
    public Sxsb() {

    }

    /**
     * Twenty-one String parameters mean a misplaced argument still compiles. For example, passing
     * title before departName stores each value in the other's field.
     */
    public Sxsb(String bh, String loginid, String loginName, String departName, String title, String address, String sftime, String cyrs, String sjmz, String zzxs, String sjxz, String ay, String hjlx, String zyqk, String zynr, String gzkzqk, String nhjdate, String posttime, String type, String filesName, String filesPath) {
        this.bh = bh;
        this.loginid = loginid;
        this.loginName = loginName;
        this.departName = departName;
        this.title = title;
        this.address = address;
        this.sftime = sftime;
        this.cyrs = cyrs;
        this.sjmz = sjmz;
        this.zzxs = zzxs;
        this.sjxz = sjxz;
        this.ay = ay;
        this.hjlx = hjlx;
        this.zyqk = zyqk;
        this.zynr = zynr;
        this.gzkzqk = gzkzqk;
        this.nhjdate = nhjdate;
        this.posttime = posttime;
        this.type = type;
        this.filesName = filesName;
        this.filesPath = filesPath;
    }

    /**
     * Accessors read and write the public fields directly, with no copying or checks.
     */
    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSftime() {
        return sftime;
    }

    public void setSftime(String sftime) {
        this.sftime = sftime;
    }

    public String getCyrs() {
        return cyrs;
    }

    public void setCyrs(String cyrs) {
        this.cyrs = cyrs;
    }

    public String getSjmz() {
        return sjmz;
    }

    public void setSjmz(String sjmz) {
        this.sjmz = sjmz;
    }

    public String getZzxs() {
        return zzxs;
    }

    public void setZzxs(String zzxs) {
        this.zzxs = zzxs;
    }

    public String getSjxz() {
        return sjxz;
    }

    public void setSjxz(String sjxz) {
        this.sjxz = sjxz;
    }

    public String getAy() {
        return ay;
    }

    public void setAy(String ay) {
        this.ay = ay;
    }

    public String getHjlx() {
        return hjlx;
    }

    public void setHjlx(String hjlx) {
        this.hjlx = hjlx;
    }

    public String getZyqk() {
        return zyqk;
    }

    public void setZyqk(String zyqk) {
        this.zyqk = zyqk;
    }

    public String getZynr() {
        return zynr;
    }

    public void setZynr(String zynr) {
        this.zynr = zynr;
    }

    public String getGzkzqk() {
        return gzkzqk;
    }

    public void setGzkzqk(String gzkzqk) {
        this.gzkzqk = gzkzqk;
    }

    public String getNhjdate() {
        return nhjdate;
    }

    public void setNhjdate(String nhjdate) {
        this.nhjdate = nhjdate;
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

    public String getFilesName() {
        return filesName;
    }

    public void setFilesName(String filesName) {
        this.filesName = filesName;
    }

    public String getFilesPath() {
        return filesPath;
    }

    public void setFilesPath(String filesPath) {
        this.filesPath = filesPath;
    }
}
