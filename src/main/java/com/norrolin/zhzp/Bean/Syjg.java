/*
 * Holds one record as 35 public String fields, with a no-arg constructor, a 35-argument
 * constructor that assigns in declaration order, and a get/set pair per field. The fields run from
 * id, bh and the login and department pairs, through unit name and address and a long run of
 * short-named fields, to wgyName, dcDate and posttime. Every value is raw text that is not parsed,
 * checked or defaulted, so any field may be null.
 */
package com.norrolin.zhzp.Bean;

public class Syjg {

    /**
     * id and bh are two separate fields; nothing here derives one from the other or requires
     * either to be set.
     */
    public String id;
    public String bh;
    /**
     * loginid and realName are stored independently, as are departid and depart. Changing an id
     * does not update its matching name, so callers must set both.
     */
    public String loginid;
    public String realName;
    public String departid;
    public String depart;
    /**
     * unitName and unitAddress are plain text with no format or length limit enforced.
     */
    public String unitName;
    public String unitAddress;
    public String frdb;
    public String lxdh;
    /**
     * xkz and xkz_1 are two distinct fields with their own accessors, so calling setXkz leaves
     * xkz_1 unchanged.
     */
    public String xkz;
    public String xkz_1;
    /**
     * lhfj and lhfj_1 follow the same pattern: independent storage with no link enforced between
     * them.
     */
    public String lhfj;
    public String lhfj_1;
    public String spaq;
    public String zdsq;
    /**
     * cyrs and czrs are Strings, so comparing or summing them needs parsing, which fails on empty
     * or non-numeric text.
     */
    public String cyrs;
    public String czrs;
    public String zxcjzd;
    public String cyryws;
    public String cslwhj;
    public String fwfy;
    public String spjl;
    public String bmyt;
    public String fqrq;
    public String xdss;
    public String xdjl;
    public String bjbs;
    public String hgpz;
    public String tjj;
    public String ylqf;
    public String dcqk;
    /**
     * wgyName is stored as text separate from loginid and realName, and nothing links them.
     */
    public String wgyName;
    /**
     * dcDate, fqrq and posttime are text with no date parsing. Comparing them as strings orders
     * them by characters, which matches time order only if every value uses the same fixed-width
     * format.
     */
    public String dcDate;
    public String posttime;

    /**
     * All fields start null.
     */
    public Syjg() {
    }

    /**
     * With 35 String parameters in declaration order, a call that drops or adds an argument fails
     * to compile. A call that swaps two arguments, such as xkz and xkz_1, still compiles and
     * stores each value in the other's field.
     */
    public Syjg(String id, String bh, String loginid, String realName, String departid, String depart, String unitName, String unitAddress, String frdb, String lxdh, String xkz, String xkz_1, String lhfj, String lhfj_1, String spaq, String zdsq, String cyrs, String czrs, String zxcjzd, String cyryws, String cslwhj, String fwfy, String spjl, String bmyt, String fqrq, String xdss, String xdjl, String bjbs, String hgpz, String tjj, String ylqf, String dcqk, String wgyName, String dcDate, String posttime) {
        this.id = id;
        this.bh = bh;
        this.loginid = loginid;
        this.realName = realName;
        this.departid = departid;
        this.depart = depart;
        this.unitName = unitName;
        this.unitAddress = unitAddress;
        this.frdb = frdb;
        this.lxdh = lxdh;
        this.xkz = xkz;
        this.xkz_1 = xkz_1;
        this.lhfj = lhfj;
        this.lhfj_1 = lhfj_1;
        this.spaq = spaq;
        this.zdsq = zdsq;
        this.cyrs = cyrs;
        this.czrs = czrs;
        this.zxcjzd = zxcjzd;
        this.cyryws = cyryws;
        this.cslwhj = cslwhj;
        this.fwfy = fwfy;
        this.spjl = spjl;
        this.bmyt = bmyt;
        this.fqrq = fqrq;
        this.xdss = xdss;
        this.xdjl = xdjl;
        this.bjbs = bjbs;
        this.hgpz = hgpz;
        this.tjj = tjj;
        this.ylqf = ylqf;
        this.dcqk = dcqk;
        this.wgyName = wgyName;
        this.dcDate = dcDate;
        this.posttime = posttime;
    }

    /**
     * Each getter returns the field itself and each setter overwrites it without checks, so the
     * public fields and the accessors share one storage.
     */
    public String getId() {
        return id;
    }

    /**
     * setId accepts null or empty text, and nothing here stops two records from sharing an id.
     */
    public void setId(String id) {
        this.id = id;
    }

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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public String getFrdb() {
        return frdb;
    }

    public void setFrdb(String frdb) {
        this.frdb = frdb;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getXkz() {
        return xkz;
    }

    public void setXkz(String xkz) {
        this.xkz = xkz;
    }

    public String getXkz_1() {
        return xkz_1;
    }

    public void setXkz_1(String xkz_1) {
        this.xkz_1 = xkz_1;
    }

    public String getLhfj() {
        return lhfj;
    }

    public void setLhfj(String lhfj) {
        this.lhfj = lhfj;
    }

    public String getLhfj_1() {
        return lhfj_1;
    }

    public void setLhfj_1(String lhfj_1) {
        this.lhfj_1 = lhfj_1;
    }

    public String getSpaq() {
        return spaq;
    }

    public void setSpaq(String spaq) {
        this.spaq = spaq;
    }

    public String getZdsq() {
        return zdsq;
    }

    public void setZdsq(String zdsq) {
        this.zdsq = zdsq;
    }

    public String getCyrs() {
        return cyrs;
    }

    public void setCyrs(String cyrs) {
        this.cyrs = cyrs;
    }

    public String getCzrs() {
        return czrs;
    }

    public void setCzrs(String czrs) {
        this.czrs = czrs;
    }

    public String getZxcjzd() {
        return zxcjzd;
    }

    public void setZxcjzd(String zxcjzd) {
        this.zxcjzd = zxcjzd;
    }

    public String getCyryws() {
        return cyryws;
    }

    public void setCyryws(String cyryws) {
        this.cyryws = cyryws;
    }

    public String getCslwhj() {
        return cslwhj;
    }

    public void setCslwhj(String cslwhj) {
        this.cslwhj = cslwhj;
    }

    public String getFwfy() {
        return fwfy;
    }

    public void setFwfy(String fwfy) {
        this.fwfy = fwfy;
    }

    public String getSpjl() {
        return spjl;
    }

    public void setSpjl(String spjl) {
        this.spjl = spjl;
    }

    public String getBmyt() {
        return bmyt;
    }

    public void setBmyt(String bmyt) {
        this.bmyt = bmyt;
    }

    public String getFqrq() {
        return fqrq;
    }

    public void setFqrq(String fqrq) {
        this.fqrq = fqrq;
    }

    public String getXdss() {
        return xdss;
    }

    public void setXdss(String xdss) {
        this.xdss = xdss;
    }

    public String getXdjl() {
        return xdjl;
    }

    public void setXdjl(String xdjl) {
        this.xdjl = xdjl;
    }

    public String getBjbs() {
        return bjbs;
    }

    public void setBjbs(String bjbs) {
        this.bjbs = bjbs;
    }

    public String getHgpz() {
        return hgpz;
    }

    public void setHgpz(String hgpz) {
        this.hgpz = hgpz;
    }

    public String getTjj() {
        return tjj;
    }

    public void setTjj(String tjj) {
        this.tjj = tjj;
    }

    public String getYlqf() {
        return ylqf;
    }

    public void setYlqf(String ylqf) {
        this.ylqf = ylqf;
    }

    public String getDcqk() {
        return dcqk;
    }

    public void setDcqk(String dcqk) {
        this.dcqk = dcqk;
    }

    public String getWgyName() {
        return wgyName;
    }

    public void setWgyName(String wgyName) {
        this.wgyName = wgyName;
    }

    public String getDcDate() {
        return dcDate;
    }

    public void setDcDate(String dcDate) {
        this.dcDate = dcDate;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }
}
