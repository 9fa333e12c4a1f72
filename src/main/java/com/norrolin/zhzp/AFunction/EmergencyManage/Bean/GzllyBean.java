/*
 * Carries one liaison record as the strings id, xm, ssdepart and lxfs, each with a getter and
 * setter and no checking or conversion. A field that is never set stays null, and since every
 * field is a String, default serialization covers the object.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One work liaison (工作联络员) of yjpt_team_gzlly_List.
 * All fields are strings, as the server sends them.
 */
public class GzllyBean implements Serializable
{
    String id;
    String xm;
    String ssdepart;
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

    public String getSsdepart() {
        return ssdepart;
    }

    public void setSsdepart(String ssdepart) {
        this.ssdepart = ssdepart;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }
}
