/*
 * Hosts a navigation drawer whose list switches one container among three fragment pages, keeping
 * each page alive with hide and show. Login identity strings arrive from the launching Intent or
 * from saved state. They are copied into each page's arguments when the page is first created, and
 * into the Intent that opens Add_jtgl. do_intent remembers which page was last picked, and the
 * toolbar's add action sends it as "type". onCreate must run before showFragment, because it sets
 * fm and restores the fragment fields that showFragment and hideFragments read.
 */
package com.norrolin.zhzp.Jtgl;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolin.zhzp.R;

import java.util.Timer;
import java.util.TimerTask;

public class Jtgl_Main extends AppCompatActivity {
    /**
     * Drawer labels in display order: positions 0 to 2 open the three pages and position 3 closes
     * the activity, so reordering this array also means changing the switch in OnmenulistClick.
     */
    private String[] itemName = new String[]{"违法交通事故上报","一般交通事故上报","重大交通事故上报","返回"};

    /**
     * Type code sent with a new record; it starts as "1" to match page 0, which onCreate shows,
     * and OnmenulistClick sets it to "2" or "3" for the other pages.
     */
    String do_intent = "1";
    private DrawerLayout mDrawerLayout;
    private ListView menu_list;
    ListAdapter adapter;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Only assigned when the last drawer entry is tapped.
     */
    Timer timer;

    //变量
    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";

    //页面变量
    Wfjtsg_Fragment wfjtsg_fragment;
    Ybjtsg_Fragment ybjtsg_fragment;
    Zdjtsg_Fragment zdjtsg_fragment;
    //Fragment管理器
    private FragmentManager fm;
    //本页面 Activity
    public static Activity JM = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rygl_main);
        Intent my_intent = getIntent();
        // A first launch reads identity from the Intent, and a recreation reads it from the Bundle
        // written by onSaveInstanceState, so the key names in both places must stay identical.
        if (savedInstanceState == null) {
            //变量
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            //变量
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_depart = savedInstanceState.getString("my_depart");
        }

        // Static handle to the newest instance, overwritten on every onCreate.
        JM = this;

        // 获取Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 修改标题
        toolbar.setTitle("违法交通事故上报");
        // 修改标题颜色
        toolbar.setTitleTextColor(getResources().getColor(R.color.textcolor_01));
        // 设置 Toolbar
        setSupportActionBar(toolbar);
        // DrawerLayout
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // 设置HamburgerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout, toolbar,R.string.drawer_open,R.string.drawer_close);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        //获取Listview
        menu_list = (ListView) findViewById(R.id.menu_list);
        adapter = new ListAdapter(this, itemName);
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(new OnmenulistClick());

        // After recreation the FragmentManager has already re-added the pages, so looking them up
        // by the same tags used in ft.add refills the fields; showFragment then shows them instead
        // of adding duplicates.
        fm = getSupportFragmentManager();
        wfjtsg_fragment = (Wfjtsg_Fragment) fm.findFragmentByTag("wfjtsg");
        ybjtsg_fragment = (Ybjtsg_Fragment) fm.findFragmentByTag("ybjtsg");
        zdjtsg_fragment = (Zdjtsg_Fragment) fm.findFragmentByTag("zdjtsg");
        // Every onCreate opens page 0, even after recreation, which matches the first label set as
        // the toolbar title above.
        showFragment(0);
    }

    /**
     * Builds one transaction that first hides every page already created, then shows the requested
     * page or creates and adds it, and commits at the end. For example, pageid 1 on first use
     * hides page 0, creates Ybjtsg_Fragment with the four identity arguments and adds it under tag
     * "ybjtsg". Any other pageid hides everything and shows nothing.
     */
    public void showFragment(int pageid)
    {
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        // Causes onCreateOptionsMenu to run again, so the toolbar menu is rebuilt on each switch.
        invalidateOptionsMenu();
        switch (pageid){
            case 0:
                if (wfjtsg_fragment != null){
                    Log.i("=============","jdjcb_fragment不是空的");
                    ft.show(wfjtsg_fragment);    //Fragment对象不是空的，但隐藏了，使用ft.show(fragment)显示出来
                }else //当fragment==null时，说明没有被创建
                {
                    Log.i("=============","jdjcb_fragment是空的");
                    // Arguments are set only when the page is created, so a page that already
                    // exists keeps the identity values it was built with.
                    wfjtsg_fragment = new Wfjtsg_Fragment();
                    Bundle args = new Bundle();
                    args.putString("my_loginid",my_loginid);
                    args.putString("my_departid",my_departid);
                    args.putString("my_realName",my_realName);
                    args.putString("my_depart",my_depart);
                    wfjtsg_fragment.setArguments(args);
                    //调用add方法将fragment添加到屏幕上
                    ft.add(R.id.fragment_ll, wfjtsg_fragment, "wfjtsg");
                }
                break;
            case 1:
                if (ybjtsg_fragment != null){
                    Log.i("=============","jdjcjgjlb_fragment不是空的");
                    ft.show(ybjtsg_fragment);    //Fragment对象不是空的，但隐藏了，使用ft.show(fragment)显示出来
                }else //当fragment==null时，说明没有被创建
                {
                    Log.i("=============","jdjcjgjlb_fragment是空的");
                    ybjtsg_fragment = new Ybjtsg_Fragment();
                    Bundle args = new Bundle();
                    args.putString("my_loginid",my_loginid);
                    args.putString("my_departid",my_departid);
                    args.putString("my_realName",my_realName);
                    args.putString("my_depart",my_depart);
                    ybjtsg_fragment.setArguments(args);
                    //调用add方法将fragment添加到屏幕上
                    ft.add(R.id.fragment_ll, ybjtsg_fragment, "ybjtsg");
                }
                break;
            case 2:
                if (zdjtsg_fragment != null){
                    Log.i("=============","jdjcjgjlb_fragment不是空的");
                    ft.show(zdjtsg_fragment);    //Fragment对象不是空的，但隐藏了，使用ft.show(fragment)显示出来
                }else //当fragment==null时，说明没有被创建
                {
                    Log.i("=============","jdjcjgjlb_fragment是空的");
                    zdjtsg_fragment = new Zdjtsg_Fragment();
                    Bundle args = new Bundle();
                    args.putString("my_loginid",my_loginid);
                    args.putString("my_departid",my_departid);
                    args.putString("my_realName",my_realName);
                    args.putString("my_depart",my_depart);
                    zdjtsg_fragment.setArguments(args);
                    //调用add方法将fragment添加到屏幕上
                    ft.add(R.id.fragment_ll, zdjtsg_fragment, "zdjtsg");
                }
                break;
        }
        // commit schedules the transaction rather than running it immediately.
        ft.commit();
    }

    /**
     * Hiding keeps the page and its view state, so switching back shows it exactly as it was left.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (wfjtsg_fragment != null) {
            ft.hide(wfjtsg_fragment);    //隐藏ft事务中的fragment，不是销毁，fragment还存在
        }
        if (ybjtsg_fragment != null) {
            ft.hide(ybjtsg_fragment);
        }
        if (zdjtsg_fragment != null) {
            ft.hide(zdjtsg_fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.my_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()){
            // Opens Add_jtgl in "add" mode with an empty content_bh, and with type taken from
            // do_intent, so the new record's type follows the drawer page chosen last.
            case R.id.top_add:
                //新建案件
                Intent intent = new Intent(Jtgl_Main.this,Add_jtgl.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_depart",my_depart);
                intent.putExtra("my_departid",my_departid);
                intent.putExtra("my_realName",my_realName);
                intent.putExtra("do_action","add");
                intent.putExtra("content_bh","");
                intent.putExtra("type",do_intent);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first so the framework saves the fragment state; then the same five keys that
        // onCreate reads back are written.
        super.onSaveInstanceState(outState);
        //变量
        outState.putString("my_loginid",my_loginid);
        outState.putString("my_departid",my_departid);
        outState.putString("my_realName",my_realName);
        outState.putString("my_loginName",my_loginName);
        outState.putString("my_depart",my_depart);
    }

    /**
     * Adapter for the drawer list; getItem and getItemId both return the position itself, so
     * callers get an index rather than a label object.
     */
    public class ListAdapter extends BaseAdapter{
        Context content;
        private String[] itemName;
        private LayoutInflater inflater;
        public ListAdapter(Context context,String []itemName){
            this.content = context;
            this.itemName = itemName;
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
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once per inflated row.
            if(convertView == null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.menu_list_item,null);
                holder.meun_name = (TextView)convertView.findViewById(R.id.meun_name);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // The label is always rebound, because a recycled row may still show text from another
            // position.
            holder.meun_name.setText(itemName[position]);

            return convertView;
        }
        public class ViewHolder{
            public TextView meun_name;
        }
    }


    class OnmenulistClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the activity's own itemName array, which is the same array given to the
            // adapter, so the title equals the tapped label.
            getSupportActionBar().setTitle(itemName[position]);
            mDrawerLayout.closeDrawers();
            switch (position)
            {
                case 0:
                    // Each page index is paired with a type code that is one higher: 0 with "1", 1
                    // with "2", 2 with "3".
                    do_intent = "1";
                    showFragment(0);
                    break;
                case 1:
                    do_intent = "2";
                    showFragment(1);
                    break;
                case 2:
                    do_intent = "3";
                    showFragment(2);
                    break;
                case 3:
                    // finish is called from the timer's thread 200 ms after the tap, while the
                    // drawer is closing.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                    break;
            }
        }
    }
}
