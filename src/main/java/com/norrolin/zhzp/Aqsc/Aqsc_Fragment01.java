/*
 * Shows a paged list of Aqxc records fetched from the getaqxcList web service, and lets the user
 * open one or start a new one in Safety_patrol_updata02. onActivityCreated requests the first five
 * rows. Pulling up from the list end runs pull4, which asks for the next five rows, starting after
 * those already held. Both requests parse the response into the shared temp_list and then append
 * it to items, which the adapter reads directly, so the list grows in place. Tapping a row or the
 * add button passes the user values read from the fragment arguments to the detail screen, with
 * flag "edit" or "add".
 */
package com.norrolin.zhzp.Aqsc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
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

 public class Aqsc_Fragment01 extends Fragment {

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
     * Backing list shared by reference with the adapter. It only grows, by one page per successful
     * response, and both the row click lookup and the next page offset are computed from it.
     */
    public List<Aqxc> items = new ArrayList<Aqxc>();
    VisitHistory_list_Adapter adapter;
    Aqxc visit;
    /**
     * Parse buffer filled inside parseNetworkResponse and handed back as the callback result.
     * pull4 clears it before each page request, so a page result holds only that page's rows.
     */
    List<Aqxc> temp_list = new ArrayList<Aqxc>();
    String ass;
    int index;//用于上拉加载更多 记录listview有几个item 从list最后一个继续往下增加
    /**
     * Requires an arguments Bundle; a key absent from it leaves the matching field null, and that
     * null is later put into the intents as an extra.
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
        // Only the pull from the bottom is enabled, so onRefresh always means load more, never
        // reload. The labels below are set on the end loading layout only, because the first proxy
        // argument (start) is false.
        visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        visit_list.setOnItemClickListener(new ListClick());
        add_visit=(Button)view.findViewById(R.id.add_visit);
        visit_list.setOnRefreshListener(new pull4());
        add_visit.setOnClickListener(new Click4());
        return view;
    }

    /**
     * The first request starts here, after onCreateView, because its callbacks write to av_view,
     * nothing and visit_list, which must already be bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Sendlist4();
    }

    /**
     * Requests the first page with pos 1 and returnCount 5, type 1 and every filter blank. The
     * result is appended to items, and a new adapter is set on the list.
     */
    public void Sendlist4() {
        JSONObject jsonObject = new JSONObject();//创建要传的JSON参数
        try {
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("id", "");
            jsonObject.put("companyid", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
            jsonObject.put("xctype", "");
            jsonObject.put("keyword", "");
            jsonObject.put("lookkind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is posted asynchronously; parseNetworkResponse turns the body into a list
        // before onResponse receives it as an Object.
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/getaqxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception

                    {
                        // The service wraps its payload: the outer JSON object carries a string
                        // under "d", and that string is itself JSON with the rows under "list", so
                        // the body is decoded twice.
                        String str = response.body().string();
                        String decodeStr = (String) new Gson().fromJson(str, Map.class).get("d");
                        JSONObject jsonObject2 = new JSONObject(decodeStr);
                        JSONArray jsonarray = jsonObject2.getJSONArray("list");
                        for (int i2 = 0; i2 < jsonarray.length(); i2++) {
                            JSONObject obj1 = (JSONObject) jsonarray.get(i2);
                            // Each array element is serialized back to text and mapped onto Aqxc
                            // by Gson's field-name matching.
                            Aqxc temp_object = new Gson().fromJson(obj1.toString(), Aqxc.class);
                            temp_list.add(temp_object);
                        }
                        // Returns the shared temp_list itself, not a copy.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // Skips UI work once the fragment is detached, since getActivity() is then
                        // null and the Toast needs a context.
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
                        List<Aqxc> list = (List<Aqxc>) o;
                        items.addAll(list);
                        // With zero rows the placeholder view is shown, and the list still
                        // receives an empty adapter below.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // A fresh adapter is created on each first-page response, wrapping the
                        // same items list.
                        adapter = new VisitHistory_list_Adapter(items);
                        visit_list.setAdapter(adapter);
                    }
                });

    }

    /**
     * Adapter over the list passed in, which is the fragment's items, so appending to that list
     * and calling notifyDataSetChanged shows the new rows. The constructor calls getActivity(), so
     * the adapter can only be built while the fragment is attached; both callers check that first.
     */
    class VisitHistory_list_Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Aqxc> items;
        private Context context;
        Aqxc visit = new Aqxc();

        public VisitHistory_list_Adapter(List<Aqxc> items) {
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
            // Assigns the adapter's visit field rather than a local, so each call overwrites it
            // with the current row.
            visit = items.get(position);
            holder.visit_time.setText(visit.getCheckdate());
            holder.company_name.setText(visit.getCheckCompany());
            holder.visit_man.setText(visit.getCheckPeople());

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
     * Opens the detail screen in add mode. id and up_bh are sent as empty strings because no
     * record has been chosen.
     */
    class Click4 implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),Safety_patrol_updata02.class);
            intent.putExtra("flag","add");
            intent.putExtra("loginid",my_loginid);
            intent.putExtra("departid",my_departid);
            intent.putExtra("companyname",my_companyname);
            intent.putExtra("up_bh","");
            intent.putExtra("id","");
            startActivity(intent);

        }
    }

    class ListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String aq_id;
            String xc_loginid;
            // The list wrapper inserts its loading header as row 0, so positions are shifted by
            // one: tapping the first record reports position 1 and reads items.get(0).
            visit=items.get(position-1);
            aq_id=visit.getId();
            xc_loginid=visit.getPoster();
            // Edit mode sends the record's id, poster and bh, together with the current user's
            // login, department and name.
            Intent intent = new Intent(getActivity(),Safety_patrol_updata02.class);
            intent.putExtra("id",aq_id);
            intent.putExtra("xc_loginid",xc_loginid);
            intent.putExtra("realName",my_realName);
            intent.putExtra("loginid",my_loginid);
            intent.putExtra("departid",my_departid);
            intent.putExtra("flag","edit");
            intent.putExtra("up_bh",visit.getBh());
            startActivity(intent);
        }
    }

    /**
     * Handles the pull-up gesture: it computes the next start position, empties temp_list, and
     * then fetches one more page and appends it.
     */
    class pull4 implements PullToRefreshBase.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Example: with 5 rows held, index becomes 6, so the next request asks for rows
            // starting at 6.
            index=items.size()+1;//代表下一个item开始是第几个
            // Clearing first matters because the parse step adds into this shared list; without
            // it, the previous page's rows would be appended to items again.
            temp_list.clear();
            // Resolves to pull4's own Sendlist4, which shadows the fragment method of the same
            // name; that method would ask for pos 1 again.
            Sendlist4();
        }
        /**
         * Builds the same request as the first load, except that pos comes from index.
         */
        public void Sendlist4() {
            String str_index=String.valueOf(index);
            JSONObject jsonObject = new JSONObject();//创建要传的JSON参数
            try {
                jsonObject.put("returnCount","5");
                jsonObject.put("pos",str_index);
                jsonObject.put("id","");
                jsonObject.put("companyid","");
                jsonObject.put("loginid","");
                jsonObject.put("departid","");
                jsonObject.put("type","1");
                jsonObject.put("xctype","");
                jsonObject.put("keyword","");
                jsonObject.put("lookkind","");
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/getaqxcList")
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
                            // An empty page returns the Integer 0 instead of a list, and
                            // onResponse reads that as the end of the data.
                            if(jsonarray.length() == 0){
                                return 0;
                            }
                            else{
                                for(int i2 = 0;i2<jsonarray.length();i2++){
                                    JSONObject obj1 = (JSONObject) jsonarray.get(i2);
                                    Aqxc temp_object =new Gson().fromJson(obj1.toString(), Aqxc.class);
                                    temp_list.add(temp_object);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // Ends the refresh animation so the list can be pulled again; no
                            // message is shown on failure.
                            visit_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            // When detached, this returns before onRefreshComplete, so the
                            // widget's refreshing state is left unchanged.
                            if (getActivity() == null) {
                                return;
                            }
                            if(o instanceof Integer)
                            {
                                Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                visit_list.onRefreshComplete();
                            }
                            else{
                                List<Aqxc> list = (List<Aqxc>)o;
                                items.addAll(list);
                                // adapter is still null if the first load failed, so the first
                                // page obtained by pulling installs it.
                                if (adapter == null) {
                                    adapter = new VisitHistory_list_Adapter(items);
                                    visit_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Called on both branches so the footer indicator stops after
                                // every answered request.
                                visit_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
}
