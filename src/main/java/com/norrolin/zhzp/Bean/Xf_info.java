/*
 * A record of sixteen public String fields with matching getters and no logic; a field can be
 * assigned directly and its getter then returns the new value at once. Every value, checktime
 * included, is kept as text, so callers parse it and must allow for null.
 */
package com.norrolin.zhzp.Bean;

/*
* 消防检查 (xcheck.asmx getxfCheckList); the keys are those xf_xcheck takes.
* */
public class Xf_info {

    /**
     * Field names must keep matching the keys named above; a renamed field no longer lines up with
     * its key and stays null.
     */
    public String id;
    public String bh;
    public String bhs;
    public String bhNum;
    public String checktime;
    public String checkType;
    public String unitName;
    public String frName;
    public String unitAddress;
    public String lxName;
    public String tel;
    public String inspect;
    public String deelResult;
    public String remarks;
    public String checkPeople;
    public String stPeople;

    public String getId() {
        return id;
    }

    public String getBh() {
        return bh;
    }

    public String getBhs() {
        return bhs;
    }

    public String getBhNum() {
        return bhNum;
    }

    public String getChecktime() {
        return checktime;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getFrName() {
        return frName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public String getLxName() {
        return lxName;
    }

    public String getTel() {
        return tel;
    }

    public String getInspect() {
        return inspect;
    }

    public String getDeelResult() {
        return deelResult;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCheckPeople() {
        return checkPeople;
    }

    public String getStPeople() {
        return stPeople;
    }
}
