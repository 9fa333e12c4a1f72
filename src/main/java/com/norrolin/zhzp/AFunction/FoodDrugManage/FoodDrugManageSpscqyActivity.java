package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
     * The 22 remark fields, 22 segment controls and 22 selection strings form parallel sets: bzN,
     * scN and scNStr with the same N belong to the same checklist item. Keep all three in step
     * when adding or removing an item.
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

    View totalBackView;

    /**
     * Every selection string starts empty rather than null, so an item the user never answers
     * still holds a non-null value.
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
        setContentView(R.layout.activity_food_drug_upload_spxsjy);

    }

}
