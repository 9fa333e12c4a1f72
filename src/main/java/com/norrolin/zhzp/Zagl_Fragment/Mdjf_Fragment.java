/*
 * Shows a paged, searchable list of Sxsb records from the getzagl_sxsbList web service, five rows
 * per request with type "3". Once the activity exists, Send_dtlist loads the first page into the
 * shared items list. Pulling up at the list's end runs pull, which requests the row after the last
 * one held and appends it. The search button clears items, stores a qymc filter in extPara and
 * reloads through Send_dtlist02. Each parser appends into the shared temp_list, and
 * Dt_list_Adapter renders the same items object; tapping a row opens Add_sxsb in edit mode for
 * that row's bh.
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

/**
 * Holds all list state; the network callbacks change items and temp_list and check getActivity()
 * to see whether the fragment is still attached.
 */
public class Mdjf_Fragment extends Fragment {

    private PullToRefreshListView zagl_list;
    private LinearLayout nothing;
    private RelativeLayout do_search;
    private AVLoadingIndicatorView av_view;

    private EditText search;
    /**
     * The record last tapped, set by OnDt_listCilck just before its bh is passed on.
     */
    Sxsb sbdl_list;

    /**
     * Login values copied from the fragment arguments in onCreate and only forwarded to Add_sxsb.
     */
    String my_loginid = "";
    String my_depart = "";
    String my_loginName = "";

    /**
     * Every row shown; the adapter keeps this same list object, so adding or clearing here
     * followed by notifyDataSetChanged updates the screen without a new adapter.
     */
    List<Sxsb> items = new ArrayList<>();
    /**
     * Scratch list that the parsers append into and return, and that onResponse then copies into
     * items; because the parsers only append, it must be emptied before each new request, as pull
     * and OnSearchClick do.
     */
    List<Sxsb> temp_list = new ArrayList<>();
    /**
     * Null until a response first arrives; whichever response path runs first builds it.
     */
    Dt_list_Adapter adapter;

    /**
     * 1-based position of the next row to request, e.g. with 10 rows held it is 11.
     */
    int index;

    /**
     * Search HUD; the search error path replaces it, and scheduleDismiss dismisses whichever HUD
     * is stored here when it fires.
     */
    KProgressHUD hud;

    /**
     * Filter of the form "qymc:<text>", set by OnSearchClick; it stays set, so later page loads
     * keep the same filter.
     */
    String extPara = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing key leaves the field
        // null.
        my_loginid = getArguments().getString("my_loginid");
        my_depart = getArguments().getString("my_depart");
        my_loginName = getArguments().getString("my_loginName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        // The loading indicator stays visible until the first request answers or fails.
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // Only pulling up at the end triggers pull, so this list loads more pages but has no
        // pull-down refresh.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");// 最后更新
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");// 刚上拉时，显示的提示
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());
        // Shows the search row so that OnSearchClick can be reached.
        view.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.search);
        do_search = (RelativeLayout) view.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only after the activity exists, since the response handler
        // needs getActivity() to build the adapter.
        Send_dtlist();
    }

    /**
     * Sends pos 1 with returnCount 5 and no extPara, so it fetches the unfiltered first page;
     * temp_list is not cleared here and must still be empty at startup.
     */
    private void Send_dtlist() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is posted as text to the service under Request_head.URLBASE_HOST2.
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The outer JSON has a string field d that itself holds JSON with a list
                        // array; Gson maps each entry to an Sxsb.
                        String resp = response.body().string();
                        Map map = new Gson().fromJson(resp, Map.class);
                        String str = (String) map.get("d");
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        JSONObject temp;
                        for (int x = 0; x < jsonArray.length(); x++) {
                            temp = (JSONObject) jsonArray.get(x);
                            Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
                            temp_list.add(sbdl_list);
                        }
                        // The value returned here is the object that onResponse receives.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // On failure only the spinner is hidden; items, the adapter and the
                        // empty-state layout are left as they were.
                        av_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Object response, int i) {
                        // Stops if the fragment has been detached, since the adapter and views
                        // need its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> temp_list = (List<Sxsb>) response;
                        items.addAll(temp_list);
                        // The empty-state layout is shown only on this path, e.g. when the first
                        // page has zero rows.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter is created here, after the first response. Send_dtlist02
                        // and the pull-up loader create it too if answered before this load.
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * This sends the same page-1 request as Send_dtlist but fills the adapter. It expects
     * hud to be showing and items to have been cleared by OnSearchClick.
     */
    private void Send_dtlist02() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "3");
            // Unlike Send_dtlist, this request always includes the filter, e.g. "qymc:abc" for a
            // search of abc.
            jsonObject.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String resp = response.body().string();
                        Map map = new Gson().fromJson(resp, Map.class);
                        String str = (String) map.get("d");
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        JSONObject temp;
                        for (int x = 0; x < jsonArray.length(); x++) {
                            temp = (JSONObject) jsonArray.get(x);
                            Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // The exception is logged first, and the HUD is touched only if the
                        // fragment is still attached.
                        if (getActivity() == null) {
                            return;
                        }
                        // The searching spinner is closed and hud is replaced by an error HUD,
                        // which scheduleDismiss closes after 2000 ms.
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
                    public void onResponse(Object response, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> temp_list = (List<Sxsb>) response;
                        // An empty result still goes on: items stays empty and the adapter is
                        // refreshed, so the list shows no rows.
                        if (temp_list.size() == 0)
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        items.addAll(temp_list);
                        // If no earlier load has answered, adapter is still null and is built
                        // here; otherwise the existing one already holds items.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The spinner is dismissed only after the list has been updated.
                        hud.dismiss();
                    }
                });
    }

    /**
     * A Handler created without arguments binds to the calling thread's looper, so the dismissal
     * runs on the thread that called this, 2000 ms later.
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
     * Row adapter over the fragment's own items list rather than a copy, so the fragment's changes
     * appear after notifyDataSetChanged.
     */
    class Dt_list_Adapter extends BaseAdapter {

        private Context context;
        private List<Sxsb> items;

        Sxsb dt_list = new Sxsb();

        private LayoutInflater inflater;

        public Dt_list_Adapter(Context context, List<Sxsb> items) {
            this.context = context;
            this.items = items;
            // The inflater comes from the fragment's activity, not from the context argument, so
            // the adapter must be built while the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // Holder pattern: a row view is inflated and its TextViews looked up only when no
            // recycled view is given; a recycled view carries its Holder in its tag.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.rygl_list_item, null);
                holder.bjcdw = (TextView) view.findViewById(R.id.bjcdw);
                holder.ass = (TextView) view.findViewById(R.id.ass);
                holder.jcry = (TextView) view.findViewById(R.id.jcry);
                holder.jc_date = (TextView) view.findViewById(R.id.jc_date);
                holder.tv01 = (TextView) view.findViewById(R.id.tv01);
                holder.tv02 = (TextView) view.findViewById(R.id.tv02);
                holder.tv03 = (TextView) view.findViewById(R.id.tv03);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // dt_list is overwritten for each row and used only within this call.
            dt_list = items.get(i);
            // The fixed labels are set on every bind, so new and recycled rows show the same text.
            holder.tv01.setText("事发地点:");
            holder.tv02.setText("参与人数:");
            holder.tv03.setText("事发时间:");
            holder.bjcdw.setText(dt_list.getTitle());
            holder.ass.setText(dt_list.getAddress());
            holder.jcry.setText(dt_list.getCyrs());
            // Removes every "0:00:00" substring, so a timestamp whose time part is midnight shows
            // only its date part.
            holder.jc_date.setText(dt_list.getSftime().replace("0:00:00", ""));
            return view;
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
     * Pull-up listener that loads the page after the rows already shown and appends it.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Cleared so the parser returns only this page's rows.
            temp_list.clear();
            // The next position follows the last row held, e.g. 5 rows loaded gives pos 6.
            index = items.size() + 1;
            Send_pyll_recently();
        }

        private void Send_pyll_recently() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", String.valueOf(index));
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type", "3");
                // The filter is sent only once a search has set it, so pages loaded before any
                // search stay unfiltered.
                if (extPara.length() > 0) {
                    jsonObject.put("extPara", extPara);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            String resp = response.body().string();
                            Map map = new Gson().fromJson(resp, Map.class);
                            String str = (String) map.get("d");
                            JSONObject jsonObject = new JSONObject(str);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // An empty page returns the Integer 0 instead of a list; onResponse
                            // tells the two apart with instanceof.
                            if (jsonArray.length() == 0) {
                                return 0;
                            } else {
                                JSONObject temp;
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    temp = (JSONObject) jsonArray.get(x);
                                    Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
                                    temp_list.add(sbdl_list);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // The pull indicator must be completed on failure too, or it stays in
                            // its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int i) {
                            if (response instanceof Integer) {
                                // Reached when the requested page past the last row is empty;
                                // nothing is added.
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            } else {
                                List<Sxsb> temp_list = (List<Sxsb>) response;
                                // New rows are appended after the existing ones, which keeps the
                                // next index in step with items.size().
                                items.addAll(temp_list);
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

    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked position is one ahead of items, so i - 1 is used; position 1 reads
            // items.get(0).
            sbdl_list = items.get(i - 1);
            Intent intent = new Intent(getActivity(), Add_sxsb.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_loginName", my_loginName);
            // Add_sxsb opens in edit mode for the row's bh, with type "3" matching the list
            // requests.
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "3");
            startActivity(intent);
        }
    }

    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Notifying right after clearing removes the old rows from the screen before the
            // search results arrive.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            temp_list.clear();
            // An empty search field still gives "qymc:", which is not empty, so later pull loads
            // send it too.
            extPara = "qymc:" + search.getText().toString();
            // The spinner cannot be cancelled by the user; it stays until Send_dtlist02 dismisses
            // it on response or replaces it on error.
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
