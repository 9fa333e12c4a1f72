/*
 * Keeps a depart name and its departid as two Strings. The constructor takes depart first, then
 * departid, and either can be changed later through its setter.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class WgyDepartBean implements Serializable{
    String depart;
    String departid;

    public WgyDepartBean(String depart, String departid) {
        this.depart = depart;
        this.departid = departid;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }
}
