/*
 * Builds a five-tab screen of event lists for the logged-in user's department, with one
 * UploadEventListFragment per tab. initViewPager reads the department name from the "userInfo"
 * preferences and builds one filter Bundle per tab. It then hands the fragments to
 * TabFragmentPagerAdapter, whose page titles come from the shared titles list. When the page
 * changes, MyOnPageChangeListener broadcasts the page position under the action "loadEventList" so
 * the matching fragment can fetch its data. The titles list, the fragmentsList order and each
 * bundle's fragmentIndex must stay aligned, because tabs and pages are matched by position.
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
 * Hosts the pager; its fields are filled in initViewPager and read by the inner adapter, so they
 * must be set before the adapter is attached.
 */
public class WgyEventHandleListActivity extends AppCompatActivity {

    private ViewPager mVpBody;
    Toolbar toolBar;

    /**
     * Tab labels in page order; getPageTitle reads this list directly, so it needs at least as
     * many entries as there are fragments.
     */
    List<String> titles;
    /**
     * Fragments in page order: entry n here is page n and tab n.
     */
    ArrayList<Fragment> fragmentsList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgy_handle_list);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after setContentView because every view lookup inside it needs the inflated layout.
        initViewPager();
    }

    /**
     * Any exception here is only logged, which leaves the pager without an adapter and the screen
     * without lists.
     */
    private void initViewPager() {
        try {
            TabLayout mTabLayout = ((TabLayout) this.findViewById(R.id.tabs));
            titles = new ArrayList<String>();
            titles.add("主办单位处理");
            titles.add("协办单位查看");
            titles.add("超期事项");
            titles.add("所有主办事项");
            titles.add("所有协办事项");

            // These tabs are rebuilt when setupWithViewPager populates the tabs from the adapter's
            // page titles below, so the titles list is what the user finally sees.
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(3)));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(4)));

            mVpBody = (ViewPager) this.findViewById(R.id.vp_body);
            fragmentsList = new ArrayList<>();
            //获取user信息
            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            sp.getString("loginid", "");
            sp.getString("departid", "");
            String depart = sp.getString("depart", "");
            sp.getString("loginName", "");

            //主办单位登录的人可以看到所有主办的事项
            Bundle uploadBundle = new Bundle();
            // The five bundles differ only in a few keys and leave all others as empty strings.
            // Page 0 sets zbdw to the department and iscl to "1"; compare page 3, which has the
            // same zbdw but no iscl.
            uploadBundle.putString("number", "10"); //每次请求的数目
            uploadBundle.putString("startIndex", "0"); //开始的Index
            uploadBundle.putString("bh", "");
            uploadBundle.putString("loginid", "");
            uploadBundle.putString("departid", "");
            uploadBundle.putString("qfsj", "");
            uploadBundle.putString("ifcj", "");
            uploadBundle.putString("zbdw", depart);
            uploadBundle.putString("xbdw", "");
            uploadBundle.putString("fgldid", "");
            uploadBundle.putString("fgld", "");
            uploadBundle.putString("title", "");
            uploadBundle.putString("tbsy", "");
            uploadBundle.putString("kind", "");
            uploadBundle.putString("cs", "");
            uploadBundle.putString("isfk", "");
            uploadBundle.putString("isfs", "");
            uploadBundle.putString("iscl", "1");
            uploadBundle.putString("zbdwfzr", "");
            // fragmentIndex equals this fragment's position in fragmentsList, which is also the
            // position that onPageSelected broadcasts.
            uploadBundle.putString("fragmentIndex", "0");
            Fragment companyFragment = UploadEventListFragment.newInstance(this, uploadBundle);

            //协办单位登录的人可以看到所有协办的事项
            Bundle xbdwuploadBundle = new Bundle();
            xbdwuploadBundle.putString("number", "10"); //每次请求的数目
            xbdwuploadBundle.putString("startIndex", "0"); //开始的Index
            xbdwuploadBundle.putString("bh", "");
            xbdwuploadBundle.putString("loginid", "");
            xbdwuploadBundle.putString("departid", "");
            xbdwuploadBundle.putString("qfsj", "");
            xbdwuploadBundle.putString("ifcj", "");
            xbdwuploadBundle.putString("zbdw", "");
            // Page 1 mirrors page 0 but puts the department in xbdw instead of zbdw, still with
            // iscl "1".
            xbdwuploadBundle.putString("xbdw", depart);
            xbdwuploadBundle.putString("fgldid", "");
            xbdwuploadBundle.putString("fgld", "");
            xbdwuploadBundle.putString("title", "");
            xbdwuploadBundle.putString("tbsy", "");
            xbdwuploadBundle.putString("kind", "");
            xbdwuploadBundle.putString("cs", "");
            xbdwuploadBundle.putString("isfk", "");
            xbdwuploadBundle.putString("isfs", "");
            xbdwuploadBundle.putString("iscl", "1");
            xbdwuploadBundle.putString("zbdwfzr", "");
            xbdwuploadBundle.putString("fragmentIndex", "1");
            Fragment xbdwcompanyFragment = UploadEventListFragment.newInstance(this, xbdwuploadBundle);


            //超期事项,是所有主办单位且超期的事项
            Bundle unUploadBundle = new Bundle();
            unUploadBundle.putString("number", "10"); //每次请求的数目
            unUploadBundle.putString("startIndex", "0"); //开始的Index
            unUploadBundle.putString("bh", "");
            unUploadBundle.putString("loginid", "");
            unUploadBundle.putString("departid", "");
            unUploadBundle.putString("qfsj", "");
            unUploadBundle.putString("ifcj", "");
            unUploadBundle.putString("zbdw", depart);
            unUploadBundle.putString("xbdw", "");
            unUploadBundle.putString("fgldid", "");
            unUploadBundle.putString("fgld", "");
            unUploadBundle.putString("title", "");
            unUploadBundle.putString("tbsy", "");
            unUploadBundle.putString("kind", "");
            // Page 2 keeps the zbdw department filter but sets cs to "1" and leaves iscl empty.
            unUploadBundle.putString("cs", "1");
            unUploadBundle.putString("isfk", "");
            unUploadBundle.putString("isfs", "");
            unUploadBundle.putString("iscl", "");
            unUploadBundle.putString("zbdwfzr", "");
            unUploadBundle.putString("fragmentIndex", "2");
            Fragment townFragment = UploadEventListFragment.newInstance(this, unUploadBundle);

            //所有主办事项
            Bundle unUploadBundle01 = new Bundle();
            unUploadBundle01.putString("number", "10"); //每次请求的数目
            unUploadBundle01.putString("startIndex", "0"); //开始的Index
            unUploadBundle01.putString("bh", "");
            unUploadBundle01.putString("loginid", "");
            unUploadBundle01.putString("departid", "");
            unUploadBundle01.putString("qfsj", "");
            unUploadBundle01.putString("ifcj", "");
            // Page 3 has only the zbdw department filter, with cs and iscl both empty.
            unUploadBundle01.putString("zbdw", depart);
            unUploadBundle01.putString("xbdw", "");
            unUploadBundle01.putString("fgldid", "");
            unUploadBundle01.putString("fgld", "");
            unUploadBundle01.putString("title", "");
            unUploadBundle01.putString("tbsy", "");
            unUploadBundle01.putString("kind", "");
            unUploadBundle01.putString("cs", "");
            unUploadBundle01.putString("isfk", "");
            unUploadBundle01.putString("isfs", "");
            unUploadBundle01.putString("iscl", "");
            unUploadBundle01.putString("zbdwfzr", "");
            unUploadBundle01.putString("fragmentIndex", "3");
            Fragment townFragmen01 = UploadEventListFragment.newInstance(this, unUploadBundle01);

            //所有协办事项
            Bundle unUploadBundle02 = new Bundle();
            unUploadBundle02.putString("number", "10"); //每次请求的数目
            unUploadBundle02.putString("startIndex", "0"); //开始的Index
            unUploadBundle02.putString("bh", "");
            unUploadBundle02.putString("loginid", "");
            unUploadBundle02.putString("departid", "");
            unUploadBundle02.putString("qfsj", "");
            unUploadBundle02.putString("ifcj", "");
            unUploadBundle02.putString("zbdw", "");
            // Page 4 has only the xbdw department filter, the counterpart of page 3.
            unUploadBundle02.putString("xbdw", depart);
            unUploadBundle02.putString("fgldid", "");
            unUploadBundle02.putString("fgld", "");
            unUploadBundle02.putString("title", "");
            unUploadBundle02.putString("tbsy", "");
            unUploadBundle02.putString("kind", "");
            unUploadBundle02.putString("cs", "");
            unUploadBundle02.putString("isfk", "");
            unUploadBundle02.putString("isfs", "");
            unUploadBundle02.putString("iscl", "");
            unUploadBundle02.putString("zbdwfzr", "");
            unUploadBundle02.putString("fragmentIndex", "4");
            Fragment townFragmen02 = UploadEventListFragment.newInstance(this, unUploadBundle02);

            // The add order fixes page positions 0 to 4 and must match both the titles list and
            // the fragmentIndex values.
            fragmentsList.add(companyFragment);
            fragmentsList.add(xbdwcompanyFragment);
            fragmentsList.add(townFragment);
            fragmentsList.add(townFragmen01);
            fragmentsList.add(townFragmen02);
            TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
            mVpBody.setAdapter(tabFragmentPagerAdapter);
            // Tab taps and swipes both change the pager's current page, so both reach this
            // listener's broadcast.
            mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());
            //默认初始化的Fragment,索引从0开始
            mVpBody.setCurrentItem(0);
            // Rebuilds the tabs from getPageTitle and keeps the selected tab and the current page
            // in sync in both directions.
            mTabLayout.setupWithViewPager(mVpBody);
            mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);
        }catch (Exception e){
            Log.e("initViewPager","initViewPager",e);
        }
    }


    //适配器
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the activity's fragmentsList itself, not a copy. Only the two-argument constructor
         * sets it, so getItem and getCount need that constructor.
         */
        ArrayList<Fragment> mFragmentsList;
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.mFragmentsList = fragmentsList;
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when none is already attached for the
            // position, so each pre-built instance is handed over at most once per position.
            return mFragmentsList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentsList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Looks up the activity's titles list by the same position, so titles and fragments
            // must be kept in the same order.
            return titles.get(position);
        }
    }

    /**
     * Only onPageSelected does any work; both scroll callbacks are empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //发送广播,通知对应index的fragment加载数据
            Intent intent = new Intent();
            // Receivers match on the action "loadEventList" and read the int position from the
            // "fragmentIndex" extra.
            intent.putExtra("fragmentIndex",position);
            intent.setAction("loadEventList");
            sendBroadcast(intent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
