/*
 * Shows a paged list of records fetched from the zagl web service, with a search box and pull-up
 * loading of further pages. The first page loads once the activity exists, a search clears the
 * list and loads the first page filtered by extPara, and each pull from the end asks for the next
 * page with the same filter. All three request paths post the same JSON shape and parse the
 * response the same way into temp_list. The items list is shared with the adapter by reference, so
 * appending to it and notifying the adapter updates the screen. Tapping a row opens Add_rygl in
 * edit mode for that record.
 */
package com.norrolin.zhzp.Zagl_Fragment;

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

import com.norrolin.zhzp.Bean.Zdry;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.Zagl.Add_rygl;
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

public class Xjke_Fragment extends Fragment {
    /**
     * These three values come from the fragment arguments and are only forwarded to Add_rygl when
     * a row is tapped; the request bodies send empty loginid and departid.
     */
    String my_loginid = "";
    String my_depart  = "";
    String my_loginName = "";
    private RelativeLayout do_search;
    private PullToRefreshListView zagl_list;
    private EditText search;
    /**
     * Everything currently shown; the adapter holds this same list object, so it must be changed
     * in place and never reassigned.
     */
    List<Zdry> items = new ArrayList<>();
    /**
     * Scratch list that each response parser appends to and returns; it is cleared before a search
     * or a page load so a response carries only that request's rows.
     */
    List<Zdry> temp_list = new ArrayList<>();
    Dt_list_Adapter adapter;
    /**
     * Search filter sent with searches and later page loads; it stays empty until the first
     * search, so paging then runs over the unfiltered list.
     */
    String extPara = "";
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    Zdry sbdl_list;
    /**
     * Progress HUD created by OnSearchClick before Send_dtlist02 runs; that request's callbacks
     * dismiss it, so it must exist before that call.
     */
    KProgressHUD hud;
    /**
     * One-based position of the next record to request during a pull load.
     */
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and is expected to carry these three keys; a missing key
        // leaves the field null.
        my_loginid = getArguments().getString("my_loginid");
        my_depart = getArguments().getString("my_depart");
        my_loginName = getArguments().getString("my_loginName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // Only pulling up from the end is enabled, so the gesture always means load the next page
        // and never reload the first.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The labels are set on the end (footer) loading layout only, matching the PULL_FROM_END
        // mode above.
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());
        view.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.search);
        do_search = (RelativeLayout) view.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here rather than in onCreateView because its callbacks call
        // getActivity() to build the adapter.
        Send_dtlist();
    }

    private void Send_dtlist() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            // Each request asks for five rows; pos is one-based, so the first page starts at 1.
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON body to the list service; parseNetworkResponse turns the body into rows
        // and its return value is handed to onResponse.
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/getzagl_ryglList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        // The response's d field is itself a JSON string, so it is read as a
                        // String and parsed a second time to reach the list array.
                        String mapStr = (String) new Gson().fromJson(string,Map.class).get("d");
                        JSONObject object = null;
                        JSONArray array = null;
                        object = new JSONObject(mapStr);
                        array = object.getJSONArray("list");
                        for (int x=0;x<array.length();x++){
                            JSONObject arrobj = (JSONObject) array.get(x);
                            Zdry sbdl_list = new Gson().fromJson(arrobj.toString(),Zdry.class);
                            // Rows go into the shared temp_list, and the same list object is
                            // returned as the response.
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e,int i) {
                        //请求失败
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        if (getActivity()==null){
                            return;
                        }
                        // After a failure the adapter is still attached over the current items, so
                        // the list shows whatever it already holds, possibly nothing.
                        adapter =new Dt_list_Adapter(getActivity(),items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response,int i) {
                        if (getActivity()==null){
                            return;
                        }
                        List<Zdry> responselist = (List<Zdry>)response;
                        items.addAll(responselist);
                        // The empty placeholder is shown only when the first load yields no rows
                        // at all.
                        if (items.size()==0){
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        adapter =new Dt_list_Adapter(getActivity(),items);
                        zagl_list.setAdapter(adapter);
                    }



                });
    }

    private void Send_dtlist02() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type","3");
            // Unlike the first load, the search request always sends extPara, built by
            // OnSearchClick just before this call.
            jsonObject.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/getzagl_ryglList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        String mapStr = (String) new Gson().fromJson(string,Map.class).get("d");
                        JSONObject object = null;
                        JSONArray array = null;
                        object = new JSONObject(mapStr);
                        array = object.getJSONArray("list");
                        for (int x=0;x<array.length();x++){
                            JSONObject arrobj = (JSONObject) array.get(x);
                            Zdry sbdl_list = new Gson().fromJson(arrobj.toString(),Zdry.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e,int i) {
                        //请求失败
                        e.printStackTrace();
                        if (getActivity()==null){
                            return;
                        }
                        // Replaces the searching spinner with an error HUD, which scheduleDismiss
                        // hides after two seconds.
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
                    public void onResponse(Object response,int i) {
                        if (getActivity()==null){
                            return;
                        }
                        List<Zdry> responselist = (List<Zdry>)response;
                        // An empty search result shows a toast; items were cleared by
                        // OnSearchClick, so the list ends up empty.
                        if (responselist.size()==0){
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(responselist);
                        // The adapter can still be null if a search finishes before the first load
                        // has attached one; otherwise notifying is enough since it shares items.
                        if (adapter==null){
                            adapter =new Dt_list_Adapter(getActivity(),items);
                            zagl_list.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        hud.dismiss();
                    }
                });
    }

    class OnDt_listCilck implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts its own header row in position, so one is subtracted
            // to index items; tapping the first record gives position 1 and items.get(0).
            sbdl_list = items.get(position-1);
            Intent intent = new Intent(getActivity(), Add_rygl.class);
            intent.putExtra("my_loginid",my_loginid);
            intent.putExtra("my_depart",my_depart);
            intent.putExtra("my_loginName",my_loginName);
            intent.putExtra("do_action","edit");
            // Only the record's bh is passed; Add_rygl receives edit as the action and type 3, the
            // same type every request here uses.
            intent.putExtra("content_bh",sbdl_list.getBh());
            intent.putExtra("type","3");
            startActivity(intent);
        }
    }

    /**
     * Renders each record in a reused row view; it reads straight from the list it was given, so
     * it reflects any change to the fragment's items once notified.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private Context context;
        private List<Zdry> items;
        private LayoutInflater inflater;
        Zdry dt_list = new Zdry();
        public Dt_list_Adapter(Context context, List<Zdry> items) {
            this.context = context;
            this.items = items;
            // The inflater comes from getActivity(), not from the context argument, so the adapter
            // must be built while the fragment is attached.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row is inflated only when no recycled view is offered; its looked-up TextViews
            // are cached in a Holder stored as the view's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.rygl_list_item, null);
                holder.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);
                holder.ass = (TextView) convertView.findViewById(R.id.ass);
                holder.jcry = (TextView) convertView.findViewById(R.id.jcry);
                holder.jc_date = (TextView) convertView.findViewById(R.id.jc_date);
                holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
                holder.tv03 = (TextView) convertView.findViewById(R.id.tv03);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The caption and value texts are set on every call because a recycled row still shows
            // the previous record's values.
            dt_list = items.get(position);
            holder.tv01.setText("身份证号码:");
            holder.tv02.setText("性别:");
            holder.tv03.setText("籍贯:");
            holder.bjcdw.setText(dt_list.getXm());
            holder.ass.setText(dt_list.getSfzh());
            holder.jcry.setText(dt_list.getXb());
            holder.jc_date.setText(dt_list.getJg());
            return convertView;
        }

        class Holder {
            TextView bjcdw, ass, jcry, jc_date,tv01,tv02,tv03;
            RelativeLayout yl_rl;
        }
    }

    class OnSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The old results are cleared and the adapter notified at once, so stale rows vanish
            // while the search runs and the new results replace rather than extend them.
            items.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            temp_list.clear();
            // The filter is the typed text behind a qymc: prefix; typing abc gives qymc:abc, and
            // an empty box gives qymc: alone.
            extPara = "qymc:"+search.getText().toString();
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // The HUD must be created before this call, because both callbacks of Send_dtlist02
            // dismiss it.
            Send_dtlist02();
        }
    }
    /**
     * Shows the error HUD for 2000 ms and then dismisses whatever hud refers to at that moment.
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


    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            temp_list.clear();
            // The next page starts right after what is shown; with 5 rows loaded, pos becomes 6.
            index = items.size()+1;
            Send_pyll_recently();
        }
        private void Send_pyll_recently() {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", index+"");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type","3");
                // extPara is sent only after a search has set it, so paging continues inside the
                // current search results.
                if (extPara.length() > 0) {
                    jsonObject.put("extPara", extPara);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/getzagl_ryglList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            String mapStr = (String) new Gson().fromJson(string,Map.class).get("d");
                            JSONObject object = null;
                            JSONArray array = null;
                            object = new JSONObject(mapStr);
                            array = object.getJSONArray("list");
                            // an Integer result tells onResponse that nothing more is left to load
                            if (array.length()==0){
                                return  0;
                            }
                            for (int x=0;x<array.length();x++){
                                JSONObject arrobj = (JSONObject) array.get(x);
                                Zdry sbdl_list = new Gson().fromJson(arrobj.toString(),Zdry.class);
                                temp_list.add(sbdl_list);
                            }
                            return temp_list;
                        }

                        @Override
                        public void onError(Call call, Exception e,int i) {
                            //请求失败
                            e.printStackTrace();
                            // The loading footer has to be ended on failure too, or it stays in
                            // its refreshing state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response,int i) {
                            // An Integer result comes from the empty-page branch of the parser;
                            // the footer is ended and a toast reports that everything is loaded.
                            if (response instanceof Integer){
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            }else{
                                List<Zdry> responselist = (List<Zdry>)response;
                                // New rows are appended to the shared items list, so the adapter
                                // shows the added page once notified, and the footer is then
                                // ended.
                                items.addAll(responselist);
                                if (adapter==null){
                                    adapter =new Dt_list_Adapter(getActivity(),items);
                                    zagl_list.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                                zagl_list.onRefreshComplete();
                            }
                        }



                    });
        }
    }
}
