/*
 * Shows the app's version, read from the package manager and formatted by the version_format
 * string resource, under a toolbar whose arrow closes the screen.
 */
package com.norrolin.zhzp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * 关于页面：应用名称和版本号
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        try {
            // The package looks up its own name, so NameNotFoundException is not expected; the
            // catch is there because the exception is checked.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.version_format, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // On that exception the text view keeps its layout text.
            e.printStackTrace();
        }
    }
}
