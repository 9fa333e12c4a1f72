/*
 * Entry screen with three tappable tiles, all tied to the "emergencyManage" patrol type. One tile
 * opens EmergencyPatorlUploadActivity in "add" mode to create a record; the other two open
 * EmergencyPatorlListActivity, one with range "mine" (records matching the user's stored name) and
 * one with range "all". The extras set here are the ones the list and upload screens read on their
 * first start.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrolin.zhzp.R;

public class EmergencyPatorlMainActivity extends AppCompatActivity {
    LinearLayout yjxcLayout,wdxcLayout,zdxcLayout;
    ImageView titleImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_patorl_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        yjxcLayout = (LinearLayout) findViewById(R.id.layout_yjxc);
        wdxcLayout = (LinearLayout) findViewById(R.id.layout_wdxc);
        zdxcLayout = (LinearLayout) findViewById(R.id.layout_zdxc);
        titleImg = (ImageView) findViewById(R.id.iv_title);

        // Starts the upload screen in "add" mode; no range is passed because no existing record is
        // being shown.
        yjxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyPatorlMainActivity.this, EmergencyPatorlUploadActivity.class);
                intent.putExtra("fromType", "add");
                intent.putExtra("patorlType", "emergencyManage");
                startActivity(intent);
            }
        });
        // range "mine" makes the list filter on the current user's realName and keep the default
        // title.
        wdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyPatorlMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("range", "mine");
                intent.putExtra("patorlType", "emergencyManage");
                startActivity(intent);
            }
        });
        // Any range other than "mine" disables the name filter; "all" also switches the list
        // screen's title.
        zdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyPatorlMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("range", "all");
                intent.putExtra("patorlType", "emergencyManage");
                startActivity(intent);
            }
        });
    }


}
