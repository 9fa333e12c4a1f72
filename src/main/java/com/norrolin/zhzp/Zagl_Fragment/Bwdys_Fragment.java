/*
 * Shows a searchable, paged list of records fetched from the getzagl_sxsbList web service and
 * opens a chosen record for editing. The first page of five loads once the activity exists,
 * pulling up at the list end fetches the next five, and the search button clears everything and
 * reloads page one with a filter. All three requests share two lists: each parse appends its rows
 * to temp_list and returns that list, and onResponse copies its contents into items. The adapter
 * displays items directly, so each fetch path must clear temp_list first or earlier rows would be
 * added again.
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

import com.norrolin.zhzp.Bean.Sxsb;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.Zagl.Add_sxsb;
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

public class Bwdys_Fragment extends Fragment {
    private AVLoadingIndicatorView av_view;
    private PullToRefreshListView zagl_list;
    private EditText search;
    private RelativeLayout do_search;
    private LinearLayout nothing;
    /**
     * User identity read from the fragment arguments and passed on unchanged to the edit screen;
     * it is not sent with any list request.
     */
    String my_loginid = "";
    String my_depart = "";
    String my_loginName = "";
    /**
     * Rows on screen; the adapter holds this same list object, so adding to it and calling
     * notifyDataSetChanged is enough to refresh the view.
     */
    List<Sxsb> items = new ArrayList<Sxsb>();
    /**
     * Scratch list the response parsers append to and hand to onResponse, which copies it into
     * items; it must be emptied before each new request.
     */
    List<Sxsb> temp_list = new ArrayList<Sxsb>();
    Dt_list_Adapter adapter;
    Sxsb sbdl_list;
    /**
     * Server position for the next page, 1-based, set just before each load-more request.
     */
    int index;
    /**
     * Filter sent with search and load-more requests; it stays set after a search, so later pages
     * continue the filtered results.
     */
    String extPara = "";
    KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a bundle
        // holding these three keys.
        my_loginid = getArguments().getString("my_loginid");
        my_depart = getArguments().getString("my_depart");
        my_loginName = getArguments().getString("my_loginName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) v.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) v.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) v.findViewById(R.id.zagl_list);
        // Only pulling up from the end is enabled, so the pull gesture means load more, never
        // reload from the top.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());
        v.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) v.findViewById(R.id.search);
        do_search = (RelativeLayout) v.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here rather than in onCreate, so that its callbacks can use
        // getActivity() and the views inflated in onCreateView.
        Send_dtlist();
    }

    private void Send_dtlist() {
        JSONObject json = new JSONObject();
        try {
            json.put("bh", "");
            // Asks for 5 rows from position 1; the load-more request later uses the same page size
            // with a moved position.
            json.put("returnCount", "5");
            json.put("pos", "1");
            json.put("loginid", "");
            json.put("departid", "");
            json.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(json.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is a JSON object whose "d" field holds a second JSON document
                        // as a string, and that inner document's "list" array holds the rows, so
                        // it is parsed twice.
                        String result = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(result, Map.class);
                        String ds = (String) map.get("d");
                        JSONObject jsonObject_des = new JSONObject(ds);
                        JSONArray jsonArray = jsonObject_des.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Sxsb sbdl_list = new Gson().fromJson(jsonObject.toString(), Sxsb.class);
                            temp_list.add(sbdl_list);
                        }
                        // Returns the shared temp_list itself, which relies on it having been
                        // empty when this first load began.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        if (getActivity() == null) {
                            return;
                        }
                        // On failure the loading spinner still goes away and an adapter over the
                        // empty items list is attached, so later pages or searches can reuse it;
                        // the empty-state layout is not shown.
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Skips all view work when the fragment has already left its activity by
                        // the time the reply arrives.
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> list_temp = (List<Sxsb>) response;
                        items.addAll(list_temp);
                        // The empty-state view is shown only when the first page returns no rows.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * Runs the search. It expects OnSearchClick to have already cleared both lists and shown hud,
     * and it creates adapter itself if Send_dtlist has not done so yet.
     */
    private void Send_dtlist02() {
        JSONObject json = new JSONObject();
        try {
            json.put("bh", "");
            json.put("returnCount", "5");
            json.put("pos", "1");
            json.put("loginid", "");
            json.put("departid", "");
            json.put("type", "2");
            // The only difference from the first-page request is this filter, built in
            // OnSearchClick as "qymc:" followed by the typed text.
            json.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(json.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(result, Map.class);
                        String ds = (String) map.get("d");
                        JSONObject jsonObject_des = new JSONObject(ds);
                        JSONArray jsonArray = jsonObject_des.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Sxsb sbdl_list = new Gson().fromJson(jsonObject.toString(), Sxsb.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (getActivity() == null) {
                            return;
                        }
                        // The progress hud is swapped for one showing an error image and label,
                        // and scheduleDismiss closes that new hud after two seconds.
                        hud.dismiss();
                        ImageView error = new ImageView(getActivity());
                        error.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(getActivity())
                                .setCustomView(error)
                                .setLabel("搜索失败!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> list_temp = (List<Sxsb>) response;
                        // A search with no matches shows a toast but leaves the list empty without
                        // showing the empty-state view.
                        if (list_temp.size() == 0) {
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(list_temp);
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Closes the spinner opened in OnSearchClick; the hud field must already
                        // be set, which the search click handler guarantees.
                        hud.dismiss();
                    }
                });
    }

    /**
     * Closes whatever hud the field holds when the delay ends, two seconds (2000 ms) after the
     * call, not the one current when it was scheduled.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /**
     * Binds each Sxsb to a row of rygl_list_item, showing title, address, participant count and
     * event time under fixed labels.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private Context context;
        private List<Sxsb> items;
        private LayoutInflater inflater;
        Sxsb dt_list = new Sxsb();

        public Dt_list_Adapter(Context context, List<Sxsb> items) {
            this.context = context;
            this.items = items;
            // The inflater comes from the fragment's activity, not the context argument, so the
            // adapter must be built while the fragment is attached.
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
            // Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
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
            dt_list = items.get(position);
            // The row layout's label views are rewritten on every bind because this screen reuses
            // a layout whose labels belong to another list.
            holder.tv01.setText("事发地点:");
            holder.tv02.setText("参与人数:");
            holder.tv03.setText("事发时间:");
            holder.bjcdw.setText(dt_list.getTitle());
            holder.ass.setText(dt_list.getAddress());
            holder.jcry.setText(dt_list.getCyrs());
            // Every "0:00:00" substring is removed, so a value of the form "X 0:00:00" shows as "X
            // " and the midnight time part disappears.
            holder.jc_date.setText(dt_list.getSftime().replace("0:00:00", ""));
            return convertView;
        }

        class Holder {
            TextView bjcdw;
            TextView ass;
            TextView jcry;
            TextView jc_date;
            TextView tv01;
            TextView tv02;
            TextView tv03;
            RelativeLayout yl_rl;
        }
    }

    /**
     * Load-more handler: requests the page that follows the rows already shown, with the current
     * search filter.
     */
    class pull implements PullToRefreshBase.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Cleared so the parser returns only this page's rows and already shown rows are not
            // appended a second time.
            temp_list.clear();
            // The position is one past the current row count; with 5 rows shown it asks for rows
            // from position 6, the next page of 5.
            index = items.size() + 1;
            Send_pyll_recently();
        }
        private void Send_pyll_recently() {
            JSONObject json = new JSONObject();
            try {
                json.put("bh", "");
                json.put("returnCount", "5");
                json.put("pos", String.valueOf(index));
                json.put("extPara", extPara);
                json.put("loginid", "");
                json.put("departid", "");
                json.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                    .mediaType(Request_head.JSON)
                    .content(json.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            Object o;
                            String result = response.body().string();
                            Gson gson = new Gson();
                            Map map = gson.fromJson(result, Map.class);
                            String ds = (String) map.get("d");
                            JSONObject jsonObject_des = new JSONObject(ds);
                            JSONArray jsonArray = jsonObject_des.getJSONArray("list");
                            // an Integer result tells onResponse that there is nothing more to load
                            if(jsonArray.length() == 0){
                                // An empty page becomes the Integer 0 rather than an empty list,
                                // which is what onResponse tests with instanceof.
                                o = 0;
                            }else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    Sxsb sbdl_list = new Gson().fromJson(jsonObject.toString(), Sxsb.class);
                                    temp_list.add(sbdl_list);
                                }
                                o = temp_list;
                            }
                            return o;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // The pull indicator must be reset on failure too, or the list would
                            // stay stuck in its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            if(response instanceof Integer){
                                Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            }else {
                                List<Sxsb> list_temp = (List<Sxsb>) response;
                                items.addAll(list_temp);
                                // An adapter may be missing here if no earlier load has attached
                                // one, so it is created on demand; otherwise the shared items list
                                // is just re-announced.
                                if (adapter == null) {
                                    adapter = new Dt_list_Adapter(getActivity(), items);
                                    zagl_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                zagl_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
    /**
     * Opens the Add_sxsb screen in edit mode for the tapped row, passing its bh number, type "2"
     * and the user identity from the arguments.
     */
    class OnDt_listCilck implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the pull-to-refresh list counts its header as position 0
            sbdl_list = items.get(position - 1);
            Intent intent = new Intent(getActivity(), Add_sxsb.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_loginName", my_loginName);
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type","2");

            startActivity(intent);
        }
    }

    /**
     * Starts a new filtered search from page one, discarding the rows on screen.
     */
    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The list is emptied and the adapter notified right away, so old rows vanish while
            // the search runs.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Emptied before the request because the search parser appends to this list and
            // returns it whole.
            temp_list.clear();
            // The typed text is prefixed with "qymc:"; typing abc sends "qymc:abc", and an empty
            // box sends "qymc:".
            extPara = "qymc:"+search.getText().toString();
            // A non-cancellable spinner blocks the screen until Send_dtlist02 dismisses it on
            // success or replaces it with an error hud on failure.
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
