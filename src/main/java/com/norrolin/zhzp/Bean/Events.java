/*
 * Carries one event record as 25 package-private String fields, which outside code reaches only
 * through get/set pairs. Eight fields (tbsy, djjy, clsxjy, dsr, dsrPhone, titlekind, title and
 * info) each have a this_-prefixed twin. The class stores each twin independently, so keeping a
 * pair consistent is the caller's job. Nothing is parsed or validated, and posttime, ifcj and ifcq
 * are held as raw text that may be null.
 */
package com.norrolin.zhzp.Bean;

public class Events {
    /**
     * These fields have no access modifier, so only classes inside com.norrolin.zhzp.Bean can see
     * them; other packages must use the accessors.
     */
    String e_id; //事件编号
    String e_bh;
    String tbsy;//填报事由
    /**
     * tbsy1 has no this_ twin, unlike tbsy; the same holds for e_bh, kind, posttime, ifcj and
     * ifcq.
     */
    String tbsy1;
    String kind;
    String djjy;
    String clsxjy;//处理时限简要
    String dsr;
    String dsrPhone;
    String titlekind;
    String title;
    String info;
    String posttime;
    String ifcj;
    String ifcq;


    /**
     * The this_ fields are separate storage from the plain fields above, so setting tbsy never
     * changes this_tbsy, and the reverse holds too.
     */
    String this_tbsy;
    String this_djjy;
    String this_clsxjy;
    String this_dsr;
    String this_dsrPhone;
    String this_titlekind;
    String this_title;
    String this_info;
    /**
     * The two attachment fields exist only on the this_ side and have no plain twin.
     */
    String this_filesName;//附件名称
    String this_filesPath;//附件路径


    /**
     * All 25 fields stay null until set.
     */
    public Events() {
    }

    /**
     * Parameter order follows field order except for ifcq, which is declared right after ifcj but
     * passed last, after this_filesPath. All parameters are Strings, so a call written in field
     * order still compiles but shifts values. The value meant for ifcq lands in this_tbsy, each
     * later this_ field receives the value meant for the field before it, and ifcq ends up holding
     * the attachment path.
     */
    public Events(String e_id, String e_bh, String tbsy, String tbsy1, String kind, String djjy, String clsxjy, String dsr, String dsrPhone, String titlekind, String title, String info, String posttime, String ifcj, String this_tbsy, String this_djjy, String this_clsxjy, String this_dsr, String this_dsrPhone, String this_titlekind, String this_title, String this_info, String this_filesName, String this_filesPath, String ifcq) {

        this.e_id = e_id;
        this.e_bh = e_bh;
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
        this.posttime = posttime;
        this.ifcj = ifcj;

        this.this_tbsy = this_tbsy;
        this.this_djjy = this_djjy;
        this.this_clsxjy = this_clsxjy;
        this.this_dsr = this_dsr;
        this.this_dsrPhone = this_dsrPhone;
        this.this_titlekind = this_titlekind;
        this.this_title = this_title;
        this.this_info = this_info;
        this.this_filesName = this_filesName;
        this.this_filesPath = this_filesPath;
        this.ifcq = ifcq;

    }

    public String getIfcq() {
        return ifcq;
    }

    public void setIfcq(String ifcq) {
        this.ifcq = ifcq;
    }

    public String getThis_tbsy() {

        return this_tbsy;
    }

    public void setThis_tbsy(String this_tbsy) {
        this.this_tbsy = this_tbsy;
    }

    public String getThis_djjy() {
        return this_djjy;
    }

    public void setThis_djjy(String this_djjy) {
        this.this_djjy = this_djjy;
    }

    public String getThis_clsxjy() {
        return this_clsxjy;
    }

    public void setThis_clsxjy(String this_clsxjy) {
        this.this_clsxjy = this_clsxjy;
    }

    public String getThis_dsr() {
        return this_dsr;
    }

    public void setThis_dsr(String this_dsr) {
        this.this_dsr = this_dsr;
    }

    public String getThis_dsrPhone() {
        return this_dsrPhone;
    }

    public void setThis_dsrPhone(String this_dsrPhone) {
        this.this_dsrPhone = this_dsrPhone;
    }

    public String getThis_titlekind() {
        return this_titlekind;
    }

    public void setThis_titlekind(String this_titlekind) {
        this.this_titlekind = this_titlekind;
    }

    public String getThis_title() {
        return this_title;
    }

    public void setThis_title(String this_title) {
        this.this_title = this_title;
    }

    public String getThis_info() {
        return this_info;
    }

    public void setThis_info(String this_info) {
        this.this_info = this_info;
    }

    public String getThis_filesName() {
        return this_filesName;
    }

    public void setThis_filesName(String this_filesName) {
        this.this_filesName = this_filesName;
    }

    public String getThis_filesPath() {
        return this_filesPath;
    }

    public void setThis_filesPath(String this_filesPath) {
        this.this_filesPath = this_filesPath;
    }

    public String getIfcj() {
        return ifcj;
    }

    public void setIfcj(String ifcj) {
        this.ifcj = ifcj;
    }

    /**
     * posttime is a plain String, so ordering or comparing times depends entirely on the text
     * format callers store.
     */
    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getE_id() {
        return e_id;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getE_bh() {
        return e_bh;
    }

    public void setE_bh(String e_bh) {
        this.e_bh = e_bh;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
