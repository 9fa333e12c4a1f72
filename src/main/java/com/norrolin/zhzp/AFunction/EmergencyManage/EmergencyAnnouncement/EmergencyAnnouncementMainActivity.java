/*
 * Shows a paged, pull-to-refresh list of emergency announcements and opens the detail screen for a
 * tapped row. Both pull directions call loadEmergencyAnnouncementList, and isFirstLoad tells it
 * whether to restart from the first page. The request asks for ten records from startIndex, and
 * loadEventListCallback appends the parsed beans to emergencyAnnouncementInfoList and advances
 * index. The anonymous adapter draws title and poster rows from that same list, and the item
 * listener hands the chosen bean to EmergencyAnnouncementDetailActivity as a serializable extra.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement;

import android.content.Intent;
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

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyAnnouncementBean;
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

public class EmergencyAnnouncementMainActivity extends AppCompatActivity {

    PullToRefreshListView emergencyAnnouncementListView;
    Toolbar toolBar;
    /**
     * 1-based start position sent as startIndex; reset to 1 on pull-down and raised by 10 after
     * each successful response, so pages start at 1, 11, 21 and so on.
     */
    int index = 1;
    /**
     * True for a pull-down restart and false for a pull-up next page; the response callback also
     * reads it to choose its toast, then clears it.
     */
    boolean isFirstLoad;
    List<EmergencyAnnouncementBean> emergencyAnnouncementInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_announcement_main);

        //初始化Toolbar;
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //LV 初始化开始.
        emergencyAnnouncementListView = (PullToRefreshListView) findViewById(R.id.lv_emergency_announcement);

        // BOTH enables pull-down and pull-up, which reach the two separate callbacks of the
        // OnRefreshListener2 below.
        emergencyAnnouncementListView.setMode(PullToRefreshBase.Mode.BOTH);
        emergencyAnnouncementListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        emergencyAnnouncementListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        emergencyAnnouncementListView.getLoadingLayoutProxy(true, true).
                setRefreshingLabel("正在加载...");
        emergencyAnnouncementListView.getLoadingLayoutProxy(true, true).
                setReleaseLabel("放开以加载");

        emergencyAnnouncementListView.setOnRefreshListener(emergencyAnnouncementListRefreshListener);
        emergencyAnnouncementListView.setAdapter(emergencyAnnouncementListAdapter);
        emergencyAnnouncementListView.setOnItemClickListener(emergencyAnnouncementItemClickListener);
        emergencyAnnouncementListView.setShowIndicator(false);
        //LV初始化完毕.

        //获取数据,模拟用户点击下拉刷新;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                emergencyAnnouncementListView.setRefreshing();

            }
        }, 500);


    }


//////////////////////////////////////////PullToRefresh//////////////////////////////////////////

    PullToRefreshBase.OnRefreshListener2 emergencyAnnouncementListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        //下拉刷新事件回调,
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Set before the call because loadEmergencyAnnouncementList reads it to decide whether
            // to reset.
            isFirstLoad = true;
            loadEmergencyAnnouncementList();
        }

        //上拉加载事件回调,
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = false;
            loadEmergencyAnnouncementList();
        }
    };


////////////////////////////////////////// ListView JSON //////////////////////////////////////////

    //展示应急公告数据的网络请求.
    public void loadEmergencyAnnouncementList() {

        // A restart empties the rows at once and refreshes the adapter, so old data is not shown
        // while the first page loads.
        if (isFirstLoad) {
            index = 1;
            emergencyAnnouncementInfoList.clear();
            emergencyAnnouncementListAdapter.notifyDataSetChanged();
        }

        // Only startIndex changes between calls; number 10 must match the end-of-data check in the
        // callback and the step added to index.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", String.valueOf(index));
        params.put("number", "10");
        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_work_wjfg_List";

        // Tagged with the activity so the request can be cancelled by tag.
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());
    }

    //data 回调实体类,
    public class loadEventListCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The d field is a JSON string holding an object with a list array, so it is decoded
            // twice, and each element is mapped to a bean with Gson.
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            List<EmergencyAnnouncementBean> tempList = new ArrayList<>();

            // 临时数据循环加载;
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EmergencyAnnouncementBean announcementBean = new Gson().fromJson(temp.toString(), EmergencyAnnouncementBean.class);
                tempList.add(announcementBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            emergencyAnnouncementListView.onRefreshComplete();
            Toast.makeText(EmergencyAnnouncementMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyAnnouncementBean> list = (List<EmergencyAnnouncementBean>) response;
            //赋值到ListView数据源中去;
            emergencyAnnouncementInfoList.addAll(list);
            //数据为0 ,提示 没有相关的记录.
            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(EmergencyAnnouncementMainActivity.this, "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            //加载完毕检测: 返回条数少于每页条数.
            Log.i("size", String.valueOf(list.size() - index));
            // Fewer than 10 rows means the last page was reached, and only a pull-up shows the
            // all-loaded toast. E.g. with 23 records the pages return 10, 10 and 3, and the second
            // pull-up, which gets the 3, shows it.
            if (list.size() < 10) {
                if (!isFirstLoad) {
                    Toast.makeText(EmergencyAnnouncementMainActivity.this, "全部加载完毕!", Toast.LENGTH_SHORT).show();
                }
            }
            // Advances by the page size whether or not the page was full.
            index += 10;
            isFirstLoad = false;
            //通知ListView适配器更新数据
            emergencyAnnouncementListAdapter.notifyDataSetChanged();
            //调用ListView的onRefreshComplete方法来完成刷新;
            emergencyAnnouncementListView.onRefreshComplete();

        }
    }

///////////////////////////////////////////////ListView adapter//////////////////////////////////

    BaseAdapter emergencyAnnouncementListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emergencyAnnouncementInfoList.size();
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
            // A row is inflated only when none is recycled; the tag keeps the looked-up text
            // views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmergencyAnnouncementMainActivity.this).inflate(R.layout.item_emergency_announcement, null);
                holder.titleTV = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sbsjTV = (TextView) convertView.findViewById(R.id.tv_sbsj);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            EmergencyAnnouncementBean bean = emergencyAnnouncementInfoList.get(position);
            holder.titleTV.setText(bean.getTitle());
            holder.sbsjTV.setText("上报人:" + bean.getPosperson());

            return convertView;

        }

        class ViewHolder {
            public TextView titleTV;
            public TextView sbsjTV;

        }
    };

//////////////////////////////////////// ListView 点击 ///////////////////////////////////////

    AdapterView.OnItemClickListener emergencyAnnouncementItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts its loading header as position 0, so subtracting one
            // maps the tapped row onto the data list.
            EmergencyAnnouncementBean bean = emergencyAnnouncementInfoList.get(position - 1);
            Intent intent = new Intent(EmergencyAnnouncementMainActivity.this, EmergencyAnnouncementDetailActivity.class);
            // This key must match the one the detail screen reads from its Intent and saved state.
            intent.putExtra("emergencyAnnouncementBean", bean);
            startActivity(intent);
        }
    };
}
