/*
 * Shows a paged, pull-to-refresh list of environment patrol records fetched from the hb_xcjc_List
 * service, filtered to the stored loginid when range is "mine" and unfiltered otherwise. A
 * pull-down or an "eventUploadSuccessful" broadcast resets paging and reloads from the start,
 * while a pull-up appends the next ten records. loadEventList builds each request from the shared
 * index and isFirstLoad fields. loadEventListCallback parses the reply, appends it to
 * patorlDetailList, advances index and refreshes listAdapter. Tapping a row opens
 * EnvironmentManageUploadActivity in "show" mode with that row's bean.
 */
package com.norrolin.zhzp.AFunction.EnvironmentManage;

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

import com.norrolin.zhzp.AFunction.EnvironmentManage.Bean.EnvironmentPatorlBean;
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

public class EnvironmentManageListActivity extends AppCompatActivity {
    /**
     * Start index sent as startIndex, beginning at 1; each successful page adds 10, so successive
     * pull-ups request from 1, 11, 21 and so on.
     */
    int index = 1;
    /**
     * True when the next load should replace the list rather than append to it; loadEventList
     * clears the list when it is set, onResponse uses it to pick which toast to show, and then
     * clears it.
     */
    Boolean isFirstLoad = true;

    /**
     * "mine" sends the stored loginid and keeps the layout's default title; any other value
     * queries with an empty loginid. It must not be null, because equals is called on it here and
     * in loadEventList.
     */
    String range;
    PullToRefreshListView patorlListView;
    List<EnvironmentPatorlBean> patorlDetailList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_patorl_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // On a fresh start range comes from the launching intent; on recreation it comes from the
        // bundle that onSaveInstanceState wrote.
        if (savedInstanceState == null)
            range = intent.getStringExtra("range");
        else
            range = savedInstanceState.getString("range");
        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        if (!range.equals("mine"))
            titleTV.setText("总的巡查");
        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_patorl_list);
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The pull-up end gets its own last-updated label, while the pull, refreshing and release
        // texts are applied to both ends.
        patorlListView.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true)
                .setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true)
                .setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);
        patorlListView.setAdapter(listAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);
        // The first load is started through setRefreshing after 500 ms, not by calling
        // loadEventList directly, so the refresh header is shown and the refresh listener starts
        // the request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        }, 500);
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the activity's lifetime.
        updataBoradcastReceiver();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("range",range );
    }
    BroadcastReceiver receiver;

    public void updataBoradcastReceiver() {
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("eventUploadSuccessful");
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * On "eventUploadSuccessful" it jumps to the top row and marks the next load as a fresh one;
     * 800 ms later it puts the control into its refreshing state, which rebuilds the list from
     * startIndex 1.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("11", "--------");
            if (intent.getAction().equals("eventUploadSuccessful")) {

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

    PullToRefreshBase.OnRefreshListener2 emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The 0 written here does not reach the request: with isFirstLoad set, loadEventList
            // resets index to 1 and empties the list before posting.
            isFirstLoad = true;
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // A pull-up keeps the current index, so the request continues after the rows already
            // shown.
            isFirstLoad = false;
            loadEventList();
        }
    };
    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
        }

        // Returns the position rather than the bean; getView and the click listener read
        // patorlDetailList directly.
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
            ViewHolder holder = null;
            // Row views are inflated once and reused through their tagged ViewHolder, so
            // findViewById runs only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EnvironmentManageListActivity.this).inflate(R.layout.item_list_company_check, null);
                holder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView) convertView.findViewById(R.id.tv_jc_time);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            EnvironmentPatorlBean bean = patorlDetailList.get(position);

            holder.companyNameTV.setText(bean.getCompanyName());
            holder.jcryNameTV.setText(bean.getJcry());
            // A " 0:00:00" midnight suffix is stripped so only the date shows; any other time text
            // is left as it is.
            holder.jrrqTV.setText(bean.getJcDate().replace(" 0:00:00", ""));

            return convertView;
        }

        class ViewHolder {
            public TextView companyNameTV, jcryNameTV, jrrqTV;
        }

    };
    AdapterView.OnItemClickListener emergencyPatorlItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is reduced by one before indexing patorlDetailList, so position 1
            // maps to the first bean.
            EnvironmentPatorlBean bean = patorlDetailList.get(position - 1);
            Intent intent = new Intent(EnvironmentManageListActivity.this, EnvironmentManageUploadActivity.class);
            intent.putExtra("patorlDetailBean", bean);
            intent.putExtra("fromType", "show");
            intent.putExtra("range",range);
            startActivity(intent);
        }
    };

    public void loadEventList() {
        // A fresh load restarts at startIndex 1 and empties the list at once, so old rows
        // disappear while the request is running.
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);


        String loginid = sharedPreferences.getString("loginid", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart_name = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");


        // The request body is these pairs as a JSON object: page size 10, the current startIndex,
        // and loginid only when range is "mine". departid and bh are always empty.
        Map<String, String> params = new HashMap<>();
        params.put("number", "10");
        params.put("startIndex", String.valueOf(index));
        params.put("departid", "");
        String queryStr = "";
        if (range.equals("mine"))
            queryStr = loginid;
        params.put("loginid", queryStr);
        params.put("bh", "");

        String url = MyApplication.mBaseUrlShwg + "hjbh.asmx/hb_xcjc_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());
    }

    public class loadEventListCallback extends Callback<Object> {


        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The reply is a JSON object whose "d" field holds another JSON object as a string.
            // The "list" array inside it is converted into beans one element at a time. If "d" or
            // "list" is missing, an exception is thrown, which OkHttpUtils passes to onError.
            String string = response.body().string();


            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            List<EnvironmentPatorlBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EnvironmentPatorlBean yaBean = new Gson().fromJson(temp.toString(), EnvironmentPatorlBean.class);
                tempList.add(yaBean);
            }


            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Ending the refresh here stops the spinner; otherwise the control would stay in its
            // refreshing state after a failure.
            patorlListView.onRefreshComplete();
            Toast.makeText(EnvironmentManageListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();


        }

        @Override
        public void onResponse(Object response, int id) {
            List<EnvironmentPatorlBean> list = (List<EnvironmentPatorlBean>) response;
            // Rows are always appended; a fresh load has already emptied the list in
            // loadEventList.
            patorlDetailList.addAll(list);
            if (list.size() == 0 && isFirstLoad)
                Toast.makeText(EnvironmentManageListActivity.this, "没有相关的记录!", Toast.LENGTH_SHORT).show();
            Log.i("size", String.valueOf(list.size() - index));
            // This is checked before index advances. After the first page index is 11; if the next
            // pull-up returns 7 rows the list holds 17, and 17 - 11 = 6 < 9, so "all loaded"
            // shows. A full page gives 20 - 11 = 9, so nothing shows.
            if (patorlDetailList.size() - index < 9 && !isFirstLoad)
                Toast.makeText(EnvironmentManageListActivity.this, "全部加载完毕!", Toast.LENGTH_SHORT).show();

            // The next page starts ten records later, and clearing isFirstLoad makes further
            // pull-ups append.
            index += 10;
            isFirstLoad = false;
            listAdapter.notifyDataSetChanged();
            patorlListView.onRefreshComplete();
        }
    }

}
