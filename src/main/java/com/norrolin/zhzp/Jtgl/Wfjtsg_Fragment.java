/*
 * Shows a paged list of Wfjt records fetched from the getjtgl_sgsbList web service, with pull-up
 * paging, a unit-name search, and a tap that opens Add_jtgl to edit a row. onActivityCreated
 * starts the first five-row load. Pulling up from the end asks for the next five rows, starting at
 * items.size()+1. A search empties the list and reloads from row 1 with extPara as a filter, and
 * later paging keeps sending that filter. Each request's parseNetworkResponse turns the JSON text
 * under "d" into Wfjt objects in the shared temp_list, and onResponse appends those to items,
 * which the adapter reads directly.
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

public class Wfjtsg_Fragment extends Fragment
{
    private PullToRefreshListView zagl_list;
    private RelativeLayout do_search;
    private EditText search;
    /**
     * Progress or error popup used by a search. Send_dtlist02's callbacks and scheduleDismiss
     * dismiss whatever this field holds when they run, so OnSearchClick sets it before calling
     * Send_dtlist02.
     */
    KProgressHUD hud;
    /**
     * Row last tapped in the list, set by OnDt_listCilck just before its bh is passed to Add_jtgl.
     */
    Wfjt sbdl_list;
    private LinearLayout nothing;
    private AVLoadingIndicatorView av_view;
    //传递的参数
    String my_loginid="";
    String my_depart="";
    String my_realName="";
    String my_departid="";
    /**
     * 1-based startIndex of the next page, computed in onRefresh as items.size()+1; with five rows
     * loaded it is 6.
     */
    int index;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A key missing from the Bundle leaves its field
        // null, and these strings are only forwarded to Add_jtgl when a row is tapped.
        my_loginid=getArguments().getString("my_loginid");
        my_departid=getArguments().getString("my_departid");
        my_depart=getArguments().getString("my_depart");
        my_realName=getArguments().getString("my_realName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.zagl_list,null);
        av_view=(AVLoadingIndicatorView)view.findViewById(R.id.av_view);
        // The spinner stays visible until the first load's onResponse or onError hides it.
        av_view.setVisibility(View.VISIBLE);
        nothing=(LinearLayout)view.findViewById(R.id.nothing);
        zagl_list=(PullToRefreshListView)view.findViewById(R.id.zagl_list);
        // With PULL_FROM_END only a pull up at the bottom triggers pull's onRefresh, which loads
        // the next page; there is no pull-down reload.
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
        // Runs after onCreateView, so zagl_list, nothing and av_view, which the callbacks touch,
        // are already assigned.
        Send_dtlist();
    }

    /**
     * All rows shown. The adapter keeps a reference to this same list, so it is changed in place
     * and this field is never reassigned.
     */
    List<Wfjt> items = new ArrayList<>();
    /**
     * Scratch list that each parseNetworkResponse appends to and returns. onRefresh and
     * OnSearchClick clear it before their requests so earlier rows are not added to items again.
     */
    List<Wfjt> temp_list = new ArrayList<>();
    /**
     * Search filter in the form unitName:text, set by OnSearchClick and sent by Send_dtlist02 and
     * by every later page request; empty until the first search.
     */
    String extPara="";
    private void Send_dtlist()
    {
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            // The first page asks for five rows from index 1; paging sends type "1" too, and the
            // search an empty type.
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","1");
            jsonObject.put("extPara","");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback()
                {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception
                    {
                        String jsonData = response.body().string();
                        // The service wraps its result: the top-level JSON has a string field d
                        // that itself holds JSON text with a list array, so the body is parsed
                        // twice.
                        Map resMap = new Gson().fromJson(jsonData, Map.class);
                        String jsonData2 = (String) resMap.get("d");
                        JSONObject list = new JSONObject(jsonData2);
                        JSONArray json = list.getJSONArray("list");
                        for (int i = 0; i < json.length(); i++)
                        {
                            JSONObject temp = (JSONObject) json.get(i);
                            Wfjt sbdl_list = new Gson().fromJson(temp.toString(), Wfjt.class);
                            temp_list.add(sbdl_list);
                        }
                        // Returns the shared temp_list itself; onResponse receives this object as
                        // its response argument.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        // Once the fragment is detached, getActivity() returns null and the
                        // adapter constructor could not get an inflater, so the callback stops
                        // here.
                        if (getActivity() == null) return;
                        // Even on failure an adapter over the current items, which are empty on a
                        // first load, is set, so later paging and searches find one.
                        adapter = new Dt_list_Adapter(getActivity(),items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response, int id)
                    {
                        List<Wfjt> temp_items=(List<Wfjt>)response;
                        items.addAll(temp_items);
                        // An empty first page shows the nothing layout instead of rows.
                        if(items.size()==0)
                        {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter is created here, on the first load, when it fails, or by a
                        // search answered before it.
                        adapter = new Dt_list_Adapter(getActivity(),items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }
    private void Send_dtlist02()
    {
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("bh","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            // A search restarts at row 1 with five rows, like the first load, but sends the
            // current extPara.
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("type","1");
            jsonObject.put("extPara",extPara);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback()
                {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception
                    {
                        String jsonData = response.body().string();
                        Map resMap = new Gson().fromJson(jsonData, Map.class);
                        String jsonData2 = (String) resMap.get("d");
                        JSONObject list = new JSONObject(jsonData2);
                        JSONArray json = list.getJSONArray("list");
                        for (int i = 0; i < json.length(); i++)
                        {
                            JSONObject temp = (JSONObject) json.get(i);
                            Wfjt sbdl_list = new Gson().fromJson(temp.toString(), Wfjt.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        e.printStackTrace();
                        // Closes the searching popup from OnSearchClick, then replaces hud with an
                        // error popup that scheduleDismiss closes after two seconds.
                        hud.dismiss();
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.error);
                        hud= KProgressHUD.create(getActivity())
                                .setCustomView(imageView)
                                .setLabel("搜索失败!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id)
                    {
                        List<Wfjt> temp_items=(List<Wfjt>)response;
                        // An empty result only shows a toast; OnSearchClick already cleared items,
                        // so the list ends up empty.
                        if(temp_items.size()==0)
                        {
                            Toast.makeText(getActivity(),"无相关内容",Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(temp_items);
                        // If the first load has not answered yet there is no adapter, so one is
                        // made here over the same items list.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(),items);
                            zagl_list.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        hud.dismiss();
                    }
                });
    }
    /**
     * Closes the popup held in hud 2000 ms later. The Handler is bound to the calling thread's
     * looper, and the field is read when the task fires, so a popup assigned in the meantime is
     * the one dismissed.
     */
    private void scheduleDismiss()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hud.dismiss();
            }
        },2000);
    }

    Dt_list_Adapter adapter;

    /**
     * Turns each Wfjt into a rygl_list_item row, reusing inflated rows through Holder tags;
     * getItemId is just the position.
     */
    class Dt_list_Adapter extends BaseAdapter//交通事故list的适配器
    {
        /**
         * Reassigned to the current row on every getView call, so it carries nothing from one row
         * to the next.
         */
        Wfjt dt_list = new Wfjt();
        private Context context;
        private List<Wfjt> items;
        private LayoutInflater inflater;
        public Dt_list_Adapter(Context context, List<Wfjt> items)
        {
            this.context = context;
            this.items = items;
            // The inflater comes from getActivity(), so the fragment must be attached whenever an
            // adapter is created.
            this.inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();//返回数组的长度
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder = null;
            // A new row is inflated and its views looked up once; a recycled row gets its Holder
            // back through getTag.
            if (convertView == null)
            {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.rygl_list_item, null);
                holder.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);
                holder.ass = (TextView) convertView.findViewById(R.id.ass);
                holder.jcry = (TextView) convertView.findViewById(R.id.jcry);
                holder.jc_date = (TextView) convertView.findViewById(R.id.jc_date);
                holder.tv01=(TextView)convertView.findViewById(R.id.tv01);
                holder.tv02=(TextView)convertView.findViewById(R.id.tv02);
                holder.tv03=(TextView)convertView.findViewById(R.id.tv03);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            dt_list = items.get(position);
            // The three captions are fixed; the four values below come, in order, from unit name,
            // unit address, task and driver name.
            holder.tv01.setText("地点:");
            holder.tv02.setText("任务:");
            holder.tv03.setText("驾驶员:");
            holder.bjcdw.setText(dt_list.getUnitName());
            holder.ass.setText(dt_list.getUnitAddress());
            holder.jcry.setText(dt_list.getTask());
            holder.jc_date.setText(dt_list.getDriveName());
            return convertView;
        }
        class Holder
        {
            TextView bjcdw, ass,jcry,jc_date,tv01,tv02,tv03;
            RelativeLayout yl_rl;
        }
    }
    /**
     * Loads the next page each time the user pulls up at the end of the list.
     */
    class pull implements PullToRefreshBase.OnRefreshListener
    {
        @Override
        public void onRefresh(PullToRefreshBase refreshView)
        {
            // parseNetworkResponse appends to temp_list and returns it whole, so without this
            // clear the previous page's rows would be added to items again.
            temp_list.clear();
            // startIndex is 1-based and continues after the rows already held: with 10 rows loaded
            // it asks from row 11.
            index=items.size()+1;
            Send_pyll_recently();//执行网络请求
        }

        private void Send_pyll_recently()
        {
            JSONObject jsonObject=new JSONObject();
            try
            {
                jsonObject.put("bh","");
                jsonObject.put("loginid","");
                jsonObject.put("departid","");
                jsonObject.put("startIndex",String.valueOf(index));
                jsonObject.put("number","5");
                jsonObject.put("type","1");
                // Paging sends the last search's extPara, so after a search only matching rows are
                // appended.
                jsonObject.put("extPara",extPara);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback()
                    {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception
                        {
                            String jsonData = response.body().string();
                            Map resMap = new Gson().fromJson(jsonData, Map.class);
                            String jsonData2 = (String) resMap.get("d");
                            JSONObject list = new JSONObject(jsonData2);
                            JSONArray json = list.getJSONArray("list");
                            // An empty page returns the Integer 0 instead of a list, and
                            // onResponse tells the two apart with instanceof to report that
                            // everything is loaded.
                            if(json.length()==0)
                            {
                                return 0;
                            }
                            else
                            {
                                for (int i = 0; i < json.length(); i++)
                                {
                                    JSONObject temp = (JSONObject) json.get(i);
                                    Wfjt sbdl_list = new Gson().fromJson(temp.toString(), Wfjt.class);
                                    temp_list.add(sbdl_list);
                                }
                                return temp_list;
                            }
                        }
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            e.printStackTrace();
                            // onRefreshComplete is called on every path so the pull footer returns
                            // to rest.
                            zagl_list.onRefreshComplete();
                        }
                        @Override
                        public void onResponse(Object response, int id)
                        {
                            if(response instanceof Integer)
                            {
                                Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            }
                            else
                            {
                                List<Wfjt> temp_items=(List<Wfjt>)response;
                                items.addAll(temp_items);
                                // Uses the adapter set by an earlier load or search; the new rows
                                // are already in the list it reads.
                                adapter.notifyDataSetChanged();
                                zagl_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
    class OnDt_listCilck implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position passed in is one more than the index in items, so tapping position 1
            // opens items.get(0).
            sbdl_list = items.get(position - 1);
            Intent intent = new Intent(getActivity(), Add_jtgl.class);
            intent.putExtra("my_loginid",my_loginid);
            intent.putExtra("my_depart",my_depart);
            intent.putExtra("my_departid",my_departid);
            intent.putExtra("my_realName",my_realName);
            // Add_jtgl opens in edit mode for the tapped record, identified by its bh, with type 1
            // and the login details received in the arguments.
            intent.putExtra("do_action","edit");
            intent.putExtra("content_bh",sbdl_list.getBh());
            intent.putExtra("type","1");
            startActivity(intent);
        }
    }
    class OnSearchClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Both lists are emptied before the request so the search result replaces the rows
            // shown rather than extending them; the adapter is only notified when the answer
            // arrives.
            items.clear();
            temp_list.clear();
            // Typing abc gives extPara unitName:abc, which later page requests also send.
            extPara="unitName:"+search.getText().toString();
            // The popup cannot be cancelled, so it stays until Send_dtlist02's onResponse or
            // onError dismisses it.
            hud= KProgressHUD.create(getActivity())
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
