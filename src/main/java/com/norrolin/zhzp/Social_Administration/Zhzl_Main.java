/*
 * Hosts a two-tab event screen with a right-side sliding menu for the logged-in user. onCreate
 * takes seven user values (login id, login name, kind, role, real name, department id and
 * department name) from the launching Intent, or from the saved state after recreation, and
 * onSaveInstanceState writes the same seven keys back. Those values are copied into argument
 * bundles for the right menu fragment and for both pager fragments, so every piece of the screen
 * reads the same identity. The nested list adapter renders Events rows, and the item click
 * listener opens a detail screen, passing the user values plus the clicked event's fields as
 * extras.
 */
package com.norrolin.zhzp.Social_Administration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolin.zhzp.Bean.Events;
import com.norrolin.zhzp.My_Fragment.Fragment01;
import com.norrolin.zhzp.My_Fragment.Fragment02;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequest;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.astuetz.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class Zhzl_Main extends SlidingFragmentActivity {


    /**
     * The seven my_* fields are the user identity copied into every bundle and intent below; each
     * is stored under a key spelled exactly like its field name, and a missing extra or saved key
     * sets the field to null, not back to the empty string.
     */
    String my_loginid = "";//当前登录用户的唯一id
    String my_loginName = "";
    String my_kind = "";//用户的kind
    String my_role = "";//用户的身份
    String my_realName = "";//用户的真实姓名
    String my_departid = "";//用户的部门id号
    String my_depart = "";//用户的部门名称

    /**
     * Holds the event last clicked in ItemClick, whose getters supply the detail-screen extras.
     */
    Events events = new Events();//线索事件列表实例化一个自定义类

    int index;

    String this_clsxjy;
    String this_djjy;
    String this_dsr;
    String this_dsrPhone;
    String this_filesName;
    String this_filesPath;
    String this_info;
    String this_posttime;
    String this_tbsy;
    String this_title;
    String this_titlekind;


    httpRequest req;
    public List<Events> items = new ArrayList<>();
    Zhzl_list_Adapter adapter;


    ConnectionDetector cd;


    private ImageButton right_menu;//右滑按钮

    private ImageView zhzl_top;


    private TextView back;

    /**
     * Both tab fragments are created once with the activity and returned by MyPageAdapter.getItem,
     * which sets their arguments just before handing them to the pager.
     */
    Fragment fragment01 = new Fragment01();
    Fragment fragment02 = new Fragment02();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhzl_list);
        Intent my_intent = getIntent();
        // A null bundle means a fresh start, so values come from the Intent; otherwise the copies
        // written in onSaveInstanceState are read back under the same keys.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {

            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
        }

//关闭
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        right_menu = (ImageButton) findViewById(R.id.right_menu);

        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().showMenu();

            }
        });

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both tab fragments alive while switching,
        // instead of destroying the one that is off screen.
        viewpager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabs;
        // The adapter has to be set before tabs.setViewPager, because the strip reads the page
        // count and titles from the pager's adapter.
        viewpager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabs.setIndicatorColorResource(R.color.searchcompany);
        tabs.setShouldExpand(true);//直接铺满宽和底线，都是充满的
        tabs.setViewPager(viewpager);
        tabs.setDividerColor(0);//设置底部间隔线为透明的  去掉底部间隔线
        tabs.setUnderlineHeight(3);
        tabs.setIndicatorHeight(6);//设置文字下面的线的高度

        // Runs after the user fields are filled, since initRightMenu copies them into the menu
        // fragment's arguments.
        initRightMenu();
    }

    @Override

    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones read in onCreate, or the restored fields come back null
        // after recreation.
        super.onSaveInstanceState(outState);

        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind", my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart", my_depart);
    }

    private void initRightMenu() {
        // The menu fragment gets the same seven values as the tabs; the behind view is set before
        // the replace transaction because the id_right_menu_frame container lives in
        // right_menu_frame.
        Fragment fragRightMenu = new MenuRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("my_loginid", my_loginid);
        bundle.putString("my_departid", my_departid);
        bundle.putString("my_realName", my_realName);
        bundle.putString("my_loginName", my_loginName);
        bundle.putString("my_kind", my_kind);
        bundle.putString("my_role", my_role);
        bundle.putString("my_depart", my_depart);

        fragRightMenu.setArguments(bundle);

        setBehindContentView(R.layout.right_menu_frame);//设置右侧滑菜单

//        获取右侧滑菜单视图
        getSupportFragmentManager().beginTransaction().replace(R.id.id_right_menu_frame, fragRightMenu).commit();
        SlidingMenu menu = getSlidingMenu();//获取滑动菜单view
        menu.setMode(1);//菜单从右滑动出来
        // 0 is the library's margin touch mode, so a swipe opens the menu only near the screen
        // edge; the right_menu button in onCreate opens it by code.
        menu.setTouchModeAbove(0);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);

        // The offset is how much of the content stays visible while the menu is open; a fade
        // degree of 0.35 partly dims the menu as it slides.
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//设置关闭菜单的缩放比例
        menu.setFadeDegree(0.35f);
    }


    /**
     * Drives both getCount (two tabs) and getPageTitle; getItem handles exactly indices 0 and 1 to
     * match this length.
     */
    private String[] title = {"未处结", "所有事件"};

    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }


        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            // An index outside 0 and 1 leaves this null, but with getCount returning 2 the pager
            // only asks for those two.
            android.support.v4.app.Fragment fragment = null;
            //向Frament中传递数据
            switch (i) {
                case 0:

                    // Tab 0 and tab 1 each get their own bundle holding the same seven user
                    // values.
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("my_loginid", my_loginid);
                    bundle0.putString("my_departid", my_departid);
                    bundle0.putString("my_realName", my_realName);
                    bundle0.putString("my_loginName", my_loginName);
                    bundle0.putString("my_kind", my_kind);
                    bundle0.putString("my_role", my_role);
                    bundle0.putString("my_depart", my_depart);

                    fragment01.setArguments(bundle0);
                    fragment = fragment01;
                    break;
                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("my_loginid", my_loginid);
                    bundle1.putString("my_departid", my_departid);
                    bundle1.putString("my_realName", my_realName);
                    bundle1.putString("my_loginName", my_loginName);
                    bundle1.putString("my_kind", my_kind);
                    bundle1.putString("my_role", my_role);
                    bundle1.putString("my_depart", my_depart);
                    fragment02.setArguments(bundle1);
                    fragment = fragment02;
                    break;
            }
            return fragment;
        }

    }


    class ItemClick implements android.widget.ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The clicked position is reduced by one before indexing, so the row at position 1
            // opens items.get(0).
            events = items.get(position - 1);
            Intent intent = new Intent(Zhzl_Main.this, Zhzl_list_content.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_loginName", my_loginName);
            intent.putExtra("my_kind", my_kind);
            intent.putExtra("my_role", my_role);
            intent.putExtra("my_realName", my_realName);
            intent.putExtra("my_departid", my_departid);
            intent.putExtra("my_depart", my_depart);
            // The event's fields follow the user fields under their own keys; info_bh carries the
            // value from getE_bh.
            intent.putExtra("this_tbsy", events.getThis_tbsy());
            intent.putExtra("this_djjy", events.getThis_djjy());
            intent.putExtra("this_clsxjy", events.getThis_clsxjy());
            intent.putExtra("this_dsr", events.getThis_dsr());
            intent.putExtra("this_dsrPhone", events.getThis_dsrPhone());
            intent.putExtra("this_titlekind", events.getThis_titlekind());
            intent.putExtra("this_title", events.getThis_title());
            intent.putExtra("this_info", events.getThis_info());
            intent.putExtra("this_filesName", events.getThis_filesName());
            intent.putExtra("this_filesPath", events.getThis_filesPath());
            intent.putExtra("this_posttime", events.getPosttime());
            intent.putExtra("info_bh", events.getE_bh());
            startActivity(intent);
        }

    }


    /**
     * Renders rows from the list reference passed to its constructor, not from the activity's
     * items field.
     */
    class Zhzl_list_Adapter extends BaseAdapter {

        Events events = new Events();
        private List<Events> items;
        private LayoutInflater inflater;
        private Context context;

        public Zhzl_list_Adapter(List<Events> items) {
            this.items = items;

            inflater = (LayoutInflater) (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }


        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hd;
            // A row is inflated only when no recycled view is offered; the Holder stored as the
            // view's tag lets recycled rows skip the findViewById lookups.
            if (convertView == null) {
                hd = new Holder();
                convertView = inflater.inflate(R.layout.zhzl_list_item, null);

                hd.iscj = (ImageView) convertView.findViewById(R.id.iscj);
                hd.sj_title = (TextView) convertView.findViewById(R.id.sj_title);
                hd.sj_bh = (TextView) convertView.findViewById(R.id.sj_bh);
                hd.sj_time = (TextView) convertView.findViewById(R.id.sj_time);
                convertView.setTag(hd);
            } else {
                hd = (Holder) convertView.getTag();

            }

            events = items.get(position);

            hd.sj_title.setText(events.getTitle());
            hd.sj_time.setText(events.getPosttime());

            // Status "0" shows the wcj icon and "2" the ycj icon; any other value sets nothing, so
            // a recycled row keeps whatever icon it showed last.
            if (events.getIfcj().equals("0")) {
                hd.iscj.setBackgroundResource(R.drawable.wcj);
            } else if (events.getIfcj().equals("2")) {
                hd.iscj.setBackgroundResource(R.drawable.ycj);
            }
            return convertView;
        }

        class Holder {
            TextView sj_bh;
            TextView sj_time;
            TextView sj_title;
            ImageView iscj;

        }

    }


}
