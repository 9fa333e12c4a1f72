/*
 * Fetches a list of names from the getDict web service and shows them in a grid, each cell with a
 * button that opens the emergency response upload form for that name. onCreate restores the login
 * and department ids, shows a spinner that cannot be cancelled, and then calls Sendyj. The request
 * callback first turns the reply into list0 in parseNetworkResponse; onResponse then copies it
 * into items, binds a GridAdapter to that same list and dismisses the spinner. Each cell's button
 * gets a listener holding its position, which reads the name from the activity's items list when
 * clicked.
 */
package com.norrolin.zhzp.Yjgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseUploadActivity;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one grid cell per name returned by the dict request; each cell's button opens the emergency
 * response form for that name, passing the login and department ids along.
 */
public class Yjgl_miain extends AppCompatActivity {

    private Toolbar toolbar;

    private GridView yj_gv;

    /**
     * Null until the first successful response, because the grid gets its adapter only in
     * onResponse.
     */
    GridAdapter adapter;

    KProgressHUD hud;

    /**
     * Read in onCreate and forwarded unchanged to every upload form this screen opens.
     */
    String my_loginid;
    String my_departid;

    /**
     * Filled by parseNetworkResponse in reply order and returned as the callback's result.
     */
    List<String> list0 = new ArrayList<>();
    /**
     * Shared by reference with the adapter and read by every listener, so cell positions and
     * clicked names stay in step.
     */
    List<String> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yjgl_mian);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        Intent my_intent = getIntent();
        // A null bundle means a fresh launch with the ids in the intent; after recreation they
        // come from the keys onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
        }

        yj_gv = (GridView) findViewById(R.id.yj_gv);

        // Because the spinner cannot be cancelled, it stays up until onError or onResponse
        // dismisses it.
        hud = KProgressHUD.create(Yjgl_miain.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Called last so that yj_gv and hud are already assigned when the callback uses them.
        Sendyj();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
    }

    private void Sendyj() {

        // The request body is a JSON object holding only the boardid field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", "1400");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Map map = new Gson().fromJson(json, Map.class);
                        String d = (String) map.get("d");
                        JSONObject jsonObject = new JSONObject(d);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject o = (JSONObject) jsonArray.get(x);
                            String dictName = o.getString("dictName");
                            list0.add(dictName);
                        }

                        return list0;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hud.dismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list = (List<String>) response;
                        items.addAll(list);

                        // The adapter holds the items list itself, so cell i shows items.get(i),
                        // and that is the name its listener sends.
                        adapter = new GridAdapter(Yjgl_miain.this, items);
                        yj_gv.setAdapter(adapter);

                        hud.dismiss();
                    }
                });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public class GridAdapter extends BaseAdapter {

        Context content;
        private List<String> items;
        private LayoutInflater inflater;

        public GridAdapter(Context content, List<String> items) {
            this.content = content;
            this.items = items;
            this.inflater = LayoutInflater.from(content);
        }

        @Override
        public int getCount() {
            return items.size();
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
            // A recycled cell reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.yjgl_mian_item, null);
                holder.start_yj = (Button) convertView.findViewById(R.id.start_yj);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(items.get(position));

            // A new listener is set on every bind, so a recycled button opens the name for its
            // current position rather than for the old one.
            holder.start_yj.setOnClickListener(new listener(position));

            return convertView;
        }

        public class ViewHolder {
            public Button start_yj;
            private TextView tv;
        }
    }

    /**
     * Captures a grid position when a cell is bound and resolves it against items only when the
     * button is clicked.
     */
    class listener implements View.OnClickListener {

        int mPosition;

        public listener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(Yjgl_miain.this, EmergencyResponseUploadActivity.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_departid", my_departid);
            // xytype carries the name shown in the clicked cell.
            intent.putExtra("xytype", items.get(mPosition));
            startActivity(intent);

        }
    }

}
