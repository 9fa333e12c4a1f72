/*
 * Carries one expert record as the strings id, xm, zyzc and lxfs, each with a plain getter and
 * setter. A field that is never set stays null, and since all fields are Strings, default
 * serialization covers every one of them.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One emergency expert (应急专家库) of yjpt_team_yjzjk_List.
 * All fields are strings, as the server sends them.
 */
public class YjzjkBean implements Serializable
{
    String id;
    String xm;
    String zyzc;
    String lxfs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getZyzc() {
        return zyzc;
    }

    public void setZyzc(String zyzc) {
        this.zyzc = zyzc;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }
}
