/*
 * Holds one emergency plan record as thirteen String fields, each with a getter and setter.
 * Because it implements Serializable, a whole instance can be passed in an Intent extra. The main
 * emergency screen builds these with Gson from each element of the server's "list" array, shows
 * getTitle() in its plan list, and hands the tapped instance to the plan detail screen.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

public class EmergencyPlanBean implements Serializable
{
    /**
     * Gson fills these fields by matching JSON keys exactly to field names. A key the server
     * spells differently leaves its field null, and renaming a field stops it from being filled.
     */
    String bh;
    String loginid;
    String departid;
    String departName;
    String companyid;
    String title;
    String yaType;
    String sbTime;
    String bmName;
    String lxTel;
    String yaContent;
    String bmType;
    String filesbh;

    /**
     * Gson cannot call this constructor because the class has no no-argument constructor. It
     * allocates the object and sets the fields directly, so any logic added here is skipped for
     * instances parsed from the server.
     */
    public EmergencyPlanBean(String bh, String loginid, String departid, String departName, String companyid,
            String title, String yaType, String sbTime, String bmName, String lxTel, String yaContent, String bmType,
            String filesbh) {
        this.bh = bh;
        this.loginid = loginid;
        this.departid = departid;
        this.departName = departName;
        this.companyid = companyid;
        this.title = title;
        this.yaType = yaType;
        this.sbTime = sbTime;
        this.bmName = bmName;
        this.lxTel = lxTel;
        this.yaContent = yaContent;
        this.bmType = bmType;
        this.filesbh = filesbh;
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

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    /**
     * This is the only value the main screen's list row shows. A null title is shown as empty
     * text, because TextView treats null as "".
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYaType() {
        return yaType;
    }

    public void setYaType(String yaType) {
        this.yaType = yaType;
    }

    public String getSbTime() {
        return sbTime;
    }

    public void setSbTime(String sbTime) {
        this.sbTime = sbTime;
    }

    public String getBmName() {
        return bmName;
    }

    public void setBmName(String bmName) {
        this.bmName = bmName;
    }

    public String getLxTel() {
        return lxTel;
    }

    public void setLxTel(String lxTel) {
        this.lxTel = lxTel;
    }

    public String getYaContent() {
        return yaContent;
    }

    public void setYaContent(String yaContent) {
        this.yaContent = yaContent;
    }

    public String getBmType() {
        return bmType;
    }

    public void setBmType(String bmType) {
        this.bmType = bmType;
    }

    public String getFilesbh() {
        return filesbh;
    }

    public void setFilesbh(String filesbh) {
        this.filesbh = filesbh;
    }
}
