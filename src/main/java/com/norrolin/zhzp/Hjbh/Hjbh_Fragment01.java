/*
 * Shows a paged list of Hbxc records fetched as JSON from the gethbxcList web service, five per
 * request, in a pull-to-refresh list that only loads more from the end. onActivityCreated requests
 * the first page at position 1; each pull-up runs pull.onRefresh, which asks for the next position
 * and appends the result. Both paths fill the shared temp_list in the parse step and then copy it
 * into items, the list the single VisitHistory_list_Adapter reads. Tapping a row opens
 * Environmental_patrol_updata in edit mode for that record, and the add button opens it in add
 * mode.
 */
package com.norrolin.zhzp.Hjbh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Hbxc;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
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

public class Hjbh_Fragment01 extends Fragment{
    private LinearLayout nothing;
    private TextView top_tv;
    String my_loginid,my_departid,my_companyid,my_companyname,my_realName;
    private Button add_visit;
    Hbxc visit;
    public List<Hbxc> items = new ArrayList<Hbxc>();
    private PullToRefreshListView visit_list;
    VisitHistory_list_Adapter adapter;
    int index;
    List<Hbxc> temp_list = new ArrayList<>();
    private AVLoadingIndicatorView av_view;

    private Button sign_in;
    String ass="";
    ConnectionDetector cd;

    /**
     * Reads the caller's identity strings from the arguments Bundle, so the fragment must be
     * created with arguments set; a missing key leaves its field null, and that null is passed on
     * in the intents below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收界面传过来的参数
        my_loginid =getArguments().getString("my_loginid");
        my_departid=getArguments().getString("my_departid");
        my_companyid=getArguments().getString("my_companyid");
        my_companyname=getArguments().getString("my_companyname");
        my_realName = getArguments().getString("my_realName");
    }


    /**
     * Builds the list screen and starts with the loading indicator visible until the first page's
     * response or error hides it.
     */
    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.aqsc_list01, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        //没有数据时显示
        nothing = (LinearLayout) view.findViewById(R.id.nothing);

        visit_list = (PullToRefreshListView) view.findViewById(R.id.visit_list);
        // Only the end-side gesture is enabled, so the refresh listener always means "load the
        // next page" and never reloads from the start.
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (false, true) arguments select the end-side loading layout, which is the only one
        // this mode shows.
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 下来达到一定距离时，显示的提示
        visit_list.setOnItemClickListener(new ListClick());
        add_visit = (Button) view.findViewById(R.id.add_visit);



        visit_list.setOnRefreshListener(new pull());
        add_visit.setOnClickListener(new Click());

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here. The adapter does not exist until a page
        // arrives.
        Sendlist();

    }

    /**
     * First-page request: pos "1" and returnCount "5" ask for records one to five, and every
     * filter field is sent empty.
     */
    public void Sendlist(){
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("returnCount","5");
            jsonObject.put("pos","1");
            jsonObject.put("id","");
            jsonObject.put("companyid","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("keyword","");
            jsonObject.put("lookkind","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.server("http://203.0.113.1:8031") + "/webService/hbjc.asmx/gethbxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    // The reply is a JSON object whose "d" field is itself a JSON string; that
                    // inner string holds an object with a "list" array, so Gson reads the outer
                    // layer and org.json the inner one.
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String json = response.body().string();
                        Map rel_Map = new Gson().fromJson(json, Map.class);
                        String data = (String) rel_Map.get("d");
                        JSONObject jb = new JSONObject(data);
                        JSONArray ja = jb.getJSONArray("list");
                        for(int n=0;n<ja.length();n++){
                            JSONObject jb2 = (JSONObject)ja.get(n);
                            Hbxc hbxc02 = new Gson().fromJson(jb2.toString(), Hbxc.class);
                            // Each record is appended to the shared temp_list, which this path
                            // does not clear first, and temp_list itself is returned, so
                            // onResponse receives that same list object.
                            temp_list.add(hbxc02);
                        }

                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // The callback can arrive after the fragment has left its activity;
                        // returning early keeps it from touching views or a null context.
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
                        List<Hbxc> temp = (List<Hbxc>)o;
                        // addAll copies the element references, so clearing temp_list before a
                        // later page does not remove records already in items.
                        items.addAll(temp);//源数据
                        // An empty first page shows the placeholder, but the adapter is still set
                        // over the empty list so a later page can just be appended and notified.
                        if (items.size()==0){
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter wraps items itself rather than a copy, so later additions to
                        // items show after notifyDataSetChanged.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * Maps each Hbxc in the list it is given to one row; getItemId returns the row position, so
     * ids are not stable across changes to the list.
     */
    class VisitHistory_list_Adapter extends BaseAdapter{
        private Context context;
        private List<Hbxc> items;
        private LayoutInflater inflater;
        Holder holder;
        Hbxc visit = new Hbxc();
        public VisitHistory_list_Adapter(List<Hbxc> item) {
            items = item;
            // Takes the inflater from the host activity, so it must be built only while attached;
            // both places that build it check getActivity() first.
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
         * View-holder pattern: the findViewById lookups run only when a new row is inflated, and
         * recycled rows bring their Holder back through the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.visit_history_listitem02, null);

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

            // Only these four text views receive per-row data; the other views the Holder finds
            // keep whatever the row layout gives them.
            holder.visit_time.setText(visit.getCheckdate());
            holder.company_name.setText(visit.getCheckCompany());
            holder.linkman.setText(visit.getXtPeople());
            holder.visit_man.setText(visit.getCheckPeople());

            return convertView;
        }
        class Holder {


            TextView visit_time;
            TextView company_name,lxr,zfr,linkman,visit_man;
            LinearLayout my_ll;
            ImageView xiaojiantou;

        }
    }
    //list点击事件
    class ListClick implements AdapterView.OnItemClickListener{
        /**
         * The click position is shifted down by one before indexing, so position 1 opens
         * items.get(0).
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            visit = items.get(position-1);
            String xc_id = visit.getId();
            String loginid = visit.getPoster();
            // Edit mode sends the record id and its poster together with the current user's login,
            // department and real name.
            Intent intent = new Intent(getActivity(),Environmental_patrol_updata.class);
            intent.putExtra("id",xc_id);
            intent.putExtra("xc_loginid",loginid);
            intent.putExtra("flag","edit");
            intent.putExtra("loginid",my_loginid);
            intent.putExtra("departid",my_departid);
            intent.putExtra("realName",my_realName);//用户名
            startActivity(intent);
        }
    }

    //添加按钮点击事件
    class Click implements View.OnClickListener{
        /**
         * Add mode sends no record id and passes the company name where edit mode passes the real
         * name.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),Environmental_patrol_updata.class);
            intent.putExtra("flag","add");
            intent.putExtra("loginid",my_loginid);
            intent.putExtra("departid",my_departid);
            intent.putExtra("companyname",my_companyname);

            startActivity(intent);
        }
    }



    /**
     * Load-more handler; its own Sendlist shadows the fragment's, so the call in onRefresh runs
     * the paged version below.
     */
    class pull implements PullToRefreshBase.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // The next position is one past the records already held: with 5 items loaded, pos
            // becomes 6. temp_list is cleared so the parse step collects only the new page.
            index = items.size() + 1;
            temp_list.clear();//清空临时存储
            Sendlist();
        }
        /**
         * Same request as the first page except that pos comes from index.
         */
        public void Sendlist(){
            String str_index = String.valueOf(index);
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("returnCount","5");
                jsonObject.put("pos",str_index);
                jsonObject.put("id","");
                jsonObject.put("companyid","");
                jsonObject.put("loginid","");
                jsonObject.put("departid","");
                jsonObject.put("keyword","");
                jsonObject.put("lookkind","");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.server("http://203.0.113.1:8031") + "/webService/hbjc.asmx/gethbxcList")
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
                            // An empty page returns the Integer 0 instead of a list; onResponse
                            // tells "no more records" apart from data by that type.
                            if (ja.length() == 0) {
                                return 0;
                            } else {
                                for (int n = 0; n < ja.length(); n++) {
                                    JSONObject jb2 = (JSONObject) ja.get(n);
                                    Hbxc hbxc02 = new Gson().fromJson(jb2.toString(), Hbxc.class);
                                    temp_list.add(hbxc02);

                                }
                                return temp_list;
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // Ending the refresh state on failure lets the user pull again; no
                            // message is shown.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            if (getActivity() == null) {
                                return;
                            }
                            // End of data: the toast shows and the spinner stops, while items and
                            // the adapter stay as they are.
                            if (o instanceof Integer) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            } else {
                                List<Hbxc> temp = (List<Hbxc>) o;
                                items.addAll(temp);//添加到源数据
                                // The adapter is created here if the first page's response has
                                // not set it.
                                if (adapter == null) {
                                    av_view.setVisibility(View.GONE);
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    // An existing adapter already reads items, so notifying it is
                                    // enough to show the appended rows.
                                    adapter.notifyDataSetChanged();
                                }
                                // Called in both branches so the pull gesture is released once the
                                // response has been handled.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }

}
