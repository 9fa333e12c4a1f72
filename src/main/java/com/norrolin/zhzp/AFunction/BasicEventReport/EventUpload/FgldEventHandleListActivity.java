/*
 * Shows the supervising leader's event lists as five tabs on a ViewPager, each page an
 * UploadEventListFragment created from its own Bundle of query strings. initViewPager builds the
 * titles, the five bundles, the fragments and the adapter in a fixed order, so the title, fragment
 * and fragmentIndex at each position must stay aligned. Every bundle carries the same keys: "fgld"
 * comes from the stored loginName, and the bundles differ only in a single filter key and in
 * fragmentIndex. The adapter reads the activity's shared titles list for page labels. Selecting a
 * page broadcasts its index under the action "loadEventList".
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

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

import com.norrolin.zhzp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分管领导事项列表页面
 */
public class FgldEventHandleListActivity extends AppCompatActivity {

    Toolbar toolBar;
    /**
     * Page labels, shared with TabFragmentPagerAdapter.getPageTitle, so its order must match
     * fragmentsList.
     */
    List<String> titles;
    private ViewPager mVpBody;
    /**
     * Pager pages in display order; the adapter holds this same list, so index n here is tab n.
     */
    ArrayList<Fragment> fragmentsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fgld_event_handle_list);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the toolbar is wired; any failure inside is only logged, leaving the screen
        // with a partly built pager.
        initViewPager();
    }

    private void initViewPager(){
        // The whole setup is one try block, so an exception at any step skips the remaining steps
        // rather than crashing the activity.
        try {
            TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
            // Titles in English, in order: items awaiting approval, pending change/closure,
            // unclosed items, overdue items, all items.
            titles = new ArrayList<>();
            titles.add("待审批事项");
            titles.add("待变更/处结");
            titles.add("未处结事项");
            titles.add("超期事项");
            titles.add("所有事项");
            // These hand-made tabs are replaced once setupWithViewPager repopulates the TabLayout
            // from the adapter's page titles.
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(3)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(4)));
            mVpBody = (ViewPager) findViewById(R.id.vp_body);
            fragmentsList = new ArrayList<>();

            // Mode 0 opens the private "userInfo" preferences file.
            SharedPreferences prefs = getSharedPreferences("userInfo", 0);
            prefs.getString("loginid","");
            prefs.getString("departid","");
            prefs.getString("depart","");
            // The login name becomes the "fgld" value of every bundle; it is "" if no user was
            // saved.
            String fgld = prefs.getString("loginName","");

            // Tab 0 (awaiting approval): qfsj is "1" and every other filter is empty; number "10"
            // and startIndex "1" are shared by all five bundles.
            Bundle uploaddb = new Bundle();
            uploaddb.putString("number", "10");
            uploaddb.putString("startIndex", "1");
            uploaddb.putString("bh", "");
            uploaddb.putString("loginid", "");
            uploaddb.putString("departid", "");
            uploaddb.putString("qfsj", "1");
            uploaddb.putString("ifcj", "");
            uploaddb.putString("zbdw", "");
            uploaddb.putString("xbdw", "");
            uploaddb.putString("fgldid", "");
            uploaddb.putString("fgld", fgld);
            uploaddb.putString("title", "");
            uploaddb.putString("tbsy", "");
            uploaddb.putString("kind","");
            uploaddb.putString("cs","");
            uploaddb.putString("isfk","");
            uploaddb.putString("isfs","");
            uploaddb.putString("iscl","");
            uploaddb.putString("zbdwfzr","");
            // fragmentIndex is a String matching the page position; onPageSelected sends the same
            // position as an int extra.
            uploaddb.putString("fragmentIndex", "0");
            Fragment eventListFragment00 = UploadEventListFragment.newInstance(this,uploaddb);

            // Tab 1 (pending change/closure) differs from tab 0 by setting isfk to "1" and leaving
            // qfsj empty.
            Bundle unUploaddb = new Bundle();
            unUploaddb.putString("number", "10");
            unUploaddb.putString("startIndex", "1");
            unUploaddb.putString("bh", "");
            unUploaddb.putString("loginid", "");
            unUploaddb.putString("departid", "");
            unUploaddb.putString("qfsj", "");
            unUploaddb.putString("ifcj", "");
            unUploaddb.putString("zbdw", "");
            unUploaddb.putString("xbdw", "");
            unUploaddb.putString("fgldid", "");
            unUploaddb.putString("fgld", fgld);
            unUploaddb.putString("title", "");
            unUploaddb.putString("tbsy", "");
            unUploaddb.putString("kind","");
            unUploaddb.putString("cs","");
            unUploaddb.putString("isfk","1");
            unUploaddb.putString("isfs","");
            unUploaddb.putString("iscl","");
            unUploaddb.putString("zbdwfzr","");
            unUploaddb.putString("fragmentIndex", "1");
            Fragment eventListFragment01 = UploadEventListFragment.newInstance(this,unUploaddb);

            // Tab 2 (unclosed items) sets ifcj to "0" as its only filter.
            Bundle unUploaddb02 = new Bundle();
            unUploaddb02.putString("number", "10");
            unUploaddb02.putString("startIndex", "1");
            unUploaddb02.putString("bh", "");
            unUploaddb02.putString("loginid", "");
            unUploaddb02.putString("departid", "");
            unUploaddb02.putString("qfsj", "");
            unUploaddb02.putString("ifcj", "0");
            unUploaddb02.putString("zbdw", "");
            unUploaddb02.putString("xbdw", "");
            unUploaddb02.putString("fgldid", "");
            unUploaddb02.putString("fgld", fgld);
            unUploaddb02.putString("title", "");
            unUploaddb02.putString("tbsy", "");
            unUploaddb02.putString("kind","");
            unUploaddb02.putString("cs","");
            unUploaddb02.putString("isfk","");
            unUploaddb02.putString("isfs","");
            unUploaddb02.putString("iscl","");
            unUploaddb02.putString("zbdwfzr","");
            unUploaddb02.putString("fragmentIndex", "2");
            Fragment eventListFragment02 = UploadEventListFragment.newInstance(this,unUploaddb02);

            // Tab 3 (overdue items) sets cs to "1" as its only filter.
            Bundle uploaddb03 = new Bundle();
            uploaddb03.putString("number", "10");
            uploaddb03.putString("startIndex", "1");
            uploaddb03.putString("bh", "");
            uploaddb03.putString("loginid", "");
            uploaddb03.putString("departid", "");
            uploaddb03.putString("qfsj", "");
            uploaddb03.putString("ifcj", "");
            uploaddb03.putString("zbdw", "");
            uploaddb03.putString("xbdw", "");
            uploaddb03.putString("fgldid", "");
            uploaddb03.putString("fgld", fgld);
            uploaddb03.putString("title", "");
            uploaddb03.putString("tbsy","");
            uploaddb03.putString("kind","");
            uploaddb03.putString("cs","1");
            uploaddb03.putString("isfk","");
            uploaddb03.putString("isfs","");
            uploaddb03.putString("iscl","");
            uploaddb03.putString("zbdwfzr","");
            uploaddb03.putString("fragmentIndex", "3");
            Fragment eventListFragment03 = UploadEventListFragment.newInstance(this,uploaddb03);


            // Tab 4 (all items) sets no filter beyond fgld.
            Bundle uploaddb04 = new Bundle();
            uploaddb04.putString("number", "10");
            uploaddb04.putString("startIndex", "1");
            uploaddb04.putString("bh", "");
            uploaddb04.putString("loginid", "");
            uploaddb04.putString("departid", "");
            uploaddb04.putString("qfsj", "");
            uploaddb04.putString("ifcj", "");
            uploaddb04.putString("zbdw", "");
            uploaddb04.putString("xbdw", "");
            uploaddb04.putString("fgldid", "");
            uploaddb04.putString("fgld", fgld);
            uploaddb04.putString("title", "");
            uploaddb04.putString("tbsy", "");
            uploaddb04.putString("kind","");
            uploaddb04.putString("cs","");
            uploaddb04.putString("isfk","");
            uploaddb04.putString("isfs","");
            uploaddb04.putString("iscl","");
            uploaddb04.putString("zbdwfzr","");
            uploaddb04.putString("fragmentIndex", "4");
            Fragment eventListFragment04 = UploadEventListFragment.newInstance(this,uploaddb04);


            // Insertion order fixes each fragment's page position; it must follow the order of the
            // titles list.
            fragmentsList.add(eventListFragment00);
            fragmentsList.add(eventListFragment01);
            fragmentsList.add(eventListFragment02);
            fragmentsList.add(eventListFragment03);
            fragmentsList.add(eventListFragment04);

            // The adapter holds the same fragmentsList and reads the outer titles list, so neither
            // should be rebuilt after this point.
            TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentsList);
            mVpBody.setAdapter(tabFragmentPagerAdapter);
            // The listener is attached before setCurrentItem and the tab linking, so page changes
            // from any source send the broadcast.
            mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());
            mVpBody.setCurrentItem(0);
            // Links tab taps and swipes both ways; tab labels come from getPageTitle.
            mTabLayout.setupWithViewPager(mVpBody);
            mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);
        } catch (Exception e) {
            Log.e("initViewPager","initViewPager",e);
        }
    }

    /**
     * Only page selection has an effect; scroll progress and scroll-state changes are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Broadcast with the new page index (0 to 4) under "loadEventList", so receivers can
            // tell which tab became current.
            Intent intent = new Intent();
            intent.putExtra("fragmentIndex",position);
            intent.setAction("loadEventList");
            sendBroadcast(intent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> mFragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the caller's list by reference; getItem and getCount depend on it being set
         * through this constructor.
         */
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
            // Reads the activity's titles, so titles must have at least as many entries as the
            // fragment list.
            return titles.get(position);
        }
    }



}
