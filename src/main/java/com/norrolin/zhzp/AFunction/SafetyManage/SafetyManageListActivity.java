/*
 * Displays a paged, pull-to-refresh list of safety patrol records, either the user's own or all of
 * them, depending on the "range" extra. A pull-down, the delayed refresh in onCreate and the
 * "eventUploadSuccessful" broadcast all lead to loadEventList with isFirstLoad set, which clears
 * the list and restarts at position 1. A pull-up appends the next page of ten. The fields index,
 * isFirstLoad and patorlDetailList are shared by the refresh listener, the broadcast receiver and
 * the network callback. Tapping a row opens SafetyManageUploadActivity in "show" mode with the
 * chosen record.
 */
package com.norrolin.zhzp.AFunction.SafetyManage;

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

import com.norrolin.zhzp.AFunction.SafetyManage.Bean.SafetyPatorlBean;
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

public class SafetyManageListActivity extends AppCompatActivity {
    /**
     * This is the position sent as "pos" for the next page. It starts at 1 and grows by 10 after
     * every successful response.
     */
    int index = 1;
    /**
     * Holds either "mine" or "all" and decides whether the request is filtered by the stored login
     * id.
     */
    String range;
    PullToRefreshListView patorlListView;
    /**
     * When true, the next load clears the list and restarts paging. onResponse resets it to false,
     * so later pull-ups append.
     */
    Boolean isFirstLoad = true;
    /**
     * This is the adapter's backing data. It is cleared only on a first load and otherwise grows
     * by each page.
     */
    List<SafetyPatorlBean> patorlDetailList = new ArrayList<>();
    BroadcastReceiver receiver;
    PullToRefreshBase.OnRefreshListener2 emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = true;
            // This value is overwritten with 1 inside loadEventList, because isFirstLoad is true
            // here.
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
     * The adapter reads patorlDetailList directly, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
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
            ViewHolder holder = null;
            // Rows are inflated once and then reused, with their three TextViews cached in a
            // ViewHolder through the view tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(SafetyManageListActivity.this).inflate(R.layout.item_list_company_check, null);
                holder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView) convertView.findViewById(R.id.tv_jc_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            SafetyPatorlBean bean = patorlDetailList.get(position);
            holder.companyNameTV.setText(bean.getCheckCompany());
            holder.jcryNameTV.setText(bean.getCheckPeople());
            // Strips a midnight time suffix, so "2019/1/5 0:00:00" is shown as "2019/1/5".
            holder.jrrqTV.setText(bean.getCheckdate().replace(" 0:00:00",""));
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
            // The click position is off by one from the data index, so row position 1 maps to the
            // first record.
            SafetyPatorlBean bean = patorlDetailList.get(position-1);
            Intent intent =new Intent(SafetyManageListActivity.this,SafetyManageUploadActivity.class);
            intent.putExtra("patorlDetailBean",bean);
            intent.putExtra("fromType","show");
            // Passes range on so the detail screen knows which list it was opened from.
            intent.putExtra("range",range);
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
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // After a recreation, range comes from the state saved in onSaveInstanceState instead of
        // the launch intent.
        if(savedInstanceState == null){
            range = intent.getStringExtra("range");
        }else{
            range = savedInstanceState.getString("range");
        }

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        // The "mine" range keeps the layout's default title, and any other range replaces it.
        if(!range.equals("mine")){
            titleTV.setText("总的巡查");
        }

        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_patorl_list);
        // Mode BOTH enables pull-down to reload and pull-up to fetch the next page.
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        patorlListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);
        patorlListView.setAdapter(listAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);

        // loadEventList is only reached through the refresh listener. Triggering a refresh after
        // 500 ms is therefore what performs the first load.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        },500);

        updataBoradcastReceiver();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("range",range);
    }
    /**
     * Registers the receiver for "eventUploadSuccessful". It is registered once per onCreate and
     * unregistered in onDestroy.
     */
    public void updataBoradcastReceiver(){
        //动态注册接收者
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("eventUploadSuccessful");
        receiver = new Receiver();
        registerReceiver(receiver,myIntentFilter02);
    }
    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            // On a successful upload, the list scrolls to the top and is marked for a full reload.
            // An 800 ms delayed refresh then refetches it from position 1.
            if (intent.getAction().equals("eventUploadSuccessful")) {
                patorlListView.getRefreshableView().setSelection(0);
                isFirstLoad = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patorlListView.setRefreshing();
                    }
                },800);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
    }
    public void loadEventList(){
        // On a first load, the old rows are removed and the adapter is notified before the request
        // goes out, so the list shows empty while loading.
        if(isFirstLoad){
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid","");
        String departid = sharedPreferences.getString("departid","");
        String depart = sharedPreferences.getString("depart","");
        String displayName = sharedPreferences.getString("realName","");

        Map<String,String> params = new HashMap<String,String>();
        // Requests pages of ten records starting at "pos". The caller advances pos by 10 per page,
        // giving 1, 11, 21 and so on.
        params.put("returnCount",10+"");
        params.put("pos",index+"");
        params.put("id","");
        params.put("companyid","");
        String loginid_param = "";
        // For "all", loginid is sent empty. Only "mine" restricts the results to the stored login
        // id.
        if(range.equals("mine")){
            loginid_param = loginid;
        }
        params.put("loginid",loginid_param);
        params.put("departid","");
        params.put("type","");
        params.put("xctype","");
        params.put("keyword","");
        params.put("lookkind","");
        String url = MyApplication.mBaseUrlShwg+"aqsc.asmx/getaqxcList";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).tag(this).build().execute(new loadEventListCallback());
    }

    public class loadEventListCallback extends Callback<Object>{

        @Override
        public Object parseNetworkResponse(Response response, int i) throws Exception {
            // The reply is double-encoded JSON. The field "d" is a string containing an object
            // with a "list" array of records.
            String jsonResult = response.body().string();
            Map map = new Gson().fromJson(jsonResult,Map.class);
            String mapStr = (String) map.get("d");
            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<SafetyPatorlBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                SafetyPatorlBean yaBean = new Gson().fromJson(temp.toString(), SafetyPatorlBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            Log.i("error",e.toString());
            // The refresh indicator is always stopped here, so a failed request does not leave the
            // list spinning.
            patorlListView.onRefreshComplete();
            Toast.makeText(SafetyManageListActivity.this,"数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object object, int i) {
            List<SafetyPatorlBean> list = (List<SafetyPatorlBean>)object;
            // Records are appended. On a first load the list was already cleared in loadEventList,
            // so this replaces the old content.
            patorlDetailList.addAll(list);
            // The "no records" toast appears only when a fresh load returns nothing, never on an
            // empty pull-up.
            if(list.size() == 0 && isFirstLoad){
                Toast.makeText(SafetyManageListActivity.this,"没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            Log.i("size",list.size()-index+"");
            // This uses index before it is advanced. For example, after the first page index is
            // 11. If the second page returns 10 rows, size is 20 and 20 - 11 = 9, so there is no
            // toast. If it returns 5 rows, 15 - 11 = 4 < 9, so the "all loaded" toast is shown.
            if(patorlDetailList.size() - index < 9 && !isFirstLoad){
                Toast.makeText(SafetyManageListActivity.this,"全部加载完毕!", Toast.LENGTH_SHORT).show();
            }
            index += 10;
            // Clearing the flag here means the next pull-up appends rather than reloading.
            isFirstLoad = false;
            listAdapter.notifyDataSetChanged();
            patorlListView.onRefreshComplete();
        }
    }
}
