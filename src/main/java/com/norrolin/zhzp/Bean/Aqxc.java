/*
 * Holds one record as seven public String fields, with a no-arg constructor, an all-fields
 * constructor and a get/set pair per field. Nothing is parsed or checked: checkdate and level stay
 * raw text, and any field may be null.
 */
package com.norrolin.zhzp.Bean;

/*
* 安全巡查
* */

public class Aqxc {

    public String id;
    public String checkPeople;
    public String checkdate;
    public String level;
    public String checkCompany;
    public String poster;
    public String bh;

    /**
     * Leaves every field null until a setter or direct assignment runs.
     */
    public Aqxc() {

    }

    /**
     * Arguments are taken in field declaration order. Every parameter is a String, so swapping two
     * of them still compiles and silently stores each value in the other's field.
     */
    public Aqxc(String id, String checkPeople, String checkdate, String level, String checkCompany, String poster, String bh) {
        this.id = id;
        this.checkPeople = checkPeople;
        this.checkdate = checkdate;
        this.level = level;
        this.checkCompany = checkCompany;
        this.poster = poster;
        this.bh = bh;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckPeople() {
        return checkPeople;
    }

    public void setCheckPeople(String checkPeople) {
        this.checkPeople = checkPeople;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCheckCompany() {
        return checkCompany;
    }

    public void setCheckCompany(String checkCompany) {
        this.checkCompany = checkCompany;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
}
