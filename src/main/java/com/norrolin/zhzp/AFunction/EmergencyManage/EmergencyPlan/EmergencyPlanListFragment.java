/*
 * Shows a paged, pull-to-refresh list of emergency plans fetched from a web service, ten records
 * per request, and opens a detail screen when a row is tapped. Pulling down clears the list and
 * restarts from the first record, while pulling up appends the next page; both go through
 * loadEventList, and the callback merges results into the shared list that the adapter reads. The
 * isFirstLoad, index and isFirstInitialLoad fields carry paging and first-display state between
 * the refresh listener, the callback and the broadcast receiver. Broadcasts registered on the host
 * activity trigger the first automatic load per tab or force a reload.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPlanBean;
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

public class EmergencyPlanListFragment extends Fragment {

    /**
     * All of these are read from the arguments in onCreate; fragmentIndex identifies this page
     * among sibling fragments and is compared as a string with currentItem and with broadcast
     * extras.
     */
    String fragmentIndex, bh, loginid, departid, startIndex, number, bhType;
    String currentItem = "0";
    /**
     * One-based start position of the next page, advanced by ten after each successful response.
     */
    int index = 1;

    /**
     * True when the next response should replace the list rather than append to it.
     */
    Boolean isFirstLoad = true;
    /**
     * Stays true until one load has finished, so the automatic first refresh happens at most once
     * unless a broadcast resets it.
     */
    Boolean isFirstInitialLoad = true;
    Boolean isWarningVisible = false;

    BroadcastReceiver receiver;
    IntentFilter myIntentFilter02;

    private PullToRefreshListView emergencyPlanListView;
    private RelativeLayout waringLayout;

    List<EmergencyPlanBean> yaDetailList = new ArrayList<EmergencyPlanBean>();

    /**
     * The context parameter is not used; the bundle must contain fragmentIndex because
     * onViewCreated calls equals on it.
     */
    public static EmergencyPlanListFragment newInstance(Context context, Bundle bundle) {
        EmergencyPlanListFragment newFragment = new EmergencyPlanListFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentIndex = getArguments().getString("fragmentIndex");
        bh = getArguments().getString("bh");
        loginid = getArguments().getString("loginid");
        departid = getArguments().getString("departid");
        startIndex = getArguments().getString("startIndex");
        number = getArguments().getString("number");
        bhType = getArguments().getString("bhType");
        // currentItem keeps its default of "0" unless the arguments supply one, so without it the
        // page with index "0" is treated as the visible one.
        if (getArguments().getString("currentItem") != null) {
            currentItem = getArguments().getString("currentItem");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver field survives view recreation, so this guard keeps the same fragment from
        // registering twice; onDestroy performs the matching unregister.
        if (receiver == null) {
            updataBoradcastReceiver();
        }
        return inflater.inflate(R.layout.fragment_emergency_plan_list, container, false);
    }

    public void updataBoradcastReceiver() {
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("loadEventList");
        myIntentFilter02.addAction("removeInitialLoadStatus");
        myIntentFilter02.addAction("updateEventList");
        receiver = new Receiver();
        // Registered on the activity rather than the fragment, so broadcasts arrive even while
        // this page's view is not on screen.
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
        emergencyPlanListView.setMode(PullToRefreshBase.Mode.BOTH);
        emergencyPlanListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        emergencyPlanListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        emergencyPlanListView.setOnRefreshListener(emergencyPlanListRefreshListener);
        emergencyPlanListView.setAdapter(emergencyPlanListAdapter);
        emergencyPlanListView.setOnItemClickListener(emergencyPlanItemClickListener);
        emergencyPlanListView.setShowIndicator(false);
        waringLayout = (RelativeLayout) view.findViewById(R.id.rl_warning_info);
        if (isWarningVisible) {
            waringLayout.setVisibility(View.VISIBLE);
        } else {
            waringLayout.setVisibility(View.GONE);
        }
        // Only the page matching the selected tab loads by itself; other pages wait for a
        // loadEventList broadcast carrying their index. The 500 ms delay lets the list finish
        // laying out before the refresh indicator is shown, which then starts a load through the
        // refresh listener.
        if (fragmentIndex.equals(currentItem)&&isFirstInitialLoad) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emergencyPlanListView.setRefreshing();
                }
            }, 500);
        }
    }

    PullToRefreshBase.OnRefreshListener2 emergencyPlanListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = true;
            // loadEventList overwrites this with 1 because isFirstLoad is set just above.
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Clearing the flag makes the next response append to the existing rows.
            isFirstLoad = false;
            loadEventList();
        }
    };

    public void loadEventList() {
        // A fresh load empties the list and notifies the adapter at once, so stale rows disappear
        // before the request returns.
        if (isFirstLoad) {
            index = 1;
            yaDetailList.clear();
            emergencyPlanListAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        // Paging is by record position: the first request asks for 1, the next for 11, then 21,
        // each for ten records.
        params.put("startIndex", String.valueOf(index));
        params.put("number", "10");
        params.put("bmType", bhType);
        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_yagl_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(getActivity())
                .build()
                .execute(new loadEventListCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        // Cancels every pending request tagged with the host activity, so callbacks do not arrive
        // after the fragment is gone.
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }

    /**
     * Runs parseNetworkResponse off the main thread and then delivers its list to onResponse or
     * the failure to onError.
     */
    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // The body is a JSON object whose "d" member is itself a JSON string, so it is parsed
            // twice: first to read "d", then as an object holding the "list" array.
            Map temp = new Gson().fromJson(string, Map.class);
            String mapStr = (String) temp.get("d");
            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<EmergencyPlanBean> tempList = new ArrayList<EmergencyPlanBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp1 = (JSONObject) jsonArray.get(x);
                // Each array element is converted back to text and mapped onto EmergencyPlanBean
                // by Gson field names.
                EmergencyPlanBean yaBean = new Gson().fromJson(temp1.toString(), EmergencyPlanBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Clearing the flag after a failure stops later loadEventList broadcasts from retrying
            // automatically.
            isFirstInitialLoad = false;
            // The fragment may already be detached when the callback runs, and the view and toast
            // both need it attached.
            if (getActivity() != null) {
                emergencyPlanListView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EmergencyPlanBean> list = (List<EmergencyPlanBean>) response;
            yaDetailList.addAll(list);
            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(getActivity(), "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            Log.i("size", String.valueOf(list.size() - index));
            // Detects a short last page by comparing total rows with the start position just
            // requested. For example, with 10 rows loaded, index is 11; if the next page returns
            // 4, 14 - 11 = 3 is below 9 and the toast shows, while a full page gives 20 - 11 = 9
            // and no toast.
            if (yaDetailList.size() - index < 9 && isFirstLoad == false) {
                Toast.makeText(getActivity(), "全部加载完毕!", Toast.LENGTH_SHORT).show();
            }
            // Advances to the start of the following page regardless of how many rows came back.
            index += 10;
            isFirstLoad = false;
            isFirstInitialLoad = false;
            emergencyPlanListAdapter.notifyDataSetChanged();
            emergencyPlanListView.onRefreshComplete();
            waringLayout.setVisibility(View.GONE);
        }
    }

    BaseAdapter emergencyPlanListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return yaDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when no recycled view is offered; the holder stored
                // as the tag saves repeated findViewById calls on reuse.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_emergency_plan, null);
                holder.yaTitleTV = (TextView) convertView.findViewById(R.id.tv_ya_title);
                holder.yalxTV = (TextView) convertView.findViewById(R.id.tv_yalx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EmergencyPlanBean bean = yaDetailList.get(position);
            holder.yaTitleTV.setText(bean.getTitle());
            holder.yalxTV.setText("预案类型:" + bean.getYaType());
            return convertView;
        }

        class ViewHolder {
            public TextView yaTitleTV;
            public TextView yalxTV;
        }
    };

    AdapterView.OnItemClickListener emergencyPlanItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Positions passed to the click listener count the header row that the pull-to-refresh
            // list places above the data, so one is subtracted to reach the matching bean.
            EmergencyPlanBean bean = yaDetailList.get(position - 1);
            Intent intent = new Intent(getActivity(), EmergencyPlanDetailActivity.class);
            // The bean is passed whole as an intent extra, so EmergencyPlanBean must be
            // serializable or parcelable for putExtra to accept it.
            intent.putExtra("emergencyPlanDetailBean", bean);
            startActivity(intent);
        }
    };

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11", "--------");
            if (intent.getAction().equals("loadEventList")) {
                // Defaults to 100 when the extra is absent, a value no page index compared here is
                // expected to match.
                int broadcastIndex = intent.getIntExtra("fragmentIndex", 100);
                // Refreshes only the page named in the broadcast and only if it has not completed
                // a first load, using a shorter 200 ms delay.
                if (isFirstInitialLoad && fragmentIndex.equals(String.valueOf(broadcastIndex))) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emergencyPlanListView.setRefreshing();
                        }
                    }, 200);
                }
            } else if (intent.getAction().equals("removeInitialLoadStatus")) {
                // Re-arms the first-load state so a later loadEventList broadcast for this page
                // will load it again.
                isFirstInitialLoad = true;
            } else if (intent.getAction().equals("updateEventList")) {
                // Forces a reload on every page that receives this broadcast, whatever its index
                // or load history.
                isFirstInitialLoad = true;
                if (isFirstInitialLoad) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emergencyPlanListView.setRefreshing();
                        }
                    }, 200);
                }
            }
        }
    }
}
