/*
 * Holds one row as eight String values: title, content, clickable, right_view, func, loginid, year
 * and month. No constructor is declared, so each field starts null and is set through its setter.
 * Flags and numbers such as clickable, year and month stay text, so readers must parse them or
 * compare them as strings.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class RankSectionRowsBean implements Serializable{

    /**
     * No field is final, so a row can still be changed after it is handed out.
     */
    String title,content,clickable,right_view,func,loginid,year,month;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getClickable() {
        return clickable;
    }

    public String getRight_view() {
        return right_view;
    }

    public String getFunc() {
        return func;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public void setRight_view(String right_view) {
        this.right_view = right_view;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}
