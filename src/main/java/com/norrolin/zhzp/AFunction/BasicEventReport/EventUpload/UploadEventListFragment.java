/*
 * Shows one pager page as a pull-to-refresh list of event records, fetched in pages from the
 * shwg_info_List web service using filter values from the fragment arguments. Pulling down, or one
 * of the broadcasts, empties yaDetailList and reloads from the first record; pulling up requests
 * the next block and appends it. loadEventList posts the request, loadEventListCallback unwraps
 * the reply into beans and appends them, and listAdapter draws each row with a status badge. The
 * Receiver, the refresh listener and the callback share index, isFirstLoad and isFirstInitialLoad,
 * which decide whether a load resets or appends and whether a broadcast triggers a reload.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEventListFragment extends Fragment {

    /**
     * Pager position of this fragment. It is compared as a string with currentItem and with the
     * int fragmentIndex extra of broadcasts.
     */
    String fragmentIndex;
    String startIndex;
    String number;
    /**
     * Filter values are read once in onCreate and sent unchanged as request parameters on every
     * load.
     */
    String loginid;
    String departid;
    String qfsj;
    String ifcj;
    String zbdw;
    String xbdw;
    String fgldid;
    String fgld;
    String title;
    String tbsy;
    String kind;
    String cs;
    String isfk;
    String isfs;
    String iscl;
    String zbdwfzr;
    String bh;

    /**
     * Names the pager position that loads by itself when its view is created. It stays "0" unless
     * the arguments carry currentItem.
     */
    String currentItem = "0";

    BroadcastReceiver receiver;
    IntentFilter myIntentFilter02;


    /**
     * Start offset sent as startIndex. A reset load sets it to 1 and each successful reply adds
     * 10, so successive pages request 1, 11, 21 and so on.
     */
    int index = 1;
    /**
     * True when the next reply starts a fresh list rather than an appended page. onResponse clears
     * it.
     */
    Boolean isFirstLoad = true;
    /**
     * True until this fragment gets its first reply or error. While it is true, a matching
     * loadEventList broadcast reloads the list. The other two broadcasts set it back to true.
     */
    Boolean isFirstInitialLoad = true;
    Boolean isWarningVisible = false;
    /**
     * Last pager position announced by a loadEventList broadcast. It is kept even when it is not
     * this fragment, so removeInitialLoadStatus can tell whether this fragment is the one on
     * screen.
     */
    int pagerChangeIndex = 0;
    /**
     * Backing data for listAdapter and for item clicks. It is cleared on every reset and appended
     * to by onResponse.
     */
    List<EventListDetailBean> yaDetailList = new ArrayList<EventListDetailBean>();

    private PullToRefreshListView emergencyPlanListView;
    private RelativeLayout waringLayout;

    /**
     * The bundle must hold fragmentIndex, because onViewCreated and the Receiver call equals on
     * it. Other keys may be absent and then stay null.
     */
    public static UploadEventListFragment newInstance(Context context, Bundle bundle) {
        UploadEventListFragment newFragment = new UploadEventListFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.fragmentIndex = getArguments().getString("fragmentIndex");
        this.startIndex = getArguments().getString("startIndex");
        this.number = getArguments().getString("number");
        this.bh = getArguments().getString("bh");
        this.loginid = getArguments().getString("loginid");
        this.departid = getArguments().getString("departid");
        this.qfsj = getArguments().getString("qfsj");
        this.ifcj = getArguments().getString("ifcj");
        this.zbdw = getArguments().getString("zbdw");
        this.xbdw = getArguments().getString("xbdw");
        this.fgldid = getArguments().getString("fgldid");
        this.fgld = getArguments().getString("fgld");
        this.title = getArguments().getString("title");
        this.tbsy = getArguments().getString("tbsy");
        this.kind = getArguments().getString("kind");
        this.cs = getArguments().getString("cs");
        this.isfk = getArguments().getString("isfk");
        this.isfs = getArguments().getString("isfs");
        this.iscl = getArguments().getString("iscl");
        this.zbdwfzr = getArguments().getString("zbdwfzr");
        // Overrides the default "0" only when the key is present.
        if(getArguments().getString("currentItem")!=null){
            this.currentItem = getArguments().getString("currentItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps a repeated onCreateView on the same instance from registering a
        // second receiver. The single receiver lives until onDestroy.
        if (receiver == null) {
            updataBoradcastReceiver();
        }

        return inflater.inflate(R.layout.fragment_emergency_plan_list, container, false);
    }

    /**
     * Registers a Receiver on the host activity for the three actions it handles. It uses
     * getActivity, so it must run while the fragment is attached.
     */
    public void updataBoradcastReceiver(){
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("loadEventList");
        myIntentFilter02.addAction("removeInitialLoadStatus");
        myIntentFilter02.addAction("updateEventList");
        receiver = new Receiver();
        getActivity().registerReceiver(receiver, myIntentFilter02);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emergencyPlanListView = (PullToRefreshListView) view.findViewById(R.id.lv_emergency_plan);
        // BOTH allows a pull-down for a fresh load and a pull-up for the next page;
        // emergencyPlanListRefreshListener dispatches both.
        emergencyPlanListView.setMode(PullToRefreshBase.Mode.BOTH);
        emergencyPlanListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        emergencyPlanListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");//刷新时
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");//下来达到一定距离时，显示的提示
        emergencyPlanListView.setOnRefreshListener(emergencyPlanListRefreshListener);
        emergencyPlanListView.setAdapter(listAdapter);
        emergencyPlanListView.setOnItemClickListener(emergencyPlanItemClickListener);
        emergencyPlanListView.setShowIndicator(false);

        waringLayout = (RelativeLayout) view.findViewById(R.id.rl_warning_info);
        if (isWarningVisible){
            waringLayout.setVisibility(View.VISIBLE);
        } else {
            waringLayout.setVisibility(View.GONE);
        }

        // Only the page named by currentItem loads on creation, and only before its first reply or
        // error. Other pages wait for a loadEventList broadcast.
        if (fragmentIndex.equals(currentItem) && isFirstInitialLoad){
            Handler handler = new Handler();
            // setRefreshing puts the list into its refreshing state, the same entry point the
            // Receiver uses to start a fresh load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emergencyPlanListView.setRefreshing();
                }
            }, 500);


        }
    }


    /**
     * With isFirstLoad true, the list is emptied and index reset to 1 before the request, so a
     * reload always starts at the first record. Otherwise the current index continues paging. The
     * reply is handled in loadEventListCallback.
     */
    public void loadEventList(){
        if (isFirstLoad){
            index = 1;
            yaDetailList.clear();
            // Notifying right after the clear makes the list show empty while the request is in
            // flight.
            listAdapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("number", number);
        // startIndex is taken from index, not from the startIndex argument read in onCreate.
        params.put("startIndex", String.valueOf(index));
        params.put("bh", bh);
        params.put("loginid", loginid);
        params.put("departid", departid);
        params.put("qfsj", qfsj);
        params.put("ifcj", ifcj);
        params.put("zbdw", zbdw);
        params.put("xbdw", xbdw);
        params.put("fgldid", fgldid);
        params.put("fgld", fgld);
        params.put("title", title);
        params.put("tbsy", tbsy);
        params.put("kind", kind);
        params.put("cs", cs);
        params.put("isfk", isfk);
        params.put("isfs", isfs);
        params.put("iscl", iscl);
        params.put("zbdwfzr", zbdwfzr);

        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";

        // The parameter map is sent as one JSON body. The request is tagged with the host
        // activity, the tag onDestroy cancels by.
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(getActivity()).build().execute(new loadEventListCallback());
    }


    PullToRefreshBase.OnRefreshListener2 emergencyPlanListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = true;
            // loadEventList replaces this 0 with 1 because isFirstLoad is set just above.
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Appending load: index keeps the value advanced by the last successful reply.
            isFirstLoad = false;
            loadEventList();
        }
    };

    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return yaDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; item clicks read yaDetailList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row carries its ViewHolder in the tag, so the findViewById lookups run
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_recycler_view, null);

                holder.circleText = (TextView) convertView.findViewById(R.id.tv_circle);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_event_title);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_event_number);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_event_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EventListDetailBean bean = yaDetailList.get(position);
            // The badge starts from ifcj: "0" and "1" are orange, "2" is blue. The two checks
            // below run afterwards and override it, so an empty fgld beats ifth "1", which beats
            // ifcj. For example, ifcj "2", ifth "1" and fgld "" show 待发送 in orange.
            if (bean.getIfcj().equals("0")){
                holder.circleText.setText("未处结");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            } else if (bean.getIfcj().equals("1")) {
                holder.circleText.setText("待处理");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            } else if (bean.getIfcj().equals("2")) {
                holder.circleText.setText("已处结");
                holder.circleText.setBackgroundResource(R.drawable.blue_circle_shape);
            }
            if (bean.getIfth().equals("1")) {
                holder.circleText.setText("已退回");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            }
            if(bean.getFgld().equals("")){
                holder.circleText.setText("待发送");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            }

            Log.i("test", bean.getTitlekind() + "---" + bean.getTitle());
            // A non-empty titlekind is put in brackets before the title. For example, titlekind
            // "A" and title "B" render as "[A] B", both in #5F5F5F through Html.fromHtml.
            if (bean.getTitlekind().equals("")){
                holder.titleText.setText(bean.getTitle());
            } else {
                String kindStr = "[" + bean.getTitlekind() + "]";
                String formatFirstStr = String.format("<font color='#5F5F5F'>%s<font>", kindStr);
                String titleStr = bean.getTitle();
                String formatSecondStr = String.format("<font color='#5F5F5F'>%s<font>", titleStr);
                String html = formatFirstStr + " " + formatSecondStr;
                holder.titleText.setText(Html.fromHtml(html));
            }
            // Example: num1 "15" and num2 "3" give "(15)张批办第(3)号". An empty num1 blanks the line,
            // so a recycled row does not keep an earlier number.
            if (bean.getNum1().equals("")) {
                holder.numberText.setText("");
            }else {
                String numberStr = "(" + bean.getNum1() + ")" + "张批办第(" + bean.getNum2() + ")号";
                holder.numberText.setText(numberStr);
            }
            holder.timeText.setText(bean.getPosttime());
            return convertView;
        }

        class ViewHolder{
            public TextView circleText;
            public TextView titleText;
            public TextView numberText;
            public TextView timeText;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in updataBoradcastReceiver. onDestroy runs before the
        // fragment detaches, so getActivity still returns the host here.
        getActivity().unregisterReceiver(receiver);
        // Cancels requests carrying the host activity as tag, which every loadEventList request
        // carries.
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }

    /**
     * parseNetworkResponse turns the reply into a list of EventListDetailBean. onResponse then
     * appends it to the list, and onError reports a failure.
     */
    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {

            // The body is a JSON object whose "d" member is itself a JSON string. That string is
            // parsed again to reach the "list" array, and each element becomes one bean through
            // Gson.
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");

            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");

            List<EventListDetailBean> tempList = new ArrayList<EventListDetailBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = new Gson().fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // The flag is cleared on error as well, so a later loadEventList broadcast for this
            // page no longer reloads it. updateEventList and removeInitialLoadStatus still can.
            isFirstInitialLoad = false;
            // The fragment may have detached by the time the request fails, so the views and the
            // toast are touched only while an activity is attached.
            if (getActivity()!=null){
                emergencyPlanListView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(Object response, int id) {

            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            yaDetailList.addAll(list);
            // An empty first page shows the no-records toast. An empty appended page is caught by
            // the check below instead.
            if (list.size() == 0 && isFirstLoad){
                Toast.makeText(getActivity(), "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            Log.i("size", String.valueOf(list.size() - index));
            // Runs before index advances. Example: after a first page of 10, index is 11. An
            // appended page of 10 gives 20 - 11 = 9 and no toast. A page of 5 gives 15 - 11 = 4
            // and the all-loaded toast, and an empty page gives -1 and the same toast.
            if (yaDetailList.size() - index < 9 && !isFirstLoad) {
                Toast.makeText(getActivity(), "全部加载完毕!", Toast.LENGTH_SHORT).show();
            }
            // Advances by 10 whatever the page size, so the next pull-up asks for the following
            // block of ten.
            index += 10;

            // Later pull-ups now append, and broadcasts for this page stop reloading it until a
            // reset re-arms isFirstInitialLoad.
            isFirstLoad = false;
            isFirstInitialLoad = false;

            listAdapter.notifyDataSetChanged();
            // Ends the refresh animation, whether a gesture or setRefreshing started it.
            emergencyPlanListView.onRefreshComplete();
            waringLayout.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener emergencyPlanItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Click positions are one ahead of yaDetailList: position 1 maps to the first bean.
            EventListDetailBean bean = yaDetailList.get(position - 1);
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("EventDetailBean", bean);
            startActivity(intent);
        }
    };


    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            // On loadEventList, the announced position is always recorded. If it is this fragment
            // and it has not loaded yet, the list scrolls to the top, empties and starts a fresh
            // load after 500 ms.
            if (intent.getAction().equals("loadEventList")) {
                int broadcastIndex = intent.getIntExtra("fragmentIndex", 100);
                pagerChangeIndex = broadcastIndex;
                if(isFirstInitialLoad && fragmentIndex.equals(String.valueOf(broadcastIndex))) {
                    ((ListView) emergencyPlanListView.getRefreshableView()).setSelection(0);

                    yaDetailList.clear();

                    isFirstLoad = true;
                    // loadEventList replaces this 0 with 1 because isFirstLoad is true.
                    index = 0;

                    listAdapter.notifyDataSetChanged();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emergencyPlanListView.setRefreshing();
                            }
                        }, 500);

                    }
                }else if (intent.getAction().equals("removeInitialLoadStatus")){
                    // On removeInitialLoadStatus, every instance re-arms its first-load flag. Only
                    // the fragment whose position was last announced reloads, after 1000 ms.
                    isFirstInitialLoad = true;
                Log.i("fragmentIndex", fragmentIndex + pagerChangeIndex);
                if (fragmentIndex.equals(String.valueOf(pagerChangeIndex))){
                    ((ListView) emergencyPlanListView.getRefreshableView()).setSelection(0);

                    yaDetailList.clear();

                    isFirstLoad = true;
                    index = 0;

                    listAdapter.notifyDataSetChanged();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emergencyPlanListView.setRefreshing();
                        }
                    }, 1000);
                }
            } else if (intent.getAction().equals("updateEventList")){
                // updateEventList resets and reloads every registered instance. isFirstInitialLoad
                // is set true here, so the check below always passes.
                isFirstInitialLoad = true;
                ((ListView) emergencyPlanListView.getRefreshableView()).setSelection(0);

                yaDetailList.clear();

                isFirstLoad = true;
                index = 0;

                listAdapter.notifyDataSetChanged();
                    if (isFirstInitialLoad) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emergencyPlanListView.setRefreshing();
                            }
                        }, 500);
                    }
                }
            }
        }
    }
