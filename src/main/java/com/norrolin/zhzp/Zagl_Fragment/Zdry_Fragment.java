/*
 * Shows a paged, searchable list of Zdry records fetched from a web service, and opens an edit
 * screen for the tapped record. The first page loads once the host activity exists. A search click
 * clears the list and reloads with an extPara filter. Pulling up at the bottom requests the next
 * five records after those already shown. All three requests post the same JSON body to one
 * endpoint, unwrap the response's "d" string into a "list" array, and collect Gson-parsed records
 * in the shared temp_list, which is then appended to items; the adapter reads items directly, so
 * notifying it is enough to show new rows.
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

public class Zdry_Fragment extends Fragment {
    private RelativeLayout do_search;
    private EditText search;
    private PullToRefreshListView zagl_list;
    /**
     * Login id, department and login name come from the fragment arguments and are only forwarded
     * to the edit screen; the list requests send empty loginid and departid instead.
     */
    String my_loginid = "";
    String my_depart = "";
    String my_loginName = "";
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;
    Dt_list_Adapter adapter;
    /**
     * Rows currently displayed; the adapter holds this same list object, so changes made to it in
     * place appear after notifyDataSetChanged.
     */
    List<Zdry> items = new ArrayList<>();
    /**
     * Buffer that every response parser appends to and returns as its result; search and pull-up
     * clear it first, otherwise the previous page's rows would be added to items again.
     */
    List<Zdry> temp_list = new ArrayList<>();
    /**
     * Record behind the most recently tapped row.
     */
    Zdry sbdl_list;
    /**
     * Progress dialog shared by the search request and its error message; OnSearchClick assigns it
     * before the search request starts.
     */
    KProgressHUD hud;
    /**
     * Search filter sent with searches and later pages; while it is empty, pull-up requests leave
     * the key out.
     */
    String extPara = "";
    /**
     * Value sent as pos on pull-up: one past the number of items already shown.
     */
    int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle; a
        // missing key just leaves the field null.
        my_loginid = getArguments().getString("my_loginid");
        my_depart = getArguments().getString("my_depart");
        my_loginName = getArguments().getString("my_loginName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // PULL_FROM_END lets only an upward pull at the bottom trigger onRefresh, and
        // getLoadingLayoutProxy(false, true) edits just that footer's labels.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true)
                .setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());
        // The layout's search bar is made visible; tapping do_search runs the filtered query using
        // the text in search.
        view.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.search);
        do_search = (RelativeLayout) view.findViewById(R.id.do_search);
        do_search.setOnClickListener(new OnSearchClick());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only here, after onCreateView has set up av_view, nothing
        // and zagl_list, which the response callback uses.
        Send_dtlist();
    }

    /**
     * Loads the first five records with no filter (pos "1", returnCount "5") and builds the
     * adapter from them.
     */
    private void Send_dtlist() {
        /**
         * bh 暂时传入空
         * returncount:暂定5
         * pos：1
         * loginid：
         * depetid：
         * type:1
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()

                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is a JSON object whose "d" field holds another JSON document as
                        // a string; that inner document's "list" array carries the records.
                        String string = response.body().string();
                        String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");

                        JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            Zdry sbdl_list = new Gson().fromJson(temp.toString(), Zdry.class);
                            // Records go into the shared temp_list, which becomes the result
                            // handed to onResponse.
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failure only hides the spinner; the list stays empty and the nothing
                        // placeholder is not shown.
                        av_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Object result, int id) {
                        // Without an attached activity there is no context for the adapter, so the
                        // response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        List<Zdry> list = (List<Zdry>) result;
                        items.addAll(list);
                        // The nothing placeholder is shown only when this first page returned no
                        // rows.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter is created on this first load; Send_dtlist02 and the
                        // pull-up handler create it too if answered before this response.
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }

    /**
     * Search request with the same body as the first load plus extPara, which is always sent here;
     * its results are added to items, which OnSearchClick has just emptied.
     */
    private void Send_dtlist02() {
        /**
         * bh 暂时传入空
         * returncount:暂定5
         * pos：1
         * loginid：
         * depetid：
         * type:1
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
            jsonObject.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()

                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");

                        JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            Zdry sbdl_list = new Gson().fromJson(temp.toString(), Zdry.class);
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
                        // The searching dialog is replaced by an error dialog with the error
                        // image, and hud now points to the new dialog, so scheduleDismiss closes
                        // that one.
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
                    public void onResponse(Object result, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Zdry> list = (List<Zdry>) result;
                        // An empty result only shows a toast; the code still falls through so the
                        // adapter refreshes and shows the cleared list.
                        if (list.size() == 0) {
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(list);
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The search dialog created in OnSearchClick is closed once the results
                        // are in items.
                        hud.dismiss();
                    }
                });
    }

    /**
     * Dismisses whichever dialog hud points to when the delay ends, 2000 ms later; new Handler()
     * posts to the looper of the thread that calls this method.
     */
    private void scheduleDismiss() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /**
     * Adapter over the fragment's items list; it stores the reference rather than a copy, so
     * appends to items appear after notifyDataSetChanged.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<Zdry> items;
        /**
         * Reused across getView calls; after each call it holds the record of the row last bound.
         */
        Zdry dt_list = new Zdry();

        public Dt_list_Adapter(Context context, List<Zdry> items) {
            this.context = context;
            this.items = items;
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The id is the row position, not a record key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // New rows are inflated once and their TextViews are cached in a Holder stored as the
            // view's tag. Recycled rows reuse that Holder, so every field must be set on each call
            // or a row would keep another record's text.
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
            // getXm fills bjcdw, getSfzh fills ass, getXb fills jcry and getJg fills jc_date, next
            // to the fixed labels in tv01 to tv03.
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
            RelativeLayout yl_rl;
            TextView bjcdw, ass, jcry, jc_date, tv01, tv02, tv03;
        }
    }

    /**
     * Pull-up handler that loads the next page after the rows already shown, keeping any active
     * search filter.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // temp_list is emptied first so only the new page is appended; with 5 items shown,
            // index becomes 6 and the request asks for five records from pos 6.
            temp_list.clear();
            index = items.size() + 1;
            Send_pyll_recently();

        }

        private void Send_pyll_recently() {
            /**
             * bh 暂时传入空
             * returncount:暂定5
             * pos：已加载条数+1
             * loginid：
             * depetid：
             * type:1
             */
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", String.valueOf(index));
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type", "1");
                // extPara is sent only after a search has set it, so later pages stay filtered by
                // that search; otherwise the key is absent.
                if (!extPara.isEmpty()) jsonObject.put("extPara", extPara);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()

                    .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");

                            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
                            // An empty list is signalled by returning Integer 0 instead of a list,
                            // which onResponse detects with instanceof.
                            if (jsonArray.length() == 0) {
                                return 0;
                            }
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject temp = (JSONObject) jsonArray.get(x);
                                Zdry sbdl_list = new Gson().fromJson(temp.toString(), Zdry.class);
                                temp_list.add(sbdl_list);
                            }
                            return temp_list;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // onRefreshComplete is called on every exit path, here and in both
                            // branches of onResponse, to end the footer's loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object result, int id) {
                            // No more rows: the user is told everything is loaded and the refresh
                            // ends without touching items.
                            if (result instanceof Integer) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                                return;
                            }
                            List<Zdry> list = (List<Zdry>) result;
                            items.addAll(list);
                            if (adapter == null) {
                                adapter = new Dt_list_Adapter(getActivity(), items);
                                zagl_list.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            zagl_list.onRefreshComplete();
                        }
                    });
        }
    }

    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is reduced by one before indexing items, so position 1 opens
            // items.get(0).
            sbdl_list = items.get(position - 1);
            // The edit screen gets the login details, do_action "edit", the record's bh as
            // content_bh, and type "1".
            Intent intent = new Intent(getActivity(), Add_rygl.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_loginName", my_loginName);
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "1");
            startActivity(intent);

        }
    }

    class OnSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Existing rows are cleared and the adapter is notified before the search, so old
            // results disappear while it runs.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            temp_list.clear();
            // The filter is the typed text after a "qymc:" prefix; typing abc gives "qymc:abc",
            // which later pull-ups also send.
            extPara = "qymc:" + search.getText().toString();

            // hud must be created before Send_dtlist02, since that request's callbacks dismiss it.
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
