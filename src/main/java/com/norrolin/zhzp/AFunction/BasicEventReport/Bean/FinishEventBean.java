/*
 * Holds one finished-event record as nineteen String values. The constructor sets them all
 * together, and getter and setter pairs read or replace them one at a time. Because it implements
 * Serializable, a whole record can go into an Intent extra or a Bundle with putSerializable. No
 * value is parsed, checked or converted: whatever strings the caller passes, nulls included, are
 * kept as they are.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

/**
 * Every instance comes from the nineteen-argument constructor, since no other constructor is
 * declared.
 */
public class FinishEventBean implements Serializable{
    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly without the accessors; no field is final.
     */
    String xh,bh,loginid,departid,depart,tbdx,tbsy,dsr,dsrPhone,x,y,titlekind,title
            ,qkjj,cljg,filesName,filesPath,posttime,a;

    /**
     * All parameters are Strings, so arguments must follow this exact order. Swapping two of them,
     * for example passing y before x, still compiles but stores each value in the other field.
     */
    public FinishEventBean(String xh, String bh, String loginid, String departid, String depart, String tbdx, String tbsy, String dsr, String dsrPhone, String x, String y, String titlekind, String title, String qkjj, String cljg, String filesName, String filesPath, String posttime, String a) {
        this.xh = xh;
        this.bh = bh;
        this.loginid = loginid;
        this.departid = departid;
        this.depart = depart;
        this.tbdx = tbdx;
        this.tbsy = tbsy;
        this.dsr = dsr;
        this.dsrPhone = dsrPhone;
        this.x = x;
        this.y = y;
        this.titlekind = titlekind;
        this.title = title;
        this.qkjj = qkjj;
        this.cljg = cljg;
        this.filesName = filesName;
        this.filesPath = filesPath;
        this.posttime = posttime;
        this.a = a;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getTbsy() {
        return tbsy;
    }

    public void setTbsy(String tbsy) {
        this.tbsy = tbsy;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getDsrPhone() {
        return dsrPhone;
    }

    public void setDsrPhone(String dsrPhone) {
        this.dsrPhone = dsrPhone;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getTitlekind() {
        return titlekind;
    }

    public void setTitlekind(String titlekind) {
        this.titlekind = titlekind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQkjj() {
        return qkjj;
    }

    public void setQkjj(String qkjj) {
        this.qkjj = qkjj;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getFilesName() {
        return filesName;
    }

    public void setFilesName(String filesName) {
        this.filesName = filesName;
    }

    public String getFilesPath() {
        return filesPath;
    }

    public void setFilesPath(String filesPath) {
        this.filesPath = filesPath;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * The tbdx accessors come after those of a, out of field order, but they use the same tbdx
     * field that the constructor sets sixth.
     */
    public String getTbdx() {
        return tbdx;
    }

    public void setTbdx(String tbdx) {
        this.tbdx = tbdx;
    }
}
