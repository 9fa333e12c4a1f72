/*
 * Shows a paged list of fire-inspection records loaded from a web service and opens
 * Add_Fire_Control to add a record or edit a tapped one. onCreate takes the user identity from the
 * launch intent or from saved state, sets up the toolbar and the pull-to-refresh list, then calls
 * Sendlist for the first page of 5 records starting at pos 1. Pulling up at the end runs
 * pull.Sendlist, which asks for the next page and adds it to the shared items list behind the
 * adapter. Both requests fill the shared temp_list while parsing and pass it to onResponse.
 */
package com.norrolin.zhzp.Fire_control;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Xf_info;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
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

public class Fire_Control extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    static Activity FC = null;
    String my_loginid;
    String my_departid;
    String my_companyid;
    String my_companyname;
    String my_realName;
    private TextView top_tv;
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    private PullToRefreshListView visit_list;
    private Button add_visit;
    /**
     * Position of the next record to request, set by pull.onRefresh just before each load-more
     * request.
     */
    int index;
    Xf_info visit;
    /**
     * Every record shown so far. Both fetch paths append to it, and the adapter reads this same
     * list object, so appending and then notifying the adapter is enough to redraw.
     */
    public List<Xf_info> items = new ArrayList<Xf_info>();
    /**
     * Buffer filled while a response is parsed and then handed to onResponse. pull.onRefresh
     * clears it before each page, so a page's result holds only that page.
     */
    List<Xf_info> temp_list = new ArrayList<>();
    private Toolbar mToolbar;
    VisitHistory_list_Adapter adapter;
    /**
     * Holds the "d" string returned by SendAss once its response arrives. It stays empty until
     * then, or for good if the request fails.
     */
    String ass="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environmental_supervise_list);
        FC = this;
        Intent my_intent = getIntent();
        // On first launch the identity comes from "my_"-prefixed extras. On recreation it comes
        // from the unprefixed keys that onSaveInstanceState writes, so the two sets of names must
        // stay in step.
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
        //toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because the heading text is shown in top_tv instead.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("消防监督列表");

        av_view = (AVLoadingIndicatorView) findViewById(R.id.av_view);
        // The spinner stays visible until the first Sendlist request either succeeds or fails.
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) findViewById(R.id.nothing) ;

        visit_list = (PullToRefreshListView) findViewById(R.id.visit_list);
        // Only a pull from the bottom triggers a refresh, so it works as "load more". The labels
        // are therefore set on the end-side loading proxy (false, true).
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        visit_list.setOnItemClickListener(new ListClick());

        add_visit = (Button) findViewById(R.id.add_visit);

        //获取消防监督列表
        Sendlist();

        // The load-more listener and the add button are wired only after the first page request
        // has been started.
        visit_list.setOnRefreshListener(new pull());
        add_visit.setOnClickListener(new Click());
    }

    /**
     * Posts the company name to getaddress and stores the reply's "d" field in ass. The call is
     * asynchronous, so ass is set only when onResponse runs, and an error is only printed.
     */
    public void SendAss(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("companyName", my_companyname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/appService.asmx/getaddress")
                .mediaType(Request_head.JSON).content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String as = response.body().string();
                        JSONObject my_jsonobject = new JSONObject(as);
                        String spvarchar = my_jsonobject.getString("d");
                        return spvarchar;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        ass= (String) o;
                    }
                });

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
     * Requests the first page: returnCount 5 from pos 1, with the id, loginid, departid, bh and
     * extPara filters sent as empty strings. The identity fields read in onCreate are not sent
     * here.
     */
    public void Sendlist(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos","1");
            jsonObject.put("id","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("bh","");
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/xcheck.asmx/getxfCheckList")
                .mediaType(Request_head.JSON).content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String as = response.body().string();
                        // The reply is JSON whose "d" value is itself a JSON string. That string
                        // is parsed a second time to reach its "list" array, and each element is
                        // mapped to Xf_info by Gson.
                        Map<String,String> my_MAP = new Gson().fromJson(as,Map.class);
                        String listxc = my_MAP.get("d");
                        JSONObject my_jsonobject=new JSONObject(listxc);
                        JSONArray list2=my_jsonobject.getJSONArray("list");
                        // Records are added to the shared temp_list, which is returned as the
                        // result and arrives as o in onResponse.
                        for(int x = 0 ; x<list2.length();x++){
                            JSONObject temp = (JSONObject) list2.get(x);
                            Xf_info hbxc = new Gson().fromJson(temp.toString(),Xf_info.class);
                            temp_list.add(hbxc);
                        }

                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // On failure the spinner is hidden and an adapter over the current items,
                        // still empty at this point, is attached so the list view has an adapter
                        // for later load-more calls.
                        av_view.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                "加载失败", Toast.LENGTH_SHORT).show();
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        List<Xf_info> list = (List<Xf_info>) o;
                        // Records are appended rather than replacing the list. For example, a
                        // reply with 5 records leaves items at size 5, while a reply with none
                        // leaves it at 0 and reveals the nothing layout.
                        items.addAll(list);
                        if(items.size()==0){
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);

                        // A fresh adapter is built over the same items list and replaces any
                        // earlier one.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, and returning true marks the event as handled.
        // Other menu items go to the superclass.
        boolean isRepair = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            isRepair = true;
        } else {
            isRepair = super.onOptionsItemSelected(item);
        }
        return isRepair;
    }

    /**
     * Binds Xf_info records to rows of visit_history_listitem03. It keeps the list reference it is
     * given, not a copy, so changes to the activity's items show after notifyDataSetChanged.
     */
    class VisitHistory_list_Adapter extends BaseAdapter {
        private List<Xf_info> items;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Overwritten on every getView call with the record of the row being bound.
         */
        Xf_info visit = new Xf_info();

        public VisitHistory_list_Adapter(List<Xf_info> items) {
            this.items = items;
            inflater = (LayoutInflater) Fire_Control.this.getSystemService(Fire_Control.this.LAYOUT_INFLATER_SERVICE);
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
            // A row's id is simply its position, because records carry no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitHistory_list_Adapter.Holder holder;
            // Rows follow the view-holder pattern: a new row is inflated once and its child views
            // are cached in a Holder stored as the view's tag. A recycled row gets its Holder back
            // from that tag, which saves repeated findViewById calls.
            if (convertView == null) {
                holder = new VisitHistory_list_Adapter.Holder();
                convertView = inflater.inflate(R.layout.visit_history_listitem03, null);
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
                holder = (VisitHistory_list_Adapter.Holder) convertView.getTag();
            }
            visit = items.get(position);
            // Only the time, unit name, StPeople and CheckPeople are written. lxr, zfr, my_ll and
            // xiaojiantou are looked up but keep whatever the layout gives them.
            holder.visit_time.setText(visit.getChecktime());
            holder.company_name.setText(visit.getUnitName());

            holder.linkman.setText(visit.getStPeople());
            holder.visit_man.setText(visit.getCheckPeople());

            return convertView;
        }

        /**
         * Caches the child views of one row so that a recycled row can be rebound without looking
         * them up again.
         */
        class Holder {
            TextView visit_time;
            TextView company_name;
            TextView lxr;
            TextView zfr;
            TextView linkman;
            TextView visit_man;
            ImageView xiaojiantou;
            LinearLayout my_ll;
        }
    }

    /**
     * Opens the tapped record for editing. Because of the header offset, tapping the first record
     * gives position 1, which reads items.get(0).
     */
    class ListClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list view's header takes position 0
            visit = items.get(position - 1);
            String xc_id = visit.getId();
            // Edit mode passes the record's id and bh along with the user's loginid, departid and
            // realName under the flag "edit".
            Intent intent = new Intent(Fire_Control.this, Add_Fire_Control.class);
            intent.putExtra("id", xc_id);
            intent.putExtra("xc_bh", visit.getBh());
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
            // Add mode sends an empty xc_bh and passes the company name, not realName, together
            // with loginid and departid.
            Intent intent = new Intent(Fire_Control.this, Add_Fire_Control.class);
            intent.putExtra("flag", "add");
            intent.putExtra("loginid", my_loginid);
            intent.putExtra("departid", my_departid);
            intent.putExtra("companyname", my_companyname);
            intent.putExtra("xc_bh","");
            startActivity(intent);
        }
    }

    /**
     * Load-more handler. Its own Sendlist hides the activity's first-page version and requests the
     * page that starts at index.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // The next request starts right after the records already shown. For example, with 5
            // records in items, index becomes 6 and pos is sent as "6".
            index=items.size()+1;
            // Clearing the buffer does not touch records already shown, because addAll copied
            // their references into items.
            temp_list.clear();
            Sendlist();
        }

        public void  Sendlist(){
            String x=String.valueOf(index);
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos",x);
                jsonObject.put("id","");
                jsonObject.put("loginid","");
                jsonObject.put("departid","");
                jsonObject.put("bh","");
                jsonObject.put("extPara","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/xcheck.asmx/getxfCheckList")
                    .mediaType(Request_head.JSON).content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            String as = response.body().string();
                            Map<String,String> my_MAP = new Gson().fromJson(as,Map.class);
                            String listxc = my_MAP.get("d");
                            JSONObject my_jsonobject=new JSONObject(listxc);
                            JSONArray list2=my_jsonobject.getJSONArray("list");
                            // 0 signals that there is nothing more to load
                            if(list2.length()==0){
                                // A boxed Integer is returned instead of a list. onResponse tells
                                // the two cases apart with instanceof.
                                return 0;
                            }
                            for(int x = 0 ; x<list2.length();x++){
                                JSONObject temp = (JSONObject) list2.get(x);
                            Xf_info hbxc = new Gson().fromJson(temp.toString(),Xf_info.class);
                                temp_list.add(hbxc);
                            }

                            return temp_list;
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "加载失败", Toast.LENGTH_SHORT).show();
                            // onRefreshComplete is called on every outcome so the list's loading
                            // footer is reset and another pull can start.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            // An Integer result means the page came back empty. The end-of-list
                            // toast is shown and items stays unchanged.
                            if (o instanceof Integer) {
                                Toast.makeText(getApplicationContext(),
                                        "全部加载完毕", Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            } else {
                                List<Xf_info> list= (List<Xf_info>) o;
                                items.addAll(list);
                                // The adapter is still null only if neither first-page callback
                                // has run yet. In that case it is created here; otherwise the
                                // existing adapter is told the shared list has grown.
                                if (adapter == null) {
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }

}
