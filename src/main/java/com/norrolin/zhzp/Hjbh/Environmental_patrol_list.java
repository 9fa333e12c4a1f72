/*
 * Shows a paged list of environmental patrol records fetched from a web service and opens the edit
 * or add screen for them. onCreate restores the caller's login data, builds the pull-to-refresh
 * list and sends the first request for five records. Each later pull-up at the end of the list
 * calls the inner pull class, which asks for the next five starting after the rows already held.
 * Both requests parse the reply into temp_list and append it to items, the one list the adapter
 * reads. Row taps and the add button start Environmental_patrol_updata with a flag of "edit" or
 * "add".
 */
package com.norrolin.zhzp.Hjbh;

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

import com.norrolin.zhzp.Bean.Hbxc;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

//环境保护的环保巡查列表
public class Environmental_patrol_list extends AppCompatActivity {


    //上一个界面传过来的数据
    String my_loginid, my_departid, my_companyid, my_companyname, my_realName;

    /**
     * Backing list shared by every request and by the adapter; rows are only ever appended, so its
     * size is also the count used to compute the next page position.
     */
    public List<Hbxc> items = new ArrayList<Hbxc>();
    /**
     * Stays null until a request succeeds, which lets the pager tell whether it must build the
     * adapter or only notify it.
     */
    VisitHistory_list_Adapter adapter;

    private TextView top_tv;//标题
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    private PullToRefreshListView visit_list;
    private Button add_visit;

    private Button sign_in;
    private ImageButton back;

    private Toolbar mToolbar;

    ConnectionDetector cd;
    Hbxc visit;
    String ass = "";
    /**
     * One-based start position sent with the next page request, set in pull.onRefresh from the
     * current row count.
     */
    int index;
    //临时储存每次请求解析出的数据
    List<Hbxc> temp_list = new ArrayList<Hbxc>();

    /**
     * Holds this activity instance in a static field once onCreate runs, reachable from other
     * classes in the package.
     */
    static Activity EPL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environmental_supervise_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        EPL = Environmental_patrol_list.this;
        Intent my_intent = getIntent();
        // A fresh launch reads the five values from the intent; a recreated activity reads them
        // from the bundle written in onSaveInstanceState under the same keys.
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

        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("环保巡查列表");

        av_view = (AVLoadingIndicatorView) findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) findViewById(R.id.nothing);
        visit_list = (PullToRefreshListView) findViewById(R.id.visit_list);
        // Only pulling up from the bottom triggers onRefresh, so the refresh listener acts purely
        // as a load-more pager.
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");//设置上拉时的提示文字
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");//设置上拉过程中的文字
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");//设置正在加载时的文字
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");//设置释放加载的文字
        visit_list.setOnItemClickListener(new ListClick());
        add_visit = (Button) findViewById(R.id.add_visit);

        // The first page is requested only when connected; otherwise the loading indicator shown
        // above stays visible until a later pull succeeds and builds the adapter.
        if (!ConnectionDetector.isConn(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (ConnectionDetector.isConn(getApplicationContext())) {
            Sendlist();
        }
        visit_list.setOnRefreshListener(new pull());
        add_visit.setOnClickListener(new Click());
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
     * Requests the first page only; later pages go through pull.Sendlist, which differs in its pos
     * value and its end-of-data handling.
     */
    public void Sendlist() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for five records starting at position 1, with every filter field sent blank.
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("id", "");
            jsonObject.put("companyid", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("keyword", "");
            jsonObject.put("lookkind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/hbjc.asmx/gethbxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String res = response.body().string();
                        Map map = new Gson().fromJson(res, Map.class);
                        String d = (String) map.get("d");
                        JSONObject job = new JSONObject(d);
                        JSONArray list = job.getJSONArray("list");
                        for (int x = 0; x < list.length(); x++) {
                            JSONObject object = (JSONObject) list.get(x);
                            Hbxc select_collect_data = new Gson().fromJson(object.toString(), Hbxc.class);
                            // Appends to the shared temp_list without clearing it first and
                            // returns that same list object as the parsed result.
                            temp_list.add(select_collect_data);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        List<Hbxc> temp_list2 = (List<Hbxc>) response;

                        // The empty-view is shown only when no records exist at all after
                        // appending this page.
                        items.addAll(temp_list2);
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter wraps items itself rather than a copy, so rows added later
                        // by the pager appear after notifyDataSetChanged.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * Maps each Hbxc in the given list to a row showing its check date, company, cooperating
     * person and checking person.
     */
    class VisitHistory_list_Adapter extends BaseAdapter {
        private Context context;

        private LayoutInflater inflater;
        private List<Hbxc> items;
        Hbxc visit = new Hbxc();

        public VisitHistory_list_Adapter(
                List<Hbxc> items) {
            this.items = items;
            // The inflater comes from the enclosing activity, so no Context needs to be passed in.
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
            // Row ids are simply positions; nothing relies on stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Only a new row inflates the layout and looks up its views; a recycled row takes them
            // from the Holder in its tag, so text is always rewritten below.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.visit_history_listitem02, null);
                holder.visit_time = (TextView) convertView.findViewById(R.id.visit_time);
                holder.company_name = (TextView) convertView.findViewById(R.id.company_name);

                holder.lxr = (TextView) convertView.findViewById(R.id.lxr);
                holder.zfr = (TextView) convertView.findViewById(R.id.zfr);
                holder.linkman = (TextView) convertView.findViewById(R.id.linkman);
                holder.visit_man = (TextView) convertView.findViewById(R.id.visit_man);
                holder.my_ll = (LinearLayout) convertView.findViewById(R.id.my_ll);
                holder.xiaojiantou = (ImageView) convertView.findViewById(R.id.xiaojiantou);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The adapter's visit field is overwritten for every row drawn and holds no meaning
            // between calls.
            visit = items.get(position);
            holder.visit_time.setText(visit.getCheckdate());
            holder.company_name.setText(visit.getCheckCompany());

            holder.linkman.setText(visit.getXtPeople());
            holder.visit_man.setText(visit.getCheckPeople());
            return convertView;
        }

        class Holder {
            TextView visit_time, company_name;
            TextView lxr, zfr, linkman, visit_man;
            LinearLayout my_ll;
            ImageView xiaojiantou;

        }
    }

    /**
     * Opens the tapped record for editing, passing its id and poster along with the current user's
     * login data.
     */
    class ListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表带有头部，位置需减一
            visit = items.get(position - 1);
            String xc_id = visit.getId();
            // The record's poster goes out as xc_loginid, kept apart from the signed-in user's
            // loginid sent below.
            String loginid = visit.getPoster();
            Intent intent = new Intent(Environmental_patrol_list.this, Environmental_patrol_updata.class);
            intent.putExtra("id", xc_id);
            intent.putExtra("xc_loginid", loginid);
            intent.putExtra("flag", "edit");
            intent.putExtra("loginid", my_loginid);
            intent.putExtra("departid", my_departid);
            intent.putExtra("realName", my_realName);
            startActivity(intent);
        }
    }

    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Starts the same screen in "add" mode; unlike edit mode it passes companyname and no
            // record id.
            Intent intent = new Intent(Environmental_patrol_list.this, Environmental_patrol_updata.class);
            intent.putExtra("flag", "add");
            intent.putExtra("loginid", my_loginid);
            intent.putExtra("departid", my_departid);
            intent.putExtra("companyname", my_companyname);
            startActivity(intent);
        }
    }

    /**
     * Load-more handler: computes where the next page starts, then requests it.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {

            // Positions are one-based, so with 5 rows loaded index becomes 6 and the request asks
            // for records starting at 6; if nothing loaded yet it is 1, fetching the first page
            // again.
            index = items.size() + 1;
            // temp_list is shared and reused, so it must be emptied first or the last page's rows
            // would be appended to items a second time.
            temp_list.clear();

            if (!ConnectionDetector.isConn(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else if (ConnectionDetector.isConn(getApplicationContext())) {
                Sendlist();
            }
        }

        //从当前已加载条数之后继续加载
        public void Sendlist() {

            // Same body as the first request apart from this pos value.
            String pos = String.valueOf(index);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", pos);
                jsonObject.put("id", "");
                jsonObject.put("companyid", "");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("keyword", "");
                jsonObject.put("lookkind", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/hbjc.asmx/gethbxcList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String res = response.body().string();
                            Map map = new Gson().fromJson(res, Map.class);
                            String d = (String) map.get("d");
                            JSONObject job = new JSONObject(d);
                            JSONArray list = job.getJSONArray("list");
                            // An empty list means no more records; the Integer 0 is a marker that
                            // onResponse tells apart from a list with instanceof.
                            if (list.length() == 0) {
                                return 0;
                            } else {
                                for (int x = 0; x < list.length(); x++) {
                                    JSONObject object = (JSONObject) list.get(x);
                                    Hbxc select_collect_data = new Gson().fromJson(object.toString(), Hbxc.class);
                                    temp_list.add(select_collect_data);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                            // At the end of the data the user is told everything has loaded and no
                            // rows are added.
                            if (response instanceof Integer) {
                                Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            } else {
                                List<Hbxc> collect_list2 = (List<Hbxc>) response;
                                items.addAll(collect_list2);
                                // Reached when the first request failed or was never sent, so this
                                // page builds the adapter and clears both the indicator and the
                                // empty-view.
                                if (adapter == null) {
                                    av_view.setVisibility(View.GONE);
                                    nothing.setVisibility(View.GONE);
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Called on every path, including onError, so the footer's loading
                                // state always ends and the next pull can fire.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen; other items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
