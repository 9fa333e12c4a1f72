/*
 * Hosts one of two record lists in a ViewPager, chosen by clickIndex from the launching intent or
 * from saved state: 0 builds FoodDrugCyfwhjFragment and 1 builds FoodDrugSpxsjyFragment. range
 * sets the user filter, passing the loginid stored in the userInfo preferences when it is "mine"
 * and an empty loginid otherwise. Page changes reach the fragments as a loadEventList broadcast
 * that carries the page position.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrolin.zhzp.R;

import java.util.ArrayList;
import java.util.List;

public class FoodDrugManageListActivity extends AppCompatActivity {
    private ViewPager mVpBody;
    List<String> titles;
    Toolbar toolBar;
    /**
     * range and clickIndex are saved in onSaveInstanceState and restored in onCreate, so a
     * recreated activity rebuilds the same list.
     */
    String range;
    ArrayList<Fragment> fragmentsList = new ArrayList<>();
    int clickIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_drug_manage_list);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A null savedInstanceState means a fresh start, so the values come from the intent; after
        // recreation they come from the saved bundle.
        if (savedInstanceState == null) {
            range = intent.getStringExtra("range");

            clickIndex = intent.getIntExtra("clickIndex", 0);
        } else {
            range = savedInstanceState.getString("range");
            clickIndex = savedInstanceState.getInt("clickIndex", 0);
        }
        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        // range must be present, because a missing "range" extra leaves it null and this call
        // throws. Any value other than "mine" replaces the toolbar title.
        if (!range.equals("mine")) {
            titleTV.setText("总的巡查");
        }
        Log.i("clickIndex", String.valueOf(clickIndex));
        initViewPager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("range", range);
        outState.putInt("clickIndex", clickIndex);

    }

    private void initViewPager() {
        try {

            TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
            titles = new ArrayList<>();
            titles.add("餐饮服务环节调查表");
            titles.add("食品销售经营调查表");

            // Only one tab is added, for clickIndex 0 or 1; any other value leaves both the tab
            // layout and the pager empty.
            if (clickIndex == 0) {
                mTabLayout.addTab(mTabLayout.newTab().setText("餐饮服务环节调查表"));
            } else if (clickIndex == 1) {
                mTabLayout.addTab(mTabLayout.newTab().setText("食品销售经营调查表"));
            }
            mVpBody = (ViewPager) findViewById(R.id.vp_body);
            fragmentsList = new ArrayList<>();
            SharedPreferences userInfo =  getSharedPreferences(
                    "userInfo", MODE_PRIVATE);
            String loginid = userInfo.getString("loginid","");
            String loginidStr = "";
            // An empty loginid is used for any range other than mine, and FoodDrugCyfwhjFragment
            // sends it as its loginid request parameter.
            if(range.equals("mine")){
                loginidStr = loginid;
            }else{
                loginidStr = "";
            }

            // fragmentIndex and currentItem get the same value, "0" here, so
            // FoodDrugCyfwhjFragment sees itself as the current page and starts its first load in
            // onViewCreated without waiting for a broadcast.
            if (clickIndex == 0) {
                Bundle uploadBundle = new Bundle();
                uploadBundle.putString("number", "10");
                uploadBundle.putString("startIndex", "0");
                uploadBundle.putString("bh", "");
                uploadBundle.putString("loginid", loginidStr);
                uploadBundle.putString("departid", "");
                uploadBundle.putString("extPara", "");
                uploadBundle.putString("fragmentIndex", "0");
                uploadBundle.putString("currentItem", String.valueOf(clickIndex));
                Fragment companyFragment = FoodDrugCyfwhjFragment.newInstance(this, uploadBundle);
                fragmentsList.add(companyFragment);

            } else if (clickIndex == 1) {
                Bundle unUploadBundle = new Bundle();
                unUploadBundle.putString("number", "10");
                unUploadBundle.putString("startIndex", "0");
                unUploadBundle.putString("bh", "");
                unUploadBundle.putString("loginid", loginidStr);
                unUploadBundle.putString("departid", "");
                unUploadBundle.putString("fragmentIndex", "1");
                unUploadBundle.putString("currentItem", String.valueOf(clickIndex));
                Fragment townFragment = FoodDrugSpxsjyFragment.newInstance(this, unUploadBundle);
                fragmentsList.add(townFragment);

            }



            TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(
                    getSupportFragmentManager(), fragmentsList);
            mVpBody.setAdapter(tabFragmentPagerAdapter);
            mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());
            // setupWithViewPager rebuilds the tabs from the adapter, so the visible tab text comes
            // from getPageTitle rather than from the tab added above.
            mTabLayout.setupWithViewPager(mVpBody);
            mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);
        } catch (Exception e) {
            Log.e("initViewPager", "initViewPager", e);
        }
    }


    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> mFragmentsList;

        /**
         * This constructor leaves mFragmentsList null, so getItem and getCount need the
         * two-argument form.
         */
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            mFragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both branches return the title at clickIndex, so every page is named after the
            // chosen list whatever its position.
            return clickIndex == 0 ? titles.get(clickIndex) : titles.get(clickIndex);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // The position is broadcast as an int under fragmentIndex with action loadEventList.
            // FoodDrugCyfwhjFragment compares it with its own fragmentIndex string and loads only
            // on a match.
            Log.i("currentClickIndex", String.valueOf(arg0));
            Intent intent = new Intent();
            intent.putExtra("fragmentIndex", arg0);
            intent.setAction("loadEventList");
            sendBroadcast(intent);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


}
