/*
 * Shows a paged, pull-to-refresh list of records fetched from a web service, either for the
 * logged-in user or for all users depending on the range extra. A pull-down, the delayed refresh
 * started in onCreate and the upload broadcast all reload from the first page, while a pull-up
 * appends the next page. loadEventList builds a JSON request from stored login data and the page
 * counters. Its callback parses the nested JSON reply into beans, appends them to patorlDetailList
 * and redraws the adapter. The index and isFirstLoad fields are shared by the refresh listener,
 * the receiver, loadEventList and the callback, and must be set before loadEventList runs.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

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

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.SpscqyPatorlBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodDrugSpscqyListActivity extends AppCompatActivity {

    /**
     * Holds "mine" to limit the query to the stored loginid and keep the layout's default title;
     * any other value shows the all-records title and sends an empty loginid. onSaveInstanceState
     * keeps it across recreation.
     */
    String range;

    PullToRefreshListView patorlListView;
    BroadcastReceiver receiver;
    /**
     * A 1-based start offset sent as startIndex; a first-page load resets it to 1 and each
     * successful page adds 10, giving 1, 11, 21.
     */
    int index = 1;
    /**
     * When true, the next loadEventList replaces the list instead of appending to it; each
     * successful response clears it.
     */
    Boolean isFirstLoad = true;

    List<SpscqyPatorlBean> patorlDetailList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_patorl_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodDrugSpscqyListActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // After recreation the value comes from the bundle written in onSaveInstanceState rather
        // than from the launching intent.
        if (savedInstanceState == null) {
            range = intent.getStringExtra("range");
        } else {
            range = savedInstanceState.getString("range");
        }

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        if (!range.equals("mine")) {
            titleTV.setText("总的巡查");
        }

        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_patorl_list);
        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        patorlListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);

        patorlListView.setAdapter(listAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);

        // The first load starts 500 ms after creation by putting the list into its refreshing
        // state, which runs the pull-down path below.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        }, 500);

        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired.
        updataBoradcastReceiver();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("range", range);
    }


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

    PullToRefreshBase.OnRefreshListener2 emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = true;
            // The 0 is overwritten with 1 inside loadEventList, because isFirstLoad was just set
            // to true.
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // index is left as the last response set it, so the request continues from the next
            // offset.
            isFirstLoad = false;
            loadEventList();
        }
    };

    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean, so callers read patorlDetailList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(FoodDrugSpscqyListActivity.this)
                        .inflate(R.layout.item_list_company_check, null);
                viewHolder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                viewHolder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                viewHolder.jrrqTV = (TextView) convertView.findViewById(R.id.tv_jc_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SpscqyPatorlBean patorlBean = patorlDetailList.get(position);

            viewHolder.companyNameTV.setText(patorlBean.getUnitName());
            viewHolder.jcryNameTV.setText(patorlBean.getWgyName());
            // A value ending in " 0:00:00" loses that time suffix, and other values pass through
            // unchanged; getDcDate must not return null here.
            viewHolder.jrrqTV.setText(patorlBean.getDcDate().replace(" 0:00:00", ""));

            return convertView;
        }

        class ViewHolder {
            public TextView companyNameTV;
            public TextView jcryNameTV;
            public TextView jrrqTV;
        }
    };

    AdapterView.OnItemClickListener emergencyPatorlItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // the pull-to-refresh header occupies position 0
            SpscqyPatorlBean patorlDetailBean = patorlDetailList.get(position - 1);
            // The whole bean goes into the intent as an extra, so its type must be one an Intent
            // can carry; range is forwarded as well.
            Intent intent = new Intent(FoodDrugSpscqyListActivity.this, FoodDrugManageSpscqyActivity.class);
            intent.putExtra("patorlDetailBean", patorlDetailBean);
            intent.putExtra("fromType", "show");
            intent.putExtra("range", range);
            startActivity(intent);
        }
    };

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11", "--------");
            if (intent.getAction().equals("eventUploadSuccessful")) {
                // Scrolls back to the top and marks the next load as a first page, so the delayed
                // refresh replaces the list instead of appending.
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


    /**
     * On a first-page load, clears the rows and redraws before sending, so stale rows never stay
     * under the spinner.
     */
    public void loadEventList() {
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }

        // Only loginid from these preferences reaches the request; a missing key yields "".
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loginid = sp.getString("loginid", "");
        String departid = sp.getString("departid", "");
        String depart = sp.getString("depart", "");
        String realName = sp.getString("realName", "");

        // An empty loginid asks for the records of all users.
        String loginidStr = "";
        if (range.equals("mine")) {
            loginidStr = loginid;
        }

        Map<String, String> params = new HashMap<String, String>();

        // bh and departid are sent empty; number fixes the page size at 10, which matches how far
        // index advances per page.
        params.put("bh", "");
        params.put("loginid", loginidStr);
        params.put("departid", "");
        params.put("startIndex", String.valueOf(index));
        params.put("number", "10");
        String URL = MyApplication.mBaseUrlShwg + "syjg.asmx/syjg_spsc_List";

        // The params map is sent as a JSON body, and the request is tagged with this activity.
        OkHttpUtils
                .postString()
                .url(URL)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());

    }

    public class loadEventListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The reply's "d" field is itself a JSON string, so it is decoded twice: first by Gson
            // into a map, then as a JSONObject whose "list" array holds one record per element.
            String result = response.body().string();
            Map<String, String> resultMap = new Gson().fromJson(result, Map.class);
            String returnSuccess = resultMap.get("d");
            JSONObject jsonObject = new JSONObject(returnSuccess);
            JSONArray resultArray = jsonObject.getJSONArray("list");
            List<SpscqyPatorlBean> tempList = new ArrayList<SpscqyPatorlBean>();
            for (int x = 0; x < resultArray.length(); x++) {
                JSONObject object = (JSONObject) resultArray.get(x);
                // Each element is re-serialized and mapped by Gson into a bean.
                SpscqyPatorlBean yaBean = new Gson().fromJson(object.toString(), SpscqyPatorlBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Stops the spinner and keeps the rows already shown.
            patorlListView.onRefreshComplete();
            Toast.makeText(FoodDrugSpscqyListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<SpscqyPatorlBean> list = (List<SpscqyPatorlBean>) response;
            patorlDetailList.addAll(list);

            // The "no records" toast is shown only for an empty first page.
            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(FoodDrugSpscqyListActivity.this, "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }

            Log.i("size", String.valueOf(list.size() - index));
            // After a first page of 10, index is 11; a pull-up returning 10 gives 20 - 11 = 9, so
            // no toast, while one returning 5 gives 15 - 11 = 4, so the "all loaded" toast
            // appears.
            if (patorlDetailList.size() - index < 9 && !isFirstLoad) {
                Toast.makeText(FoodDrugSpscqyListActivity.this, "全部加载完毕!", Toast.LENGTH_SHORT).show();
            }

            // The advance happens only on success, so a failed pull-up retries the same offset.
            index = index + 10;
            isFirstLoad = false;
            listAdapter.notifyDataSetChanged();
            // Hides the refresh header; onError calls it too, so the list never stays stuck
            // refreshing.
            patorlListView.onRefreshComplete();
        }
    }

}
