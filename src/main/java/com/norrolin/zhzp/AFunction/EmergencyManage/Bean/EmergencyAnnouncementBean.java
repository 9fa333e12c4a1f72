/*
 * Carries one announcement as four strings, each with a getter and setter and no checks or
 * conversion. Because every field is a String, default Java serialization covers the whole object.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One announcement of yjpt_work_wjfg_List: bh (also the attachment set's entity id), title,
 * info (HTML, escaped) and posperson (who posted it). Serializable for the detail screen's extra.
 * All fields are strings, as the server sends them.
 */
public class EmergencyAnnouncementBean implements Serializable
{
    String bh;
    String title;
    String info;
    String posperson;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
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

    /**
     * Stores the text exactly as given; nothing here unescapes it.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public String getPosperson() {
        return posperson;
    }

    public void setPosperson(String posperson) {
        this.posperson = posperson;
    }
}
