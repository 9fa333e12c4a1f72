/*
 * Holds five string values that the constructor sets together, each readable and replaceable
 * through its own getter and setter, with no checks or defaults, so any of them may be null.
 * Implementing Serializable lets an instance be put into an Intent or Bundle as an extra.
 */
package com.norrolin.zhzp.AFunction.Bean;

import java.io.Serializable;

public class WgyInfoBean implements Serializable {
    String wgyType;
    String wgbh;
    String wgNumber;
    String wgName;
    String wgyName;

    /**
     * Arguments follow the field declaration order; since all five are strings, passing two of
     * them in swapped positions still compiles.
     */
    public WgyInfoBean(String wgyType, String wgbh, String wgNumber, String wgName, String wgyName) {
        this.wgyType = wgyType;
        this.wgbh = wgbh;
        this.wgNumber = wgNumber;
        this.wgName = wgName;
        this.wgyName = wgyName;
    }

    public String getWgyType() {
        return wgyType;
    }

    public void setWgyType(String wgyType) {
        this.wgyType = wgyType;
    }

    public String getWgbh() {
        return wgbh;
    }

    public void setWgbh(String wgbh) {
        this.wgbh = wgbh;
    }

    public String getWgNumber() {
        return wgNumber;
    }

    public void setWgNumber(String wgNumber) {
        this.wgNumber = wgNumber;
    }

    public String getWgName() {
        return wgName;
    }

    public void setWgName(String wgName) {
        this.wgName = wgName;
    }

    public String getWgyName() {
        return wgyName;
    }

    public void setWgyName(String wgyName) {
        this.wgyName = wgyName;
    }
}
