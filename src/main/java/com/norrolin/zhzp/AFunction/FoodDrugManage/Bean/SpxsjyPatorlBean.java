/*
 * A read-only serializable record with no setters or logic: six identifying fields, ten key items,
 * six further items and three closing fields, all Strings with one getter each. Values only reach
 * it from outside the class.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage.Bean;

import java.io.Serializable;

/**
 * One food-sales survey (食品销售经营) of syjg.asmx/syjg_spxs_List. The key items zdxm_1 … zdxm_10 and
 * the further items bcxm_1 … bcxm_6 are "是", "否" or "".
 */
public class SpxsjyPatorlBean implements Serializable {
    String id, bh, unitName, unitAddress, frdb, lxdh;
    /**
     * Key items 1 to 10 start here and continue onto the next line, where the further items bcxm_1
     * onwards begin.
     */
    String zdxm_1, zdxm_2, zdxm_3, zdxm_4, zdxm_5, zdxm_6;
    String zdxm_7, zdxm_8, zdxm_9, zdxm_10, bcxm_1, bcxm_2;
    /**
     * The items have no paired remark fields; a field never filled stays null, so tests read best
     * as "否".equals(getBcxm_2()).
     */
    String bcxm_3, bcxm_4, bcxm_5, bcxm_6, dcqk, wgyName;
    String dcDate;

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
     * Getter names keep their field's underscore and number, e.g. getZdxm_10 returns zdxm_10.
     */
    public String getZdxm_1() {
        return zdxm_1;
    }

    public String getZdxm_2() {
        return zdxm_2;
    }

    public String getZdxm_3() {
        return zdxm_3;
    }

    public String getZdxm_4() {
        return zdxm_4;
    }

    public String getZdxm_5() {
        return zdxm_5;
    }

    public String getZdxm_6() {
        return zdxm_6;
    }

    public String getZdxm_7() {
        return zdxm_7;
    }

    public String getZdxm_8() {
        return zdxm_8;
    }

    public String getZdxm_9() {
        return zdxm_9;
    }

    public String getZdxm_10() {
        return zdxm_10;
    }

    public String getBcxm_1() {
        return bcxm_1;
    }

    public String getBcxm_2() {
        return bcxm_2;
    }

    public String getBcxm_3() {
        return bcxm_3;
    }

    public String getBcxm_4() {
        return bcxm_4;
    }

    public String getBcxm_5() {
        return bcxm_5;
    }

    public String getBcxm_6() {
        return bcxm_6;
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
