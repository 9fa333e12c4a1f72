/*
 * Serializable carrier for one event record with twenty-eight string fields, set all at once by
 * the constructor and then read or replaced through matching getters and setters. No field is
 * checked, parsed or derived from another, so dates, phone numbers and ids are kept exactly as the
 * caller passes them, null included. Without an explicit serialVersionUID, Java derives one from
 * the class shape, so adding, removing or renaming a field makes previously serialized instances
 * unreadable.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class EventDetailBean implements Serializable {
    /**
     * Fields have no access modifier, so classes in this package can read and write them directly,
     * bypassing the setters below.
     */
    String id;
    String rn;
    String bh;
    String bh1;
    String oType1;
    String oType2;
    String dj;
    String clsx;
    /**
     * sendPeopleID, sendPeople and sendPeoplePhone are three independent strings; a setter on one
     * leaves the other two unchanged, so keeping them about the same person is up to the caller.
     */
    String sendPeopleID;
    String sendPeople;
    String sendPeoplePhone;
    /**
     * zbdw and zbdwID, like xbdw and xbdwID below, are held separately, and nothing here checks
     * that a name matches its id.
     */
    String zbdw;
    String zbdwID;
    String zbdwfzr;
    String zbdwfzrPhone;
    String xbdw;
    String xbdwID;
    String content;
    String content1;
    String pid;
    String checkStatus;
    /**
     * filesName and filesPath are plain strings, with no check that they hold matching entries or
     * refer to an existing file.
     */
    String filesName;
    String filesPath;
    String posttime;
    String applicationid;
    String extCode;
    String mobile;
    String tag;

    /**
     * Takes all twenty-eight values positionally in field order; since every parameter is a
     * String, a reordered call compiles without error and stores values in the wrong fields. No
     * no-argument constructor exists, so every call site must change whenever a field is added.
     */
    public EventDetailBean(String id, String rn, String bh, String bh1, String oType1, String oType2, String dj, String clsx, String sendPeopleID, String sendPeople, String sendPeoplePhone, String zbdw, String zbdwID, String zbdwfzr, String zbdwfzrPhone, String xbdw, String xbdwID, String content, String content1, String pid, String checkStatus, String filesName, String filesPath, String posttime, String applicationid, String extCode, String mobile, String tag) {
        this.id = id;
        this.rn = rn;
        this.bh = bh;
        this.bh1 = bh1;
        this.oType1 = oType1;
        this.oType2 = oType2;
        this.dj = dj;
        this.clsx = clsx;
        this.sendPeopleID = sendPeopleID;
        this.sendPeople = sendPeople;
        this.sendPeoplePhone = sendPeoplePhone;
        this.zbdw = zbdw;
        this.zbdwID = zbdwID;
        this.zbdwfzr = zbdwfzr;
        this.zbdwfzrPhone = zbdwfzrPhone;
        this.xbdw = xbdw;
        this.xbdwID = xbdwID;
        this.content = content;
        this.content1 = content1;
        this.pid = pid;
        this.checkStatus = checkStatus;
        this.filesName = filesName;
        this.filesPath = filesPath;
        this.posttime = posttime;
        this.applicationid = applicationid;
        this.extCode = extCode;
        this.mobile = mobile;
        this.tag = tag;
    }

    /**
     * Each getter returns the stored reference as is, null included; String is immutable, so a
     * caller cannot alter the bean through the returned value.
     */
    public String getId() {
        return id;
    }

    /**
     * Each setter overwrites one field with no check, so replacing the id leaves every other field
     * holding values from the earlier record.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getBh1() {
        return bh1;
    }

    public void setBh1(String bh1) {
        this.bh1 = bh1;
    }

    /**
     * The accessor names keep the field's lowercase first letter, getoType1 and setoType1, rather
     * than capitalizing it, so callers must use these exact names.
     */
    public String getoType1() {
        return oType1;
    }

    public void setoType1(String oType1) {
        this.oType1 = oType1;
    }

    public String getoType2() {
        return oType2;
    }

    public void setoType2(String oType2) {
        this.oType2 = oType2;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getClsx() {
        return clsx;
    }

    public void setClsx(String clsx) {
        this.clsx = clsx;
    }

    public String getSendPeopleID() {
        return sendPeopleID;
    }

    public void setSendPeopleID(String sendPeopleID) {
        this.sendPeopleID = sendPeopleID;
    }

    public String getSendPeople() {
        return sendPeople;
    }

    public void setSendPeople(String sendPeople) {
        this.sendPeople = sendPeople;
    }

    public String getSendPeoplePhone() {
        return sendPeoplePhone;
    }

    public void setSendPeoplePhone(String sendPeoplePhone) {
        this.sendPeoplePhone = sendPeoplePhone;
    }

    public String getZbdw() {
        return zbdw;
    }

    public void setZbdw(String zbdw) {
        this.zbdw = zbdw;
    }

    public String getZbdwID() {
        return zbdwID;
    }

    public void setZbdwID(String zbdwID) {
        this.zbdwID = zbdwID;
    }

    public String getZbdwfzr() {
        return zbdwfzr;
    }

    public void setZbdwfzr(String zbdwfzr) {
        this.zbdwfzr = zbdwfzr;
    }

    public String getZbdwfzrPhone() {
        return zbdwfzrPhone;
    }

    public void setZbdwfzrPhone(String zbdwfzrPhone) {
        this.zbdwfzrPhone = zbdwfzrPhone;
    }

    public String getXbdw() {
        return xbdw;
    }

    public void setXbdw(String xbdw) {
        this.xbdw = xbdw;
    }

    public String getXbdwID() {
        return xbdwID;
    }

    public void setXbdwID(String xbdwID) {
        this.xbdwID = xbdwID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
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

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getExtCode() {
        return extCode;
    }

    public void setExtCode(String extCode) {
        this.extCode = extCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
