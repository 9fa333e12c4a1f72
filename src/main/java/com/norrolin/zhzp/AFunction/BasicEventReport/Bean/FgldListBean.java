/*
 * Serializable pair of a login id and a user name, built empty by the implicit no-argument
 * constructor and filled through its two setters.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class FgldListBean implements Serializable {
    String loginid;
    String userName;

    public String getLoginid() {
        return loginid;
    }

    public String getUserName() {
        return userName;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
