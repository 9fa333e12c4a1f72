/*
 * Shows a paged list of person records of type "2" from a web service, five rows per request, with
 * a search box, pull-up loading of more rows, and tapping a row to open an edit screen. Each
 * request posts a JSON body, and its parser unwraps the response's "d" string and then its "list"
 * array into Zdry objects gathered in temp_list. The callbacks then append them to items, which
 * the adapter reads directly. onCreate reads the login arguments, onCreateView wires the views and
 * onActivityCreated loads the first page. A search resets the list and stores a filter in extPara,
 * and later pull-up loads reuse that filter.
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

public class Ldry_Fragment extends Fragment {
    String my_loginid = "";
    String my_depart = "";
    String my_loginName = "";
    private PullToRefreshListView zagl_list;
    private RelativeLayout do_search;
    private EditText search;
    private LinearLayout nothing;
    private AVLoadingIndicatorView av_view;
    /**
     * Backing list for the adapter; rows are only ever appended here, except when a search empties
     * it.
     */
    List<Zdry> items = new ArrayList<>();//数据
    /**
     * Scratch list the parsers fill and return. Callers must clear it before a request, or rows
     * from the previous batch would be appended to items a second time.
     */
    List<Zdry> temp_list = new ArrayList<>();//临时数据
    Dt_list_Adapter adapter;
    Zdry sbdl_list;
    /**
     * 1-based start position sent as "pos" for the next pull-up load.
     */
    int index;
    KProgressHUD hud;
    /**
     * Search filter sent as "extPara"; empty until the first search, then kept for later pull-up
     * loads.
     */
    String extPara = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle; without one getArguments() returns null and this line
        // throws. A missing key leaves the field null.
        my_loginid = getArguments().getString("my_loginid");
        my_depart = getArguments().getString("my_depart");
        my_loginName = getArguments().getString("my_loginName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // Only pulling up from the bottom triggers a refresh, so the list is used for loading more
        // rows, not for reloading from the top.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        // Pull-up loads are handled by pull, whose request continues from items.size() + 1.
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
        // Runs the first-page request once the host activity exists, since the callbacks use
        // getActivity().
        Send_dtlist();
    }

    /**
     * Loads the first page without any extPara filter. Its parser appends to temp_list without
     * clearing it first.
     */
    private void Send_dtlist() {
        String path = Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            // Page size and start position are sent as strings: five rows from position 1.
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(path)
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The body is JSON whose "d" member is itself a JSON string, so it is
                        // decoded twice: once by Gson into a Map, then again by JSONObject.
                        String str = response.body().string();
                        String d = (String) new Gson().fromJson(str, Map.class).get("d");
                        JSONObject jsonObject1 = new JSONObject(d);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(j);
                            // Each array element is re-serialized and mapped onto Zdry by Gson
                            // field names.
                            Zdry sbdl_list = new Gson().fromJson(jsonObject2.toString(), Zdry.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // The loading indicator is hidden before the activity check, so it
                        // disappears even if the fragment is detached.
                        av_view.setVisibility(View.GONE);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        // items gets a copy of the returned rows, so clearing temp_list later does
                        // not remove them from the list.
                        List<Zdry> list = (List<Zdry>) o;
                        items.addAll(list);
                        // With zero rows the empty-state layout is shown; the adapter is still
                        // set, on an empty list.
                        if (items.size()==0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter is created here. Send_dtlist02 and the pull callback also
                        // create it if they are answered before this first response.
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);

                    }
                });

    }

    /**
     * Search request, called only from OnSearchClick after hud has been created and the lists have
     * been cleared. It asks for the first five rows matching extPara.
     */
    private void Send_dtlist02() {
        String path = Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "2");
            // Unlike the first-page request, this body carries the search filter.
            jsonObject.put("extPara", extPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(path)
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String str = response.body().string();
                        String d = (String) new Gson().fromJson(str, Map.class).get("d");
                        JSONObject jsonObject1 = new JSONObject(d);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(j);
                            Zdry sbdl_list = new Gson().fromJson(jsonObject2.toString(), Zdry.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        if (getActivity() == null) {
                            return;
                        }
                        // Closes the spinner shown by OnSearchClick before replacing hud with an
                        // error HUD.
                        hud.dismiss();
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.error);
                        // hud now points at the error HUD, and scheduleDismiss closes whatever hud
                        // refers to two seconds later.
                        hud = KProgressHUD.create(getActivity())
                                .setCustomView(imageView)
                                .setLabel("搜索失败!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();

                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Zdry> list = (List<Zdry>) o;
                        // An empty result only shows a toast; the list stays empty because the
                        // search already cleared items.
                        if (list.size() == 0) {
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(list);
                        // The adapter may not exist yet if the first-page request has not
                        // answered. Otherwise it already holds items, so a notify is enough.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        hud.dismiss();

                    }
                });
    }

    /**
     * Handler() binds to the calling thread's Looper; the runnable reads hud when it runs, not
     * when it is posted.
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
     * Adapter over the fragment's rows. It keeps the list it is given rather than a copy, so
     * appending to the fragment's items and calling notifyDataSetChanged shows new rows.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private Context context;
        private List<Zdry> items;
        private LayoutInflater inflater;
        Zdry dt_list = new Zdry();

        public Dt_list_Adapter(Context context, List<Zdry> items) {
            this.context = context;
            this.items = items;
            // The inflater comes from getActivity(), not from the context argument, so the
            // fragment must be attached when the adapter is built.
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class Holder {
            RelativeLayout yl_rl;
            TextView bjcdw;
            TextView ass;
            TextView jcry;
            TextView jc_date;
            TextView tv01;
            TextView tv02;
            TextView tv03;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are simply positions.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled row reuses its Holder from the view tag, so findViewById runs only once
            // per inflated row.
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
            // dt_list is overwritten on every call and only holds the row being bound.
            dt_list = items.get(position);
            // The three caption views get fixed labels, and the four value views take the row's
            // getXm, getSfzh, getXb and getJg values.
            holder.tv01.setText("身份证号码:");
            holder.tv02.setText("性别:");
            holder.tv03.setText("籍贯:");
            holder.bjcdw.setText(dt_list.getXm());
            holder.ass.setText(dt_list.getSfzh());
            holder.jcry.setText(dt_list.getXb());
            holder.jc_date.setText(dt_list.getJg());

            return convertView;
        }


    }

    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is offset by the list's header view
            sbdl_list = items.get(position - 1);
            // Opens Add_rygl in edit mode for the tapped row, passing the login data on and
            // identifying the row by its getBh value.
            Intent intent = new Intent(getActivity(), Add_rygl.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_loginName", my_loginName);
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }

    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing items and notifying right away empties the visible list before the search
            // answers.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // temp_list is cleared so the search result holds only its own rows.
            temp_list.clear();
            // For example, typing abc stores "qymc:abc". The prefix is always present, so even an
            // empty box sends "qymc:".
            extPara = "qymc:" + search.getText().toString();
            // The spinner cannot be cancelled; it closes only through Send_dtlist02's onResponse
            // or onError.
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // Must run after hud is assigned, because both callbacks of this request dismiss hud.
            Send_dtlist02();
        }
    }

    /**
     * Pull-up handler that appends the next five rows after those already shown, keeping any
     * active search filter.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            temp_list.clear();
            // For example, with 10 rows shown the request asks from position 11. After a search
            // with no matches, items is empty, so this asks from position 1 again.
            index = items.size() + 1;
            Send_pyll_recently();
        }

        private void Send_pyll_recently() {
            String path = Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", index + "");
                // Sends the current filter, so after a search, loading more continues within the
                // search results.
                jsonObject.put("extPara", extPara);
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(path)
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            String str = response.body().string();
                            String d = (String) new Gson().fromJson(str, Map.class).get("d");
                            JSONObject jsonObject1 = new JSONObject(d);
                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                            // an Integer result tells onResponse that nothing is left to load
                            if (jsonArray.length() == 0) {
                                return 0;
                            } else {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(j);
                                    Zdry sbdl_list = new Gson().fromJson(jsonObject2.toString(), Zdry.class);
                                    temp_list.add(sbdl_list);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            // The pull header is reset on failure too; without onRefreshComplete
                            // the list would stay in its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            // An Integer means the parser found an empty "list", so no rows are
                            // added.
                            if (o instanceof Integer) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            } else {
                                List<Zdry> list = (List<Zdry>) o;
                                items.addAll(list);
                                // Creates the adapter if no earlier response has done so;
                                // otherwise it already reads items and only needs a notify.
                                if (adapter == null) {
                                    adapter = new Dt_list_Adapter(getActivity(), items);
                                    zagl_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Ends the pull state after the rows are appended, so the new rows
                                // show before the footer closes.
                                zagl_list.onRefreshComplete();
                            }


                        }
                    });
        }

    }
}
