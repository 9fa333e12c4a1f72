/*
 * Hosts a two-tab list screen: a ViewPager backed by two fragments, with a PagerSlidingTabStrip
 * taking its tab labels from the title array. onCreate first restores five user and company
 * strings. On a fresh start they come from the launching intent, and after recreation they come
 * from the saved bundle; onSaveInstanceState writes them back under the shorter keys. When the
 * pager asks for a page, the adapter copies those strings into that fragment's arguments, so the
 * fields must be filled before setAdapter runs. The toolbar's home button closes the activity.
 */
package com.norrolin.zhzp.Hjbh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class Hjbh_Main extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView top_tv;

    /**
     * Identity strings passed on to both fragments; any of them is null if the intent lacks that
     * extra.
     */
    String my_loginid,my_departid,my_companyid,my_companyname,my_realName;

    /**
     * Assigned to the current instance in onCreate, giving static access to the most recently
     * created screen.
     */
    static Activity HM = null;

    public List<Events> items = new ArrayList<Events>();

    /**
     * Created once per activity instance; getItem hands out these same objects rather than
     * building new ones.
     */
    Fragment fragment01 = new Hjbh_Fragment01();
    Fragment fragment02 = new Hjbh_Fragment02();

    /**
     * Tab labels; the array length sets the page count, and index order must match the switch
     * cases in getItem.
     */
    private String[] title = {"巡查记录", "双随机记录"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aqsc_list);

        HM = this;

        Intent my_intent = getIntent();
        // A null bundle means a fresh launch, so the intent is the source; on recreation the
        // values stored by onSaveInstanceState are read instead, using the keys without the my_
        // prefix.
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

        //设置toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Cleared so that only the custom top_tv label shows as the heading.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("环保巡查列表");

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewpager.setOffscreenPageLimit(2);
        // The adapter must be set before setViewPager, because the strip reads its titles and page
        // count from it.
        viewpager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip tabstrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);

        tabstrip.setIndicatorColorResource(R.color.searchcompany);
        tabstrip.setShouldExpand(true);
        tabstrip.setViewPager(viewpager);

        tabstrip.setDividerColor(Color.TRANSPARENT);
        tabstrip.setUnderlineHeight(3);
        tabstrip.setIndicatorHeight(6);

    }

    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1; getCount keeps positions within that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    Bundle bundle0 = new Bundle();
                    // Argument keys carry a "my_" prefix, like the intent keys and unlike the
                    // saved-state keys.
                    bundle0.putString("my_loginid", my_loginid);
                    bundle0.putString("my_departid", my_departid);
                    bundle0.putString("my_companyid", my_companyid);
                    bundle0.putString("my_companyname", my_companyname);
                    bundle0.putString("my_realName", my_realName);
                    fragment01.setArguments(bundle0);
                    fragment = fragment01;
                    break;

                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("my_loginid", my_loginid);
                    bundle1.putString("my_departid", my_departid);
                    bundle1.putString("my_companyid", my_companyid);
                    bundle1.putString("my_companyname", my_companyname);
                    bundle1.putString("my_realName", my_realName);
                    fragment02.setArguments(bundle1);
                    fragment = fragment02;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each title.
            return title.length;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys lack the my_ prefix and match the ones onCreate reads back, so both places
        // must change together.
        outState.putString("loginid", my_loginid);
        outState.putString("departid", my_departid);
        outState.putString("companyid", my_companyid);
        outState.putString("companyname", my_companyname);
        outState.putString("realName", my_realName);
    }


    //左上角的返回键响应
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled here; every other item falls through to the
        // default handling.
        if (item.getItemId() ==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
