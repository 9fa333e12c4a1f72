/*
 * Shows a paged, read-only list of Aqsj records from the getdoubleRandomList service on the second
 * host. onActivityCreated fetches the first five rows. Pulling up from the end runs pull4, which
 * requests five more, starting after the rows already held. Each response is decoded into the
 * shared temp_list and appended to items, which the adapter reads directly, so a page only adds
 * rows and never replaces them.
 */
package com.norrolin.zhzp.Aqsc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Aqsj;
import com.norrolin.zhzp.Bean.Aqxc;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

 public class Aqsc_Fragment02 extends Fragment {

    private Button sign_in;
    private Toolbar mToolbar;
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    private PullToRefreshListView visit_list;
    private Button add_visit;
    private TextView top_tv;
    String my_loginid;
    String my_departid;
    String my_companyid;
    String my_companyname;
    String my_realName;

    /**
     * Backing list shared by reference with the adapter; successful page responses only ever
     * append to it, and its size sets the next startIndex.
     */
    public List<Aqsj> items = new ArrayList<Aqsj>();
    VisitHistory_list_Adapter adapter;
    Aqxc visit;
    /**
     * Parse buffer that parseNetworkResponse fills and returns as the callback result; pull4
     * empties it before each page request.
     */
    List<Aqsj> temp_list = new ArrayList<Aqsj>();
    String ass;
    int index;//用于上拉加载更多 记录listview有几个item 从list最后一个继续往下增加
    /**
     * Requires an arguments Bundle; a key missing from it leaves the matching field null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my_loginid=getArguments().getString("my_loginid");
        my_departid=getArguments().getString("my_departid");
        my_companyid=getArguments().getString("my_companyid");
        my_companyname=getArguments().getString("my_companyname");
        my_realName=getArguments().getString("my_realName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not resolved
        // against container.
        View view = inflater.inflate(R.layout.aqsc_list01, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        visit_list = (PullToRefreshListView) view.findViewById(R.id.visit_list);
        // Only pulling up from the end is enabled, and the labels apply to the end loading layout
        // only, so a refresh here always means fetching the next page.
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        add_visit=(Button)view.findViewById(R.id.add_visit);
        visit_list.setOnRefreshListener(new pull4());
        return view;
    }

    /**
     * The first request starts after the views exist, because its callbacks write to av_view,
     * nothing and visit_list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Sendlist4();
    }

    /**
     * Requests the first page: startIndex 1, number 5, type 1, with bh and extPara blank.
     */
    public void Sendlist4() {
        JSONObject jsonObject = new JSONObject();//创建要传的JSON参数
        try {
            jsonObject.put("bh","");
            jsonObject.put("type","1");
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is posted asynchronously; parseNetworkResponse builds the list that
        // onResponse then receives as an Object.
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/doubleRandom.asmx/getdoubleRandomList")
            .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception

                    {
                        // The outer JSON holds a string under "d", which is itself JSON with the
                        // rows under "list", so the body is decoded twice.
                        String str = response.body().string();
                        String decodeStr = (String) new Gson().fromJson(str, Map.class).get("d");
                        JSONObject jsonObject2 = new JSONObject(decodeStr);
                        JSONArray jsonarray = jsonObject2.getJSONArray("list");
                        for (int i2 = 0; i2 < jsonarray.length(); i2++) {
                            JSONObject obj1 = (JSONObject) jsonarray.get(i2);
                            // Each element is serialized back to text and mapped onto Aqsj by
                            // Gson's field-name matching.
                            Aqsj temp_object = new Gson().fromJson(obj1.toString(), Aqsj.class);
                            temp_list.add(temp_object);
                        }
                        // Returns the shared temp_list instance itself, not a copy.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // Once detached, getActivity() is null, so the spinner and the Toast are
                        // skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        av_view.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Aqsj> list = (List<Aqsj>) o;
                        items.addAll(list);
                        // With no rows the placeholder is shown, yet an empty adapter is still set
                        // below.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // Each first-page response installs a new adapter that wraps the same
                        // items list.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });

    }

    /**
     * Wraps the fragment's items by reference, so rows appended there appear after
     * notifyDataSetChanged. The constructor calls getActivity(), so it must run while attached,
     * which both callers check beforehand.
     */
    class VisitHistory_list_Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Aqsj> items;
        private Context context;
        Aqsj visit = new Aqsj();

        public VisitHistory_list_Adapter(List<Aqsj> items) {
            this.items = items;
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
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.grid_patrol_listitem01, null);
                holder.visit_time = (TextView) convertView.findViewById(R.id.visit_time);
                holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
                holder.lxr = (TextView) convertView.findViewById(R.id.lxr);
                holder.zfr = (TextView) convertView.findViewById(R.id.zfr);
                holder.linkman = (TextView) convertView.findViewById(R.id.linkman);
                holder.visit_man = (TextView) convertView.findViewById(R.id.visit_man);
                holder.my_ll = (LinearLayout) convertView.findViewById(R.id.my_ll);
                holder.xiaojiantou = (ImageView) convertView.findViewById(R.id.xiaojiantou);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            visit = items.get(position);
            holder.visit_time.setText(visit.getPosttime());
            holder.company_name.setText(visit.getCompanyName());
            holder.visit_man.setText(visit.getCheckName());
            return convertView;
        }

        class Holder {
            TextView visit_time;
            TextView company_name;
            TextView zfr;
            TextView lxr;
            TextView linkman;//联系人
            TextView visit_man;//见面人
            LinearLayout my_ll;
            ImageView xiaojiantou;
        }
    }

    /**
     * Pull-up handler: it sets the next start position, empties the parse buffer, and fetches and
     * appends one more page.
     */
    class pull4 implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Example: after the first five rows, index is 6, sent as startIndex "6".
            index=items.size()+1;//代表下一个item开始是第几个
            // Without this clear, the parse step would add new rows after the old page in
            // temp_list, and those old rows would be appended to items a second time.
            temp_list.clear();
            // Calls pull4's own Sendlist4, which shadows the fragment's first-page method of the
            // same name.
            Sendlist4();
        }
        /**
         * Builds the same request as the first load, except that startIndex comes from index.
         */
        public void Sendlist4() {
            String str_index=String.valueOf(index);
            JSONObject jsonObject = new JSONObject();//创建要传的JSON参数
            try {
                jsonObject.put("bh","");
                jsonObject.put("type","1");
                jsonObject.put("startIndex",str_index);
                jsonObject.put("number","5");
                jsonObject.put("extPara","");
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/doubleRandom.asmx/getdoubleRandomList")
                .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception

                        {
                            String str=response.body().string();
                            String decodeStr = (String) new Gson().fromJson(str, Map.class).get("d");
                            JSONObject jsonObject = new JSONObject(decodeStr);
                            JSONArray jsonarray = jsonObject.getJSONArray("list");
                            // An empty page returns the Integer 0, and onResponse treats that as
                            // "all rows loaded".
                            if(jsonarray.length() == 0){
                                return 0;
                            }
                            else{
                                for(int i2 = 0;i2<jsonarray.length();i2++){
                                    JSONObject obj1 = (JSONObject) jsonarray.get(i2);
                                    Aqsj temp_object =new Gson().fromJson(obj1.toString(), Aqsj.class);
                                    temp_list.add(temp_object);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // Stops the footer indicator so another pull is possible; no message
                            // is shown on failure.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            // When detached, this returns without onRefreshComplete, so the
                            // refreshing state is not reset.
                            if (getActivity() == null) {
                                return;
                            }
                            if(o instanceof Integer)
                            {
                                Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            }
                            else{
                                List<Aqsj> list = (List<Aqsj>)o;
                                items.addAll(list);
                                // adapter is null only when the first load never succeeded; the
                                // first paged result then creates and sets it.
                                if (adapter == null) {
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Called on both branches so that every answered page request ends
                                // the refresh animation.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
}
