/*
 * Shows the event-report list screen, whose single tab, page and toolbar actions depend on the
 * "kind" value stored in the "userInfo" preferences. onCreate wires the toolbar and title, then
 * initViewPager fills titles and fragmentsList in the same branch so that index 0 of each
 * describes the same page. TabFragmentPagerAdapter reads both lists by position, and
 * MyOnPageChangeListener turns page selections into "loadEventList" broadcasts. For 个人用户 the list
 * is filtered by the stored loginid and an add menu opens EventUploadActivity; for 单位用户 the list
 * is filtered with isfs "1"; any other kind gets no tab and no page.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norrolin.zhzp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项上报界面
 * 该界面为一个Activity，其中包含一个ViewPager控件,ViewPager控件设置一个FragmentPagerAdapter为其适配器,根据用户类别加载一个Fragment，并设置一个TabLayout与ViewPager绑定
 * 界面顶部包含一个Toolbar,如果是个人用户,则显示添加按钮,点击按钮跳转到一个新的activity，新增事项上报
 */

public class EventUploadListActivity extends AppCompatActivity{

    /**
     * Read by getPageTitle by position; it is filled in initViewPager, so the adapter must not be
     * asked for titles before that call.
     */
    List<String> titles;//TabLayout的标题
    /**
     * The adapter keeps this same list instance, and it holds at most one fragment because only
     * one branch adds to it.
     */
    ArrayList<Fragment> fragmentsList;//Fragment集合

    /**
     * 界面顶部Toolbar点击跳转
     */
    public Toolbar.OnMenuItemClickListener toolBarOnClickListener =new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the add item starts a screen, but every item click returns true, so the toolbar
            // treats all of them as handled.
            if(item.getItemId()==R.id.item_add){
                Intent intent = new Intent(EventUploadListActivity.this,EventUploadActivity.class);
                // The started screen receives "type" = "add" as a string extra.
                intent.putExtra("type","add");
                startActivity(intent);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_event_upload);
        // Assigned before the kind check below, which inflates a menu into this toolbar for
        // personal users.
        toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//返回
            }
        });
        //显示事项上报列表标题
        titleTV = (TextView)findViewById(R.id.tv_navi_titile);

        //获取个人用户信息
        SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        String realName = preferences.getString("loginName","");
        String kind = preferences.getString("kind","");


        // getString defaults to "" when "kind" is missing, so an absent kind matches neither
        // branch: no add menu is shown and the title is left as the layout sets it.
        if(kind.equals("个人用户")){
            // The menu, and with it the item_add click handling, exists only for personal users.
            toolBar.inflateMenu(R.menu.add_tool_bar);
            toolBar.setOnMenuItemClickListener(toolBarOnClickListener);
            titleTV.setText("事项上报");
        } else if(kind.equals("单位用户")){
            titleTV.setText("指定办理单位");
        }
        //初始化ViewPager
        initViewPager();
    }


    private TabLayout mTabLayout;
    private ViewPager mVpBody;
    Toolbar toolBar;//界面顶部Toolbar,点击按钮跳转到一个新的activity，新增事项上报
    TextView titleTV;//事件上报列表界面,显示顶部标题

    /***
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Any exception during setup is only logged, so the screen can stay open with no adapter
        // attached.
        try{
            mTabLayout = (TabLayout) findViewById(R.id.tabs);

            titles = new ArrayList<>();

            SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
            // Only the personal-user fragment below uses this id; the unit-user bundle sends an
            // empty loginid.
            String loginid = preferences.getString("loginid","");
            String dataKind = preferences.getString("departid","");
            String departName = preferences.getString("depart","");
            String kind = preferences.getString("kind","");

            /*数据传递到Fragment中，需使用Bundle携带数据*/
            Bundle bdSubFragmentBundle;

            // Exactly one tab is added for the two known kinds, which is why titles.get(0) is
            // always the one just added.
            if(kind.equals("个人用户")){
                //在TabLayout中添加一个tab
                titles.add("已上报事项");
                // tab标题
                mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
            } else if (kind.equals("单位用户")){
                //在TabLayout中添加一个tab
                titles.add("指定办理单位");
                // tab标题
                mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));

            }

            // ViewPager
            mVpBody = (ViewPager) findViewById(R.id.vp_body);

            // Both fragments are built below regardless of kind, but only the one matching kind is
            // put into this list.
            fragmentsList = new ArrayList<>();

            //1,个人用户的已上报事项界面
            bdSubFragmentBundle = new Bundle();
            // Both bundles pass every value as a string, with "number" "10" and "startIndex" "0",
            // and all filters are empty except those set per user kind.
            bdSubFragmentBundle.putString("number","10");
            bdSubFragmentBundle.putString("startIndex","0");
            bdSubFragmentBundle.putString("bh","");
            // This is the only field that separates the personal list from the unit list's bundle,
            // apart from isfs.
            bdSubFragmentBundle.putString("loginid",loginid);
            bdSubFragmentBundle.putString("departid","");
            bdSubFragmentBundle.putString("qfsj","");
            bdSubFragmentBundle.putString("ifcj","");//是否催件 0 ->否; 1 -> 是
            bdSubFragmentBundle.putString("zbdw","");//责任单位名
            bdSubFragmentBundle.putString("xbdw","");//协办单位名
            bdSubFragmentBundle.putString("fgldid","");//分管领导id
            bdSubFragmentBundle.putString("fgld","");//分管领导姓名
            bdSubFragmentBundle.putString("title","");//精确搜索查询信息
            bdSubFragmentBundle.putString("tbsy","");//填报时间(就是那个年月日)
            bdSubFragmentBundle.putString("kind","");//排序依据类别 0-按发生时间排序 1-按填报时间排序
            bdSubFragmentBundle.putString("cs","");//排序排序规则 0降序 1升序
            bdSubFragmentBundle.putString("isfk","");//反馈:0->未反馈 ；1->已反馈
            bdSubFragmentBundle.putString("isfs","");//是否发送给责任单位?值为0/1/2; 0->未发送；1->已发送; 2->已发送未接收
            bdSubFragmentBundle.putString("iscl","");//是否处理:0->未处理；1->未办结；2->未签收；3->已签收
            bdSubFragmentBundle.putString("zbdwfzr","");
            // Both bundles use "0", matching the fact that whichever fragment is added ends up at
            // pager position 0.
            bdSubFragmentBundle.putString("fragmentIndex", "0");//所有的Fragment都是同一个fragment产生的，不同Fragment通过此参数进行区分
            Fragment companyFragment = UploadEventListFragment.newInstance(this,bdSubFragmentBundle);

            //2,单位用户的指定办理单位界面
            bdSubFragmentBundle = new Bundle();
            bdSubFragmentBundle.putString("number","10");
            bdSubFragmentBundle.putString("startIndex","0");
            bdSubFragmentBundle.putString("bh","");
            bdSubFragmentBundle.putString("loginid","");
            bdSubFragmentBundle.putString("departid","");
            bdSubFragmentBundle.putString("qfsj","");
            bdSubFragmentBundle.putString("ifcj","");//是否催件 0 ->否; 1 -> 是
            bdSubFragmentBundle.putString("zbdw","");//责任单位名
            bdSubFragmentBundle.putString("xbdw","");//协办单位名
            bdSubFragmentBundle.putString("fgldid","");//分管领导id
            bdSubFragmentBundle.putString("fgld","");//分管领导姓名
            bdSubFragmentBundle.putString("title","");//精确搜索查询信息
            bdSubFragmentBundle.putString("tbsy","");//填报时间(就是那个年月日)
            bdSubFragmentBundle.putString("kind","");//排序依据类别 0-按发生时间排序 1-按填报时间排序
            bdSubFragmentBundle.putString("cs","");//排序排序规则 0降序 1升序
            bdSubFragmentBundle.putString("isfk","");//反馈:0->未反馈 ；1->已反馈
            // The unit-user list differs from the personal one only here and in the empty loginid;
            // per the existing note, "1" means already sent.
            bdSubFragmentBundle.putString("isfs","1");//是否发送给责任单位?值为0/1/2; 0->未发送；1->已发送; 2->已发送未接收
            bdSubFragmentBundle.putString("iscl","");//是否处理:0->未处理；1->未办结；2->未签收；3->已签收
            bdSubFragmentBundle.putString("zbdwfzr","");
            bdSubFragmentBundle.putString("fragmentIndex", "0");//所有的Fragment都是同一个fragment产生的，不同Fragment通过此参数进行区分
            Fragment townFragment = UploadEventListFragment.newInstance(this,bdSubFragmentBundle);

            // 将fragment装进列表中
            if(kind.equals("个人用户")){
                fragmentsList.add(companyFragment );
            } else if (kind.equals("单位用户")){
                fragmentsList.add(townFragment);
            }

            // The adapter's count and items come straight from fragmentsList, and its titles come
            // from the outer titles list.
            TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
            mVpBody.setAdapter(tabFragmentPagerAdapter);
            // Each page selection is forwarded as a broadcast by MyOnPageChangeListener.
            mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());
            mVpBody.setCurrentItem(0);

            // 将TabLayout与ViewPager绑定在一起
            mTabLayout.setupWithViewPager(mVpBody);
            // Tabs are rebuilt from the adapter's page titles, which are read from titles, so
            // their text matches the tab added by hand above.
            mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);
        } catch (Exception e){
            // The failure is logged with its stack trace and not shown to the user.
            Log.e("initViewPager", "initViewPager", e);
        }

    }

    /**
     * ViewPager的 Fragment Adapter
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Set only by the two-argument constructor; with the one-argument constructor it stays
         * null and getItem or getCount would throw.
         */
        ArrayList<Fragment> mFragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            mFragmentsList = fragmentsList;
        }

        //返回对应位置的Fragment
        @Override
        public Fragment getItem(int position) {
            // The position must lie inside fragmentsList, which holds zero or one entry here.
            return mFragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        //返回每页的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes line up with mFragmentsList because initViewPager adds to titles and
            // fragmentsList under the same kind check.
            return titles.get(position);
        }
    }
    /**
     * 定义ViewPager的OnPageChangeListener
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        /**
         * arg0 :当前页面，及你点击滑动的页面
         */
        @Override
        public void onPageSelected(int arg0){
            // The index goes out as an int extra, while the fragment bundles carry "fragmentIndex"
            // as a string.
            Intent intent = new Intent();
            intent.putExtra("fragmentIndex",arg0);
            intent.setAction("loadEventList");
            sendBroadcast(intent);
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


}
