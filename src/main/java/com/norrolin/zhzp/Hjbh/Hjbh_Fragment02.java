/*
 * Shows a paged list of Aqsj records from the getdoubleRandomList web service, five per request,
 * in a pull-to-refresh list that loads more only from the end. onActivityCreated sends the first
 * request with startIndex 1, and each pull-up runs pull4.onRefresh, which asks for the next
 * startIndex. Both paths parse into the shared temp_list and then copy into items, which the
 * single VisitHistory_list_Adapter reads. Only the load-more listener is attached, so rows open
 * nothing when tapped.
 */
package com.norrolin.zhzp.Hjbh;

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

public class Hjbh_Fragment02 extends Fragment{
    private LinearLayout nothing;
    private TextView top_tv;
    private Toolbar mToolbar;
    String my_loginid,my_departid,my_companyid,my_companyname,my_realName;
    private Button add_visit;
    Aqxc visit;
    public List<Aqsj> items = new ArrayList<Aqsj>();
    private PullToRefreshListView visit_list;
    VisitHistory_list_Adapter adapter;
    int index;
    List<Aqsj> temp_list = new ArrayList<>();
    private AVLoadingIndicatorView av_view;

    private Button sign_in;
    String ass;

    /**
     * Needs an arguments Bundle; each missing key leaves its field null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my_loginid =getArguments().getString("my_loginid");
        my_departid=getArguments().getString("my_departid");
        my_companyid=getArguments().getString("my_companyid");
        my_companyname=getArguments().getString("my_companyname");
        my_realName = getArguments().getString("my_realName");

    }



    /**
     * Builds the list screen with the loading indicator visible until the first response or error
     * hides it. The add button is looked up, but no listener is attached here.
     */
    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.aqsc_list01, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);

        visit_list = (PullToRefreshListView) view.findViewById(R.id.visit_list);
        // Only the end-side gesture is enabled, so the refresh listener always means "next page".
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 下来达到一定距离时，显示的提示
        add_visit = (Button) view.findViewById(R.id.add_visit);

        visit_list.setOnRefreshListener(new pull4());

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested here. The adapter does not exist until a page
        // arrives.
        Sendlist4();

    }

    /**
     * First-page request: startIndex "1" and number "5" ask for records one to five, with type
     * fixed at "2" and the other fields empty.
     */
    public void Sendlist4(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh","");
            jsonObject.put("type","2");
            jsonObject.put("startIndex","1");
            jsonObject.put("number","5");
            jsonObject.put("extPara","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/doubleRandom.asmx/getdoubleRandomList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    // The reply's "d" field is a JSON string holding an object with a "list"
                    // array; Gson reads the outer object and org.json reads the inner one.
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String json = response.body().string();
                        Map rel_Map = new Gson().fromJson(json, Map.class);
                        String data = (String) rel_Map.get("d");
                        JSONObject jb = new JSONObject(data);
                        JSONArray ja = jb.getJSONArray("list");
                        for(int n=0;n<ja.length();n++){
                            JSONObject jb2 = (JSONObject)ja.get(n);
                            Aqsj aqsj = new Gson().fromJson(jb2.toString(), Aqsj.class);
                            // Records are appended to the shared temp_list without clearing it
                            // first, and that same list object is what onResponse receives.
                            temp_list.add(aqsj);
                        }

                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // Returns early if the fragment is no longer attached, since views and the
                        // context may be unusable then.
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
                        List<Aqsj> temp = (List<Aqsj>) o;
                        // addAll copies references, so clearing temp_list for the next page leaves
                        // items intact.
                        items.addAll(temp);//源数据
                        // An empty first page shows the placeholder, and the adapter is still set
                        // over the empty list so later pages can be appended.
                        if (items.size()==0){
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter wraps items itself, so appended records appear after
                        // notifyDataSetChanged.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * One row per Aqsj in the given list; getItemId is the position, so ids change if the list
     * order changes.
     */
    class VisitHistory_list_Adapter extends BaseAdapter{
        private Context context;
        private List<Aqsj> items;
        private LayoutInflater inflater;
        Holder holder;
        Aqsj visit=new Aqsj();
        public VisitHistory_list_Adapter(List<Aqsj> item) {
            items = item;
            // Uses the host activity for the inflater; both constructions happen only after
            // getActivity() has been checked for null.
            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * View-holder pattern: views are looked up once per inflated row, and recycled rows return
         * their Holder through the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.grid_patrol_listitem01, null);

                holder.visit_time = (TextView) convertView.findViewById(R.id.visit_time);
                holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
                holder.lxr =(TextView) convertView.findViewById(R.id.lxr);
                holder.zfr =(TextView) convertView.findViewById(R.id.zfr);
                holder.linkman = (TextView) convertView.findViewById(R.id.linkman);
                holder.visit_man = (TextView) convertView.findViewById(R.id.visit_man);
                holder.my_ll =(LinearLayout) convertView.findViewById(R.id.my_ll);
                holder.xiaojiantou = (ImageView) convertView.findViewById(R.id.xiaojiantou);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            visit = items.get(position);

            // Only three text views get per-row data: post time, company name and check name.
            holder.visit_time.setText(visit.getPosttime());
            holder.company_name.setText(visit.getCompanyName());
            holder.visit_man.setText(visit.getCheckName());

            return convertView;
        }
        class Holder {


            TextView visit_time;
            TextView company_name,lxr,zfr,linkman,visit_man;
            LinearLayout my_ll;
            ImageView xiaojiantou;

        }
    }

    //上拉加载更多
    class pull4 implements PullToRefreshBase.OnRefreshListener{
        /**
         * Next startIndex is one past the records held: with 10 items loaded it is 11. Clearing
         * temp_list makes the parse step collect only this page.
         */
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            index = items.size() + 1;
            temp_list.clear();//清空临时存储
            Sendlist4();
        }
        /**
         * Shadows the fragment's Sendlist4, so onRefresh calls this paged version; it differs from
         * the first request only in startIndex.
         */
        public void Sendlist4(){
            String str_index = String.valueOf(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh","");
                jsonObject.put("type","2");
                jsonObject.put("startIndex",str_index);
                jsonObject.put("number","5");
                jsonObject.put("extPara","");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/doubleRandom.asmx/getdoubleRandomList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            String json = response.body().string();
                            Map rel_Map = new Gson().fromJson(json, Map.class);
                            String data = (String) rel_Map.get("d");
                            JSONObject jb = new JSONObject(data);
                            JSONArray ja = jb.getJSONArray("list");
                            // An empty page returns the Integer 0, which onResponse takes as the
                            // end of the data.
                            if (ja.length() == 0) {
                                return 0;
                            } else {
                                for (int n = 0; n < ja.length(); n++) {
                                    JSONObject jb2 = (JSONObject) ja.get(n);
                                    Aqsj aqxc = new Gson().fromJson(jb2.toString(), Aqsj.class);
                                    temp_list.add(aqxc);

                                }
                                return temp_list;
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // Releases the pull state on failure so the user can try again; no
                            // message is shown.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            if (getActivity() == null) {
                                return;
                            }
                            // End of data: the toast shows and the spinner stops, and items stays
                            // unchanged.
                            if (o instanceof Integer) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            } else {
                                List<Aqsj> temp = (List<Aqsj>) o;
                                items.addAll(temp);//源数据
                                // The adapter is created here if the first page's response has
                                // not set it.
                                if (adapter == null) {
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    // The existing adapter already reads items, so notifying it
                                    // shows the new rows.
                                    adapter.notifyDataSetChanged();
                                }
                                // Ends the pull state after records have been appended.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }

}
