/*
 * Hosts three reporting screens as fragments inside one activity, switched from a navigation
 * drawer list. onCreate loads the login id, login name and department from the launching intent or
 * from saved state. showFragment then hides every fragment it already knows and shows or adds the
 * selected one in a single transaction. The drawer click handler sets the toolbar title, records a
 * type code in do_intent and calls showFragment. The toolbar's add action passes that code and the
 * three login values to Add_sxsb, and onSaveInstanceState writes the same three values that
 * onCreate reads back.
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
import com.norrolin.zhzp.Zagl_Fragment.Bwdys_Fragment;
import com.norrolin.zhzp.Zagl_Fragment.Glsx_Fragment;
import com.norrolin.zhzp.Zagl_Fragment.Mdjf_Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class Sxsb_Main extends AppCompatActivity {
    private FragmentManager fm;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView menu_list;
    /**
     * Drawer labels, indexed by the same position that OnmenulistClick handles: entries 0 to 2
     * select a fragment and entry 3 closes the screen, so reordering them changes what each row
     * does.
     */
    private String[] itemName = {"各类事项上报", "不稳定因素上报", "矛盾纠纷上报", "返回"};
    ListAdapter adapter;

    Glsx_Fragment glsx_fragment;
    Bwdys_Fragment bwdys_fragment;
    Mdjf_Fragment mdjf_fragment;

    /**
     * Type code sent to Add_sxsb as "type". It starts at "1" because fragment 0 is shown first,
     * and the drawer sets "1", "2" or "3" for positions 0, 1 and 2.
     */
    String do_intent = "1";


    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";

    /**
     * Static reference to the most recently created instance; it is assigned in onCreate and never
     * cleared in this class.
     */
    public static Activity SM = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rygl_main);

        Intent my_intent = getIntent();

        // A null bundle means first launch, so the values come from the intent; after recreation
        // they come from what onSaveInstanceState stored. Only these three of the seven string
        // fields are loaded, and the rest keep their empty defaults.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_depart = savedInstanceState.getString("my_depart");
        }
        SM = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts as the first drawer label, matching fragment 0 shown at the end of
        // onCreate.
        toolbar.setTitle("各类事项上报");
        toolbar.setTitleTextColor(getResources().getColor(R.color.textcolor_01));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        menu_list = (ListView)findViewById(R.id.menu_list);
        adapter = new ListAdapter(this, itemName);
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(new OnmenulistClick());

        fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored any fragments added earlier,
        // so they are found by the tags used in showFragment. Without this lookup the fields would
        // be null and showFragment would add a second copy on top of the restored one.
        glsx_fragment = (Glsx_Fragment) fm.findFragmentByTag("glsx");
        bwdys_fragment = (Bwdys_Fragment) fm.findFragmentByTag("bwdys");
        mdjf_fragment = (Mdjf_Fragment) fm.findFragmentByTag("mdjf");
        // Always starts on the first screen, even after recreation, consistent with the initial
        // do_intent of "1" and the first-label title.
        showFragment(0);
    }

    /**
     * Each fragment is created at most once per instance and afterwards only hidden or shown, so
     * its views and state survive switching. An index outside 0 to 2 leaves every fragment hidden.
     */
    public void showFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        // Asks the activity to rebuild its options menu on every switch.
        invalidateOptionsMenu();
        switch (index) {
            case 0:
                if (glsx_fragment != null) {
                    Log.i("=============", "jdjcb_fragment不是空的");
                    ft.show(glsx_fragment);
                } else {
                    Log.i("=============", "jdjcb_fragment是空的");
                    glsx_fragment = new Glsx_Fragment();
                    // New fragments receive the login id, login name and department as arguments.
                    // The tag passed to add is the one onCreate searches for after recreation.
                    Bundle args=new Bundle();
                    args.putString("my_loginid", my_loginid);
                    args.putString("my_loginName", my_loginName);
                    args.putString("my_depart", my_depart);
                    glsx_fragment.setArguments(args);
                    ft.add(R.id.fragment_ll, glsx_fragment, "glsx");
                }
                break;
            case 1:
                if (bwdys_fragment != null) {
                    Log.i("=============", "jdjcjgjlb_fragment不是空的");
                    ft.show(bwdys_fragment);
                } else {
                    Log.i("=============", "jdjcjgjlb_fragment是空的");
                    bwdys_fragment = new Bwdys_Fragment();
                    Bundle args=new Bundle();
                    args.putString("my_loginid", my_loginid);
                    args.putString("my_loginName", my_loginName);
                    args.putString("my_depart", my_depart);
                    bwdys_fragment.setArguments(args);
                    ft.add(R.id.fragment_ll, bwdys_fragment, "bwdys");
                }
                break;
            case 2:
                if (mdjf_fragment != null) {
                    Log.i("=============", "jdjcjgjlb_fragment不是空的");
                    ft.show(mdjf_fragment);
                } else {
                    Log.i("=============", "jdjcjgjlb_fragment是空的");
                    mdjf_fragment = new Mdjf_Fragment();
                    Bundle args=new Bundle();
                    args.putString("my_loginid", my_loginid);
                    args.putString("my_loginName", my_loginName);
                    args.putString("my_depart", my_depart);
                    mdjf_fragment.setArguments(args);
                    ft.add(R.id.fragment_ll, mdjf_fragment, "mdjf");
                }
                break;

        }
        // The hide, show and add steps are committed together, so the switch happens as one
        // change.
        ft.commit();
    }

    /**
     * Hides every fragment created or restored so far. Null fields are skipped because a fragment
     * exists only after its index has been shown once or it was restored.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (glsx_fragment != null) {
            ft.hide(glsx_fragment);
        }

        if (bwdys_fragment != null) {
            ft.hide(bwdys_fragment);
        }

        if(mdjf_fragment !=null){
            ft.hide(mdjf_fragment);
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
            // Starts the add screen in "add" mode with an empty content_bh. The type is do_intent,
            // so adding while drawer position 1 is selected sends "2".
            case R.id.top_add:
                Intent intent = new Intent(this, Add_sxsb.class);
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
        // The selection is still handed to the superclass, and its return value becomes the
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreate's restore branch.
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_depart", my_depart);
    }


    //主界面左侧侧滑栏
    class OnmenulistClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked label becomes the toolbar title, including for the last row just before
            // the screen closes.
            getSupportActionBar().setTitle(itemName[position]);
            mDrawerLayout.closeDrawers();
            switch (position) {
                case 0:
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
                    // The last row closes the activity after a 200 ms delay on a Timer thread
                    // rather than at once; each click on it creates a new Timer.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                    break;
                default:
                    break;
            }
        }
    }

    Timer timer;

    // 绑定菜单适配器
    public class ListAdapter extends BaseAdapter {
        Context content;
        private LayoutInflater inflater;
        private String[] itemName;

        public ListAdapter(Context context, String[] itemName) {
            content = context;
            this.itemName = itemName;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return itemName.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than the label; the click handler uses only the
            // position argument.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Sxsb_Main.ListAdapter.ViewHolder holder;
            // Rows are recycled. The holder stored as the view's tag keeps the TextView, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                holder = new Sxsb_Main.ListAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.menu_list_item, null);
                holder.meun_name = (TextView) convertView.findViewById(R.id.meun_name);

                convertView.setTag(holder);
            } else {
                holder = (Sxsb_Main.ListAdapter.ViewHolder) convertView.getTag();
            }

            holder.meun_name.setText(itemName[position]);

            return convertView;
        }

        public class ViewHolder {
            public TextView meun_name;
        }
    }
}
