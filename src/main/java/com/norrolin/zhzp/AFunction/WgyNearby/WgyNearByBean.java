/*
 * Carries one nearby person record from the nearby-list service to the list screen. Gson fills it
 * from each element of the reply's list by matching JSON keys to these field names, so a renamed
 * field would stay null; the adapter and click handlers then read it through the getters. Every
 * value, including coordinates, distance and relocation time, is kept as a string and parsed only
 * where it is displayed.
 */
package com.norrolin.zhzp.AFunction.WgyNearby;

import java.io.Serializable;

public class WgyNearByBean implements Serializable {
    String loginid;
    String wgyName;
    String phone;
    String byphone;
    String officeTel;
    String x;
    String y;
    /**
     * Must follow the yyyy/MM/dd HH:mm:ss pattern that DateFormatUtils.getTimesToNow parses.
     */
    String relocateTime;
    /**
     * Must be a numeric string, because the adapter reads it with Double.parseDouble to build its
     * distance label.
     */
    String distance;

    public WgyNearByBean(String loginid, String wgyName, String phone, String byphone, String officeTel, String x, String y, String relocateTime, String distance) {
        this.loginid = loginid;
        this.wgyName = wgyName;
        this.phone = phone;
        this.byphone = byphone;
        this.officeTel = officeTel;
        this.x = x;
        this.y = y;
        this.relocateTime = relocateTime;
        this.distance = distance;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getWgyName() {
        return wgyName;
    }

    public void setWgyName(String wgyName) {
        this.wgyName = wgyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getByphone() {
        return byphone;
    }

    public void setByphone(String byphone) {
        this.byphone = byphone;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getRelocateTime() {
        return relocateTime;
    }

    public void setRelocateTime(String relocateTime) {
        this.relocateTime = relocateTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
