/*
 * A menu screen that opens inspection forms and inspection lists, and keeps no data of its own.
 * Two buttons open blank forms by sending fromType "add". Four layouts open
 * FoodDrugManageListActivity, each sending a range ("mine" or "all") and a clickIndex (0 or 1).
 * Two more layouts open FoodDrugSpscqyListActivity, sending only a range. The toolbar's navigation
 * icon closes the screen.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrolin.zhzp.R;

/**
 * 食品、药品、餐饮单位、商品销售单位和食品生产销售企业的管理
 */

public class FoodDrugManageMainActivity extends AppCompatActivity{

    Button cyfwBtn; //餐饮服务由户检查
    Button spxsBtn; //商品销售由户检查
    LinearLayout my_cyfw_xc_layout; //我进行的餐饮服务单位现场检查
    LinearLayout my_spxs_xc_layout; //我进行的商品销售单位现场检查
    LinearLayout all_cyfw_xc_layout; //全部餐饮服务单位现场检查
    LinearLayout all_spxs_xc_layout; //全部商品销售单位现场检查
    LinearLayout layout_mine_spscqy_xc; //我进行的食品生产企业现场检查
    LinearLayout layout_all_spscqy_xc; //全部食品生产企业现场检查

    /**
     * Every view is looked up and wired here once; findViewById returns null for an id the layout
     * lacks, so each later setOnClickListener would then throw a NullPointerException.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, since the lookups search this inflated layout.
        setContentView(R.layout.activity_food_drug_manage_main_new);

        Toolbar toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity, so the user goes back to the screen that started it.
                FoodDrugManageMainActivity.this.finish();
            }
        });

        cyfwBtn = (Button)findViewById(R.id.btn_cyfw);
        spxsBtn = (Button)findViewById(R.id.btn_spxs);
        cyfwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageCyfwhjActivity.class);
                // Only fromType is sent and no record goes with it, unlike
                // FoodDrugManageSpscqyActivity, which needs a patorlDetailBean extra.
                intent.putExtra("fromType","add");
                startActivity(intent);
            }
        });

        spxsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageSpxsjyActivity.class);
                // Same extra as the catering button; only the target activity differs.
                intent.putExtra("fromType","add");
                startActivity(intent);

            }
        });

        my_cyfw_xc_layout = (LinearLayout)findViewById(R.id.layout_my_cyfw_xc);
        my_spxs_xc_layout = (LinearLayout)findViewById(R.id.layout_my_spxs_xc);
        all_cyfw_xc_layout = (LinearLayout)findViewById(R.id.layout_all_cyfw_xc);
        all_spxs_xc_layout = (LinearLayout)findViewById(R.id.layout_all_spxs_xc);
        layout_mine_spscqy_xc = (LinearLayout)findViewById(R.id.layout_mine_spscqy_xc);
        layout_all_spscqy_xc = (LinearLayout)findViewById(R.id.layout_all_spscqy_xc);

        // The four list layouts form a grid of range by clickIndex: the my_ layouts send "mine",
        // the all_ layouts send "all", the cyfw ones send 0 and the spxs ones send 1. For example,
        // all_spxs_xc_layout sends ("all", 1).
        my_cyfw_xc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageListActivity.class);
                intent.putExtra("range","mine");
                // Index 0 goes with both cyfw layouts, so the same list activity serves two record
                // kinds, told apart only by this number.
                intent.putExtra("clickIndex",0);
                startActivity(intent);
            }
        });

        my_spxs_xc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageListActivity.class);
                intent.putExtra("range","mine");
                intent.putExtra("clickIndex",1);
                startActivity(intent);
            }
        });

        all_cyfw_xc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageListActivity.class);
                intent.putExtra("range","all");
                intent.putExtra("clickIndex",0);
                startActivity(intent);
            }
        });

        all_spxs_xc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugManageListActivity.class);
                intent.putExtra("range","all");
                intent.putExtra("clickIndex",1);
                startActivity(intent);
            }
        });

        //我进行的食品生产企业现场检查
        layout_mine_spscqy_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Food production enterprise lists use their own activity and carry only range,
                // with no clickIndex.
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugSpscqyListActivity.class);
                intent.putExtra("range","mine");
                startActivity(intent);
            }
        });

        //全部食品生产企业现场检查
        layout_all_spscqy_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDrugManageMainActivity.this,FoodDrugSpscqyListActivity.class);
                intent.putExtra("range","all");
                startActivity(intent);
            }
        });

    }
}
