/*
 * Carries one emergency response as seven strings with plain getters and setters. Nothing is
 * parsed or checked, so a field that is never set stays null.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One launched emergency response of yjgl_yjqd_List: type (classTitle), place, description,
 * time and the map point x (longitude), y (latitude). Serializable for the detail screen's extra.
 * All fields are strings, as the server sends them.
 */
public class EmergencyResponseBean implements Serializable
{
    String bh;
    String classTitle;
    String address;
    String description;
    /**
     * x and y stay as text. FastPathMapActivity parses them, taking y as latitude first, and shows
     * a toast instead of a marker when either is null or not a number.
     */
    String fstime;
    String x;
    String y;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns fstime exactly as stored, with no date parsing.
     */
    public String getFstime() {
        return fstime;
    }

    public void setFstime(String fstime) {
        this.fstime = fstime;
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
}
