/*
 * Shows a paged list of records fetched from a web service, loads more when the user pulls up at
 * the bottom, runs a unit-name search, and opens an edit screen for a tapped record.
 * onActivityCreated requests the first five records, and each response is parsed into Wfjt objects
 * and appended to the shared items list, which the adapter displays directly. A pull-up request
 * asks for the next five, starting at items.size() + 1. A search clears items, posts an extPara
 * filter to a second endpoint and reuses the existing adapter. temp_list is a shared parse buffer
 * that every response appends to, so it must be cleared before each follow-up request, and the
 * login and department arguments read in onCreate are forwarded to the edit screen.
 */
package com.norrolin.zhzp.Syjg;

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
import com.norrolin.zhzp.Jtgl.Add_jtgl;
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

public class Spsxjy_Fragment extends Fragment {
    private LinearLayout nothing;

    private PullToRefreshListView zagl_list;
    Dt_list_Adapter adapter;

    Wfjt sbdl_list;
    private RelativeLayout do_search;
    private EditText search;

    String my_loginid = "";
    String my_depart = "";
    String my_realName = "";
    String my_departid = "";
    private AVLoadingIndicatorView av_view;
    /**
     * Backing list for the adapter. Every request path appends to it, and the adapter holds this
     * same instance, so changes show after notifyDataSetChanged.
     */
    List<Wfjt> items = new ArrayList<>();
    /**
     * Buffer filled by every parseNetworkResponse and returned as the result. Without clearing it
     * first, records from an earlier response would be appended to items a second time.
     */
    List<Wfjt> temp_list = new ArrayList<>();
    /**
     * Progress dialog for searches. Both search callbacks dismiss it, so it must be shown before
     * Send_dtlist02 runs.
     */
    KProgressHUD hud;
    /**
     * 1-based start position for the next page, computed from the current item count when a pull
     * starts.
     */
    int index;
    /**
     * Search filter in the form "unitName:<text>", built by the search click and sent only by
     * Send_dtlist02.
     */
    String extPara="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. The four strings are kept only to be passed on to
        // Add_jtgl when a row is tapped.
        my_loginid = getArguments().getString("my_loginid");
        my_departid = getArguments().getString("my_departid");
        my_depart = getArguments().getString("my_depart");
        my_realName = getArguments().getString("my_realName");
    }

    /*
    * 配置布局文件
    * */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zagl_list, null);
        av_view = (AVLoadingIndicatorView) view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);
        nothing = (LinearLayout) view.findViewById(R.id.nothing);
        zagl_list = (PullToRefreshListView) view.findViewById(R.id.zagl_list);
        // Only pulling up at the end of the list triggers a refresh, so the refresh listener acts
        // as "load next page" rather than a reload.
        zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        // The click and refresh listeners are inner classes that read and modify this fragment's
        // items, adapter and temp_list directly.
        zagl_list.setOnItemClickListener(new OnDt_listCilck());
        zagl_list.setOnRefreshListener(new pull());
        return view;
    }

    /*
    * 加载第一页列表
    * */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, because its callbacks need getActivity()
        // to build the adapter.
        Send_dtlist();

    }

    /**
     * Requests the first page and creates the adapter. It is the only path that sets adapter,
     * which the pull and search paths later call notifyDataSetChanged on.
     */
    private void Send_dtlist() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            // startIndex "1" with number "5" asks for records one to five. Later pages continue
            // from items.size() + 1.
            jsonObject.put("startIndex", "1");
            jsonObject.put("number", "5");
            jsonObject.put("type", "1");
            jsonObject.put("extPara", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is JSON whose "d" field is itself a JSON string. It is decoded
                        // once with Gson into a Map, then "d" is parsed again to reach its "list"
                        // array.
                        String string = response.body().string();
                        Map gson_result = new Gson().fromJson(string, Map.class);
                        String d = (String) gson_result.get("d");
                        JSONObject after_jsonObject = new JSONObject(d);
                        JSONArray list = after_jsonObject.getJSONArray("list");
                        // Each array element is reserialised and mapped by Gson to a Wfjt. A
                        // missing "d" or "list" throws, which sends the call to onError.
                        for (int c = 0; c < list.length(); c++) {
                            JSONObject object = (JSONObject) list.get(c);
                            Wfjt gson_list = new Gson().fromJson(object.toString(), Wfjt.class);
                            temp_list.add(gson_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        av_view.setVisibility(View.GONE);
                        // The fragment may be detached by the time the reply arrives. The adapter
                        // constructor calls getActivity(), so it must not be built then. On error
                        // an adapter over the still-empty items is still installed, so later pulls
                        // have one to notify.
                        if (getActivity() == null) return;
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object response, int id) {
                        List<Wfjt> items2 = (List<Wfjt>) response;
                        items.addAll(items2);
                        // The empty-state view is shown only when the first page brings no
                        // records. It is never hidden again by this code.
                        if (items.size()==0) nothing.setVisibility(View.VISIBLE);
                        av_view.setVisibility(View.GONE);
                        if (getActivity() == null) return;
                        adapter = new Dt_list_Adapter(getActivity(), items);
                        zagl_list.setAdapter(adapter);
                    }
                });
    }  private void Send_dtlist02() {
        // Runs a search with the current extPara against the zagl endpoint and appends the hits to
        // items, which the click handler has already cleared. It needs adapter and hud to be set
        // beforehand.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("startIndex", "1");
            jsonObject.put("number", "5");
            // Unlike the list requests, type is left empty and extPara carries the search filter.
            jsonObject.put("type", "");
            jsonObject.put("extPara",extPara);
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
                        Map gson_result = new Gson().fromJson(string, Map.class);
                        String d = (String) gson_result.get("d");
                        JSONObject after_jsonObject = new JSONObject(d);
                        JSONArray list = after_jsonObject.getJSONArray("list");
                        for (int c = 0; c < list.length(); c++) {
                            JSONObject object = (JSONObject) list.get(c);
                            Wfjt gson_list = new Gson().fromJson(object.toString(), Wfjt.class);
                            temp_list.add(gson_list);
                        }
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The spinning dialog is replaced by an error icon dialog, which
                        // scheduleDismiss closes two seconds later.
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

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object response, int id) {
                        List<Wfjt> items2 = (List<Wfjt>) response;
                        if (items2.size()==0){
                            android.widget.Toast.makeText(getActivity(), "无相关内容", android.widget.Toast.LENGTH_SHORT).show();
                        }
                        items.addAll(items2);
                        // The adapter already wraps items, so notifying it is enough to show the
                        // search results in place of the cleared list.
                        adapter.notifyDataSetChanged();
                        hud.dismiss();
                    }
                });
    }
    /**
     * Closes whatever dialog hud refers to two seconds after the call. If hud is replaced in the
     * meantime, the newer dialog is the one dismissed.
     */
    private void scheduleDismiss() {
        // A Handler built without a Looper posts to the calling thread's looper, here the thread
        // running onError.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /*
    * 列表视图适配器
    * */
    class Dt_list_Adapter extends BaseAdapter {
        private Context context;
        private List<Wfjt> items;
        private LayoutInflater inflater;
        Wfjt dt_list = new Wfjt();

        /**
         * Keeps a reference to the caller's list rather than a copy, so appends to the fragment's
         * items appear after notifyDataSetChanged.
         */
        public Dt_list_Adapter(Context context, List<Wfjt> item) {
            this.context = context;
            this.items = item;
            // The inflater comes from getActivity(), not the context argument, so the fragment
            // must be attached when the adapter is built.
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
            // Row ids are simply positions, so an id does not stay with a record when the list is
            // cleared and refilled.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // A new row is inflated only when no recycled view is supplied. Recycled rows carry
            // their Holder as a tag, which avoids repeated findViewById calls.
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
            }
            else holder = (Holder) view.getTag();
            //位置任务
            dt_list = items.get(position);
            // Labels are reset on every bind because recycled rows are rebound.
            holder.tv01.setText("地点:");
            holder.tv02.setText("任务:");
            holder.tv03.setText("驾驶员:");
            // Whatever the view ids suggest, the four value fields receive unit name, unit
            // address, task and driver name in that order.
            holder.bjcdw.setText(dt_list.getUnitName());
            holder.ass.setText(dt_list.getUnitAddress());
            holder.jcry.setText(dt_list.getTask());
            holder.jc_date.setText(dt_list.getDriveName());
            return view;
        }

        class Holder {
            TextView bjcdw, ass, jcry, jc_date, tv01, tv02, tv03;
            RelativeLayout yl_rl;
        }
    }

    /**
     * Pagination listener. Each pull fetches the next five records after those already shown and
     * appends them.
     */
    class pull implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Clears the buffer so the previous page's records, still held in temp_list, are not
            // returned and appended again.
            temp_list.clear();
            // Example: with 5 records shown, index becomes 6, so the request asks for records six
            // to ten.
            index = items.size() + 1;
            Send_pyll_recently();
        }

        private void Send_pyll_recently() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bh", "");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("startIndex", String.valueOf(index));
                jsonObject.put("number", "5");
                jsonObject.put("type", "1");
                jsonObject.put("extPara", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            Map gson_result = new Gson().fromJson(string, Map.class);
                            String d = (String) gson_result.get("d");
                            JSONObject after_jsonObject = new JSONObject(d);
                            JSONArray list = after_jsonObject.getJSONArray("list");
                            // An empty page returns the Integer 0 instead of a list, which
                            // onResponse treats as the end of the data.
                            if (list.length() == 0) {
                                return 0;
                            } else {
                                for (int c = 0; c < list.length(); c++) {
                                    JSONObject object = (JSONObject) list.get(c);
                                    Wfjt gson_list = new Gson().fromJson(object.toString(), Wfjt.class);
                                    temp_list.add(gson_list);
                                }
                                return temp_list;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // The pull indicator is reset on failure too. Otherwise the list would
                            // stay in its loading state.
                            zagl_list.onRefreshComplete();
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResponse(Object response, int id) {
                            // The Integer marker means nothing more is available, so a toast
                            // reports that everything is loaded and items stays unchanged.
                            if (response instanceof Integer) {
                                android.widget.Toast.makeText(getActivity(), "全部加载完毕", android.widget.Toast.LENGTH_SHORT).show();
                                zagl_list.onRefreshComplete();
                            } else {
                                List<Wfjt> items2 = (List<Wfjt>) response;
                                items.addAll(items2);
                                adapter.notifyDataSetChanged();
                                zagl_list.onRefreshComplete();
                            }
                        }
                    });
        }
    }

    /*
   * 列表视图点击事件
   * */
    class OnDt_listCilck implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The click position is one higher than the data index. Tapping position 1 opens
            // items.get(0).
            sbdl_list = items.get(position - 1);
            Intent intent = new Intent(getActivity(), Add_jtgl.class);
            intent.putExtra("my_loginid", my_loginid);
            intent.putExtra("my_depart", my_depart);
            intent.putExtra("my_departid", my_departid);
            intent.putExtra("my_realName", my_realName);
            // Add_jtgl receives edit mode, the record's bh as content_bh, and type "1", the same
            // type the list requests send.
            intent.putExtra("do_action", "edit");
            intent.putExtra("content_bh", sbdl_list.getBh());
            intent.putExtra("type", "1");

            startActivity(intent);
        }
    }

    /*
    * 搜索按钮点击事件
    * */
    class OnSearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both lists are cleared so the search results replace the current contents instead of
            // being appended to them.
            items.clear();
            temp_list.clear();
            // Example: searching for the text abc sends extPara "unitName:abc".
            extPara = "unitName:" + search.getText().toString();
            // The dialog cannot be cancelled, so it stays until a search callback dismisses it.
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在搜索...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // The request runs asynchronously. Until it answers, the list is empty because items
            // was cleared above.
            Send_dtlist02();
        }
    }
}
