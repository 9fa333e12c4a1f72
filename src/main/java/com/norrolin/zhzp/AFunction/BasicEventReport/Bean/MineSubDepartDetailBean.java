/*
 * Holds three String values, bh, groupName and lxrCount, set by the only constructor and exposed
 * through getter and setter pairs. lxrCount is kept as text, so callers must parse it before doing
 * any arithmetic with it.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class MineSubDepartDetailBean implements Serializable{
    String bh,groupName,lxrCount;

    public MineSubDepartDetailBean(String bh, String groupName, String lxrCount) {
        this.bh = bh;
        this.groupName = groupName;
        this.lxrCount = lxrCount;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLxrCount() {
        return lxrCount;
    }

    public void setLxrCount(String lxrCount) {
        this.lxrCount = lxrCount;
    }
}
