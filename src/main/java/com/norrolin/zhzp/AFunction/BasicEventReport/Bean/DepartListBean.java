/*
 * Serializable record of a department entry with five string fields. The constructor sets all five
 * in one step, and the setters can then change them one at a time.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class DepartListBean implements Serializable {
    String loginid;
    String departName;
    String kind;
    String ssdepart;
    String sort;

    /**
     * No no-argument constructor is declared, so every instance must be given all five values;
     * because all are String, swapping two arguments still compiles and silently stores them in
     * the wrong fields.
     */
    public DepartListBean(String loginid, String departName, String kind, String ssdepart, String sort) {
        this.loginid = loginid;
        this.departName = departName;
        this.kind = kind;
        this.ssdepart = ssdepart;
        this.sort = sort;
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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSsdepart() {
        return ssdepart;
    }

    public void setSsdepart(String ssdepart) {
        this.ssdepart = ssdepart;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
