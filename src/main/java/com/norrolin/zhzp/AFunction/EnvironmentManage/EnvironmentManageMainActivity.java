/*
 * Serves as the entry screen of the environment module. Three tiles and a "more" view open either
 * a blank upload form or the patrol list with range "mine" or "all", and an embedded list previews
 * recent records. onCreate wires these views and then calls loadXcInfo, which posts one request
 * for five records to the same hb_xcjc_List service the list screen uses. loadEventListCallback
 * parses the reply into beans, swaps them into yaInfoList and refreshes yaListItemAdapter. Tapping
 * a preview row opens that record in "show" mode.
 */
package com.norrolin.zhzp.AFunction.EnvironmentManage;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyAnnouncementBean;
import com.norrolin.zhzp.AFunction.EnvironmentManage.Bean.EnvironmentPatorlBean;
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

public class EnvironmentManageMainActivity extends AppCompatActivity {
    Toolbar toolBar;
    ScrollView mScrollView;
    LinearLayout aqxcLayout, wdxcLayout, zdxcLayout, flfgLayout;
    ImageView xcTitleImg, xcIconImg;
    TextView safeManageTitle, xcTitle;
    View moreView;

    TextView loadInfoTV;
    ListViewForScrollView yaList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_manage_main);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aqxcLayout = (LinearLayout) findViewById(R.id.layout_syxc);
        wdxcLayout = (LinearLayout) findViewById(R.id.layout_wdxc);
        zdxcLayout = (LinearLayout) findViewById(R.id.layout_zdxc);
        moreView = findViewById(R.id.view_more);

        // Opens the upload screen with fromType "add" and no bean or range extra.
        aqxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvironmentManageMainActivity.this, EnvironmentManageUploadActivity.class);
                intent.putExtra("fromType", "add");
                startActivity(intent);
            }
        });
        // With range "mine", the list screen sends the stored loginid with its request.
        wdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvironmentManageMainActivity.this, EnvironmentManageListActivity.class);
                intent.putExtra("range", "mine");
                startActivity(intent);
            }
        });

        // Both this tile and the "more" view open the list with range "all", so they lead to the
        // same screen.
        zdxcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvironmentManageMainActivity.this, EnvironmentManageListActivity.class);
                intent.putExtra("range", "all");
                startActivity(intent);
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvironmentManageMainActivity.this, EnvironmentManageListActivity.class);
                intent.putExtra("range", "all");
                startActivity(intent);
            }
        });
        loadInfoTV = (TextView) findViewById(R.id.tv_load_info);
        mScrollView = (ScrollView) findViewById(R.id.sv_mine);
        yaList = (ListViewForScrollView) findViewById(R.id.lv_ya_info);
        // Making the embedded list unfocusable keeps it from taking focus inside the scroll view.
        yaList.setFocusable(false);
        yaList.setAdapter(yaListItemAdapter);
        yaList.setOnItemClickListener(yaListItemClickListener);

        // loadXcInfo is called only from onCreate, so the preview shows the records as of when the
        // screen was created.
        loadXcInfo();
    }

    EmergencyAnnouncementBean bean = null;

    /**
     * Requests the first five records (startIndex 1) with empty loginid, departid and bh, so the
     * preview is not filtered by user.
     */
    private void loadXcInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("number", "5");
        params.put("startIndex", "1");
        params.put("departid","");
        params.put("loginid", "");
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
            // The reply is parsed the same way as on the list screen: the "d" string is read as a
            // JSON object, and its "list" array becomes beans. Any exception thrown here ends up
            // in onError.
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


            Toast.makeText(EnvironmentManageMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            // On failure the placeholder stays visible and shows a failure message, and the
            // preview list stays empty.
            loadInfoTV.setText("加载失败...");


        }

        @Override
        public void onResponse(Object response, int id) {
            List<EnvironmentPatorlBean> list = (List<EnvironmentPatorlBean>) response;
            // The new list replaces the old one instead of being appended. Because the adapter
            // reads the yaInfoList field on every call, assigning the field before notifying is
            // enough to show the new rows.
            yaInfoList = list;
            // Once data arrives, the placeholder is hidden so the list takes its place.
            loadInfoTV.setVisibility(View.GONE);
            yaListItemAdapter.notifyDataSetChanged();


        }
    }


    List<EnvironmentPatorlBean> yaInfoList = new ArrayList<>();
    /**
     * Each row shows getCompanyName and getJcry from the bean at its position. getItem returns the
     * position, and the click listener reads yaInfoList directly.
     */
    BaseAdapter yaListItemAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return yaInfoList.size();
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EnvironmentManageMainActivity.this).inflate(R.layout.item_environment_main, null);
                holder.titleTV = (TextView) convertView.findViewById(R.id.tv_ya_title);
                holder.zfrTV = (TextView) convertView.findViewById(R.id.tv_ya_zfr);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            EnvironmentPatorlBean bean = yaInfoList.get(position);
            holder.titleTV.setText(bean.getCompanyName());
            holder.zfrTV.setText(bean.getJcry());
            return convertView;
        }

        class ViewHolder {
            public TextView titleTV, zfrTV;
        }
    };
    AdapterView.OnItemClickListener yaListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used as given, unlike the list screen, which subtracts one. Range
            // "all" is passed because the preview is unfiltered.
            EnvironmentPatorlBean bean = yaInfoList.get(position);
            Intent intent = new Intent(EnvironmentManageMainActivity.this, EnvironmentManageUploadActivity.class);
            intent.putExtra("patorlDetailBean", bean);
            intent.putExtra("fromType", "show");
            intent.putExtra("range","all");
            startActivity(intent);
        }
    };

}
