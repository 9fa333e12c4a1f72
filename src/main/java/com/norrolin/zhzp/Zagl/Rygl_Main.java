/*
 * Hosts three person-management fragments behind a left-hand drawer whose entries switch between
 * them, plus a final entry that closes the screen. Choosing entry 0, 1 or 2 sets the toolbar
 * title, stores "1", "2" or "3" in do_intent and calls showFragment with that index. The add menu
 * action passes do_intent as "type" to Add_rygl, so the category shown decides what gets added.
 * showFragment hides every fragment that exists and then shows or creates the requested one inside
 * a single transaction. Fragments are looked up by tag in onCreate, so after recreation the
 * restored instances are reused. The login values come from the intent or saved state and are
 * passed to each fragment as arguments.
 */
package com.norrolin.zhzp.Zagl;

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
import com.norrolin.zhzp.Zagl_Fragment.Ldry_Fragment;
import com.norrolin.zhzp.Zagl_Fragment.Xjke_Fragment;
import com.norrolin.zhzp.Zagl_Fragment.Zdry_Fragment;

import java.util.Timer;
import java.util.TimerTask;

//采用DrawLayout实现左滑出菜单
public class Rygl_Main extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView menu_list;

    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;//左上角菜单添加点击响应事件

    /**
     * Used both as the drawer labels and as toolbar titles. Index i of the first three matches
     * showFragment(i), and the fourth entry closes the activity.
     */
    private String[] itemName = {"重点人员管理", "流动人员管理", "行迹可疑人员管理", "返回"};

    ListAdapter adapter;

    /**
     * Starts as "1" to match fragment 0, which is shown first. It is updated on each drawer choice
     * and sent as "type" when adding.
     */
    String do_intent = "1";

    /**
     * Only loginid, loginName and depart are replaced in onCreate; the other four fields keep
     * their empty defaults here.
     */
    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";

    //重点人员
    Zdry_Fragment zdry_fragment;
    //流动人员
    Ldry_Fragment ldry_fragment;
    //行迹可疑人员管理
    Xjke_Fragment xjke_fragment;

    private FragmentManager fm;

    /**
     * Set to the current instance in onCreate; as a static field it stays reachable from outside
     * this class.
     */
    public static Activity RM = null;

    /**
     * A new Timer is created on each tap of the last drawer entry.
     */
    Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rygl_main);

        Intent my_intent = getIntent();
        // A fresh launch reads the intent extras, and recreation reads the keys written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_depart = savedInstanceState.getString("my_depart");
        }


        RM = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts with the first label because showFragment(0) runs at the end of
        // onCreate.
        toolbar.setTitle(itemName[0]);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textcolor_01));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle ties the drawer to the toolbar's navigation icon; syncState sets the icon to
        // the drawer's current state, and registering it as the listener keeps the icon updated on
        // open and close.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        menu_list = (ListView) findViewById(R.id.menu_list);
        adapter = new ListAdapter(Rygl_Main.this, itemName);
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(new OnmenulistClick());

        fm = getSupportFragmentManager();
        // On a first launch all three lookups return null; after recreation they find the restored
        // fragments, so showFragment shows them instead of adding second copies under the same
        // tags.
        zdry_fragment = (Zdry_Fragment) fm.findFragmentByTag("zdry");
        ldry_fragment = (Ldry_Fragment) fm.findFragmentByTag("ldry");
        xjke_fragment = (Xjke_Fragment) fm.findFragmentByTag("xjke");
        showFragment(0);

    }

    public void showFragment(int index) {
        // Hiding and showing happen in one transaction, so the switch is applied at once when it
        // is committed.
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);

        // Asks for the options menu to be rebuilt.
        invalidateOptionsMenu();

        switch (index) {
            case 0:
                // Example: the first showFragment(0) finds zdry_fragment null, creates it with the
                // login arguments and adds it under "zdry"; later calls with 0 only show it.
                if (zdry_fragment != null) {
                    Log.i("=============", "jdjcb_fragment不是空的");
                    ft.show(zdry_fragment);
                } else {
                    Log.i("=============", "jdjcb_fragment是空的");
                    zdry_fragment = new Zdry_Fragment();
                    Bundle args0 = new Bundle();
                    args0.putString("my_loginid", my_loginid);
                    args0.putString("my_loginName", my_loginName);
                    args0.putString("my_depart", my_depart);
                    zdry_fragment.setArguments(args0);
                    ft.add(R.id.fragment_ll, zdry_fragment, "zdry");
                }
                break;
            case 1:
                if (ldry_fragment != null) {
                    Log.i("=============", "jdjcjgjlb_fragment不是空的");
                    ft.show(ldry_fragment);
                } else {
                    Log.i("=============", "jdjcjgjlb_fragment是空的");
                    ldry_fragment = new Ldry_Fragment();
                    Bundle args1 = new Bundle();
                    args1.putString("my_loginid", my_loginid);
                    args1.putString("my_loginName", my_loginName);
                    args1.putString("my_depart", my_depart);
                    ldry_fragment.setArguments(args1);
                    ft.add(R.id.fragment_ll, ldry_fragment, "ldry");
                }
                break;
            case 2:
                if (xjke_fragment != null) {
                    Log.i("=============", "jdjcjgjlb_fragment不是空的");
                    ft.show(xjke_fragment);
                } else {
                    Log.i("=============", "jdjcjgjlb_fragment是空的");
                    xjke_fragment = new Xjke_Fragment();
                    Bundle args1 = new Bundle();
                    args1.putString("my_loginid", my_loginid);
                    args1.putString("my_loginName", my_loginName);
                    args1.putString("my_depart", my_depart);
                    xjke_fragment.setArguments(args1);
                    ft.add(R.id.fragment_ll, xjke_fragment, "xjke");
                }
                break;

        }
        // An index outside 0..2 still commits, and it leaves every fragment hidden.
        ft.commit();
    }

    /**
     * Skips fragments that have not been created yet, since hide needs an existing instance.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (zdry_fragment != null)
            ft.hide(zdry_fragment);
        if (ldry_fragment != null)
            ft.hide(ldry_fragment);
        if (xjke_fragment != null)
            ft.hide(xjke_fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the top_add item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // For example, after the second drawer entry is chosen, do_intent is "2", so Add_rygl
            // receives type "2" with do_action "add" and an empty content_bh.
            case R.id.top_add:
                Intent intent = new Intent(Rygl_Main.this, Add_rygl.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_depart", my_depart);
                intent.putExtra("my_loginName", my_loginName);
                intent.putExtra("do_action", "add");
                intent.putExtra("content_bh", "");
                intent.putExtra("type", do_intent);
                startActivity(intent);

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class OnmenulistClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The title is set for every position, including the last entry, before the drawer
            // closes.
            getSupportActionBar().setTitle(itemName[position]);
            mDrawerLayout.closeDrawers();
            switch (position) {
                case 0:
                    //重点人员
                    do_intent = "1";
                    showFragment(0);
                    break;

                case 1:
                    //流动人员
                    do_intent = "2";
                    showFragment(1);
                    break;
                case 2:
                    //行迹可疑人员管理
                    do_intent = "3";
                    showFragment(2);
                    break;
                // finish runs 200 ms later on the Timer's own thread, not directly in the click
                // handler.
                case 3:
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);

                    break;
            }
        }
    }

    /**
     * Shows one row per drawer label and reuses recycled rows through the holder stored in each
     * row's tag.
     */
    public class ListAdapter extends BaseAdapter {

        Context content;
        private String[] itemName;
        private LayoutInflater inflater;

        public ListAdapter(Context content, String[] itemName) {
            this.content = content;
            this.itemName = itemName;
            this.inflater = LayoutInflater.from(content);
        }

        @Override
        public int getCount() {
            return itemName.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.menu_list_item, null);
                holder.meun_name = (TextView) convertView.findViewById(R.id.meun_name);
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

    /**
     * Saves the three values that onCreate reads back after recreation; do_intent and the other
     * fields are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_depart", my_depart);
    }


}
