/*
 * Shows one tab's pull-to-refresh list of records from a web service, using the loginid and page
 * size passed in its arguments. Only the fragment whose fragmentIndex equals currentItem loads
 * automatically once its view exists; the others load when a "loadEventList" broadcast names their
 * index. isFirstInitialLoad gates these automatic loads: any response or error clears it, and two
 * other broadcasts set it again. Paging and parsing follow the same pattern as the list activity:
 * a first-page load clears the list, a pull-up appends the page at the next offset, and the
 * callback decodes the nested JSON reply into beans.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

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

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.SpxsjyPatorlBean;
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

public class FoodDrugSpxsjyFragment extends Fragment {

    /**
     * Compared as a string with currentItem and with the integer index carried by the
     * "loadEventList" broadcast.
     */
    String fragmentIndex;
    String number;
    String startIndex;
    String bh;
    String loginid;
    String departid;
    /**
     * When the argument is absent this stays "0", so only the fragment with fragmentIndex "0"
     * loads by itself.
     */
    String currentItem = "0";
    /**
     * A 1-based start offset that a first-page load resets to 1 and each successful response
     * advances by 10.
     */
    int index = 1;
    Boolean isFirstLoad = true;

    /**
     * Allows the next automatic load; the callback clears it, and the "removeInitialLoadStatus"
     * and "eventUploadSuccessful02" broadcasts set it again.
     */
    Boolean isFirstInitialLoad = true;

    BroadcastReceiver receiver;
    IntentFilter myIntentFilter02;

    private PullToRefreshListView emergencyPlanListView;
    private RelativeLayout waringLayout;

    /**
     * Decides whether the warning layout starts visible in onViewCreated; each successful load
     * hides that layout.
     */
    Boolean isWarningVisible = false;

    List<SpxsjyPatorlBean> patorlDetailList = new ArrayList<>();

    /**
     * The bundle becomes the arguments read in onCreate, and it must contain fragmentIndex,
     * because onViewCreated calls equals on it.
     */
    public static FoodDrugSpxsjyFragment newInstance(Context context, Bundle bundle) {
        FoodDrugSpxsjyFragment newFragment = new FoodDrugSpxsjyFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request uses only loginid and number from these arguments; startIndex, bh and
        // departid are stored but not sent.
        fragmentIndex = getArguments().getString("fragmentIndex");
        number = getArguments().getString("number");
        startIndex = getArguments().getString("startIndex");
        bh = getArguments().getString("bh");
        loginid = getArguments().getString("loginid");
        departid = getArguments().getString("departid");
        if (getArguments().getString("currentItem") != null) {
            currentItem = getArguments().getString("currentItem");
        }

        Log.i("secondCurrentItem", currentItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers on the host activity each time the view is created; onDestroy unregisters it.
        updataBoradcastReceiver();
        return inflater.inflate(R.layout.fragment_emergency_plan_list, container, false);
    }

    public void updataBoradcastReceiver() {
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("loadEventList");
        myIntentFilter02.addAction("removeInitialLoadStatus");
        myIntentFilter02.addAction("eventUploadSuccessful02");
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
        emergencyPlanListView.setMode(PullToRefreshBase.Mode.BOTH);
        emergencyPlanListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        emergencyPlanListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        emergencyPlanListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        emergencyPlanListView.setOnRefreshListener(emergencyPlanListRefreshListener);

        emergencyPlanListView.setAdapter(listAdapter);
        emergencyPlanListView.setOnItemClickListener(emergencyPlanItemClickListener);
        emergencyPlanListView.setShowIndicator(false);

        waringLayout = (RelativeLayout) view.findViewById(R.id.rl_warning_info);

        if (isWarningVisible) {
            waringLayout.setVisibility(View.VISIBLE);
        } else {
            waringLayout.setVisibility(View.GONE);
        }

        Log.i("hahahaha1", fragmentIndex + "," + currentItem);
        // Loads automatically only for the tab at currentItem, and only while isFirstInitialLoad
        // is set, with a 500 ms delay before entering the refreshing state.
        if (fragmentIndex.equals(currentItem) && isFirstInitialLoad) {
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
            // loadEventList replaces this 0 with 1, because isFirstLoad is now true.
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isFirstLoad = false;
            loadEventList();
        }
    };

    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; the click listener indexes patorlDetailList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_list_company_check, null);
                viewHolder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                viewHolder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                viewHolder.jrrqTV = (TextView) convertView.findViewById(R.id.tv_jc_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SpxsjyPatorlBean patorlBean = patorlDetailList.get(position);

            viewHolder.companyNameTV.setText(patorlBean.getUnitName());
            viewHolder.jcryNameTV.setText(patorlBean.getWgyName());
            // Strips a trailing " 0:00:00" and blanks the literal date listed here, so a row
            // holding it shows an empty date; getDcDate must not be null.
            viewHolder.jrrqTV.setText(patorlBean.getDcDate().replace(" 0:00:00", "").replace("1900/01/01", ""));

            return convertView;
        }

        class ViewHolder {
            public TextView companyNameTV;
            public TextView jcryNameTV;
            public TextView jrrqTV;
        }
    };

    AdapterView.OnItemClickListener emergencyPlanItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // the pull-to-refresh header occupies position 0
            SpxsjyPatorlBean patorlDetailBean = patorlDetailList.get(position - 1);
            // Unlike the list activity, no range extra is forwarded.
            Intent intent = new Intent(getActivity(), FoodDrugManageSpxsjyActivity.class);
            intent.putExtra("patorlDetailBean", patorlDetailBean);
            intent.putExtra("fromType", "show");
            startActivity(intent);
        }
    };

    public void loadEventList() {
        // A first-page load empties the list and redraws it before the request is sent.
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("bh", "");
        params.put("loginid", loginid);
        params.put("departid", "");
        params.put("startIndex", String.valueOf(index));
        // number comes from the arguments, while index always advances by 10; for example, number
        // "10" gives offsets 1, 11, 21.
        params.put("number", number);

        String URL = MyApplication.mBaseUrlShwg + "syjg.asmx/syjg_spxs_List";

        OkHttpUtils
                .postString()
                .url(URL)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(getActivity())
                .build()
                .execute(new loadEventListCallback());
    }

    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The "d" field holds a JSON string that is parsed again; its "list" array is mapped
            // element by element into beans.
            String result = response.body().string();
            Map<String, String> resultMap = new Gson().fromJson(result, Map.class);
            String returnSuccess = resultMap.get("d");
            JSONObject jsonObject = new JSONObject(returnSuccess);
            JSONArray resultArray = jsonObject.getJSONArray("list");
            List<SpxsjyPatorlBean> tempList = new ArrayList<SpxsjyPatorlBean>();
            for (int x = 0; x < resultArray.length(); x++) {
                JSONObject object = (JSONObject) resultArray.get(x);
                SpxsjyPatorlBean yaBean = new Gson().fromJson(object.toString(), SpxsjyPatorlBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Even a failed load clears the flag, so tab broadcasts do not retry until something
            // sets it again.
            isFirstInitialLoad = false;
            // The view and toast are touched only while the fragment is still attached to an
            // activity.
            if (getActivity() != null) {
                emergencyPlanListView.onRefreshComplete();
                Toast.makeText(getActivity(), "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(Object response, int id) {
            List<SpxsjyPatorlBean> list = (List<SpxsjyPatorlBean>) response;
            patorlDetailList.addAll(list);

            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(getActivity(), "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }

            // Same end check as the activity: after a first page of 10 with index 11, a pull-up
            // adding 5 gives 15 - 11 = 4, below 9, so the "all loaded" toast appears.
            if (patorlDetailList.size() - index < 9 && !isFirstLoad) {
                Toast.makeText(getActivity(), "全部加载完毕!", Toast.LENGTH_SHORT).show();
            }

            index = index + 10;
            isFirstLoad = false;
            // Both flags are cleared so that the next pull-up appends and tab broadcasts stop
            // triggering loads.
            isFirstInitialLoad = false;
            listAdapter.notifyDataSetChanged();
            emergencyPlanListView.onRefreshComplete();
            waringLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in updataBoradcastReceiver and cancels pending requests
        // tagged with the host activity.
        getActivity().unregisterReceiver(receiver);
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loadEventList")) {
                // A missing extra defaults to 100, so such a broadcast matches only a fragment
                // whose fragmentIndex is "100".
                int broadcastIndex = intent.getIntExtra("fragmentIndex", 100);
                if (isFirstInitialLoad && fragmentIndex.equals(String.valueOf(broadcastIndex))) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            emergencyPlanListView.setRefreshing();
                        }
                    }, 200);
                }
            } else if (intent.getAction().equals("removeInitialLoadStatus")) {
                // Only sets the flag again; the load itself waits for a later "loadEventList"
                // broadcast.
                isFirstInitialLoad = true;
            } else if (intent.getAction().equals("eventUploadSuccessful02")) {
                // Because the flag is set just above, the list is always scrolled to the top and
                // refreshed after 500 ms.
                isFirstInitialLoad = true;
                emergencyPlanListView.getRefreshableView().setSelection(0);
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
