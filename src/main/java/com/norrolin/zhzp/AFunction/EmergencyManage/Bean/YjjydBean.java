/*
 * Carries one rescue team record as six strings (id, jydName, jydlb, address, lxr, phone), each
 * with a plain getter and setter. Nothing is validated, so a field that is never set stays null,
 * and since every field is a String, default serialization covers the object.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One emergency rescue team (应急救援队) of yjpt_team_yjjyd_List.
 * All fields are strings, as the server sends them.
 */
public class YjjydBean implements Serializable
{
    String id;
    String jydName;
    String jydlb;
    String address;
    String lxr;
    String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJydName() {
        return jydName;
    }

    public void setJydName(String jydName) {
        this.jydName = jydName;
    }

    public String getJydlb() {
        return jydlb;
    }

    public void setJydlb(String jydlb) {
        this.jydlb = jydlb;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    /**
     * Returns phone as stored text, so any formatting or leading zeros are kept.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
