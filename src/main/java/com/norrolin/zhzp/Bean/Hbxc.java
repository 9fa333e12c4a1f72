/*
 * Holds one record as fifteen public String fields, with a no-arg constructor, an all-fields
 * constructor in declaration order, and a get/set pair per field. Dates, the company reference and
 * attachment data are all kept as unparsed text. Nothing is checked, so any field may be null or
 * empty.
 */
package com.norrolin.zhzp.Bean;

/*巡查
* */

public class Hbxc {


    /**
     * The public fields and the accessors below share the same storage, so a write through either
     * path is seen by the other.
     */
    public String id;




    public String bh;

    public String rn;

    public String checkPeople;

    public String xtPeople;

    /**
     * checkdate and posttime are separate text fields, and the class fills in neither of them on
     * its own.
     */
    public String checkdate;

    public String content;

    /**
     * companyid, checkCompany and companyAddress are set independently, and nothing here keeps the
     * name and address matching the company that companyid refers to.
     */
    public String companyid;

    public String checkCompany;

    public String companyAddress;

    /**
     * filesName and filesPath are separate Strings with no rule tying them together, so a record
     * can carry one without the other.
     */
    public String filesName;

    public String filesPath;

    public String poster;

    public String depart;

    public String posttime;

    /**
     * Every field stays null until assigned.
     */
    public Hbxc() {

    }

    /**
     * With fifteen String parameters, the compiler cannot catch transposed arguments such as
     * checkPeople and xtPeople, so the order must match the declaration order above exactly.
     */
    public Hbxc(String id, String bh, String rn, String checkPeople, String xtPeople, String checkdate, String content, String companyid, String checkCompany, String companyAddress, String filesName, String filesPath, String poster, String depart, String posttime) {
        this.id = id;
        this.bh = bh;
        this.rn = rn;
        this.checkPeople = checkPeople;
        this.xtPeople = xtPeople;
        this.checkdate = checkdate;
        this.content = content;
        this.companyid = companyid;
        this.checkCompany = checkCompany;
        this.companyAddress = companyAddress;
        this.filesName = filesName;
        this.filesPath = filesPath;
        this.poster = poster;
        this.depart = depart;
        this.posttime = posttime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getCheckPeople() {
        return checkPeople;
    }

    public void setCheckPeople(String checkPeople) {
        this.checkPeople = checkPeople;
    }

    public String getXtPeople() {
        return xtPeople;
    }

    public void setXtPeople(String xtPeople) {
        this.xtPeople = xtPeople;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCheckCompany() {
        return checkCompany;
    }

    public void setCheckCompany(String checkCompany) {
        this.checkCompany = checkCompany;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }
}
