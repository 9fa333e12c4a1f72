/*
 * onCreate loads seven login strings from the launching Intent on a first start, or from the saved
 * Bundle after recreation. onSaveInstanceState writes the same seven keys back, so the two methods
 * must stay in step key for key. Click listeners read the fields at tap time, so they send
 * whatever values onCreate last loaded. The toolbar's navigation icon closes the screen.
 */
package com.norrolin.zhzp.AFunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Social_Administration.Shgl_Main;
import com.norrolin.zhzp.Social_Administration.Zhzl_Main;

/**
 * Hub screen with three image buttons. It keeps the caller's login values and forwards them to
 * Zhzl_Main and Shgl_Main.
 */
public class SocialManageMainActivity extends AppCompatActivity {

    Toolbar toolBar;
    ImageView zhzlBtn, zpshwghBtn, shglBtn;
    /**
     * The "" defaults are overwritten in onCreate, and getStringExtra or getString returns null
     * for a missing key, so a field can end up null rather than empty.
     */
    String my_loginid="", my_loginName="", my_kind="", my_role="", my_realName="", my_departid="",my_depart="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_manage);

        /**
         * 设置toolbar的内容
         * **/
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        // Navigation only finishes this activity; the shown code sets no result for the caller.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 接受传递过来的参数
         * **/
        Intent my_intent = getIntent();
        // A null Bundle means a fresh launch, so the Intent is the source; on recreation the
        // Bundle written by onSaveInstanceState is used instead, even though getIntent still
        // returns the original Intent.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");//用户id
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            // These keys must match those written in onSaveInstanceState exactly; a mismatched key
            // yields null for that field.
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
        }

        /**
         * 几个按钮的实例化以及设置监听
         * **/
        zhzlBtn = (ImageView)findViewById(R.id.btn_zhzl);
        zpshwghBtn= (ImageView)findViewById(R.id.btn_zpshwgh);
        // Key names are passed through unchanged, so Zhzl_Main receives the same keys this screen
        // read from its own Intent.
        zhzlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialManageMainActivity.this,Zhzl_Main.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_loginName",my_loginName);
                intent.putExtra("my_kind", my_kind);
                intent.putExtra("my_role", my_role);
                intent.putExtra("my_realName", my_realName);
                intent.putExtra("my_departid",my_departid);
                intent.putExtra("my_depart",my_depart);
                startActivity(intent);
            }
        });
        // The older modules' hub gets the same seven values as Zhzl_Main.
        shglBtn = (ImageView) findViewById(R.id.btn_shgl_main);
        shglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialManageMainActivity.this, Shgl_Main.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_loginName", my_loginName);
                intent.putExtra("my_kind", my_kind);
                intent.putExtra("my_role", my_role);
                intent.putExtra("my_realName", my_realName);
                intent.putExtra("my_departid", my_departid);
                intent.putExtra("my_depart", my_depart);
                startActivity(intent);
            }
        });
        // Unlike the other two buttons, this one forwards no login values, so
        // SocialNetworkMainActivity gets none of the seven extras.
        zpshwghBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialManageMainActivity.this,SocialNetworkMainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 参数放入savedInstanceState中,重建时恢复
     * **/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves its own state into outState; the seven strings are added alongside
        // it under the keys onCreate reads back, and a null field is stored and restored as null.
        super.onSaveInstanceState(outState);
        //Add the values which need to be saved to the bundle
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName",my_realName);
        outState.putString("my_loginName",my_loginName);
        outState.putString("my_kind",my_kind);
        outState.putString("my_role",my_role);
        outState.putString("my_depart",my_depart);
    }
}
