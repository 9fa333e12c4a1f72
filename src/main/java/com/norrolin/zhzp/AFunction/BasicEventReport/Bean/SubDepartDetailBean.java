/*
 * Pairs a loginid with a departName, both Strings set by the only constructor and each replaceable
 * through its setter. Because it is Serializable, it can travel in a Bundle or an Intent extra.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class SubDepartDetailBean implements Serializable{
    String loginid,departName;

    public SubDepartDetailBean(String loginid, String departName) {
        this.loginid = loginid;
        this.departName = departName;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }
}
