/*
 * Holds one person record as public String fields, each paired with a plain getter and none with a
 * setter, so whatever builds an instance assigns the fields directly and later code reads them
 * back through the getters.
 */
package com.norrolin.zhzp.Bean;

/*
* 重点/流动/可疑人员 (zagl.asmx getzagl_ryglList); the keys are those addzagl_rygl takes.
* */
public class Zdry {

    /**
     * No constructor is declared, so every field starts null, and each getter returns null for any
     * key the instance was never given.
     */
    public String bh;
    public String xm;
    public String xb;
    public String sfzh;
    public String jg;
    public String dhhm;
    public String hjdxz;
    public String zzdxz;
    public String tmtz;
    public String rydj;
    public String zdrylb;
    public String ljlb;
    public String kylb;
    public String hylb;
    /**
     * The two file fields are stored exactly as assigned; nothing here splits, joins or checks
     * them.
     */
    public String filesName;
    public String filesPath;

    public String getBh() {
        return bh;
    }

    public String getXm() {
        return xm;
    }

    public String getXb() {
        return xb;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getJg() {
        return jg;
    }

    public String getDhhm() {
        return dhhm;
    }

    public String getHjdxz() {
        return hjdxz;
    }

    public String getZzdxz() {
        return zzdxz;
    }

    public String getTmtz() {
        return tmtz;
    }

    public String getRydj() {
        return rydj;
    }

    public String getZdrylb() {
        return zdrylb;
    }

    public String getLjlb() {
        return ljlb;
    }

    public String getKylb() {
        return kylb;
    }

    public String getHylb() {
        return hylb;
    }

    public String getFilesName() {
        return filesName;
    }

    public String getFilesPath() {
        return filesPath;
    }
}
