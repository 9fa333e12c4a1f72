/*
 * Lists safety patrol records and loads more of them as the user pulls up at the bottom. onCreate
 * sends a first request (pos 1) if the device is online. Each reply holds a JSON string under "d";
 * its "list" array is parsed into Aqxc objects and appended to items, which the adapter shows by
 * reference. pull4 repeats the request from items.size()+1 until the server returns an empty list.
 * The shared temp_list carries parsed rows from the parse callback to onResponse. A tap on a row
 * opens Safety_patrol_updata02 in edit mode, and the add button opens it in add mode.
 */
package com.norrolin.zhzp.Aqsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Aqxc;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Safety_patrol_list02 extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView top_tv;
    private Button add_visit;
    private PullToRefreshListView visit_list;
    VisitHistory_list_Adapter adapter;
    private ImageButton back;
    private Button sign_in;
    ConnectionDetector cd;
    /**
     * The 1-based start position for the next load-more request, recomputed from items.size() on
     * every pull.
     */
    int index;
    String my_loginid;
    String my_departid;
    String my_companyid;
    String my_companyname;
    String my_realName;
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    /**
     * The single backing list for the adapter: pages are only ever appended to it, and the adapter
     * keeps this same reference.
     */
    public List<Aqxc> items = new ArrayList<>();
    /**
     * Holds the most recently created instance, assigned in onCreate; nothing here clears it.
     */
    static Activity SPL = null;
    /**
     * Buffer that parseNetworkResponse fills and returns. onResponse then copies it into items,
     * and pull4 clears it before each new page.
     */
    List<Aqxc> temp_list = new ArrayList<>();
    String ass;
    /**
     * Overwritten by ListClick with the tapped record before its fields are read.
     */
    Aqxc visit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environmental_supervise_list);
        SPL = this;
        Intent my_intent = getIntent();
        // This screen expects unprefixed Intent keys ("loginid" and so on), unlike the "my_" keys
        // Aqsc_Main reads.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("loginid");
            my_departid = my_intent.getStringExtra("departid");
            my_companyid = my_intent.getStringExtra("companyid");
            my_companyname = my_intent.getStringExtra("companyname");
            my_realName = my_intent.getStringExtra("realName");
        } else {
            my_loginid = savedInstanceState.getString("loginid");
            my_departid = savedInstanceState.getString("departid");
            my_companyid = savedInstanceState.getString("companyid");
            my_companyname = savedInstanceState.getString("companyname");
            my_realName = savedInstanceState.getString("realName");
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("安全巡查列表");

        // The spinner stays visible until the first request finishes; when there is no network no
        // request is sent, so it stays visible.
        av_view = (AVLoadingIndicatorView) findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) findViewById(R.id.nothing);

        visit_list = (PullToRefreshListView) findViewById(R.id.visit_list);
        // PULL_FROM_END allows only the pull-up gesture at the bottom, so refresh here always
        // means loading the next page; the labels below set the text of that bottom loading
        // layout.
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        visit_list.setOnItemClickListener(new ListClick());
        add_visit = (Button) findViewById(R.id.add_visit);


        // The first page is requested only when ConnectionDetector reports a connection; otherwise
        // a toast is shown and items stays empty.
        if (!ConnectionDetector.isConn(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (ConnectionDetector.isConn(getApplicationContext())) {
                Sendlist4();
            }
        }

        // Load-more and add listeners are attached after the first request starts; the first load
        // creates the adapter in its onResponse.
        visit_list.setOnRefreshListener(new pull4());
        add_visit.setOnClickListener(new Click4());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("loginid", my_loginid);
        outState.putString("departid", my_departid);
        outState.putString("companyid", my_companyid);
        outState.putString("companyname", my_companyname);
        outState.putString("realName", my_realName);
    }

    /**
     * Requests the first page: returnCount "5" from pos "1", with type "1" and every other field
     * sent as an empty string.
     */
    public void Sendlist4() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("id", "");
            jsonObject.put("companyid", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
            jsonObject.put("xctype","");
            jsonObject.put("keyword", "");
            jsonObject.put("lookkind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is posted as a string body. parseNetworkResponse does the parsing, and
        // the view changes are done only in onResponse and onError.
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/getaqxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String resp = response.body().string();
                        Gson gson = new Gson();

                        // The outer reply is a JSON object whose "d" value is itself a JSON
                        // string, so it is decoded twice: Gson into a Map, then org.json for the
                        // "list" array.
                        Map map = gson.fromJson(resp, Map.class);
                        String html = (String) map.get("d");


                        JSONObject jsonObject = new JSONObject(html);
                        JSONArray array = jsonObject.getJSONArray("list");
                        for (int ii = 0; ii < array.length(); ii++) {
                            Object result1 = array.get(ii);
                            JSONObject object = (JSONObject) result1;
                            // Each array element is turned back into text so Gson can map it onto
                            // Aqxc's fields.
                            Aqxc visit = gson.fromJson(object.toString(), Aqxc.class);
                            temp_list.add(visit);
                        }
                        // Returns the shared buffer itself; on this first load it has not been
                        // cleared beforehand.
                        return temp_list;
                    }


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        List<Aqxc> result = (List<Aqxc>) o;
                        // After the first load items is empty only if the server sent no rows,
                        // which is when the "nothing" view is shown; nothing here hides it again.
                        items.addAll(result);
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // Setting a new adapter here is what makes the first page appear; pull4
                        // reuses this adapter later.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {//判断当前点击的是否是导航键
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    //listview上拉加载更多
    class pull4 implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // The next start follows the rows already held: with 5 items pos becomes "6", and with
            // 10 it becomes "11".
            index = (items.size() + 1);
            // parseNetworkResponse appends to temp_list and returns it whole, so without this
            // clear earlier rows would be added to items a second time.
            temp_list.clear();
            if (!ConnectionDetector.isConn(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                if (ConnectionDetector.isConn(getApplicationContext())) {
                    Sendlist4();
                }
            }
        }

        /**
         * Same request as the outer Sendlist4, except pos is taken from index.
         */
        public void Sendlist4() {
            String poss = String.valueOf(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", poss);
                jsonObject.put("id", "");
                jsonObject.put("companyid", "");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type", "1");
                jsonObject.put("xctype","");
                jsonObject.put("keyword", "");
                jsonObject.put("lookkind", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/getaqxcList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            String resp = response.body().string();
                            Gson gson = new Gson();
                            Map map = gson.fromJson(resp, Map.class);
                            String html = (String) map.get("d");
                            JSONObject jsonObject = new JSONObject(html);
                            JSONArray array = jsonObject.getJSONArray("list");
                            // An empty page returns the Integer 0 as an end marker; onResponse
                            // tells it apart from a list with instanceof.
                            if (array.length() == 0) {
                                return 0;
                            } else {
                                for (int ii = 0; ii < array.length(); ii++) {
                                    Object result1 = array.get(ii);
                                    JSONObject object = (JSONObject) result1;
                                    Aqxc visit = gson.fromJson(object.toString(), Aqxc.class);
                                    temp_list.add(visit);
                                }
                                return temp_list;
                            }
                        }


                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                            // onRefreshComplete is called on every path so the bottom loading
                            // layout is always dismissed, even after a failure.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            if (o instanceof Integer) {
                                // The server returned no more rows; items is left unchanged.
                                Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            } else {
                                List<Aqxc> result = (List<Aqxc>) o;
                                items.addAll(result);
                                // The adapter is still null when the first load was never sent or
                                // failed, so a later pull may be the one that creates it.
                                if (adapter == null) {
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Hides the bottom loading layout after the new page has been
                                // appended.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });

        }
    }

    /**
     * Binds activity-owned Aqxc records to list rows. It reads the list it was given directly, so
     * changes to items appear after notifyDataSetChanged.
     */
    class VisitHistory_list_Adapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Reassigned in getView to the row being bound; the starting value is never shown.
         */
        Aqxc visit = new Aqxc();
        private List<Aqxc> items;

        public VisitHistory_list_Adapter(List<Aqxc> items) {
            this.items = items;
            // Uses the outer activity's getSystemService, so this adapter can only be built inside
            // Safety_patrol_list02.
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
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            // Recycled rows keep their Holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.grid_patrol_listitem01, null);

                holder.visit_time = (TextView) view.findViewById(R.id.visit_time);
                holder.company_name = (TextView) view.findViewById(R.id.company_name);
                holder.lxr = (TextView) view.findViewById(R.id.lxr);
                holder.zfr = (TextView) view.findViewById(R.id.zfr);
                holder.linkman = (TextView) view.findViewById(R.id.linkman);
                holder.visit_man = (TextView) view.findViewById(R.id.visit_man);
                holder.my_ll = (LinearLayout) view.findViewById(R.id.my_ll);
                holder.xiaojiantou = (ImageView) view.findViewById(R.id.xiaojiantou);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            visit = items.get(position);

            // 设置数据
            holder.visit_time.setText(visit.getCheckdate() );

            holder.company_name.setText(visit.getCheckCompany());
            holder.visit_man.setText(visit.getCheckPeople());

            return view;
        }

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
     * Opens the edit screen in "add" mode with empty id and up_bh, passing login, department and
     * company name but not realName.
     */
    class Click4 implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Safety_patrol_list02.this,
                    Safety_patrol_updata02.class);
            intent.putExtra("flag", "add");
            intent.putExtra("loginid", my_loginid);
            intent.putExtra("departid", my_departid);
            intent.putExtra("companyname", my_companyname);
            intent.putExtra("up_bh","");
            intent.putExtra("id","");
            startActivity(intent);

        }
    }
    class ListClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // PullToRefreshListView puts its loading layout as a header at position 0 of the inner
            // ListView, so the tapped row's data index is one less than the position.
            visit = items.get(index - 1);
            String aq_id = visit.getId();
            String xc_loginid = visit.getPoster();
            Intent intent = new Intent(Safety_patrol_list02.this, Safety_patrol_updata02.class);

            // Edit mode carries the record id, its poster as xc_loginid and its bh, together with
            // the current user's identity.
            intent.putExtra("id", aq_id);
            intent.putExtra("xc_loginid", xc_loginid);
            intent.putExtra("realName", my_realName);
            intent.putExtra("loginid", my_loginid);
            intent.putExtra("departid", my_departid);
            intent.putExtra("flag", "edit");
            intent.putExtra("up_bh",visit.getBh());
            startActivity(intent);

        }
    }

}
