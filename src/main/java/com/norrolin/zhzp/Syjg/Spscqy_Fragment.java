/*
 * Shows a paged list of records from a web service in a list that loads more rows when pulled up
 * from the bottom, five rows per request. After the activity is created, Send_dtlist posts a JSON
 * request, unwraps the reply into Wfjt objects and builds the adapter over the shared items list.
 * Each pull from the bottom asks for the page after the rows already held and appends it to the
 * list. The search handler clears the list and fills it through Send_dtlist02, which calls a
 * different endpoint. Tapping a row opens Add_jtgl in edit mode for that row's bh. Every request
 * adds its parsed rows to temp_list, and items holds everything on screen.
 */
package com.norrolin.zhzp.Syjg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Wfjt;
import com.norrolin.zhzp.Jtgl.Add_jtgl;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spscqy_Fragment extends Fragment {


    /**
     * Identity values read from the fragment arguments in onCreate and handed on to Add_jtgl when
     * a row is tapped.
     */
    String my_loginid = "";
    String my_depart = "";
    String my_realName = "";
    String my_departid = "";

    private RelativeLayout do_search;
    private EditText search;

    private PullToRefreshListView zagl_list;
    Dt_list_Adapter adapter;

    /**
     * Rows on screen; the adapter keeps this same list reference, so addAll followed by
     * notifyDataSetChanged shows new rows without building a new adapter.
     */
    List<Wfjt> items = new ArrayList<>();


    /**
     * Filled and returned by each parseNetworkResponse; onRefresh clears it before a page request
     * so the returned list holds only that page's rows, otherwise items would receive earlier rows
     * a second time.
     */
    List<Wfjt> temp_list = new ArrayList<>();

    String extPara = "";

    KProgressHUD hud;

    Wfjt sbdl_list;

    private LinearLayout nothing;

    private AVLoadingIndicatorView av_view;

    /**
     * 1-based start row of the next page: with 5 rows held, onRefresh sets it to 6.
     */
    int index;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise and these reads would throw.
        my_loginid = getArguments().getString("my_loginid");
        my_departid = getArguments().getString("my_departid");
        my_depart = getArguments().getString("my_depart");
        my_realName = getArguments().getString("my_realName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zagl_list,null);

        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        // The loading indicator stays visible until the first page reply is handled in
        // Send_dtlist's onResponse.
        av_view.setVisibility(View.VISIBLE);

        nothing = (LinearLayout) view.findViewById(R.id.nothing);


        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);


        // PULL_FROM_END makes only an upward pull at the bottom call onRefresh, so the gesture
        // loads more rows instead of reloading; getLoadingLayoutProxy(false, true) selects the
        // bottom loading layout for the labels below.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");// 刚上拉时，显示的提示
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

        zagl_list.setOnItemClickListener(new OnDt_listCilck());

        zagl_list.setOnRefreshListener(new pull());

        return view;

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request starts here, after onCreateView has set av_view, nothing and
        // zagl_list, which the reply handler uses.
        Send_dtlist();
    }

    private void Send_dtlist() {


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            // First page: rows starting at 1, five of them, with type "1".
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","1");
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String host = Request_head.URLBASE_HOST2;
        String url = host + "/webService/jtsgsb.asmx/getjtgl_sgsbList";
        // With OkHttpUtils, parseNetworkResponse runs off the main thread, and onResponse or
        // onError then runs on the main thread, where views may be touched.
        OkHttpUtils.postString().url(url)
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                Wfjt dt_list;
                // The body is a JSON object whose "d" member is itself a JSON string. Gson reads
                // the outer object into a Map, and org.json then parses that string to reach its
                // "list" array. An absent "d" or "list" throws here, and the library reports the
                // exception through onError.
                String answer = response.body().string();

                Gson gson = new Gson();
                Map map = gson.fromJson(answer, Map.class);

                String answers = (String) map.get("d");

                JSONObject json_list = new JSONObject(answers);
                JSONArray json_array = json_list.getJSONArray("list");

                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject item = (JSONObject) json_array.get(i);
                    // Each array element is turned back into text and parsed by Gson into a Wfjt
                    // before being added to temp_list.
                    dt_list = gson.fromJson(item.toString(), Wfjt.class);
                    temp_list.add(dt_list);
                }

                // Returns the shared temp_list itself; onResponse copies its contents into items.
                return temp_list;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Object response, int id) {

                List<Wfjt> list = (List<Wfjt>) response;

                items.addAll(list);
                // The empty-state view appears when the first page brought no rows.
                if(items.size()==0){
                    nothing.setVisibility(View.VISIBLE);
                }
                av_view.setVisibility(View.GONE);
                // The adapter is created here, so the search and paging paths, which call
                // notifyDataSetChanged, need this first reply to have been handled.
                adapter = new Dt_list_Adapter(Spscqy_Fragment.this.getActivity(), items);
                zagl_list.setAdapter(adapter);
            }
        });
    }


    /**
     * Search request: the same body shape as the first page, but type is empty and the endpoint
     * differs; rows are appended to items, which OnSearchClick has just cleared.
     */
    private void Send_dtlist02() {



        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","");
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String host = Request_head.URLBASE_HOST2;
        String url = host + "/webService/zagl.asmx/getzagl_ryglList";

        OkHttpUtils.postString().url(url)
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                Wfjt dt_list;
                String answer = response.body().string();

                Gson gson = new Gson();
                Map map = gson.fromJson(answer, Map.class);

                String answers = (String) map.get("d");

                JSONObject json_list = new JSONObject(answers);
                JSONArray json_array = json_list.getJSONArray("list");

                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject item = (JSONObject) json_array.get(i);
                    dt_list = gson.fromJson(item.toString(), Wfjt.class);
                    temp_list.add(dt_list);
                }

                return temp_list;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                e.printStackTrace();

                // hud here is the spinner made by OnSearchClick; it is replaced by an error-image
                // HUD, which scheduleDismiss closes two seconds later.
                hud.dismiss();

                ImageView imageView = new ImageView(Spscqy_Fragment.this.getActivity());
                imageView.setImageResource(R.drawable.error);

                hud = KProgressHUD.create(Spscqy_Fragment.this.getActivity())
                        .setCustomView(imageView)
                        .setLabel("搜索失败!")
                        .setDimAmount(0.5f)
                        .show();

                scheduleDismiss();
            }

            @Override
            public void onResponse(Object response, int id) {

                List<Wfjt> list = (List<Wfjt>) response;

                // An empty result shows a "no related content" toast; the list stays empty because
                // items was cleared before the request.
                if (list.size() == 0) {
                    Toast.makeText(Spscqy_Fragment.this.getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                }
                items.addAll(list);

                adapter.notifyDataSetChanged();
                hud.dismiss();
            }
        });
    }




    /**
     * The Handler binds to the calling thread's looper, here the main thread from onError, and
     * dismisses whatever hud refers to after 2000 ms.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                hud.dismiss();
            }
        }, 2000);
    }


    /**
     * Binds rows from the list passed in, which is the fragment's items, so the fragment's appends
     * show up on notifyDataSetChanged.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private List<Wfjt> items;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Holds the row being bound; each getView call overwrites it.
         */
        Wfjt dt_list = new Wfjt();

        public Dt_list_Adapter(Context context, List<Wfjt> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) Spscqy_Fragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder hold = null;
            // Holder pattern: a new row view is inflated once and its TextViews are cached in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                hold = new Holder();
                convertView = inflater.inflate(R.layout.rygl_list_item, null);

                hold.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);
                hold.ass = (TextView) convertView.findViewById(R.id.ass);
                hold.jcry = (TextView) convertView.findViewById(R.id.jcry);
                hold.jc_date = (TextView) convertView.findViewById(R.id.jc_date);
                hold.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                hold.tv02 = (TextView) convertView.findViewById(R.id.tv02);
                hold.tv03 = (TextView) convertView.findViewById(R.id.tv03);

                convertView.setTag(hold);

            } else {
                hold = (Holder) convertView.getTag();
            }

            dt_list = items.get(position);

            // The fixed labels are set on every bind. The fields are shown as unit name, then
            // address under "地点", task under "任务" and driver name under "驾驶员".
            hold.tv01.setText("地点:");
            hold.tv02.setText("任务:");
            hold.tv03.setText("驾驶员:");

            hold.bjcdw.setText(dt_list.getUnitName());

            hold.ass.setText(dt_list.getUnitAddress());

            hold.jcry.setText(dt_list.getTask());

            hold.jc_date.setText(dt_list.getDriveName());

            return convertView;
        }

        class Holder {
            TextView bjcdw;
            TextView ass;
            TextView jcry;
            TextView jc_date;
            RelativeLayout yl_rl;

            TextView tv01;
            TextView tv02;
            TextView tv03;
        }
    }


    /**
     * Handles the upward pull by requesting the page that follows the rows already in items.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {

            // Cleared so that the parse step returns only the new page's rows.
            temp_list.clear();

            index = items.size() + 1;

            Send_pyll_recently();
        }

        private void Send_pyll_recently() {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("bh","");
                jsonObject.put("loginid","");
                jsonObject.put("departid","");
                // Example: after the first page of 5 rows, startIndex is "6" and the next 5 rows
                // are requested from the same endpoint as the first page, with type left empty.
                jsonObject.put("startIndex",String.valueOf(index));
                jsonObject.put("number","5");
                jsonObject.put("type","");
                jsonObject.put("extPara","");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String host = Request_head.URLBASE_HOST2;
            String url = host + "/webService/jtsgsb.asmx/getjtgl_sgsbList";

            OkHttpUtils.postString().url(url)
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    Wfjt dt_list;
                    String answer = response.body().string();

                    Gson gson = new Gson();
                    Map map = gson.fromJson(answer, Map.class);

                    String answers = (String) map.get("d");

                    JSONObject json_list = new JSONObject(answers);
                    JSONArray json_array = json_list.getJSONArray("list");

                    // an Integer result tells onResponse that nothing more is left to load
                    if (json_array.length() == 0) {
                        return 0;
                    } else {
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject item = (JSONObject) json_array.get(i);
                            dt_list = gson.fromJson(item.toString(), Wfjt.class);
                            temp_list.add(dt_list);
                        }
                        return temp_list;
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Object response, int id) {
                    // An empty page comes back as Integer 0 from the parse step, which produces
                    // the "all loaded" toast instead of an append.
                    if (response instanceof Integer) {
                        Toast.makeText(Spscqy_Fragment.this.getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                        // onRefreshComplete is called in both branches to reset the bottom loading
                        // layout so that a later pull can start another request.
                        zagl_list.onRefreshComplete();
                    } else {
                        List<Wfjt> list = (List<Wfjt>) response;

                        // New rows go into items, which the adapter shares, and
                        // notifyDataSetChanged redraws the list with them.
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        zagl_list.onRefreshComplete();
                    }
                }
            });
        }
    }

    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // the pull-to-refresh list adds a header row, so positions start at 1
            sbdl_list = items.get(position - 1);
            // Opens Add_jtgl for the tapped row with the identity extras, do_action "edit", the
            // row's bh as content_bh, and type "1".
            Intent intent = new Intent(Spscqy_Fragment.this.getActivity(), Add_jtgl.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_departid", my_departid);
            intent.putExtra("my_realName", my_realName);
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type","1");
            startActivity(intent);

        }
    }


    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both lists are emptied so the search results replace the current rows and do not mix
            // with earlier pages.
            items.clear();
            temp_list.clear();


            // Example: typing "abc" gives extPara "unitName:abc".
            extPara = "unitName:" + search.getText().toString();

            // The non-cancellable spinner stays on screen until Send_dtlist02's callbacks dismiss
            // or replace it.
            hud = KProgressHUD.create(Spscqy_Fragment.this.getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            Send_dtlist02();

        }
    }
}
