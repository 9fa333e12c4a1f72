/*
 * Holds one record as eleven String fields, filled together by the constructor and then read or
 * replaced one at a time through a getter and setter per field. Because it implements
 * Serializable, a whole instance can be put in an Intent extra or Bundle and rebuilt on the
 * receiving screen. Nothing is checked on the way in, so any field may be null or empty.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

public class EmergencyPatorlBean implements Serializable
{
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors. Java serialization records these exact field names, so renaming one changes the
     * serialized form.
     */
    String bh;
    String loginid;
    String realName;
    String depart;
    String xcsx;
    String xcdate;
    String xcPeople;
    String info;
    String cljg;
    String remark;
    String a;

    /**
     * Arguments are stored in parameter order with no checks. Every parameter is a String, so two
     * swapped arguments at a call site still compile and end up in the wrong fields.
     */
    public EmergencyPatorlBean(String bh, String loginid, String realName, String depart, String xcsx,
            String xcdate, String xcPeople, String info, String cljg, String remark, String a) {
        this.bh = bh;
        this.loginid = loginid;
        this.realName = realName;
        this.depart = depart;
        this.xcsx = xcsx;
        this.xcdate = xcdate;
        this.xcPeople = xcPeople;
        this.info = info;
        this.cljg = cljg;
        this.remark = remark;
        this.a = a;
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

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getXcsx() {
        return xcsx;
    }

    public void setXcsx(String xcsx) {
        this.xcsx = xcsx;
    }

    public String getXcdate() {
        return xcdate;
    }

    public void setXcdate(String xcdate) {
        this.xcdate = xcdate;
    }

    public String getXcPeople() {
        return xcPeople;
    }

    public void setXcPeople(String xcPeople) {
        this.xcPeople = xcPeople;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
