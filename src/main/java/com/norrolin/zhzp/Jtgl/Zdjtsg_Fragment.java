/*
 * Shows a pageable, searchable list of accident records (request type "3") fetched from the jtsgsb
 * web service, and opens a record for editing when it is tapped. Once the activity exists,
 * Send_dtlist loads the first five rows into items and binds Dt_list_Adapter to that same list.
 * Pulling up from the end asks for the next five rows after those already shown. The search button
 * clears the list and reloads it filtered by unit name. All three requests parse responses the
 * same way into the scratch list temp_list, which must be empty when each request starts so rows
 * are not added twice; extPara carries the current filter into later page requests, and hud is
 * shared between the search click and its callbacks.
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

/**
 * 事故-fragment
 */

public class Zdjtsg_Fragment extends Fragment {
    //控件初始化

    private PullToRefreshListView zagl_list;
    /**
     * Spinner shown from view creation until the first load answers, whether it succeeds or fails.
     */
    private AVLoadingIndicatorView av_view;
    /**
     * Empty-state panel, shown only when the first load returns no rows; search results never
     * change it.
     */
    private LinearLayout nothing;


    private EditText search;
    private RelativeLayout do_search;

    /**
     * Caller identity read from the fragment arguments in onCreate; it is only passed on to the
     * edit screen, while list requests send loginid and departid as empty strings.
     */
    String  my_loginid = "";
    String  my_depart = "";
    String  my_realName = "";
    String  my_departid = "";

    //item 声明
    Wfjt sbdl_list;

    //listview 填充
    Zdjtsg_Fragment.Dt_list_Adapter adapter;

    //集合声明
    List<Wfjt> items = new ArrayList<>();
    /**
     * Scratch list that each response parser appends to and then returns; because that same object
     * reaches onResponse, it is cleared before paging and searching so a new page does not carry
     * the previous page's rows again.
     */
    List<Wfjt> temp_list = new ArrayList<>();

    //声明风格 kprogressdhub
    KProgressHUD hud;

    //上拉加载所需参数
    int index;

    /**
     * Filter sent with search and paging requests; it stays empty until a search sets it, and
     * after that, pull-up paging keeps the same filter.
     */
    String extPara = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold a bundle here, or this line throws a NullPointerException; a
        // missing key just leaves the field null.
        my_loginid = getArguments().getString("my_loginid");
        my_departid = getArguments().getString("my_departid");
        my_depart = getArguments().getString("my_depart");
        my_realName = getArguments().getString("my_realName");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zagl_list,null);


        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout)view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // Only pulling from the end is enabled, so the refresh listener acts purely as load-more;
        // the label calls below use getLoadingLayoutProxy(false, true), which targets only the end
        // loading layout.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        // Taps go to OnDt_listCilck and pull-ups go to pull; both work on the shared items list.
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());


        // The search row asks the accident list service for matching rows (Send_dtlist02).
        view.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.search);
        do_search = (RelativeLayout) view.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here, once the activity is attached, so getActivity() can
        // supply the adapter's context when the callback builds it.
        Send_dtlist();
    }

    private void Send_dtlist() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed first-page request: rows 1 to 5 of type 3 with no filter; startIndex and
            // number are sent as strings.
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","3");
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is an object whose "d" member is itself a JSON string; Gson
                        // decodes the outer object, and then "d" is parsed again to reach its
                        // "list" array. A missing "d" or "list" throws here.
                        String res = response.body().string();
                        Gson gson = new Gson();
                        Map<String,String> map = gson.fromJson(res,Map.class);
                        String d = map.get("d");
                        JSONObject jsonObject2 =new JSONObject(d);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");

                        for (int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            Wfjt dt_list = new Gson().fromJson(jsonObject1.toString(),Wfjt.class);
                            temp_list.add(dt_list);
                        }
                        // Returns the shared temp_list itself rather than a new list, so
                        // onResponse receives that same object.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        // The spinner is hidden before the null check; after it, an adapter over
                        // whatever items holds is still bound, so later pull-up paging has an
                        // adapter to notify.
                        if (getActivity() == null) return;
                        adapter = new Zdjtsg_Fragment.Dt_list_Adapter(getActivity(),items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<Wfjt> List = (List<Wfjt>) response;
                        items.addAll(List);

                        // The empty panel is shown only when nothing came back; no later load
                        // hides it again.
                        if (items.size() == 0 ){
                            nothing.setVisibility(View.VISIBLE);
                        }
                        //av_view 消失
                        av_view.setVisibility(View.GONE);

                        //fragment在activty中已经关联，context==getActivity
                        adapter = new Zdjtsg_Fragment.Dt_list_Adapter(getActivity(),items);
                        // The adapter keeps a reference to items, so rows added to that list later
                        // appear after notifyDataSetChanged, without binding a new adapter.
                        zagl_list.setAdapter(adapter);
                    }
                });

    }

    private void Send_dtlist02() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","3");
            // Same request as the first load, except that extPara carries the search filter; it
            // still asks for rows 1 to 5.
            jsonObject.put("extPara",extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String res = response.body().string();
                        Gson gson = new Gson();
                        Map<String,String> map = gson.fromJson(res,Map.class);
                        String d = map.get("d");
                        JSONObject jsonObject2 =new JSONObject(d);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");

                        for (int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            Wfjt dt_list = new Gson().fromJson(jsonObject1.toString(),Wfjt.class);
                            temp_list.add(dt_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();

                        // Closes the spinner that OnSearchClick opened, then points hud at an
                        // error panel that scheduleDismiss closes after two seconds.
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
                    public void onResponse(Object response, int id) {
                        List<Wfjt> List = (List<Wfjt>) response;
                        // An empty result only shows a toast; the list stays empty because
                        // OnSearchClick already cleared items.
                        if (List.size() == 0 ){
                            Toast.makeText(getActivity(),"无相关内容",Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(List);
                        // An adapter is created only if the first load never bound one; otherwise
                        // the existing adapter already points at items, which this response has
                        // just refilled.
                        if (adapter == null) {
                            adapter = new Zdjtsg_Fragment.Dt_list_Adapter(getActivity(),items);
                            zagl_list.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        hud.dismiss();
                    }
                });
    }


    private void scheduleDismiss() {

        // The Handler runs on the calling thread's looper; after 2000 ms it dismisses whatever hud
        // refers to at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        },2000);

    }

    /**
     * 适配器
     */
    class Dt_list_Adapter extends BaseAdapter {


        /**
         * Holds the row currently being bound in getView; each call overwrites it.
         */
        Wfjt dt_list = new Wfjt();
        private List<Wfjt> items;//数据源
        private Context context;//上下文
        private LayoutInflater inflater;//视图容器

        /**
         * The list is kept by reference, so it mirrors the fragment's items; the inflater comes
         * from getActivity() rather than the context argument, so the fragment must be attached
         * when this runs.
         */
        public Dt_list_Adapter(Context context, List<Wfjt> items) {
            this.context = context;
            this.items = items;


            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);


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
            // The position doubles as the row id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows inflate rygl_list_item and cache their views in a Holder stored as the tag;
            // recycled rows get the Holder back from that tag instead of looking the views up
            // again.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.rygl_list_item,null);
                holder.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);
                holder.ass = (TextView) convertView.findViewById(R.id.ass);
                holder.jcry = (TextView) convertView.findViewById(R.id.jcry);
                holder.jc_date= (TextView) convertView.findViewById(R.id.jc_date);
                holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
                holder.tv03 = (TextView) convertView.findViewById(R.id.tv03);
                convertView.setTag(holder);
            } else {
                //getTag()这种方式取出视图的Holder对象
                holder = (Holder) convertView.getTag();
            }

            dt_list =  items.get(position);

            // Captions are rewritten on every bind; the four values that follow put unitName,
            // unitAddress, task and driveName into the row views.
            holder.tv01.setText("地点:");
            holder.tv02.setText("任务:");
            holder.tv03.setText("驾驶员:");
            holder.bjcdw.setText(dt_list.getUnitName());
            holder.ass.setText(dt_list.getUnitAddress());
            holder.jcry.setText(dt_list.getTask());
            holder.jc_date.setText(dt_list.getDriveName());

            return convertView;
        }


        class Holder{

            RelativeLayout yl_rl;

            TextView bjcdw;
            TextView jc_date;
            TextView tv01;
            TextView tv02;
            TextView tv03;
            TextView jcry;
            TextView ass;


        }

    }

    /**
     * 上拉加载更多
     */
    class pull implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // temp_list is cleared because the parser appends to it and returns it; index points
            // one past the rows already shown, so with 5 rows the next request asks for startIndex
            // 6.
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
                jsonObject.put("startIndex",String.valueOf(index));
                jsonObject.put("number","5");
                jsonObject.put("type","3");
                // The current filter is sent too, so after a search, pull-up pages continue
                // through the filtered results.
                jsonObject.put("extPara",extPara);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String res = response.body().string();
                            Gson gson = new Gson();
                            Map<String,String> map = gson.fromJson(res,Map.class);
                            String d = map.get("d");
                            JSONObject jsonObject2 =new JSONObject(d);
                            JSONArray jsonArray = jsonObject2.getJSONArray("list");
                            // An empty page returns Integer 0 instead of a list; onResponse tests
                            // for this as the end-of-data marker.
                            if (jsonArray.length() == 0){
                                return 0;
                            }
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                Wfjt dt_list = new Gson().fromJson(jsonObject1.toString(),Wfjt.class);
                                temp_list.add(dt_list);
                            }
                            return temp_list;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Refresh state is ended on failure as well, so the pull-up footer
                            // leaves its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                            if (response instanceof Integer){
                                Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            }else {
                                List<Wfjt> List = (List<Wfjt>) response;
                                items.addAll(List);
                                // Relies on adapter having been bound by an earlier callback; the
                                // notify call redraws the grown items list.
                                adapter.notifyDataSetChanged();
                                zagl_list.onRefreshComplete();
                            }
                        }
                    });

        }
    }

    /**
     * itemClick
     */
    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is shifted down by one to skip the list's leading header row,
            // so the first data row (position 1) maps to items.get(0).
            sbdl_list = items.get(position-1);
            Intent intent = new Intent(getActivity(),Add_jtgl.class);
            intent.putExtra("my_loginid",my_loginid);
            intent.putExtra("my_depart",my_depart);
            intent.putExtra("my_departid",my_departid);
            intent.putExtra("my_realName",my_realName);
            // Opens Add_jtgl in edit mode for this record's bh, with type 3 matching the list
            // requests.
            intent.putExtra("do_action","edit");
            intent.putExtra("content_bh",sbdl_list.getBh());
            intent.putExtra("type","3");
            startActivity(intent);
        }
    }


    /**
     * 查询事件
     */
    class OnSearchClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Both lists are emptied first, so the search results replace the rows shown instead
            // of being appended to them.
            items.clear();
            temp_list.clear();
            // Typing "abc" gives "unitName:abc"; empty text still sends "unitName:".
            extPara = "unitName:"+search.getText().toString();
            // Spinner that cannot be cancelled; only Send_dtlist02's callbacks close it, so it
            // must be created before that request is sent.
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


}
