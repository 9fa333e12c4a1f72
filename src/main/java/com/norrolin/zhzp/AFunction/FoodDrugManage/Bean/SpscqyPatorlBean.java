/*
 * A read-only serializable record with no setters or logic: six identifying fields, 22 numbered
 * check items with 22 matching remarks, and three closing fields, each returned by its own getter.
 * Values only reach the fields from outside the class and are all kept as text. The numbering
 * pairs the data: jcxm_n and jcbz_n belong to the same check n, for n from 1 to 22, so code that
 * shows or edits one item should use both fields with the same n.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage.Bean;

import java.io.Serializable;

/**
 * One food-production on-site check (食品生产企业现场检查) of syjg.asmx/syjg_spsc_List. The 22 check
 * items jcxm_1 … jcxm_22 are "是", "否" or "", each with its remark jcbz_1 … jcbz_22.
 */
public class SpscqyPatorlBean implements Serializable {
    String id, bh, unitName, unitAddress, frdb, lxdh;
    /**
     * Check items 1 to 22 run in order across these lines; the numbering, not the line layout,
     * carries the order.
     */
    String jcxm_1, jcxm_2, jcxm_3, jcxm_4, jcxm_5, jcxm_6;
    String jcxm_7, jcxm_8, jcxm_9, jcxm_10, jcxm_11, jcxm_12;
    String jcxm_13, jcxm_14, jcxm_15, jcxm_16, jcxm_17, jcxm_18;
    /**
     * The remarks begin partway through this line at jcbz_1, right after jcxm_22.
     */
    String jcxm_19, jcxm_20, jcxm_21, jcxm_22, jcbz_1, jcbz_2;
    String jcbz_3, jcbz_4, jcbz_5, jcbz_6, jcbz_7, jcbz_8;
    String jcbz_9, jcbz_10, jcbz_11, jcbz_12, jcbz_13, jcbz_14;
    String jcbz_15, jcbz_16, jcbz_17, jcbz_18, jcbz_19, jcbz_20;
    /**
     * An unanswered item may be "" or, if never filled, null, so a test for "是" or "否" reads best
     * from the literal side, e.g. "是".equals(getJcxm_3()).
     */
    String jcbz_21, jcbz_22, dcqk, wgyName, dcDate;

    public String getId() {
        return id;
    }

    public String getBh() {
        return bh;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public String getFrdb() {
        return frdb;
    }

    public String getLxdh() {
        return lxdh;
    }

    /**
     * Getter names keep the underscore and number of their field, e.g. getJcxm_7 returns jcxm_7;
     * there is no array or list form, so going over all items means calling each getter by name.
     */
    public String getJcxm_1() {
        return jcxm_1;
    }

    public String getJcxm_2() {
        return jcxm_2;
    }

    public String getJcxm_3() {
        return jcxm_3;
    }

    public String getJcxm_4() {
        return jcxm_4;
    }

    public String getJcxm_5() {
        return jcxm_5;
    }

    public String getJcxm_6() {
        return jcxm_6;
    }

    public String getJcxm_7() {
        return jcxm_7;
    }

    public String getJcxm_8() {
        return jcxm_8;
    }

    public String getJcxm_9() {
        return jcxm_9;
    }

    public String getJcxm_10() {
        return jcxm_10;
    }

    public String getJcxm_11() {
        return jcxm_11;
    }

    public String getJcxm_12() {
        return jcxm_12;
    }

    public String getJcxm_13() {
        return jcxm_13;
    }

    public String getJcxm_14() {
        return jcxm_14;
    }

    public String getJcxm_15() {
        return jcxm_15;
    }

    public String getJcxm_16() {
        return jcxm_16;
    }

    public String getJcxm_17() {
        return jcxm_17;
    }

    public String getJcxm_18() {
        return jcxm_18;
    }

    public String getJcxm_19() {
        return jcxm_19;
    }

    public String getJcxm_20() {
        return jcxm_20;
    }

    public String getJcxm_21() {
        return jcxm_21;
    }

    public String getJcxm_22() {
        return jcxm_22;
    }

    /**
     * getJcbz_n returns the remark for the check whose answer getJcxm_n returns.
     */
    public String getJcbz_1() {
        return jcbz_1;
    }

    public String getJcbz_2() {
        return jcbz_2;
    }

    public String getJcbz_3() {
        return jcbz_3;
    }

    public String getJcbz_4() {
        return jcbz_4;
    }

    public String getJcbz_5() {
        return jcbz_5;
    }

    public String getJcbz_6() {
        return jcbz_6;
    }

    public String getJcbz_7() {
        return jcbz_7;
    }

    public String getJcbz_8() {
        return jcbz_8;
    }

    public String getJcbz_9() {
        return jcbz_9;
    }

    public String getJcbz_10() {
        return jcbz_10;
    }

    public String getJcbz_11() {
        return jcbz_11;
    }

    public String getJcbz_12() {
        return jcbz_12;
    }

    public String getJcbz_13() {
        return jcbz_13;
    }

    public String getJcbz_14() {
        return jcbz_14;
    }

    public String getJcbz_15() {
        return jcbz_15;
    }

    public String getJcbz_16() {
        return jcbz_16;
    }

    public String getJcbz_17() {
        return jcbz_17;
    }

    public String getJcbz_18() {
        return jcbz_18;
    }

    public String getJcbz_19() {
        return jcbz_19;
    }

    public String getJcbz_20() {
        return jcbz_20;
    }

    public String getJcbz_21() {
        return jcbz_21;
    }

    public String getJcbz_22() {
        return jcbz_22;
    }

    public String getDcqk() {
        return dcqk;
    }

    public String getWgyName() {
        return wgyName;
    }

    public String getDcDate() {
        return dcDate;
    }
}
