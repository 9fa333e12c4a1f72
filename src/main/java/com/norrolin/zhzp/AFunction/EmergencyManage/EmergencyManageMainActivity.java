/*
 * Drives the emergency management home screen. Four tiles and a "more" link open the sub-screens,
 * a short list shows the newest plans, and a single title shows the latest announcement. onCreate
 * binds the views in initView and then starts two independent POST requests whose callbacks write
 * into those views. Each callback's parseNetworkResponse unwraps the reply's "d" string into beans
 * on OkHttp's background thread. Its onResponse then runs on the main thread and updates the
 * shared fields yaInfoList or bean. The plan adapter and the click listener both read yaInfoList,
 * so a response replaces that list whole and tells the adapter to redraw.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyAnnouncementBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPlanBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement.EmergencyAnnouncementDetailActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement.EmergencyAnnouncementMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan.EmergencyPlanDetailActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan.EmergencyPlanMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseMainActivity;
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

public class EmergencyManageMainActivity extends AppCompatActivity {
    Toolbar toolBar;

    LinearLayout yjxyLayout;
    LinearLayout yjyaLayout;
    LinearLayout xcggLayout;
    LinearLayout sdxcLayout;
    TextView moreInfoTV; // 更多
    TextView xcTitleTV; // 巡查公告标题

    ListViewForScrollView yaList;
    TextView loadInfoTV;

    /**
     * Holds the latest announcement. It stays null until the announcement request returns at least
     * one item, and the title click does nothing while it is null.
     */
    EmergencyAnnouncementBean bean = null;

    /**
     * Starts empty, so the adapter reports zero rows before the plan request completes. onResponse
     * swaps in a new list rather than adding to this one.
     */
    List<EmergencyPlanBean> yaInfoList = new ArrayList<>();
    List<EmergencyAnnouncementBean> announcementInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_manage_main);
        this.toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views are bound before the requests start, because the callbacks write into loadInfoTV,
        // xcTitleTV and the adapter set up in initView.
        initView();
        // The two requests may finish in either order, since each callback touches only its own
        // views and fields.
        loadYjyaInfo();
        loadXcggInfo();
    }

    private void initView()
    {
        yjxyLayout = (LinearLayout)findViewById(R.id.layout_yjxy);
        yjyaLayout = (LinearLayout)findViewById(R.id.layout_yjya);
        xcggLayout = (LinearLayout)findViewById(R.id.layout_xcgg);
        sdxcLayout = (LinearLayout)findViewById(R.id.layout_sdxc);
        moreInfoTV = (TextView)findViewById(R.id.tv_more);
        xcTitleTV = (TextView)findViewById(R.id.tv_xc_title);
        xcTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean!=null)
                {
                    Intent intent = new Intent(EmergencyManageMainActivity.this, EmergencyAnnouncementDetailActivity.class);
                    // Passing the bean whole works because EmergencyAnnouncementBean is
                    // Serializable, which putExtra needs.
                    intent.putExtra("emergencyAnnouncementBean",bean);
                    startActivity(intent);
                }
            }
        });

        yaList = (ListViewForScrollView)findViewById(R.id.lv_ya_info);
        // The adapter is attached once here. Later data reaches the screen only through
        // notifyDataSetChanged in the plan callback.
        yaList.setAdapter(yaListItemAdapter);
        yaList.setOnItemClickListener(yaListItemClickListener);

        loadInfoTV = (TextView) findViewById(R.id.tv_load_info);

        yjxyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergencyManageMainActivity.this,EmergencyResponseMainActivity.class);
                startActivity(intent);
            }
        });
        yjyaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergencyManageMainActivity.this,EmergencyPlanMainActivity.class);
                startActivity(intent);
            }
        });
        xcggLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergencyManageMainActivity.this,EmergencyAnnouncementMainActivity.class);
                startActivity(intent);
            }
        });
        sdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergencyManageMainActivity.this,EmergencyPatorlMainActivity.class);
                startActivity(intent);
            }
        });
        moreInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same announcement list screen as the xcggLayout tile.
                Intent intent = new Intent(EmergencyManageMainActivity.this,EmergencyAnnouncementMainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads yaInfoList on every call, so replacing that field and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    BaseAdapter yaListItemAdapter = new BaseAdapter() {
        //定义内部类ViewHolder,用于实现复用
        class ViewHolder {
            public TextView titleTV; // 标题
        }

        @Override
        public int getCount() {
            return yaInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean, so code that needs the data
            // indexes yaInfoList directly, as the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is none to recycle. The holder kept in the view's
            // tag saves a findViewById on each reused row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmergencyManageMainActivity.this).inflate(R.layout.item_emergency_main, null);
                holder.titleTV = (TextView) convertView.findViewById(R.id.tv_ya_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EmergencyPlanBean bean = yaInfoList.get(position);
            holder.titleTV.setText(bean.getTitle());

            return convertView;
        }
    };

    AdapterView.OnItemClickListener yaListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The tapped plan comes from the same yaInfoList the adapter draws. It is sent under
            // the key "emergencyPlanDetailBean", which the receiving screen has to read with that
            // exact key.
            EmergencyPlanBean bean = yaInfoList.get(position);
            Intent intent = new Intent(EmergencyManageMainActivity.this, EmergencyPlanDetailActivity.class);
            intent.putExtra("emergencyPlanDetailBean", bean);
            startActivity(intent);
        }
    };

    private void loadYjyaInfo()
    {
        Map<String,String> params = new HashMap<>();
        params.put("bh","");
        params.put("loginid","");
        params.put("departid","");
        // Requests up to five plans starting from startIndex 1. The remaining keys are sent with
        // empty values.
        params.put("startIndex","1");
        params.put("number","5");
        params.put("bmType","");
        // Gson turns the map into a flat JSON object body of string values, and HashMap gives no
        // fixed key order.
        String urlStr = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_yagl_List";
        OkHttpUtils
                .postString()
                .url(urlStr)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadYaListCallback());
    }

    private void loadXcggInfo()
    {
        Map<String,String> params = new HashMap<>();
        params.put("bh","");
        params.put("loginid","");
        params.put("departid","");
        params.put("startIndex","1");
        // Asks for a single announcement, because the screen shows only one title.
        params.put("number","1");
        String urlStr = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_work_wjfg_List";
        OkHttpUtils
                .postString()
                .url(urlStr)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadXcggListCallback());
    }

    /**
     * Parses the plan list reply, which arrives as a JSON object whose "d" member is itself JSON
     * text.
     */
    public class loadYaListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // A response body can be read only once, so its text is kept in str before any
            // parsing.
            String str = response.body().string();
            // The outer object is read into a Map, and the "d" text is parsed again as a
            // JSONObject. For example, {"d":"{\"list\":[{\"title\":\"A\"}]}"} yields one bean
            // whose title is A. An exception thrown here, such as one from a missing "list" key,
            // is routed by the library to onError instead of onResponse.
            Map<String,String> prepraseUnit = new Gson().fromJson(str,Map.class);
            String dData = prepraseUnit.get("d");
            // 解析d值
            JSONObject object = new JSONObject(dData);
            JSONArray array = object.getJSONArray("list");
            List<EmergencyPlanBean> tempList = new ArrayList<EmergencyPlanBean>();
            for (int x=0;x<array.length();x++) {
                JSONObject temp = (JSONObject) array.get(x);
                // Each element is turned back into text for Gson, which maps its keys onto bean
                // fields by name and ignores keys that have no matching field.
                EmergencyPlanBean yaBean = new Gson().fromJson(temp.toString(), EmergencyPlanBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // yaInfoList keeps its previous contents, so the list still shows whatever it held,
            // and only the status text changes to the failure message.
            Toast.makeText(EmergencyManageMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyPlanBean> list = (List<EmergencyPlanBean>)response;
            // Replaces the reference rather than copying into it, which works because the adapter
            // and click listener read the field on every call. An empty result leaves zero rows,
            // with the loading text hidden.
            yaInfoList = list;
            loadInfoTV.setVisibility(View.GONE);
            yaListItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the same "d"/"list" envelope as loadYaListCallback, but builds
     * EmergencyAnnouncementBean objects for the single announcement title.
     */
    public class loadXcggListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String str = response.body().string();
            Map<String,String> prepraseUnit = new Gson().fromJson(str,Map.class);
            String dData = prepraseUnit.get("d");
            // 解析d值
            JSONObject object = new JSONObject(dData);
            JSONArray array = object.getJSONArray("list");
            List<EmergencyAnnouncementBean> tempList = new ArrayList<EmergencyAnnouncementBean>();
            for (int x=0;x<array.length();x++) {
                JSONObject temp = (JSONObject) array.get(x);
                EmergencyAnnouncementBean announcementBean= new Gson().fromJson(temp.toString(), EmergencyAnnouncementBean.class);
                tempList.add(announcementBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Leaves bean and the title untouched, so after a failed first load the title click
            // stays inert.
            Toast.makeText(EmergencyManageMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyAnnouncementBean> list = (List<EmergencyAnnouncementBean>)response;
            // Only the first element is used. With an empty list the title is cleared, and bean is
            // not reassigned.
            if (list.size()>0) {
                bean = list.get(0);
                xcTitleTV.setText(bean.getTitle());
            }else{
                xcTitleTV.setText("");
            }
        }
    }
}
