/*
 * Shows a paged list of Sxsb records from one web-service endpoint, with a first load, a keyword
 * search and pull-up loading of further pages. Every request posts the same JSON fields and asks
 * for five rows starting at a 1-based pos. Each path parses the reply into the shared temp_list in
 * its parse step, then appends that to items in its response step. items is the one list the
 * adapter reads, so each path either builds the adapter on it or notifies it. The extPara set by a
 * search stays in effect for later page loads, and tapping a row opens Add_sxsb in edit mode for
 * that record.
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

public class Glsx_Fragment extends Fragment {
    private PullToRefreshListView zagl_list;
    /**
     * Login id, department and login name from the arguments; they are only forwarded to Add_sxsb
     * when a row is tapped, while the requests send empty loginid and departid.
     */
    String my_loginid = "", my_depart = "", my_loginName = "";
    Dt_list_Adapter adapter;
    /**
     * Rows currently shown; the adapter holds this same list, so it is changed in place with
     * addAll and clear rather than replaced.
     */
    List<Sxsb> items = new ArrayList<>();
    /**
     * Scratch buffer that each reply is parsed into and returned as the response object; search
     * and load-more clear it before requesting so earlier rows are not appended to items again.
     */
    List<Sxsb> temp_list = new ArrayList<>();
    /**
     * Record of the most recently tapped row.
     */
    Sxsb sbdl_list;
    /**
     * 1-based pos for the next page, set just before each load-more request.
     */
    int index;
    private EditText search;
    private RelativeLayout do_search;
    /**
     * Progress dialog for a search; both search callbacks dismiss it, and the failure path
     * replaces it with an error dialog.
     */
    KProgressHUD hud;
    /**
     * Search filter sent as extPara; empty until the first search, after which load-more sends it
     * too.
     */
    String extPara = "";
    private AVLoadingIndicatorView av_view;
    private LinearLayout nothing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle, since a null getArguments() would throw here; a missing
        // key leaves its field null.
        my_loginid = this.getArguments().getString("my_loginid");
        my_depart = this.getArguments().getString("my_depart");
        my_loginName = this.getArguments().getString("my_loginName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // PULL_FROM_END makes an upward pull at the bottom fire pull.onRefresh, which loads the
        // next page rather than reloading; the labels below are set only on that end loading
        // layout (includeStart false, includeEnd true).
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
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
        // The first page is requested once the host activity exists, so the callbacks can use
        // getActivity().
        Send_dtlist();
    }

    //第一次访问，显示av_view
    private void Send_dtlist() {
        // Asks for the first five rows from pos 1, with empty bh, loginid and departid and no
        // extPara.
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

        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(final Response response, int id) throws Exception {

                        // The payload arrives as a string under d, so it is parsed twice: Gson
                        // reads the outer object into a Map, then org.json parses that string and
                        // takes its list array.
                        String string = response.body().string();
                        Map map = new Gson().fromJson(string, Map.class);
                        String mapStr = (String) map.get("d");
                        JSONObject jsonObject = new JSONObject(mapStr);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        // Each array element is turned back into JSON text and mapped onto Sxsb by
                        // Gson, then added to temp_list.
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
                            temp_list.add(sbdl_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The indicator is hidden before the detach check; on failure the adapter
                        // is still attached over whatever items holds, but the nothing view stays
                        // hidden.
                        av_view.setVisibility(View.GONE);
                        // A reply can arrive after the fragment is detached; getActivity() is then
                        // null and the views are left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> listno = (List<Sxsb>) response;

                        // The page is appended rather than assigned because the adapter and the
                        // other paths share items.
                        items.addAll(listno);
                        // An empty first page shows the nothing placeholder instead of an empty
                        // list.
                        if (items.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        }
                        av_view.setVisibility(View.GONE);
                        // The adapter is created here; search and load-more create it too if
                        // answered before this first response.
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }

    //搜索操作，显示hud
    private void Send_dtlist02() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("returnCount", "5");
            jsonObject.put("pos", "1");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
            // Same request as the first load plus the current extPara, still from pos 1 with five
            // rows.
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
                    public Object parseNetworkResponse(final Response response, int id) throws Exception {

                        String string = response.body().string();
                        Map map = new Gson().fromJson(string, Map.class);
                        String mapStr = (String) map.get("d");
                        JSONObject jsonObject = new JSONObject(mapStr);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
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
                        // The search spinner is swapped for an error dialog with the error image,
                        // which scheduleDismiss closes two seconds later.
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
                        if (getActivity() == null) {
                            return;
                        }
                        List<Sxsb> listno = (List<Sxsb>) response;
                        // An empty result only shows a toast; OnSearchClick already cleared items,
                        // so the list stays empty.
                        if (listno.size() == 0) {
                            Toast.makeText(getActivity(), "无相关内容", Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(listno);
                        // An existing adapter reads items directly, so notifyDataSetChanged is
                        // enough to show the appended rows.
                        if (adapter == null) {
                            adapter = new Dt_list_Adapter(getActivity(), items);
                            zagl_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Closes the spinner that OnSearchClick opened before calling this method.
                        hud.dismiss();
                    }
                });
    }

    /**
     * Posts a dismiss 2000 ms later on the calling thread's Handler; it reads hud when it runs, so
     * it closes whichever dialog hud holds at that moment.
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
     * Binds items to rows of the rygl_list_item layout, reusing each row's views through a Holder
     * kept in the view tag.
     */
    class Dt_list_Adapter extends BaseAdapter {
        private Context context;
        private List<Sxsb> items;
        private LayoutInflater inflater;
        Sxsb dt_list = new Sxsb();

        public Dt_list_Adapter(Context context, List<Sxsb> items) {
            this.context = context;
            // Keeps the caller's list object itself, so changes made to the fragment's items
            // appear after notifyDataSetChanged.
            this.items = items;
            // The inflater comes from the fragment's activity, so the adapter must be built while
            // the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row inflates the layout and caches its seven TextViews once; a recycled row
            // gets them back from its tag without calling findViewById again.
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
            // The three captions are set on every bind, whether the row is new or recycled.
            holder.tv01.setText("事发地点:");
            holder.tv02.setText("参与人数:");
            holder.tv03.setText("事发时间:");
            holder.bjcdw.setText(dt_list.getTitle());
            holder.ass.setText(dt_list.getAddress());
            holder.jcry.setText(dt_list.getCyrs());
            // Removes every occurrence of the text 0:00:00, so a time value ending in 0:00:00
            // keeps only what comes before it.
            holder.jc_date.setText(dt_list.getSftime().replace("0:00:00", ""));
            return convertView;
        }

        class Holder {
            TextView bjcdw;
            TextView ass;
            TextView jcry;
            TextView jc_date;

            TextView tv01, tv02, tv03;
            RelativeLayout yl_rl;
        }
    }

    class OnDt_listCilck implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the list's header row, so position 1 maps to items index 0; the
            // tapped record's bh identifies it to Add_sxsb.
            sbdl_list = items.get(position - 1);
            Intent intent = new Intent(getActivity(), Add_sxsb.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_loginName", my_loginName);
            // edit mode with type 1 opens the existing record, using the same type value the list
            // requests send.
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }

    class OnSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Old rows are cleared and the adapter notified first so they vanish while the search
            // runs; temp_list is cleared so the parse step starts from an empty buffer.
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            temp_list.clear();
            // The typed text is prefixed with qymc:, so typing abc sends qymc:abc; even empty
            // input gives a non-empty filter, which load-more then keeps sending.
            extPara = "qymc:" + search.getText().toString();
            // The non-cancellable spinner is stored in hud before the request, because both search
            // callbacks dismiss it.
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

    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Clearing the shared buffer keeps the previous page from being appended a second
            // time.
            temp_list.clear();
            // pos is 1-based: with 5 rows shown, index becomes 6 and the next five rows are
            // requested from there.
            index = items.size() + 1;
            Send_pyll_recently();
        }

        private void Send_pyll_recently() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("returnCount", "5");
                jsonObject.put("pos", String.valueOf(index));
                // extPara is sent only once a search has set it, so pages loaded after a search
                // continue that search.
                if (!extPara.equals("")) {
                    jsonObject.put("extPara", extPara);
                }
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("type", "1");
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
                        public Object parseNetworkResponse(final Response response, int id) throws Exception {
                            String string = response.body().string();
                            Map map = new Gson().fromJson(string, Map.class);
                            String mapStr = (String) map.get("d");
                            JSONObject jsonObject = new JSONObject(mapStr);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");

                            // An empty page returns the Integer 0 instead of a list, and
                            // onResponse tells the two apart with instanceof.
                            if (jsonArray.length() == 0) {
                                //全部加载完毕
                                return 0;
                            } else {
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject temp = (JSONObject) jsonArray.get(x);
                                    Sxsb sbdl_list = new Gson().fromJson(temp.toString(), Sxsb.class);
                                    temp_list.add(sbdl_list);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // The pull-up state is ended on failure too, or the loading footer
                            // would stay shown.
                            zagl_list.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // 0 means no further rows: a toast is shown and loading stops with
                            // items unchanged.
                            if (response instanceof Integer) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            } else {
                                List<Sxsb> listno = (List<Sxsb>) response;
                                items.addAll(listno);
                                // Either branch leaves the adapter bound to items, so later pages
                                // only need notifying.
                                if (adapter == null) {
                                    adapter = new Dt_list_Adapter(getActivity(), items);
                                    zagl_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Ends the pull-up state so the user can pull again for the next
                                // page.
                                zagl_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }
}
