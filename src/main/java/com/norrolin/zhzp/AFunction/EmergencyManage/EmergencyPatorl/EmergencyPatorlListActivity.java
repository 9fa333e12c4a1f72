/*
 * Shows a paged, pull-to-refresh list of patrol records fetched from one of three web services
 * chosen by the patorlType extra, optionally narrowed by the range extra to records whose xcPeople
 * matches the stored realName. Pulling down or a first load resets paging and clears the list;
 * pulling up appends the next page of ten. Tapping a row opens EmergencyPatorlUploadActivity in
 * "show" mode with that record. An "eventUploadSuccessful" broadcast scrolls to the top and
 * reloads from the start; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPatorlBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyPatorlListActivity extends AppCompatActivity {

    PullToRefreshListView patorlListView;
    String patorlType;
    String range;
    /**
     * One-based start position sent as startIndex; advanced by 10 after each successful page.
     */
    int index = 1;
    /**
     * True when the next response replaces the list rather than appending to it; loadEventList
     * clears the list when it is set.
     */
    Boolean isFirstLoad = true;
    BroadcastReceiver receiver;
    /**
     * Backing data for the adapter; only appended to on responses and cleared on first loads.
     */
    List<EmergencyPatorlBean> patorlDetailList = new ArrayList<>();
    /**
     * Both directions call loadEventList; only the isFirstLoad flag differs, so pull-down restarts
     * paging and pull-up continues from the current index.
     */
    PullToRefreshBase.OnRefreshListener2 emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = true;
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = false;
            loadEventList();
        }
    };
    /**
     * Row views are recycled through ViewHolder tags, so findViewById runs only when a row is
     * first inflated.
     */
    BaseAdapter emergencyPatorlListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(EmergencyPatorlListActivity.this).inflate(R.layout.item_list_company_check, null);
                holder.companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) view.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView) view.findViewById(R.id.tv_jc_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            EmergencyPatorlBean bean = patorlDetailList.get(i);
            holder.companyNameTV.setText(bean.getXcsx());
            holder.jcryNameTV.setText(bean.getXcPeople());
            // Drops a trailing " 0:00:00" time part so only the date portion of xcdate is shown.
            holder.jrrqTV.setText(bean.getXcdate().replace(" 0:00:00", ""));
            return view;
        }

        class ViewHolder {
            public TextView companyNameTV, jcryNameTV, jrrqTV;
        }
    };
    AdapterView.OnItemClickListener emergencyPatorlItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The click position is one ahead of the data index, so position 1 maps to element 0.
            EmergencyPatorlBean bean = patorlDetailList.get(i - 1);
            Intent intent = new Intent(EmergencyPatorlListActivity.this, EmergencyPatorlUploadActivity.class);
            intent.putExtra("patorlDetailBean", bean);
            intent.putExtra("fromType", "show");
            intent.putExtra("range", range);
            intent.putExtra("patorlType", patorlType);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_patorl_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Extras come from the launching intent on a fresh start and from the bundle written in
        // onSaveInstanceState after recreation; both values are dereferenced later, so they must
        // be present.
        if (savedInstanceState == null) {
            patorlType = intent.getStringExtra("patorlType");
            range = intent.getStringExtra("range");
        } else {
            patorlType = savedInstanceState.getString("patorlType");
            range = savedInstanceState.getString("range");
        }

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        // Any range other than "mine" swaps the toolbar title; "mine" keeps the layout's own
        // title.
        if (!range.equals("mine")) {
            titleTV.setText("总的巡查");
        }
        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_patorl_list);
        // BOTH enables pull-down (reload) and pull-up (next page) gestures.
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        patorlListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);

        patorlListView.setAdapter(emergencyPatorlListAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);

        // The first load is started 500 ms after setup by putting the list into the refreshing
        // state, which hands control to the refresh listener.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        }, 500);

        updataBoradcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("patorlType", patorlType);
        savedInstanceState.putString("range", range);

    }

    /**
     * Must be called once per onCreate, since onDestroy unregisters the single receiver stored
     * here.
     */
    public void updataBoradcastReceiver() {
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("eventUploadSuccessful");
        //注册广播
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            if (intent.getAction().equals("eventUploadSuccessful")) {
                // Scrolls to the top and marks the next load as a first load, so the delayed
                // refresh replaces the list with fresh data starting at index 1.
                patorlListView.getRefreshableView().setSelection(0);
                isFirstLoad = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patorlListView.setRefreshing();
                    }
                }, 800);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    /**
     * Builds the page request from index and range, picks the service URL by patorlType, and posts
     * it; results arrive in loadEventListCallback.
     */
    public void loadEventList() {
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            emergencyPatorlListAdapter.notifyDataSetChanged();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        sharedPreferences.getString("loginid", "");
        sharedPreferences.getString("departid", "");
        sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<>();
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        // Paging is startIndex plus a fixed page size of 10: first load sends 1, the next pull-up
        // sends 11, then 21.
        params.put("startIndex", String.valueOf(index));
        params.put("number", "10");
        String queryStr = "";
        if (range.equals("mine")) {
            // quotes are doubled so the name stays inside the SQL string literal
            queryStr = "xcPeople like '%" + realName.replace("'", "''") + "%'";
        }
        params.put("extQuery", queryStr);
        String url = "";
        // Only these three patorlType values select a service; any other value leaves the URL
        // empty.
        if (patorlType.equals("emergencyManage")) {
            url = MyApplication.mBaseUrlShwg + "yjgl.asmx/shwg_city_xcheck_List";
        } else if (patorlType.equals("cityManage")) {
            url = MyApplication.mBaseUrlShwg + "csgl.asmx/shwg_city_xcheck_List";
        } else if (patorlType.equals("zaManage")) {
            url = MyApplication.mBaseUrlShwg + "zagl.asmx/shwg_city_xcheck_List";
        }
        // The parameter map is sent as a JSON body; tagging with this activity lets requests be
        // looked up by this tag.
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).tag(this).build().
                execute(new loadEventListCallback());

    }

    /**
     * Parses the reply off the main thread into a list of beans, then merges it into the screen
     * state on the main thread.
     */
    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // The reply is a JSON object whose "d" field is itself a JSON string holding a "list"
            // array; each array element is mapped to one EmergencyPatorlBean, and an empty array
            // yields an empty list.
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            String mapStr = map.get("d");

            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<EmergencyPatorlBean> tempList = new ArrayList<EmergencyPatorlBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EmergencyPatorlBean yaBean = new Gson().fromJson(temp.toString(), EmergencyPatorlBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            patorlListView.onRefreshComplete();
            Toast.makeText(EmergencyPatorlListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyPatorlBean> list = (List<EmergencyPatorlBean>) response;
            patorlDetailList.addAll(list);
            // An empty first page means no matching records at all, so a message is shown; later
            // empty pages fall through to the end-of-data check.
            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(EmergencyPatorlListActivity.this, "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            Log.i("size", String.valueOf(list.size() - index));
            // Signals the end when the last page came back short. Example: after a first page of
            // 10, index is 11; a pull-up returning 3 rows gives 13 - 11 = 2, below 9, so the
            // message shows, while 10 rows give 20 - 11 = 9 and do not.
            if ((patorlDetailList.size() - index < 9) && !isFirstLoad) {
                Toast.makeText(EmergencyPatorlListActivity.this, "全部加载完毕!", Toast.LENGTH_SHORT).show();

            }
            // Advances by the page size regardless of how many rows arrived, then clears the
            // first-load flag so later pull-ups append.
            index = index + 10;
            isFirstLoad = false;

            emergencyPatorlListAdapter.notifyDataSetChanged();
            patorlListView.onRefreshComplete();
        }
    }
}
