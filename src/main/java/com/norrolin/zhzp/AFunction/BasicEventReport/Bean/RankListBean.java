/*
 * Describes one list section: a title, three display settings kept as Strings, and a list of
 * RankSectionRowsBean rows. No constructor is declared, so every field starts null and is filled
 * through the setters.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;
import java.util.List;

public class RankListBean implements Serializable {
    /**
     * Height, font size and alignment are stored as raw strings, so whoever reads them has to
     * parse them into numbers or an alignment.
     */
    String section_title, section_header_height, section_title_font_size,
            section_title_alignment;
    List<RankSectionRowsBean> section_rows;

    public String getSection_title() {
        return section_title;
    }

    public String getSection_header_height() {
        return section_header_height;
    }

    public String getSection_title_font_size() {
        return section_title_font_size;
    }

    public String getSection_title_alignment() {
        return section_title_alignment;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this bean. It is null until setSection_rows is called.
     */
    public List<RankSectionRowsBean> getSection_rows() {
        return section_rows;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setSection_header_height(String section_header_height) {
        this.section_header_height = section_header_height;
    }

    public void setSection_title_font_size(String section_title_font_size) {
        this.section_title_font_size = section_title_font_size;
    }

    public void setSection_title_alignment(String section_title_alignment) {
        this.section_title_alignment = section_title_alignment;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * are seen here too.
     */
    public void setSection_rows(List<RankSectionRowsBean> section_rows) {

        this.section_rows = section_rows;
    }
}
