/*
 * Shows a paged list of Syjg records fetched by POSTing JSON to a web service, and opens Add_Syjg
 * to add or edit a record. onCreate wires the views and calls Send_dtlist for the first five rows.
 * Pulling from the list's end runs pull, which asks for the next five rows after the ones already
 * held. The search button clears everything, and Send_dtlist02 then fetches up to twenty rows
 * filtered by extPara. All three requests share items (the rows shown, the same list the adapter
 * reads), temp_list (rows parsed from the latest response) and extPara, so later page requests
 * keep the current search filter.
 */
package com.norrolin.zhzp.Syjg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Syjg;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Syjg_List_Activity extends AppCompatActivity{
    private Toolbar toolbar;
    /**
     * Identity values taken from the launching Intent or the saved state; they are passed on to
     * Add_Syjg and saved again in onSaveInstanceState, not sent in the list requests, which put
     * empty strings for loginid and departid.
     */
    String my_loginid = "";
    String my_departid = "";
    private PullToRefreshListView syjg_list;
    Dt_list_Adapter adapter;
    KProgressHUD hud;

    /**
     * Row last clicked, set in OnDt_listCilck just before it is opened for editing.
     */
    Syjg dtList;
    /**
     * 1-based start position for the next page, computed in pull.onRefresh as items.size() + 1.
     */
    int index;

    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;

    private EditText search;
    private RelativeLayout do_search;

    /**
     * Static reference to the most recently created instance of this screen, set in onCreate.
     */
    public static Activity SL_list = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syjg_list);
        SL_list = this;

        Intent my_intent = getIntent();
        // A fresh start reads the ids from the Intent; after recreation the values written by
        // onSaveInstanceState are used instead, so the key names on both sides must match.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        av_view = (AVLoadingIndicatorView) findViewById(R.id.av_view);
        // The loading indicator stays visible until the first request answers, in either
        // onResponse or onError.
        av_view.setVisibility(View.VISIBLE);

        nothing = (LinearLayout)findViewById(R.id.nothing);

        syjg_list = (PullToRefreshListView) findViewById(R.id.syjg_list);
        // Only pulling up from the bottom is enabled, so the refresh listener always means load
        // the next page, never reload from the top.
        syjg_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        syjg_list.getLoadingLayoutProxy(false,
                true).setLastUpdatedLabel("上拉加载");
        syjg_list.getLoadingLayoutProxy(false, // 是否是下拉刷新的动画
                true).setPullLabel("");
        syjg_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        syjg_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开以加载");

        syjg_list.setOnItemClickListener(new OnDt_listCilck());
        syjg_list.setOnRefreshListener(new pull());

        search= (EditText) findViewById(R.id.search);
        do_search= (RelativeLayout) findViewById(R.id.do_search);

        do_search.setOnClickListener(new OnSearchClick());

        // Starts the first page load; the list gets its adapter only when this request completes.
        Send_dtlist();
    }
    /**
     * items is the list actually shown: the adapter holds this same object, so adding to it and
     * calling notifyDataSetChanged updates the screen. temp_list collects rows parsed from a
     * response and must be cleared before each new request, or older rows would be returned and
     * added again.
     */
    List<Syjg> items = new ArrayList<>();
    List<Syjg> temp_list = new ArrayList<>();
    /**
     * Filter text sent with every request; empty for the unfiltered list, set by OnSearchClick to
     * "useUnit:" plus the search box text, e.g. typing abc gives useUnit:abc.
     */
    String extPara = "";
    /**
     * Requests the first page, rows 1 to 5 with the current extPara, and on completion shows them
     * or the empty-state view.
     */
    private void Send_dtlist() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");                   //标号
            jsonObject.put("loginid", "");             //登录id 执法机构的标识
            jsonObject.put("departid", "");           //执法部门标识
            jsonObject.put("startIndex", "1");    //第m个到第n个
            jsonObject.put("number", "5"); //第m个到第n个
            jsonObject.put("extPara", extPara);                        //扩展参数（可以为空）
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server address is built by Request_head.server from the given base and the service
        // path is appended; the body is the JSON object as text.
        OkHttpUtils.postString()
                .url(Request_head.server("http://pt.county-service.example") + "/webService/syjg.asmx/getsyjg_cyfwList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String s = response.body().string();
                        Map mymap = new Gson().fromJson(s, Map.class);
                        String str = (String) mymap.get("d");
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            Syjg dt_list = new Gson().fromJson(json.toString(), Syjg.class);
                            temp_list.add(dt_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        nothing.setVisibility(View.VISIBLE);
                        av_view.setVisibility(View.GONE);
                        adapter = new Dt_list_Adapter(Syjg_List_Activity.this, items);
                        syjg_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<Syjg> ll = (List<Syjg>) response;
                        items.addAll(ll);
                        // The empty-state view is shown only when no rows arrived at all; a
                        // non-empty result leaves it hidden.
                        if(items.size() == 0)nothing.setVisibility(View.VISIBLE);
                        av_view.setVisibility(View.GONE);
                        // Creates the adapter over items, the same list object that paging and
                        // search later append to.
                        adapter = new Dt_list_Adapter(Syjg_List_Activity.this, items);
                        syjg_list.setAdapter(adapter);
                    }
                });
    }

    /*
      * 按关键字搜索list数据
      */
    private void Send_dtlist02() {
        // Same request as Send_dtlist but for up to 20 rows from position 1. It is used after
        // OnSearchClick has emptied items and temp_list and set extPara, and it reports progress
        // through the hud that click created.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");                   //标号
            jsonObject.put("loginid", "");             //登录id 执法机构的标识
            jsonObject.put("departid", "");           //执法部门标识
            jsonObject.put("startIndex", "1");    //第m个到第n个
            // Twenty rows per search against five per page; a later pull continues from
            // items.size() + 1, e.g. 21 after a full search page.
            jsonObject.put("number", "20"); //第m个到第n个
            jsonObject.put("extPara", extPara);                        //扩展参数（可以为空）
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.server("http://pt.county-service.example") + "/webService/syjg.asmx/getsyjg_cyfwList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String s = response.body().string();
                        Map mymap = new Gson().fromJson(s, Map.class);
                        String str = (String) mymap.get("d");
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            Syjg dt_list = new Gson().fromJson(json.toString(), Syjg.class);
                            temp_list.add(dt_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hud.dismiss();
                        ImageView img = new ImageView(Syjg_List_Activity.this);
                        img.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(Syjg_List_Activity.this)
                                .setCustomView(img)
                                .setLabel("搜索失败!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<Syjg> ll = (List<Syjg>) response;
                        // A toast reports an empty result; the list is still refreshed, now
                        // showing the emptied items.
                        if(ll.size() == 0)Toast.makeText(getApplicationContext(),"无相关内容",Toast.LENGTH_SHORT).show();
                        items.addAll(ll);
                        // Uses the adapter created by the first load, or creates it if none exists yet.
                        // It holds the same items object, so notifying it is enough to show the new rows.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(Syjg_List_Activity.this, items);
                            syjg_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Closes the spinner hud opened in OnSearchClick.
                        hud.dismiss();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes this screen; top_add opens Add_Syjg in add mode with empty
        // content_bh and edit_id, passing both ids along.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.top_add:
                Intent intent = new Intent(this, Add_Syjg.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_departid", my_departid);
                intent.putExtra("do_action", "add");
                intent.putExtra("content_bh", "");
                intent.putExtra("edit_id","");
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter that reads rows straight from the list given to it, here the activity's items, so it
     * shows whatever that list holds at the time.
     */
    class Dt_list_Adapter extends BaseAdapter {

        private Context context;
        private List<Syjg> items;
        private LayoutInflater inflater;

        public Dt_list_Adapter(Context context, List<Syjg> items) {
            this.context = context;
            this.items = items;
            // The inflater comes from the enclosing activity's getSystemService rather than from
            // the context argument.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id.
            return position;
        }
        /**
         * Shared scratch reference, reassigned to the row being bound on every getView call.
         */
        Syjg sy_list = new Syjg();
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                holder = new Holder();

                convertView = inflater.inflate(R.layout.visit_history_listitem02, null);
                holder.visit_time =(TextView) convertView.findViewById(R.id.visit_time);
                holder.company_name =(TextView) convertView.findViewById(R.id.company_name);
                holder.lxr =(TextView) convertView.findViewById(R.id.lxr);
                holder.zfr =(TextView) convertView.findViewById(R.id.zfr);
                holder.linkman =(TextView) convertView.findViewById(R.id.linkman);
                holder.visit_man =(TextView) convertView.findViewById(R.id.visit_man);
                holder.my_ll=(LinearLayout) convertView.findViewById(R.id.my_ll);
                holder.xiaojiantou=(ImageView) convertView.findViewById(R.id.xiaojiantou);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            sy_list = items.get(position);
            holder.visit_time.setText(sy_list.getDcDate());
            holder.company_name.setText(sy_list.getUnitName());
            holder.lxr.setText("法人代表");
            holder.linkman.setText(sy_list.getFrdb());
            holder.zfr.setText("网格员");
            holder.visit_man.setText(sy_list.getWgyName());

            return convertView;
        }


        /**
         * Child views of one row, looked up once when the row is inflated.
         */
        class Holder {
            TextView visit_time;
            TextView company_name;
            TextView lxr;
            TextView zfr;
            TextView linkman;
            TextView visit_man;

            LinearLayout my_ll;
            ImageView xiaojiantou;

        }
    }

    /**
     * Opens the clicked row in Add_Syjg in edit mode, passing its id and bh together with the
     * login and department ids.
     */
    class OnDt_listCilck implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

            // Subtracts one because the position comes from the wrapped ListView, which counts the
            // pull-to-refresh header row ahead of the first item; position 1 is items.get(0).
            dtList = items.get(position-1);
            Intent intent = new Intent(Syjg_List_Activity.this, Add_Syjg.class);

            intent.putExtra("my_loginid",my_loginid);
            intent.putExtra("my_departid",my_departid);
            intent.putExtra("do_action","edit");

            intent.putExtra("edit_id", dtList.getId());
            intent.putExtra("content_bh",dtList.getBh());

            startActivity(intent);
        }
    }

    /**
     * Handles the pull-up gesture by requesting the next page after the rows already shown.
     */
    class pull implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {

            // The next page starts just after the last held row: with 5 rows shown, index is 6 and
            // the request asks for rows from 6 on, five at a time.
            index = items.size()+1;
            // Needed because the response parser appends to temp_list and returns all of it;
            // without this, rows of the previous page would be added to items a second time.
            temp_list.clear();
            Send_pyll_recently();
        }

        /**
         * Posts the page request with startIndex taken from index and the current extPara, so
         * after a search the paging stays within the filtered results.
         */
        private void Send_pyll_recently() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");                   //标号
                jsonObject.put("loginid", "");             //登录id 执法机构的标识
                jsonObject.put("departid", "");           //执法部门标识
                jsonObject.put("startIndex", String.valueOf(index));    //第m个到第n个
                jsonObject.put("number", "5"); //第m个到第n个
                jsonObject.put("extPara", extPara);                        //扩展参数（可以为空）
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.server("http://pt.county-service.example") + "/webService/syjg.asmx/getsyjg_cyfwList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // Returns the Integer 0 when the page is empty and the list of rows
                            // otherwise; onResponse tells the two apart with instanceof.
                            int flag = 1;
                            String s = response.body().string();
                            Map mymap = new Gson().fromJson(s, Map.class);
                            String str = (String) mymap.get("d");
                            JSONObject jsonObject = new JSONObject(str);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            if(jsonArray.length() == 0){
                                flag = 0;
                                return flag;
                            }else {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    Syjg dt_list = new Gson().fromJson(json.toString(), Syjg.class);
                                    temp_list.add(dt_list);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Ends the refresh animation even on failure, so the list accepts the
                            // next pull.
                            syjg_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // An Integer means no more rows: a toast says everything is loaded and
                            // nothing is added.
                            if(response instanceof Integer){
                                Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                syjg_list.onRefreshComplete();
                            }else {
                                List<Syjg> ll = (List<Syjg>) response;
                                items.addAll(ll);
                                // adapter must already exist here; it is set when the first load
                                // or a search completes.
                                adapter.notifyDataSetChanged();
                                syjg_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
    /**
     * 创建销毁Dialog的定时器
     */
    private void scheduleDismiss() {
        // The Handler is bound to the calling thread's looper; after 2000 ms the task dismisses
        // whatever hud the field refers to at that moment.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }
    /**
     * Starts a keyword search: empties the shown rows and the parse buffer, sets the filter, shows
     * a non-cancellable spinner and sends Send_dtlist02.
     */
    class OnSearchClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Clearing items first means the search result replaces the list rather than being
            // appended after old rows; the adapter shares this list and shows the change once
            // notified.
            items.clear();
            temp_list.clear();

            extPara = "useUnit:" + search.getText().toString();

            // This hud is dismissed by Send_dtlist02's onResponse, or replaced by an error hud in
            // its onError, so it must be created before the request is sent.
            hud = KProgressHUD.create(Syjg_List_Activity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            Send_dtlist02();
        }
    }

}
