/*
 * Shows a paged list of Wfjt records from the getjtgl_sgsbList web service, with a keyword search
 * and pull-up paging, and opens Add_jtgl in edit mode for a tapped row. Once the view exists,
 * onActivityCreated asks for records 1 to 5. The pull listener asks for the next five after the
 * current count. The search button clears the list and asks again with an extPara filter, which
 * later pages keep using. All three requests parse the same nested reply into temp_list and then
 * append it to items, which one Dt_list_Adapter shows.
 */
package com.norrolin.zhzp.Jtgl;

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

public class Ybjtsg_Fragment extends Fragment {
    /**
     * 1-based start position for the next pull-up page, set from the current item count just
     * before each paging request.
     */
    int index;
    private RelativeLayout do_search;
    private EditText search;
    /**
     * Row most recently tapped; its bh is what the edit screen receives.
     */
    Wfjt sbdl_list;
    private LinearLayout nothing;

    private PullToRefreshListView zagl_list;
    /**
     * Shared by the search spinner and the search-failure popup; each new HUD replaces the
     * reference, so any dismiss call acts on whichever HUD is current then.
     */
    KProgressHUD hud;


    String my_loginid = "";
    String my_depart = "";
    String my_realName = "";
    String my_departid = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // carrying these four keys; a missing key leaves that field null and passes null on to
        // Add_jtgl.
        my_loginid = getArguments().getString("my_loginid");
        my_departid = getArguments().getString("my_departid");
        my_depart = getArguments().getString("my_depart");
        my_realName = getArguments().getString("my_realName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zagl_list, null);

        av_view = view.findViewById(R.id.av_view);

        // The loading indicator is hidden again by whichever callback of the first request runs,
        // success or error.
        av_view.setVisibility(View.VISIBLE);

        nothing = view.findViewById(R.id.nothing);
        zagl_list = view.findViewById(R.id.zagl_list);

        // PULL_FROM_END allows only pull-up at the bottom of the list, so the only refresh path is
        // loading the next page.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        zagl_list.setOnItemClickListener(new OnDt_listCilck());

        zagl_list.setOnRefreshListener(new pull());

        // The search row asks the accident report search (Send_dtlist02).
        view.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.search);
        do_search = (RelativeLayout) view.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //去拉取最新的信息
        Send_dtlist();
    }

    /*拉取最新的数据*/
    private void Send_dtlist() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed body for the first page: records starting at 1, five of them, type "2", and an
            // empty extPara, which means no search filter.
            jsonObject.put("bh", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("startIndex", "1");
            jsonObject.put("number", "5");
            jsonObject.put("type", "2");
            jsonObject.put("extPara", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback<List<Wfjt>>() {
                    @Override
                    public List<Wfjt> parseNetworkResponse(Response response, int id) throws Exception {

                        // The reply is a JSON object whose "d" member is itself a JSON string;
                        // Gson unwraps the outer layer, then org.json parses "d" and reads its
                        // "list" array, one Wfjt per element.
                        String tem = response.body().string();
                        Map msg_ = new Gson().fromJson(tem, Map.class);
                        String d = (String) msg_.get("d");

                        JSONObject jsonObject1 = new JSONObject(d);

                        JSONArray jsonArray = jsonObject1.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject temp = (JSONObject) jsonArray.get(i);

                            Wfjt tempBean = new Gson().fromJson(temp.toString(), Wfjt.class);

                            // Rows go into the shared temp_list, and that same list object is
                            // returned, so onResponse receives temp_list itself.
                            temp_list.add(tempBean);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        e.printStackTrace();
                        // Even after a failure an adapter is attached over items, which is
                        // normally still empty, so the list and later pull-up paging have an
                        // adapter to work with.
                        av_view.setVisibility(View.GONE);
                        // The network callback can arrive after the fragment has detached; without
                        // an activity the adapter's constructor could not get a LayoutInflater.
                        if (getActivity() == null) return;
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(List<Wfjt> response, int id) {

                        items.addAll(response);

                        // Only an empty first page shows the "nothing" placeholder; nothing later
                        // in this class hides it again.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }


                        av_view.setVisibility(View.GONE);


                        adapter = new Dt_list_Adapter(getActivity(), items);

                        zagl_list.setAdapter(adapter);

                    }
                });
    }

    /*搜索*/
    private void Send_dtlist02() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("startIndex", "1");
            jsonObject.put("number", "5");
            jsonObject.put("type", "2");
            // Same body as the first-page request except that extPara carries the search condition
            // built in OnSearchClick, such as "unitName:ABC".
            jsonObject.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback<List<Wfjt>>() {
                    @Override
                    public List<Wfjt> parseNetworkResponse(Response response, int id) throws Exception {

                        String tem = response.body().string();
                        Map msg_ = new Gson().fromJson(tem, Map.class);
                        String d = (String) msg_.get("d");

                        JSONObject jsonObject1 = new JSONObject(d);

                        JSONArray jsonArray = jsonObject1.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject temp = (JSONObject) jsonArray.get(i);

                            Wfjt tempBean = new Gson().fromJson(temp.toString(), Wfjt.class);

                            temp_list.add(tempBean);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        e.printStackTrace();

                        // Clears the "searching" spinner first, then puts a failure popup with an
                        // error image in its place; scheduleDismiss closes that popup two seconds
                        // later.
                        hud.dismiss();

                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(getActivity())
                                .setCustomView(imageView)
                                .setLabel("搜索失败!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onResponse(List<Wfjt> response, int id) {

                        // An empty result only raises a toast; items was already cleared by
                        // OnSearchClick, so the list shows no rows.
                        if (response.size() == 0) {
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(response);

                        // A search can finish before the first load has attached an adapter, so
                        // one is created here if needed; otherwise the existing adapter, which
                        // holds the same items list, is only notified.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();

                        hud.dismiss();

                    }
                });
    }

    private void scheduleDismiss() {
        // The Handler is bound to the calling thread's looper. hud is read when the Runnable runs
        // after 2000 ms, not when it is posted.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /*设置数据适配器*/
    Dt_list_Adapter adapter;
    /**
     * The single backing list for the adapter; every request appends here, and only OnSearchClick
     * clears it.
     */
    List<Wfjt> items = new ArrayList<>();
    /**
     * Staging list each request parses into. The pull listener and the search button clear it
     * first, so a paging reply holds only the new page.
     */
    List<Wfjt> temp_list = new ArrayList<>();

    /*搜索条件*/
    String extPara = "";

    /**
     * Adapter over the fragment's items list, read at display time, so appending to items followed
     * by notifyDataSetChanged is enough to show new rows.
     */
    class Dt_list_Adapter extends BaseAdapter {

        private Context context;
        private List<Wfjt> items;
        private LayoutInflater inflater;
        /**
         * Scratch reference reused by every getView call to hold the row being bound; it holds no
         * state between rows.
         */
        Wfjt dt_list = new Wfjt();

        public Dt_list_Adapter(Context context, List<Wfjt> items) {
            this.context = context;
            this.items = items;
            // Uses the fragment's activity rather than the passed context, so the adapter must
            // only be built while the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: the child views are looked up once per inflated row and cached
            // in the tag, so recycled rows skip findViewById.
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.rygl_list_item, null);

                holder.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);

                holder.ass = (TextView) convertView.findViewById(R.id.ass);
                holder.jcry = (TextView) convertView.findViewById(R.id.jcry);
                holder.jc_date = (TextView) convertView.findViewById(R.id.jc_date);
                holder.tv01 = convertView.findViewById(R.id.tv01);
                holder.tv02 = convertView.findViewById(R.id.tv02);
                holder.tv03 = convertView.findViewById(R.id.tv03);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }


            dt_list = items.get(position);

            // Labels are reset on every bind because recycled rows are reused; each label sits
            // next to the value set just below, such as the unit address under "地点:".
            holder.tv01.setText("地点:");
            holder.tv02.setText("任务:");
            holder.tv03.setText("驾驶员:");

            holder.bjcdw.setText(dt_list.getUnitName());
            holder.ass.setText(dt_list.getUnitAddress());
            holder.jcry.setText(dt_list.getTask());
            holder.jc_date.setText(dt_list.getDriveName());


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

    private AVLoadingIndicatorView av_view;

    /*
    * 上拉加载监听事件
    * */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override/*上拉加载*/
        public void onRefresh(PullToRefreshBase refreshView) {

            //去清除中转集合

            temp_list.clear();

            // 1-based start of the next page: with 5 rows loaded, index becomes 6 and the request
            // asks for rows 6 to 10.
            index = items.size() + 1;

            Send_pyll_recently();
        }

        /*
         * 上拉加载更多，从 items.size()+1 条开始获取
         * */

        private void Send_pyll_recently() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("startIndex", String.valueOf(index));
                jsonObject.put("number", "5");
                jsonObject.put("type", "2");
                jsonObject.put("extPara", extPara);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback<Object>() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String tem = response.body().string();
                            Map msg_ = new Gson().fromJson(tem, Map.class);
                            String d = (String) msg_.get("d");

                            JSONObject jsonObject1 = new JSONObject(d);

                            JSONArray jsonArray = jsonObject1.getJSONArray("list");

                            // 没有更多数据时返回 0
                            if (jsonArray.length() == 0) {

                                return 0;
                            }


                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject temp = (JSONObject) jsonArray.get(i);

                                Wfjt tempBean = new Gson().fromJson(temp.toString(), Wfjt.class);

                                temp_list.add(tempBean);
                            }
                            return temp_list;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            e.printStackTrace();

                            // Every path in this callback calls onRefreshComplete, so the pull-up
                            // footer never stays stuck in its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {


                            if (response instanceof Integer) {

                                //加载完毕

                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();


                                zagl_list.onRefreshComplete();

                            } else {

                                // This is temp_list, holding only this page, because onRefresh
                                // cleared it before the request; addAll copies its elements into
                                // items.
                                List<Wfjt> temp = (List<Wfjt>) response;
                                items.addAll(temp);
                                adapter.notifyDataSetChanged();

                                zagl_list.onRefreshComplete();
                            }

                        }
                    });
        }
    }


    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Clearing both lists makes the search replace the list instead of appending to what
            // was already shown.
            items.clear();
            temp_list.clear();

            // The filter is the literal prefix "unitName:" plus the typed text; an empty box gives
            // "unitName:".
            extPara = "unitName:" + search.getText().toString();

            // Not cancellable, so the user waits until Send_dtlist02's success or error callback
            // dismisses it.
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            Send_dtlist02();

        }
    }

    /*监听器
     * 点击每条信息跳转到详细页面*/
    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts its header row, so the first data row arrives as
            // position 1 and maps to items index 0.
            sbdl_list = items.get(position - 1);
            Intent intent = new Intent(getActivity(), Add_jtgl.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_departid", my_departid);
            intent.putExtra("my_realName", my_realName);
            // "edit" and the row's bh tell Add_jtgl which record to open; type "2" matches the
            // type used in this fragment's list requests.
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }

}
