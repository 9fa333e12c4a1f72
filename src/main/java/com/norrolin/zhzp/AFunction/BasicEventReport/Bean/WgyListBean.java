/*
 * Holds the two strings of one user record. It has only getters and no constructor that takes
 * them, so nothing shown here sets the fields.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

/**
 * One user of AppService getUserInfoList: the login id and the login name shown in the pickers.
 */
public class WgyListBean implements Serializable {
    String loginid, loginName;

    public String getLoginid() {
        return loginid;
    }

    public String getLoginName() {
        return loginName;
    }
}
