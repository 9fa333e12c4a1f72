/*
 * A read-only serializable record: thirty String fields, one plain getter each, and no setters or
 * logic, so values only reach it from outside the class. Every value is kept as text, so a caller
 * needing a number or a date must parse it and deal with null or "" itself. Serializable lets a
 * whole record travel in an Intent extra or Bundle, and since all fields are Strings nothing more
 * is needed for that.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage.Bean;

import java.io.Serializable;

/**
 * One catering-service survey (餐饮服务环节) of syjg.asmx/getsyjg_cyfwList. Field names are the
 * server's keys; the checklist answers hold the chosen segment's text.
 */
public class CyfwhjPatorlBean implements Serializable {
    /**
     * A field gets the server's value only while its name matches the key; renaming one leaves it
     * null.
     */
    String id, bh, unitName, unitAddress, frdb, lxdh;
    String xkz, xkz_1, lhfj, lhfj_1, spaq, zdsq;
    String cyrs, czrs, zxcjzd, cyryws, cslwhj, fwfy;
    String spjl, bmyt, fqrq, xdss, xdjl, bjbs;
    String hgpz, tjj, ylqf, dcqk, wgyName, dcDate;

    /**
     * Getters only return the stored reference; a field never filled is null, the Java default,
     * not "".
     */
    public String getId() {
        return id;
    }

    public String getBh() {
        return bh;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public String getFrdb() {
        return frdb;
    }

    public String getLxdh() {
        return lxdh;
    }

    public String getXkz() {
        return xkz;
    }

    public String getXkz_1() {
        return xkz_1;
    }

    public String getLhfj() {
        return lhfj;
    }

    public String getLhfj_1() {
        return lhfj_1;
    }

    public String getSpaq() {
        return spaq;
    }

    public String getZdsq() {
        return zdsq;
    }

    public String getCyrs() {
        return cyrs;
    }

    public String getCzrs() {
        return czrs;
    }

    public String getZxcjzd() {
        return zxcjzd;
    }

    public String getCyryws() {
        return cyryws;
    }

    public String getCslwhj() {
        return cslwhj;
    }

    public String getFwfy() {
        return fwfy;
    }

    public String getSpjl() {
        return spjl;
    }

    public String getBmyt() {
        return bmyt;
    }

    public String getFqrq() {
        return fqrq;
    }

    public String getXdss() {
        return xdss;
    }

    public String getXdjl() {
        return xdjl;
    }

    public String getBjbs() {
        return bjbs;
    }

    public String getHgpz() {
        return hgpz;
    }

    public String getTjj() {
        return tjj;
    }

    public String getYlqf() {
        return ylqf;
    }

    public String getDcqk() {
        return dcqk;
    }

    public String getWgyName() {
        return wgyName;
    }

    public String getDcDate() {
        return dcDate;
    }
}
