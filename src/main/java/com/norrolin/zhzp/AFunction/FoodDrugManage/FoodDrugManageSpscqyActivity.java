/*
 * Shows one saved food production enterprise inspection record. onCreate reads a SpscqyPatorlBean
 * from the intent extra "patorlDetailBean" and binds the views of layout
 * activity_food_drug_upload_spxsjy. It then copies in the unit details, 22 numbered check items
 * (each an answer segment plus a remark field) and the closing fields. Finally it shows a nearly
 * transparent cover view over the form and hides the upload button. scGetIndex turns each stored
 * answer string into a segment index.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.SpscqyPatorlBean;
import com.norrolin.zhzp.R;
import com.sevenheaven.segmentcontrol.SegmentControl;

/**
 * 食品生产企业现场检查
 */
public class FoodDrugManageSpscqyActivity extends AppCompatActivity{

    Toolbar toolBar;
    Button uploadBtn;
    TextView dcrqTV;
    EditText dwdzET;
    EditText lxdhET;
    EditText qyqkET;
    EditText fddbrET;
    EditText dwmcET;
    EditText wgyET;

    /**
     * Remark fields, paired by number with sc1 to sc22 and with the bean's getJcbz_N getters.
     */
    EditText bz1;
    EditText bz2;
    EditText bz3;
    EditText bz4;
    EditText bz5;
    EditText bz6;
    EditText bz7;
    EditText bz8;
    EditText bz9;
    EditText bz10;
    EditText bz11;
    EditText bz12;
    EditText bz13;
    EditText bz14;
    EditText bz15;
    EditText bz16;
    EditText bz17;
    EditText bz18;
    EditText bz19;
    EditText bz20;
    EditText bz21;
    EditText bz22;

    /**
     * Answer selectors, one per check item; the index each shows comes from scGetIndex applied to
     * getJcxm_N.
     */
    SegmentControl sc1;
    SegmentControl sc2;
    SegmentControl sc3;
    SegmentControl sc4;
    SegmentControl sc5;
    SegmentControl sc6;
    SegmentControl sc7;
    SegmentControl sc8;
    SegmentControl sc9;
    SegmentControl sc10;
    SegmentControl sc11;
    SegmentControl sc12;
    SegmentControl sc13;
    SegmentControl sc14;
    SegmentControl sc15;
    SegmentControl sc16;
    SegmentControl sc17;
    SegmentControl sc18;
    SegmentControl sc19;
    SegmentControl sc20;
    SegmentControl sc21;
    SegmentControl sc22;

    /**
     * Cover view made visible at the end of onCreate; it stays in the layout but is not shown
     * until then.
     */
    View totalBackView;

    /**
     * Each holds the raw answer string copied from the bean in onCreate, so the "" start value is
     * always replaced before anything could use it.
     */
    String sc1Str = "";
    String sc2Str = "";
    String sc3Str = "";
    String sc4Str = "";
    String sc5Str = "";
    String sc6Str = "";
    String sc7Str = "";
    String sc8Str = "";
    String sc9Str = "";
    String sc10Str = "";
    String sc11Str = "";
    String sc12Str = "";
    String sc13Str = "";
    String sc14Str = "";
    String sc15Str = "";
    String sc16Str = "";
    String sc17Str = "";
    String sc18Str = "";
    String sc19Str = "";
    String sc20Str = "";
    String sc21Str = "";
    String sc22Str = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain every id looked up below, including sc_bz1 to sc_bz22 and
        // et_bz1 to et_bz22, or the matching setText or setSelectedIndex call throws.
        setContentView(R.layout.activity_food_drug_upload_spxsjy);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // FoodDrugSpscqyListActivity opens this screen with fromType "show" and the record; it is
        // only shown, as the sibling screens show a record.
        SpscqyPatorlBean bean = (SpscqyPatorlBean) getIntent().getSerializableExtra("patorlDetailBean");

        dwmcET = (EditText) findViewById(R.id.et_dwmc);
        dwdzET = (EditText) findViewById(R.id.et_dwdz);
        fddbrET = (EditText) findViewById(R.id.et_fddbr);
        lxdhET = (EditText) findViewById(R.id.et_lxdh);
        sc1 = (SegmentControl) findViewById(R.id.sc_bz1);
        bz1 = (EditText) findViewById(R.id.et_bz1);
        sc2 = (SegmentControl) findViewById(R.id.sc_bz2);
        bz2 = (EditText) findViewById(R.id.et_bz2);
        sc3 = (SegmentControl) findViewById(R.id.sc_bz3);
        bz3 = (EditText) findViewById(R.id.et_bz3);
        sc4 = (SegmentControl) findViewById(R.id.sc_bz4);
        bz4 = (EditText) findViewById(R.id.et_bz4);
        sc5 = (SegmentControl) findViewById(R.id.sc_bz5);
        bz5 = (EditText) findViewById(R.id.et_bz5);
        sc6 = (SegmentControl) findViewById(R.id.sc_bz6);
        bz6 = (EditText) findViewById(R.id.et_bz6);
        sc7 = (SegmentControl) findViewById(R.id.sc_bz7);
        bz7 = (EditText) findViewById(R.id.et_bz7);
        sc8 = (SegmentControl) findViewById(R.id.sc_bz8);
        bz8 = (EditText) findViewById(R.id.et_bz8);
        sc9 = (SegmentControl) findViewById(R.id.sc_bz9);
        bz9 = (EditText) findViewById(R.id.et_bz9);
        sc10 = (SegmentControl) findViewById(R.id.sc_bz10);
        bz10 = (EditText) findViewById(R.id.et_bz10);
        sc11 = (SegmentControl) findViewById(R.id.sc_bz11);
        bz11 = (EditText) findViewById(R.id.et_bz11);
        sc12 = (SegmentControl) findViewById(R.id.sc_bz12);
        bz12 = (EditText) findViewById(R.id.et_bz12);
        sc13 = (SegmentControl) findViewById(R.id.sc_bz13);
        bz13 = (EditText) findViewById(R.id.et_bz13);
        sc14 = (SegmentControl) findViewById(R.id.sc_bz14);
        bz14 = (EditText) findViewById(R.id.et_bz14);
        sc15 = (SegmentControl) findViewById(R.id.sc_bz15);
        bz15 = (EditText) findViewById(R.id.et_bz15);
        sc16 = (SegmentControl) findViewById(R.id.sc_bz16);
        bz16 = (EditText) findViewById(R.id.et_bz16);
        sc17 = (SegmentControl) findViewById(R.id.sc_bz17);
        bz17 = (EditText) findViewById(R.id.et_bz17);
        sc18 = (SegmentControl) findViewById(R.id.sc_bz18);
        bz18 = (EditText) findViewById(R.id.et_bz18);
        sc19 = (SegmentControl) findViewById(R.id.sc_bz19);
        bz19 = (EditText) findViewById(R.id.et_bz19);
        sc20 = (SegmentControl) findViewById(R.id.sc_bz20);
        bz20 = (EditText) findViewById(R.id.et_bz20);
        sc21 = (SegmentControl) findViewById(R.id.sc_bz21);
        bz21 = (EditText) findViewById(R.id.et_bz21);
        sc22 = (SegmentControl) findViewById(R.id.sc_bz22);
        bz22 = (EditText) findViewById(R.id.et_bz22);
        // qyqkET is bound to et_bcqk and later filled from getDcqk; the field name, id and getter
        // do not share a root.
        qyqkET = (EditText) findViewById(R.id.et_bcqk);
        wgyET = (EditText) findViewById(R.id.et_wgy);
        dcrqTV = (TextView) findViewById(R.id.tv_dcrq);
        uploadBtn = (Button) findViewById(R.id.btn_upload);
        totalBackView = findViewById(R.id.view_total_back);

        // The bean is used without a null check; getSerializableExtra returns null when the extra
        // is absent, so opening this screen without patorlDetailBean fails here.
        dwmcET.setText(bean.getUnitName());
        dwdzET.setText(bean.getUnitAddress());
        fddbrET.setText(bean.getFrdb());
        lxdhET.setText(bean.getLxdh());
        // Each item repeats three steps: keep the raw answer, select the matching segment, then
        // fill the remark. A null answer makes scGetIndex throw, because it calls equals on its
        // argument.
        sc1Str = bean.getJcxm_1();
        sc1.setSelectedIndex(scGetIndex(sc1Str));
        bz1.setText(bean.getJcbz_1());
        sc2Str = bean.getJcxm_2();
        sc2.setSelectedIndex(scGetIndex(sc2Str));
        bz2.setText(bean.getJcbz_2());
        sc3Str = bean.getJcxm_3();
        sc3.setSelectedIndex(scGetIndex(sc3Str));
        bz3.setText(bean.getJcbz_3());
        sc4Str = bean.getJcxm_4();
        sc4.setSelectedIndex(scGetIndex(sc4Str));
        bz4.setText(bean.getJcbz_4());
        sc5Str = bean.getJcxm_5();
        sc5.setSelectedIndex(scGetIndex(sc5Str));
        bz5.setText(bean.getJcbz_5());
        sc6Str = bean.getJcxm_6();
        sc6.setSelectedIndex(scGetIndex(sc6Str));
        bz6.setText(bean.getJcbz_6());
        sc7Str = bean.getJcxm_7();
        sc7.setSelectedIndex(scGetIndex(sc7Str));
        bz7.setText(bean.getJcbz_7());
        sc8Str = bean.getJcxm_8();
        sc8.setSelectedIndex(scGetIndex(sc8Str));
        bz8.setText(bean.getJcbz_8());
        sc9Str = bean.getJcxm_9();
        sc9.setSelectedIndex(scGetIndex(sc9Str));
        bz9.setText(bean.getJcbz_9());
        sc10Str = bean.getJcxm_10();
        sc10.setSelectedIndex(scGetIndex(sc10Str));
        bz10.setText(bean.getJcbz_10());
        sc11Str = bean.getJcxm_11();
        sc11.setSelectedIndex(scGetIndex(sc11Str));
        bz11.setText(bean.getJcbz_11());
        sc12Str = bean.getJcxm_12();
        sc12.setSelectedIndex(scGetIndex(sc12Str));
        bz12.setText(bean.getJcbz_12());
        sc13Str = bean.getJcxm_13();
        sc13.setSelectedIndex(scGetIndex(sc13Str));
        bz13.setText(bean.getJcbz_13());
        sc14Str = bean.getJcxm_14();
        sc14.setSelectedIndex(scGetIndex(sc14Str));
        bz14.setText(bean.getJcbz_14());
        sc15Str = bean.getJcxm_15();
        sc15.setSelectedIndex(scGetIndex(sc15Str));
        bz15.setText(bean.getJcbz_15());
        sc16Str = bean.getJcxm_16();
        sc16.setSelectedIndex(scGetIndex(sc16Str));
        bz16.setText(bean.getJcbz_16());
        sc17Str = bean.getJcxm_17();
        sc17.setSelectedIndex(scGetIndex(sc17Str));
        bz17.setText(bean.getJcbz_17());
        sc18Str = bean.getJcxm_18();
        sc18.setSelectedIndex(scGetIndex(sc18Str));
        bz18.setText(bean.getJcbz_18());
        sc19Str = bean.getJcxm_19();
        sc19.setSelectedIndex(scGetIndex(sc19Str));
        bz19.setText(bean.getJcbz_19());
        sc20Str = bean.getJcxm_20();
        sc20.setSelectedIndex(scGetIndex(sc20Str));
        bz20.setText(bean.getJcbz_20());
        sc21Str = bean.getJcxm_21();
        sc21.setSelectedIndex(scGetIndex(sc21Str));
        bz21.setText(bean.getJcbz_21());
        sc22Str = bean.getJcxm_22();
        sc22.setSelectedIndex(scGetIndex(sc22Str));
        bz22.setText(bean.getJcbz_22());
        // Closing fields: getDcqk fills the et_bcqk box and getWgyName fills the wgy box.
        qyqkET.setText(bean.getDcqk());
        wgyET.setText(bean.getWgyName());
        // Removes a " 0:00:00" time suffix and then clears the literal 1900/1/1. For example,
        // "Y/M/D 0:00:00" shows as "Y/M/D", and a value equal to 1900/1/1 followed by that suffix
        // shows as empty. Any other time of day is left in place. getDcDate must not return null,
        // or the first replace call throws.
        dcrqTV.setText(bean.getDcDate().replace(" 0:00:00", "").replace("1900/1/1", ""));

        // Read-only: the overlay covers the form at near-zero opacity and there is no upload.
        totalBackView.setVisibility(View.VISIBLE);
        // Opacity 0.01 keeps the cover almost invisible, so the filled form stays readable beneath
        // it.
        totalBackView.setAlpha(0.01f);
        // GONE also removes the button's space from the layout, not just its visibility.
        uploadBtn.setVisibility(View.GONE);
    }

    /**
     * "是" is segment 0, "否" segment 1; anything else selects nothing.
     */
    private int scGetIndex(String str) {
        // Matches are exact, so a value with extra spaces such as " 是" or any other text falls
        // through to -1, and a null argument throws a NullPointerException.
        if (str.equals("是")) {
            return 0;
        } else if (str.equals("否")) {
            return 1;
        }
        return -1;
    }

}
