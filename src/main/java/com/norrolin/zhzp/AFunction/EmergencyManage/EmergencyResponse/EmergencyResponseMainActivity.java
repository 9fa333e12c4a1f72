/*
 * Lists emergency response records fetched page by page from a web service, opens a tapped record
 * in EmergencyResponseDetailActivity, and leads to EmergencyResponseChooseTypeActivity to report a
 * new one. Pulling down sets isFirstLoad and pulling up clears it. loadEmergencyResponseList then
 * either resets paging or continues from index and posts the request. loadEventListCallback parses
 * the reply into beans, appends them to emergencyResponseInfoList and advances index, and
 * emergencyResponseListAdapter renders that shared list. A receiver registered in onCreate and
 * unregistered in onDestroy scrolls to the top and refreshes again from the first page when an
 * eventUploadSuccessful broadcast arrives.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyResponseBean;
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

public class EmergencyResponseMainActivity extends AppCompatActivity {
    BroadcastReceiver receiver;                         // 广播接收器
    Toolbar toolBar;                                    // 导航栏
    /**
     * True when the next load should discard the current rows and start again at the first page;
     * onResponse sets it back to false after any successful load.
     */
    boolean isFirstLoad;                                // 是否是第一次加载
    PullToRefreshListView emergencyResponseListView;    // 应急响应列表
    Button yjxyBtn;                                     // 应急响应按钮
    /**
     * Start position sent as startIndex: 1 for the first page, then raised by 10 after each
     * successful load, so pages begin at 1, 11, 21 and so on.
     */
    int index=1;                                        // List集合指针
    List<EmergencyResponseBean>  emergencyResponseInfoList=new ArrayList<>();    // 应急响应列表List集合
    PullToRefreshBase.OnRefreshListener2 emergencyResponseListRefreshListener =new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad=true;
            loadEmergencyResponseList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad=false;
            loadEmergencyResponseList();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_response_main);


        // 初始化相关控件
        toolBar=(Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emergencyResponseListView=(PullToRefreshListView)findViewById(R.id.lv_emergency_response);
        // BOTH enables pull-down (reload from the start) and pull-up (load the next page); each
        // gesture goes to one of the two methods of emergencyResponseListRefreshListener.
        emergencyResponseListView.setMode(PullToRefreshBase.Mode.BOTH);
        emergencyResponseListView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
        emergencyResponseListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        emergencyResponseListView.getLoadingLayoutProxy(true,true).setRefreshingLabel("正在加载...");
        emergencyResponseListView.getLoadingLayoutProxy(true,true).setReleaseLabel("放开以加载");
        emergencyResponseListView.setOnRefreshListener(emergencyResponseListRefreshListener);
        emergencyResponseListView.setAdapter(emergencyResponseListAdapter);
        emergencyResponseListView.setOnItemClickListener(emergencyResponseItemClickListener);
        emergencyResponseListView.setShowIndicator(false);

        yjxyBtn=(Button)findViewById(R.id.btn_yjxy);
        yjxyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EmergencyResponseMainActivity.this,EmergencyResponseChooseTypeActivity.class);
                startActivity(intent);
            }
        });

        // 显示刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                emergencyResponseListView.setRefreshing();
            }
        },500);

        // 更新广播接收器
        updataBoradcastReceiver();
    }


    // 更新广播接收器
    public void updataBoradcastReceiver(){
        IntentFilter myIntentFilter02 = new IntentFilter() ;
        myIntentFilter02.addAction("eventUploadSuccessful");
        receiver = new Receiver();
        // receiver is kept in a field so that onDestroy unregisters the same instance;
        // registration happens once per onCreate.
        registerReceiver(receiver,myIntentFilter02);
    }


    // 移除广播接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    // 加载应急响应列表
    public  void loadEmergencyResponseList(){
        // On a reset the rows are cleared and the adapter is notified at once. The list is
        // therefore empty while the request is in flight and never mixes stale rows with the new
        // first page.
        if (isFirstLoad){
            index=1;
            emergencyResponseInfoList.clear();
            emergencyResponseListAdapter.notifyDataSetChanged();
        }
        Map<String,String> params=new HashMap<>();
        params.put("startIndex",String.valueOf(index));
        params.put("loginid","");
        params.put("departid","");
        params.put("bh","");
        // The page size is 10, matching the step by which onResponse advances index; the empty
        // loginid, departid and bh values are sent as they are.
        params.put("number","10");
        String url= MyApplication.mBaseUrlShwg+"yjgl.asmx/yjgl_yjqd_List";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());
    }


    // 加载应急事件列表回调
    public class loadEventListCallback extends Callback<Object>{
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The body is a JSON object whose d field is itself a JSON string. That string is
            // parsed a second time to reach its list array, and each element becomes one
            // EmergencyResponseBean in the returned list.
            String str=response.body().string();
            Map map=new Gson().fromJson(str,Map.class);
            String  d=(String)map.get("d");
            JSONObject json=new JSONObject(d);
            JSONArray jsonArray=json.getJSONArray("list");
            List<EmergencyResponseBean> tempList=new ArrayList<>();
            JSONObject temp;
            for (int x=0;x<jsonArray.length();x++){
                temp=(JSONObject)jsonArray.get(x);
                EmergencyResponseBean announcementBean=new Gson().fromJson(temp.toString(),EmergencyResponseBean.class);
                tempList.add(announcementBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error",e.toString());
            // Ends the refreshing animation on failure as well, otherwise the list would stay in
            // its loading state. Rows and index are left unchanged, so a retried pull-up asks for
            // the same page again.
            emergencyResponseListView.onRefreshComplete();
            Toast.makeText(EmergencyResponseMainActivity.this,"数据加载错误,请检查网络设置!",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyResponseBean> list=(List<EmergencyResponseBean>)response;
            emergencyResponseInfoList.addAll(list);

            // 提示信息
            if (list.size()==0&&isFirstLoad){
                Toast.makeText(EmergencyResponseMainActivity.this,"没有相关的记录!",Toast.LENGTH_SHORT).show();
            }
            Log.i("size",String.valueOf(list.size()-index));
            // Uses index before it is advanced. For example, when loading the second page with
            // index 11, receiving 10 rows gives 20 − 11 = 9 and no message, while receiving 4
            // gives 14 − 11 = 3 < 9, so the end-of-data message appears. It never appears for a
            // first-page load.
            if (emergencyResponseInfoList.size()-index<9&&!isFirstLoad){
                Toast.makeText(EmergencyResponseMainActivity.this,"全部加载完毕!",Toast.LENGTH_SHORT).show();
            }

            // Advanced only after a successful response, and isFirstLoad is cleared so that the
            // following pull-up continues from here.
            index+=10;
            isFirstLoad=false;
            emergencyResponseListAdapter.notifyDataSetChanged();
            emergencyResponseListView.onRefreshComplete();
        }
    }


    // 应急响应列表适配器
    BaseAdapter emergencyResponseListAdapter =new BaseAdapter() {
        @Override
        public int getCount() {
            // The row count follows the shared list, which onResponse appends to and a reset
            // clears.
            return emergencyResponseInfoList.size();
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
            if (convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(EmergencyResponseMainActivity.this)
                        .inflate(R.layout.item_emergency_response,null);
                holder.msTV=(TextView)convertView.findViewById(R.id.tv_ms);
                holder.xylxTV=(TextView)convertView.findViewById(R.id.tv_xylx);
                holder.fssjTV=(TextView)convertView.findViewById(R.id.tv_fssj);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            EmergencyResponseBean bean=emergencyResponseInfoList.get(position);
            holder.msTV.setText(bean.getDescription());
            holder.xylxTV.setText(bean.getClassTitle());
            holder.fssjTV.setText(bean.getFstime());

            return convertView;
        }

        class ViewHolder{
            public TextView msTV;
            public TextView xylxTV;
            public TextView fssjTV;
        }
    };


    // 应急响应列表点击事件
    AdapterView.OnItemClickListener emergencyResponseItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Subtracts one because the refreshable list puts its header row before the first data
            // row, so the tapped position is one past the record's index.
            EmergencyResponseBean bean= emergencyResponseInfoList.get(position-1);
            Intent intent=new Intent(EmergencyResponseMainActivity.this,EmergencyResponseDetailActivity.class);
            intent.putExtra("emergencyResponseBean",bean);
            startActivity(intent);
        }
    };


    // 接收广播
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            // After scrolling to the first row, isFirstLoad is set so that the load that follows
            // discards the current rows and restarts at page one; the refreshing state is then
            // shown after 800 ms.
            if(intent.getAction().equals("eventUploadSuccessful")){
                emergencyResponseListView.getRefreshableView().setSelection(0);//设置至listView第一项
                isFirstLoad=true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emergencyResponseListView.setRefreshing();
                    }
                },800);
            }
        }
    }
}
