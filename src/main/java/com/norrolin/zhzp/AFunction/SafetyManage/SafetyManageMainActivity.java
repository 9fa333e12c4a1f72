/*
 * Acts as the safety-management menu with four tiles. One opens the upload form in "add" mode, two
 * open SafetyManageListActivity with range "mine" or "all", and one launches a separate
 * laws-and-regulations app. If that app is missing, a download link is opened in a viewer instead.
 * Each tile only builds an Intent and starts it, and no state is kept between clicks.
 */
package com.norrolin.zhzp.AFunction.SafetyManage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolin.zhzp.R;

public class SafetyManageMainActivity extends AppCompatActivity {
    Toolbar toolBar;
    TextView safeManageTitle;
    RelativeLayout aqxcLayout,wdxcLayout,zdxcLayout,flfgLayout;
    ImageView xcIconImg;
    TextView xcTitle;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_manage_main);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aqxcLayout = (RelativeLayout) findViewById(R.id.layout_syxc);
        wdxcLayout = (RelativeLayout) findViewById(R.id.layout_wdxc);
        zdxcLayout = (RelativeLayout) findViewById(R.id.layout_zdxc);
        flfgLayout = (RelativeLayout) findViewById(R.id.layout_flfg);
        // Starts the upload screen with fromType "add" and no record, unlike the list screen,
        // which sends "show" together with a record.
        aqxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SafetyManageMainActivity.this,SafetyManageUploadActivity.class);
                intent.putExtra("fromType","add");
                startActivity(intent);
            }
        });
        wdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SafetyManageMainActivity.this,SafetyManageListActivity.class);
                // The "mine" range makes the list request filter by the stored login id.
                intent.putExtra("range","mine");
                startActivity(intent);
            }
        });
        zdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SafetyManageMainActivity.this,SafetyManageListActivity.class);
                // Any range other than "mine" sends an empty loginid, so the list covers all
                // records.
                intent.putExtra("range","all");
                startActivity(intent);
            }
        });
        flfgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = new Intent();
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // startActivity then throws, and control passes to the catch.
                    intent = packageManager.getLaunchIntentForPackage("com.kejin.aar.aws_and_regulations");
                    startActivity(intent);
                } catch (Exception e) {
                    //该应用不存在 那你就下载咯
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.10:8012/flfg.apk"));
                    // The fallback asks the system to open the download link with a VIEW intent.
                    startActivity(viewIntent);
                }
            }
        });
    }
}
