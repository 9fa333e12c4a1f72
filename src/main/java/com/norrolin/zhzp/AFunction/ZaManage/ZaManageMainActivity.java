/*
 * Builds a menu screen with three tiles, each starting another activity. It reuses a patrol layout
 * and overwrites that layout's title text and images in code. Each tile then gets an Intent whose
 * extras tell the target screen what to do: all three pass patorlType "zaManage", the first opens
 * the upload screen with fromType "add", and the other two open the list screen with range "mine"
 * or "all".
 */
package com.norrolin.zhzp.AFunction.ZaManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlListActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlUploadActivity;
import com.norrolin.zhzp.R;

public class ZaManageMainActivity extends AppCompatActivity {

    Toolbar toolBar;
    LinearLayout yjxcLayout;
    LinearLayout wdxcLayout;
    LinearLayout zdxcLayout;
    TextView titleTV;
    ImageView titleImg;
    ImageView xcImg;
    TextView xcTitleTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared, so the title, header image, icon and section text set below
        // replace its defaults and must run after setContentView.
        setContentView(R.layout.activity_emergency_patorl_main);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yjxcLayout = (LinearLayout) findViewById(R.id.layout_yjxc);
        wdxcLayout = (LinearLayout) findViewById(R.id.layout_wdxc);
        zdxcLayout = (LinearLayout) findViewById(R.id.layout_zdxc);

        titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        titleTV.setText("治安管理");

        titleImg = (ImageView) findViewById(R.id.iv_title);
        titleImg.setImageResource(R.drawable.za_xc_title);

        xcImg = (ImageView) findViewById(R.id.iv_xc_icon);
        xcImg.setImageResource(R.drawable.city_xc);

        xcTitleTV = (TextView) findViewById(R.id.tv_xc_title);
        xcTitleTV.setText("治安巡查");

        // The extras are the only input passed to the upload screen, so their keys and values must
        // match what that activity reads.
        yjxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZaManageMainActivity.this, EmergencyPatorlUploadActivity.class);
                intent.putExtra("fromType", "add");
                intent.putExtra("patorlType", "zaManage");
                startActivity(intent);
            }
        });

        // Both remaining tiles open the same list activity and differ only in the range extra,
        // "mine" here and "all" below.
        wdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZaManageMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("patorlType", "zaManage");
                intent.putExtra("range", "mine");
                startActivity(intent);
            }
        });

        zdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZaManageMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("patorlType", "zaManage");
                intent.putExtra("range", "all");
                startActivity(intent);
            }
        });


    }
}
