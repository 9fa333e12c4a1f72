/*
 * Carries one volunteer record as the three strings id, xm and lxfs, with plain getters and
 * setters; a field that is never set stays null.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One emergency volunteer (应急志愿者) of yjpt_team_yjzyz_List.
 * All fields are strings, as the server sends them.
 */
public class YjzyzBean implements Serializable
{
    String id;
    String xm;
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

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }
}
