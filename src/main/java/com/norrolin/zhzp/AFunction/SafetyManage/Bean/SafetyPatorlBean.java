/*
 * A read-only serializable record with no setters or logic: thirty-two String fields, one plain
 * getter each, so values only reach it from outside the class. The answers and remarks sit in two
 * runs of thirteen, isls through iskz and note25 through note37; the remark numbers start at 25,
 * so the count is 37 − 25 + 1 = 13. Every value is kept as text, so a caller must handle null, the
 * Java default for a field never filled, as well as "".
 */
package com.norrolin.zhzp.AFunction.SafetyManage.Bean;

import java.io.Serializable;

/**
 * One safety-production patrol of aqsc.asmx/getaqxcList. Field names are the server's keys;
 * the 13 checklist answers (isls … iskz) are "是", "否", "不完善" or "", with remarks note25 … note37.
 */
public class SafetyPatorlBean implements Serializable {
    String id, bh, checkdate, checkCompany, trueAddress, qyfr;
    /**
     * The answers begin here with isls; with three possible values a simple yes/no test misses
     * "不完善", so compare against each literal, e.g. "否".equals(getIscz()).
     */
    String isls, isyf, iscz, iszz, iswx, iswssb;
    String istg, iszczj, istzsb, isqd, issbfc, isjy;
    /**
     * After iskz, the last answer, the remarks start at note25.
     */
    String iskz, note25, note26, note27, note28, note29;
    String note30, note31, note32, note33, note34, note35;
    /**
     * From czwt on, the fields belong to neither run of thirteen.
     */
    String note36, note37, czwt, zgrq, checkPeople, wgqy;
    String wgh, wgjgry;

    /**
     * Getters return stored references unchanged; nothing trims, parses or replaces null.
     */
    public String getId() {
        return id;
    }

    public String getBh() {
        return bh;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public String getCheckCompany() {
        return checkCompany;
    }

    public String getTrueAddress() {
        return trueAddress;
    }

    public String getQyfr() {
        return qyfr;
    }

    public String getIsls() {
        return isls;
    }

    public String getIsyf() {
        return isyf;
    }

    public String getIscz() {
        return iscz;
    }

    public String getIszz() {
        return iszz;
    }

    public String getIswx() {
        return iswx;
    }

    public String getIswssb() {
        return iswssb;
    }

    public String getIstg() {
        return istg;
    }

    public String getIszczj() {
        return iszczj;
    }

    public String getIstzsb() {
        return istzsb;
    }

    public String getIsqd() {
        return isqd;
    }

    public String getIssbfc() {
        return issbfc;
    }

    public String getIsjy() {
        return isjy;
    }

    public String getIskz() {
        return iskz;
    }

    public String getNote25() {
        return note25;
    }

    public String getNote26() {
        return note26;
    }

    public String getNote27() {
        return note27;
    }

    public String getNote28() {
        return note28;
    }

    public String getNote29() {
        return note29;
    }

    public String getNote30() {
        return note30;
    }

    public String getNote31() {
        return note31;
    }

    public String getNote32() {
        return note32;
    }

    public String getNote33() {
        return note33;
    }

    public String getNote34() {
        return note34;
    }

    public String getNote35() {
        return note35;
    }

    public String getNote36() {
        return note36;
    }

    public String getNote37() {
        return note37;
    }

    public String getCzwt() {
        return czwt;
    }

    public String getZgrq() {
        return zgrq;
    }

    public String getCheckPeople() {
        return checkPeople;
    }

    public String getWgqy() {
        return wgqy;
    }

    public String getWgh() {
        return wgh;
    }

    public String getWgjgry() {
        return wgjgry;
    }
}
