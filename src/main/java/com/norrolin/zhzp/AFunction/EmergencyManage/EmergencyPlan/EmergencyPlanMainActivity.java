/*
 * Builds a tabbed list screen. initViewPager creates one list fragment for each entry of titles,
 * gives each a Bundle of query arguments, and binds the fragments to a ViewPager whose TabLayout
 * takes its labels from getPageTitle. Page changes are announced only through a broadcast carrying
 * the new position, so the activity keeps no reference to which fragment is showing.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norrolin.zhzp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应急预案列表页面: one EmergencyPlanListFragment a tab, each filtered by the plan's bmType ("" for
 * all). A tab change broadcasts "loadEventList" with the tab's position, which makes that tab's
 * fragment load once.
 */
public class EmergencyPlanMainActivity extends AppCompatActivity {

    Toolbar toolBar;
    /**
     * Tab titles and the bmType each tab sends; the same index is the fragment's page position and
     * its fragmentIndex.
     */
    String[] titles = {"全部预案", "部门预案", "企业预案"};
    /**
     * Must stay the same length as titles, since index i of both arrays feeds fragment i.
     */
    String[] bmTypes = {"", "部门", "企业"};
    private ViewPager mVpBody;
    ArrayList<Fragment> fragmentsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_plan_main);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViewPager();
    }

    private void initViewPager() {
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mVpBody = (ViewPager) findViewById(R.id.vp_body);
        fragmentsList = new ArrayList<>();
        // Every tab gets the same paging arguments, starting at startIndex 1 with 10 items; only
        // fragmentIndex and the type value differ. For i = 2, the bundle carries fragmentIndex "2"
        // and 企业.
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("fragmentIndex", String.valueOf(i));
            bundle.putString("bh", "");
            bundle.putString("loginid", "");
            bundle.putString("departid", "");
            bundle.putString("startIndex", "1");
            bundle.putString("number", "10");
            bundle.putString("bhType", bmTypes[i]);
            bundle.putString("currentItem", "0");
            fragmentsList.add(EmergencyPlanListFragment.newInstance(this, bundle));
        }

        // FragmentPagerAdapter serves the prebuilt fragments by position and detaches, rather than
        // destroys, pages it scrolls away from.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        mVpBody.setAdapter(tabFragmentPagerAdapter);
        mVpBody.addOnPageChangeListener(new MyOnPageChangeListener());
        // Item 0 is already current on a new pager, so this call is not a page change and sends no
        // broadcast.
        mVpBody.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mVpBody);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Intent intent = new Intent();
            intent.setAction("loadEventList");
            // The position goes out as an int extra, while each fragment holds its own index as a
            // string argument, so a receiver must convert one side before comparing.
            intent.putExtra("fragmentIndex", position);
            sendBroadcast(intent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same array the loop walked, so tab i is labelled titles[i].
            return titles[position];
        }
    }
}
