/*
 * Shows two tabs, patrol records and double-random records, in a ViewPager with a
 * PagerSlidingTabStrip above it. The five identity strings come from the launching Intent on a
 * fresh start, or from the saved state after recreation. The adapter hands them to each fragment
 * as arguments when it asks for that page. The fields must be filled before setAdapter runs,
 * because getItem reads them.
 */
package com.norrolin.zhzp.Aqsc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norrolin.zhzp.Bean.Events;
import com.norrolin.zhzp.R;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Aqsc_Main extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView top_tv;
    String my_loginid;
    String my_departid;
    String my_companyid;
    String my_companyname;
    String my_realName;
    /**
     * Holds the most recently created instance, assigned in onCreate; nothing here ever clears it
     * back to null.
     */
    static Activity AM = null;
    public List<Events> items = new ArrayList<>();
    /**
     * Both fragments are built once per activity instance, and getItem returns these same objects
     * instead of creating new ones.
     */
    Fragment fragment01 = new Aqsc_Fragment01();
    Fragment fragment02 = new Aqsc_Fragment02();

    /**
     * The order of this array sets the tab order: index 0 pairs with fragment01 and index 1 with
     * fragment02. Its length is also the page count.
     */
    private String[] title = {"巡查记录", "双随机记录"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aqsc_list);
        AM = this;
        Intent my_intent = getIntent();
        // A fresh launch reads the "my_"-prefixed Intent extras, while recreation reads the short
        // keys written by onSaveInstanceState; the two key sets must stay in step.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_companyid = my_intent.getStringExtra("my_companyid");
            my_companyname = my_intent.getStringExtra("my_companyname");
            my_realName = my_intent.getStringExtra("my_realName");
        } else {
            my_loginid = savedInstanceState.getString("loginid");
            my_departid = savedInstanceState.getString("departid");
            my_companyid = savedInstanceState.getString("companyid");
            my_companyname = savedInstanceState.getString("companyname");
            my_realName = savedInstanceState.getString("realName");
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("安全巡查列表");

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive whichever tab is shown.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabs.setIndicatorColorResource(R.color.searchcompany);
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewpager);
        // 0 as an ARGB colour is fully transparent, so no divider is visible between tabs.
        tabs.setDividerColor(0);
        tabs.setUnderlineHeight(3);
        tabs.setIndicatorHeight(6);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones the else branch of onCreate reads back.
        outState.putString("loginid", my_loginid);
        outState.putString("departid", my_departid);
        outState.putString("companyid", my_companyid);
        outState.putString("companyname", my_companyname);
        outState.putString("realName", my_realName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation button, available because the toolbar was
        // installed with setSupportActionBar.
        if (item.getItemId() == android.R.id.home) {//判断当前点击的是否是导航键
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Both cases copy the current identity fields into a new Bundle before returning the
         * shared fragment instance.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // getCount caps positions at title.length (2), so the null default is only reached if
            // the array grows without a matching case.
            switch (position) {
                case 0:
                    Bundle args01 = new Bundle();
                    args01.putString("my_loginid", my_loginid);
                    args01.putString("my_departid", my_departid);
                    args01.putString("my_companyid", my_companyid);
                    args01.putString("my_companyname", my_companyname);
                    args01.putString("my_realName", my_realName);
                    fragment01.setArguments(args01);
                    fragment = fragment01;
                    break;
                case 1:
                    Bundle args02 = new Bundle();
                    args02.putString("my_loginid", my_loginid);
                    args02.putString("my_departid", my_departid);
                    args02.putString("my_companyid", my_companyid);
                    args02.putString("my_companyname", my_companyname);
                    args02.putString("my_realName", my_realName);
                    fragment02.setArguments(args02);
                    fragment = fragment02;
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

    }
}
