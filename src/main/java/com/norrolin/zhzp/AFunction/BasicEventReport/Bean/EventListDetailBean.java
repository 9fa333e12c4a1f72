/*
 * Serializable carrier for one reported event with fifty-two string fields, filled all at once by
 * the constructor and then read or replaced one at a time through getters and setters. It shares
 * several field names with EventDetailBean, such as zbdw, zbdwID, xbdw, filesName, filesPath,
 * posttime and applicationid, but neither class converts into the other. Times, phone numbers and
 * ids are all kept as text with no parsing or validation, and no field is derived from another.
 * Without an explicit serialVersionUID, any change to the field set changes the derived one and
 * breaks reading previously serialized instances.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class EventListDetailBean implements Serializable {
    /**
     * Fields carry no access modifier, so any class in this package may set them directly,
     * skipping the setters; the notes beside them state intended meaning only and nothing in the
     * class enforces it.
     */
    String id;//上报事件ID
    String loginid;//用户ID
    String bh;////上报部门
    String num1;//事件编号
    String num2;//子表编号
    String tbsy;//填报时间
    /**
     * tbsy and tbsy1 are stored separately and nothing derives one from the other, so setting one
     * leaves the other as it was and the two can disagree.
     */
    String tbsy1;//填报时间外加时分秒
    String kind;
    String djjy;
    /**
     * djjy and clsxjy are independent strings with no link to each other or to the later clsx
     * field.
     */
    String clsxjy;
    String dsr;//点上校人
    String dsrPhone;
    String titlekind;
    String title;//主题
    String info;//主要内容
    /**
     * Units, leaders and the department each appear as an id plus a name (zbdwID/zbdw,
     * xbdwID/xbdw, ofgldID/ofgld, fgldID/fgld, zyldID/zyld, departID/depart); the class never
     * checks that the two belong together, so code changing one of a pair must change the other
     * itself.
     */
    String zbdwID;//主办Id(操作可能会用到)
    String zbdw;//主办单位
    String zbdwfzr;//主办单位负责人
    String zbdwfzrPhone;//主办单位负责人咋联系方式
    String xbdwID;//协办单位Id(操作可能会用到)
    String xbdw;//协办单位
    /**
     * ofgldID/ofgld and fgldID/fgld are two separate pairs; setting the fgld pair does not copy
     * earlier values into the ofgld pair, so a caller wanting both kept must do it itself.
     */
    String ofgldID;//分管领导ID（操作可能会用到）
    String ofgld;//原分管领导
    String fgldID;//现分管领导
    String fgld;//分管领导(批准领导)
    String fgldPhone;//分管领导手机号码
    String zyldID;//重要领导（操作可能会用到）
    String zyld;//综治领导
    /**
     * zyldspsj, like qfsj and cjtime, is a plain string with no parsing here, so its format is
     * whatever the source supplied.
     */
    String zyldspsj;//综治领导审批时间
    String zyldphone;//综治领导手机号码
    String dj;
    String clsx;
    String qfsj;//签发时间
    /**
     * fgldspyj and zyldspyj hold free text independently; an empty or null value is stored as
     * given.
     */
    String fgldspyj;//分管领导批示意见
    String zyldspyj;//综治领导批示意见
    String depart;
    String departID;
    String inputkind;
    /**
     * Though their notes describe yes-or-no questions, ifcj and ifcq are Strings, so any text or
     * null is accepted and callers must agree on which values mean yes.
     */
    String ifcj;//是否在录入时直接处理
    String cjtime;
    String ys;
    String ifcq;//是否重大事项
    /**
     * filesName and filesPath are independent strings; nothing checks that they list the same
     * number of entries or refer to an existing file.
     */
    String filesName;
    String filesPath;
    String posttime;
    String applicationid;
    String ifth;
    /**
     * thly is stored whatever ifth holds; the class applies no rule between the two.
     */
    String thly;//退回理由
    String x;
    String y;
    String a;
    String address;

    /**
     * Takes all fifty-two values positionally in the same order as the field list; every parameter
     * is a String, so swapping two arguments compiles silently and misfiles the data. No
     * no-argument constructor is declared, so each caller must pass every field, null where
     * unknown, and all call sites must change when a field is added.
     */
    public EventListDetailBean(String id, String loginid, String bh, String num1, String num2, String tbsy, String tbsy1, String kind, String djjy, String clsxjy, String dsr, String dsrPhone, String titlekind, String title, String info, String zbdwID, String zbdw, String zbdwfzr, String zbdwfzrPhone, String xbdwID, String xbdw, String ofgldID, String ofgld, String fgldID, String fgld, String fgldPhone, String zyldID, String zyld, String zyldspsj, String zyldphone, String dj, String clsx, String qfsj, String fgldspyj, String zyldspyj, String depart, String departID, String inputkind, String ifcj, String cjtime, String ys, String ifcq, String filesName, String filesPath, String posttime, String applicationid, String ifth, String thly, String x, String y, String a, String address) {
        this.id = id;
        this.loginid = loginid;
        this.bh = bh;
        this.num1 = num1;
        this.num2 = num2;
        this.tbsy = tbsy;
        this.tbsy1 = tbsy1;
        this.kind = kind;
        this.djjy = djjy;
        this.clsxjy = clsxjy;
        this.dsr = dsr;
        this.dsrPhone = dsrPhone;
        this.titlekind = titlekind;
        this.title = title;
        this.info = info;
        this.zbdwID = zbdwID;
        this.zbdw = zbdw;
        this.zbdwfzr = zbdwfzr;
        this.zbdwfzrPhone = zbdwfzrPhone;
        this.xbdwID = xbdwID;
        this.xbdw = xbdw;
        this.ofgldID = ofgldID;
        this.ofgld = ofgld;
        this.fgldID = fgldID;
        this.fgld = fgld;
        this.fgldPhone = fgldPhone;
        this.zyldID = zyldID;
        this.zyld = zyld;
        this.zyldspsj = zyldspsj;
        this.zyldphone = zyldphone;
        this.dj = dj;
        this.clsx = clsx;
        this.qfsj = qfsj;
        this.fgldspyj = fgldspyj;
        this.zyldspyj = zyldspyj;
        this.depart = depart;
        this.departID = departID;
        this.inputkind = inputkind;
        this.ifcj = ifcj;
        this.cjtime = cjtime;
        this.ys = ys;
        this.ifcq = ifcq;
        this.filesName = filesName;
        this.filesPath = filesPath;
        this.posttime = posttime;
        this.applicationid = applicationid;
        this.ifth = ifth;
        this.thly = thly;
        this.x = x;
        this.y = y;
        this.a = a;
        this.address = address;
    }

    /**
     * Getters hand back the stored reference unchanged, null included; because String is
     * immutable, the bean changes only through a setter or direct package access.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters overwrite a single field without validation, so replacing the id leaves every other
     * field describing the earlier event until it too is set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getTbsy() {
        return tbsy;
    }

    public void setTbsy(String tbsy) {
        this.tbsy = tbsy;
    }

    public String getTbsy1() {
        return tbsy1;
    }

    public void setTbsy1(String tbsy1) {
        this.tbsy1 = tbsy1;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDjjy() {
        return djjy;
    }

    public void setDjjy(String djjy) {
        this.djjy = djjy;
    }

    public String getClsxjy() {
        return clsxjy;
    }

    public void setClsxjy(String clsxjy) {
        this.clsxjy = clsxjy;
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

    public String getTitlekind() {
        return titlekind;
    }

    public void setTitlekind(String titlekind) {
        this.titlekind = titlekind;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changing title does not touch titlekind or info; the three are kept separately.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getZbdwID() {
        return zbdwID;
    }

    public void setZbdwID(String zbdwID) {
        this.zbdwID = zbdwID;
    }

    public String getZbdw() {
        return zbdw;
    }

    public void setZbdw(String zbdw) {
        this.zbdw = zbdw;
    }

    public String getZbdwfzr() {
        return zbdwfzr;
    }

    public void setZbdwfzr(String zbdwfzr) {
        this.zbdwfzr = zbdwfzr;
    }

    public String getZbdwfzrPhone() {
        return zbdwfzrPhone;
    }

    public void setZbdwfzrPhone(String zbdwfzrPhone) {
        this.zbdwfzrPhone = zbdwfzrPhone;
    }

    public String getXbdwID() {
        return xbdwID;
    }

    public void setXbdwID(String xbdwID) {
        this.xbdwID = xbdwID;
    }

    public String getXbdw() {
        return xbdw;
    }

    public void setXbdw(String xbdw) {
        this.xbdw = xbdw;
    }

    public String getOfgldID() {
        return ofgldID;
    }

    public void setOfgldID(String ofgldID) {
        this.ofgldID = ofgldID;
    }

    public String getOfgld() {
        return ofgld;
    }

    public void setOfgld(String ofgld) {
        this.ofgld = ofgld;
    }

    public String getFgldID() {
        return fgldID;
    }

    public void setFgldID(String fgldID) {
        this.fgldID = fgldID;
    }

    public String getFgld() {
        return fgld;
    }

    /**
     * setFgld changes only the name; fgldID and fgldPhone keep their previous values unless set
     * too.
     */
    public void setFgld(String fgld) {
        this.fgld = fgld;
    }

    public String getFgldPhone() {
        return fgldPhone;
    }

    public void setFgldPhone(String fgldPhone) {
        this.fgldPhone = fgldPhone;
    }

    public String getZyldID() {
        return zyldID;
    }

    public void setZyldID(String zyldID) {
        this.zyldID = zyldID;
    }

    public String getZyld() {
        return zyld;
    }

    public void setZyld(String zyld) {
        this.zyld = zyld;
    }

    public String getZyldspsj() {
        return zyldspsj;
    }

    public void setZyldspsj(String zyldspsj) {
        this.zyldspsj = zyldspsj;
    }

    public String getZyldphone() {
        return zyldphone;
    }

    public void setZyldphone(String zyldphone) {
        this.zyldphone = zyldphone;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getClsx() {
        return clsx;
    }

    public void setClsx(String clsx) {
        this.clsx = clsx;
    }

    public String getQfsj() {
        return qfsj;
    }

    public void setQfsj(String qfsj) {
        this.qfsj = qfsj;
    }

    public String getFgldspyj() {
        return fgldspyj;
    }

    public void setFgldspyj(String fgldspyj) {
        this.fgldspyj = fgldspyj;
    }

    public String getZyldspyj() {
        return zyldspyj;
    }

    public void setZyldspyj(String zyldspyj) {
        this.zyldspyj = zyldspyj;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDepartID() {
        return departID;
    }

    /**
     * setDepartID does not update depart, so after a partial update the id and name can refer to
     * different departments.
     */
    public void setDepartID(String departID) {
        this.departID = departID;
    }

    public String getInputkind() {
        return inputkind;
    }

    public void setInputkind(String inputkind) {
        this.inputkind = inputkind;
    }

    public String getIfcj() {
        return ifcj;
    }

    public void setIfcj(String ifcj) {
        this.ifcj = ifcj;
    }

    public String getCjtime() {
        return cjtime;
    }

    public void setCjtime(String cjtime) {
        this.cjtime = cjtime;
    }

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }

    public String getIfcq() {
        return ifcq;
    }

    public void setIfcq(String ifcq) {
        this.ifcq = ifcq;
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

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getIfth() {
        return ifth;
    }

    public void setIfth(String ifth) {
        this.ifth = ifth;
    }

    public String getThly() {
        return thly;
    }

    public void setThly(String thly) {
        this.thly = thly;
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

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
