/*
 * Serializable holder for a login id and a department name; both fields start null through the
 * implicit no-argument constructor and change only by setter or same-package access.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class DepartDetailBean implements Serializable {
    String loginid;
    String departName;

    public String getLoginid() {
        return loginid;
    }

    public String getDepartName() {
        return departName;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }
}
