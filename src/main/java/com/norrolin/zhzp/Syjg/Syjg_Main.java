/*
 * Hosts a side drawer whose list offers three survey form titles and a back entry, keeps the login
 * details passed from the previous screen across recreation, and sets the toolbar title to the
 * chosen entry. onCreate wires the toolbar, the drawer toggle and the menu list. OnmenulistClick
 * records the choice in do_intent or, for the last entry, finishes the screen after a short delay.
 * showFragment and hideFragments work on the fragment manager obtained at the end of onCreate, so
 * they must be called after it.
 */
package com.norrolin.zhzp.Syjg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolin.zhzp.Jtgl.Wfjtsg_Fragment;
import com.norrolin.zhzp.Jtgl.Ybjtsg_Fragment;
import com.norrolin.zhzp.Jtgl.Zdjtsg_Fragment;
import com.norrolin.zhzp.R;

import java.util.Timer;
import java.util.TimerTask;

public class Syjg_Main extends AppCompatActivity {


    private Toolbar toolbar;

    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity JM = null;

    private DrawerLayout mDrawerLayout; //侧边抽屉
    private ActionBarDrawerToggle mDrawerToggle;//抽屉上面的按钮
    private ListView menu_list;//ListView
    ListAdapter adapter; //listview适配器
    /**
     * Drawer entries in display order; OnmenulistClick maps positions 0 to 3 onto these same
     * entries, so reordering the array changes which action each row triggers.
     */
    private String[] itemName = {"餐饮服务环节调查表","食品销售经营调查表","食品生产企业调查表","返回"};
    /**
     * Selected form: "1", "2" or "3" for drawer positions 0, 1 and 2; starts as "1", matching the
     * initial toolbar title.
     */
    String do_intent = "1";//listview点击item的状态
    Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rygl_main);

        // 获取首页传过来的参数
        Intent my_intent = getIntent();
        // A fresh start reads five strings from the Intent; after recreation they come from
        // onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_depart = savedInstanceState.getString("my_depart");
        }

        JM = this;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The initial title is the first drawer entry, the same form do_intent starts on.
        toolbar.setTitle("餐饮服务环节调查表");
        toolbar.setTitleTextColor(getResources().getColor(R.color.textcolor_01));
        setSupportActionBar(toolbar);
        //navigationIcon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer);

        // 抽屉上面的开关
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // syncState makes the toggle icon match the drawer's current open or closed state, and
        // registering the toggle as drawer listener keeps it in step afterwards.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        menu_list = (ListView)findViewById(R.id.menu_list);
        adapter = new ListAdapter(this, itemName);
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(new OnmenulistClick());
        // fm is assigned last, and showFragment dereferences it, so it must not run before
        // onCreate finishes.
        fm = getSupportFragmentManager();
    }

    private FragmentManager fm;
    Wfjtsg_Fragment wfjtsg_fragment;
    Ybjtsg_Fragment ybjtsg_fragment;
    Zdjtsg_Fragment zdjtsg_fragment;
    /**
     * Opens and commits a transaction on fm with no operations added, and invalidates the options
     * menu so onCreateOptionsMenu runs again.
     */
    public void showFragment(int index){

        FragmentTransaction ft = fm.beginTransaction();
        invalidateOptionsMenu();//更新Menu
        ft.commit();
    }
    /**
     * Adds a hide operation to ft for each of the three fragments that has been created, skipping
     * null ones; the caller still has to commit ft.
     */
    public void hideFragments(FragmentTransaction ft){
        if(wfjtsg_fragment!=null){
            ft.hide(wfjtsg_fragment);
        }
        if(ybjtsg_fragment!=null){
            ft.hide(ybjtsg_fragment);
        }
        if(zdjtsg_fragment!=null){
            ft.hide(zdjtsg_fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the five strings that onCreate reads back when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_depart", my_depart);
    }

    /**
     * Adapter over a fixed array of names; it inflates menu_list_item rows and caches the name
     * TextView in a ViewHolder tag. getItem and getItemId both return the position itself.
     */
    public class ListAdapter extends BaseAdapter{

        private String[] itemName;
        private LayoutInflater inflater;
        Context content;
        public ListAdapter(Context context, String[] myitemName) {
            content = context;
            itemName = myitemName;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemName.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.menu_list_item, null);
                holder.meun_name = (TextView) convertView
                        .findViewById(R.id.meun_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.meun_name.setText(itemName[position]);

            return convertView;
        }

        public class ViewHolder {
            public TextView meun_name;
        }

    }

    class OnmenulistClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The title changes for every entry, including the back entry just before the screen
            // closes.
            getSupportActionBar().setTitle(itemName[position]);
            mDrawerLayout.closeDrawers();

            switch (position){
                case 0:
                    do_intent = "1";
                    break;
                case 1:
                    do_intent = "2";
                    break;
                case 2:
                    do_intent = "3";
                    break;

                case 3:
                    // The back entry finishes this screen after a 200 ms delay; the task runs on
                    // the new Timer's own thread, and each such tap creates another Timer.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);// 设置延迟的时间,200毫秒后执行task
                    break;
            }
        }
    }
}
