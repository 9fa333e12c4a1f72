/*
 * Shows the signed-in user's latest city-management patrol records and opens the screens for
 * adding, listing or viewing them. onCreate wires the toolbar, buttons and list. It then calls
 * loadXcInfo, which posts a JSON query filtered by the realName stored in the "userInfo"
 * preferences. loadEventListCallback turns the reply into EmergencyPatorlBean objects. On success
 * it swaps them into yaInfoList and refreshes the adapter. Every screen launched here sends
 * patorlType "cityManage" and differs only in its fromType and range extras. onRestart repeats the
 * load, so the list is fetched again whenever the activity comes back from being stopped.
 */
package com.norrolin.zhzp.AFunction.CityManage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPatorlBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlListActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlUploadActivity;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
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

public class CityManageMainActivity extends AppCompatActivity {
    Toolbar toolBar;
    ImageButton addXcBtn,allXcBtn;

//    开始巡查部分变量
    View moreView;
    TextView loadInfoTV;
    EmergencyPatorlBean bean = null;
    ListViewForScrollView yaList;
    /**
     * The list the adapter shows. onResponse replaces it with a new list object rather than
     * filling this one, which is why the adapter reads the field on every call instead of keeping
     * its own copy.
     */
    List<EmergencyPatorlBean> yaInfoList = new ArrayList<>();

    BaseAdapter yaListItemAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return yaInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, so code that needs the record must index
            // yaInfoList directly, as the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a newly created row is inflated and has its two TextViews looked up. A recycled
            // row reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CityManageMainActivity.this).inflate(R.layout.item_city_manage_main, null);
                holder.titleTV = (TextView) convertView.findViewById(R.id.tv_title);
                holder.zfrTV = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            //        赋值
            EmergencyPatorlBean bean = yaInfoList.get(position);

            holder.titleTV.setText(bean.getXcsx());
            // Drops a trailing " 0:00:00" so a date-only value shows without the time. Values with
            // any other time part are shown unchanged.
            holder.zfrTV.setText(bean.getXcdate().replace(" 0:00:00",""));
            return convertView;
        }

        class ViewHolder {
            public TextView titleTV;
            public TextView zfrTV;
        }
    };

    AdapterView.OnItemClickListener yaListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Opens the upload screen on the tapped record with fromType "show". The add button
            // instead sends fromType "add" and no bean.
            EmergencyPatorlBean bean = yaInfoList.get(position);
            Intent intent = new Intent(CityManageMainActivity.this, EmergencyPatorlUploadActivity.class);
            intent.putExtra("patorlDetailBean", bean);
            intent.putExtra("fromType", "show");
            intent.putExtra("range","mine");
            intent.putExtra("patorlType", "cityManage");
            startActivity(intent);
        }
    };
//    开始巡查部分结束

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage_main);
        toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addXcBtn = (ImageButton)findViewById(R.id.btn_add_xc);
        allXcBtn = (ImageButton)findViewById(R.id.btn_all_xc);
        addXcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts an empty upload form for a new city-management patrol.
                Intent intent = new Intent(CityManageMainActivity.this, EmergencyPatorlUploadActivity.class);
                intent.putExtra("fromType", "add");
                intent.putExtra("patorlType", "cityManage");
                startActivity(intent);
            }
        });
        allXcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same list screen as the "more" view below, but with range "all"
                // instead of "mine".
                Intent intent = new Intent(CityManageMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("patorlType", "cityManage");
                intent.putExtra("range", "all");
                startActivity(intent);
            }
        });

        moreView = findViewById(R.id.view_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityManageMainActivity.this, EmergencyPatorlListActivity.class);
                intent.putExtra("patorlType", "cityManage");
                intent.putExtra("range", "mine");
                startActivity(intent);
            }
        });
        loadInfoTV = (TextView) findViewById(R.id.tv_load_info);
        yaList = (ListViewForScrollView) findViewById( R.id.lv_ya_info);
        yaList.setFocusable(false);
        yaList.setAdapter(yaListItemAdapter);
        yaList.setOnItemClickListener(yaListItemClickListener);
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged has a list
        // view to refresh.
        loadXcInfo();
    }

    private void loadXcInfo() {
//        加载hidden的值
        Map<String,String> params = new HashMap<String,String>();
        // These keys are put again further down with the same values, and the later puts replace
        // these. A change to one group therefore has to be made in both.
        params.put("number","5");
        params.put("startIndex","1");
        params.put("departid","");
        params.put("loginid","");
        params.put("bh","");

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginId = sharedPreferences.getString("loginid","");
        String departId = sharedPreferences.getString("departid","");
        String departName = sharedPreferences.getString("depart","");
//        主要加载自己的
        String userRealName = sharedPreferences.getString("realName", "");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "1");
        params.put("number", "5");
        // 转义单引号，避免姓名破坏查询条件
        String tempQueryStr =  "xcPeople like '%" + userRealName.replace("'", "''") + "%'";
        params.put("extQuery", tempQueryStr);

        // The body is the params map serialized by Gson as one JSON object whose values are all
        // strings.
        String url = MyApplication.mBaseUrlShwg + "csgl.asmx/shwg_city_xcheck_List";
        OkHttpUtils.postString().url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here means records added or changed on the screens started above show up when
        // the user comes back.
        loadXcInfo();
    }

    //    事件列表加载回调
    public class loadEventListCallback extends Callback<Object> {
        /**
         * The reply is parsed in two stages. Gson reads the body as a Map to take the string
         * member "d", and that string is then parsed as JSON to reach its "list" array. If either
         * member is missing or has another type, an exception is thrown here and no list is
         * returned.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String responseStr = response.body().string();
            Map resultMap = new Gson().fromJson(responseStr, Map.class);
            String mapStr = (String)resultMap.get("d");
            //        生成JsonArray
            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<EmergencyPatorlBean> tempList = new ArrayList<>();
            // Each array element is converted back to text and mapped by Gson onto a bean, keeping
            // the server's order. A list with two objects gives two rows.
            for (int x = 0; x < jsonArray.length(); x++)
            {
                JSONObject temp1 = (JSONObject) jsonArray.get(x);
                EmergencyPatorlBean yaBean = new Gson().fromJson(temp1.toString(), EmergencyPatorlBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(CityManageMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyPatorlBean> list = (List<EmergencyPatorlBean>) response;
            // An empty result also hides the status text, which leaves the list blank with no
            // message.
            yaInfoList = list;
            loadInfoTV.setVisibility(View.GONE);
            yaListItemAdapter.notifyDataSetChanged();
        }
    }
}
