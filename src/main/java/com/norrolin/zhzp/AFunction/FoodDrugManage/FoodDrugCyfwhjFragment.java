/*
 * Shows a pull-to-refresh list of records loaded page by page from the getsyjg_cyfwList web
 * method, and opens FoodDrugManageCyfwhjActivity in show mode for a tapped row. Pulling down
 * clears patorlDetailList and loads the first page, while pulling up appends the next page; both
 * go through loadEventList, whose callback parses the reply into beans, appends them and refreshes
 * the adapter. The first automatic load starts from onViewCreated or from a host broadcast, gated
 * by isFirstInitialLoad and by a match on fragmentIndex.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.CyfwhjPatorlBean;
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

public class FoodDrugCyfwhjFragment extends Fragment {
    private PullToRefreshListView emergencyPlanListView;
    private RelativeLayout waringLayout;
    BroadcastReceiver    receiver;
    IntentFilter    myIntentFilter02;
    /**
     * currentItem keeps the default "0" when the arguments carry none; onViewCreated compares it
     * with fragmentIndex to decide whether this fragment loads itself.
     */
    String     fragmentIndex,currentItem = "0";
    String number;
    String startIndex;
    String bh;
    String loginid;
    String departid;
    String extPara;
    /**
     * Next startIndex sent to the server. Pages begin at 1 and advance by 10 after every
     * successful reply, so requests ask for 1, 11, 21 and so on.
     */
    int index = 1;
    /**
     * isFirstLoad marks that the next reply starts a fresh list. isFirstInitialLoad allows
     * automatic loads and is cleared after any reply or error.
     */
    Boolean isFirstLoad=true,isFirstInitialLoad = true,isWarningVisible=false;
    List<CyfwhjPatorlBean> patorlDetailList = new ArrayList<>();

    /**
     * Arguments must be set here before use, because onCreate reads every setting from
     * getArguments and would fail without them.
     */
    public static FoodDrugCyfwhjFragment newInstance(Context context, Bundle bd)  {
        FoodDrugCyfwhjFragment newFragment = new FoodDrugCyfwhjFragment();
        newFragment.setArguments(bd);
        return (FoodDrugCyfwhjFragment)newFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentIndex = getArguments().getString("fragmentIndex");
        number = getArguments().getString("number");
        startIndex = getArguments().getString("startIndex");
        bh = getArguments().getString("bh");
        loginid = getArguments().getString("loginid");
        departid = getArguments().getString("departid");
        extPara = getArguments().getString("extPara");
        if(getArguments().getString("currentItem")!=null){
            currentItem = getArguments().getString("currentItem");
        }
        Log.i("firstCurrentItem",currentItem);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        updataBoradcastReceiver();
        return inflater.inflate(R.layout.fragment_emergency_plan_list, container, false);

    }
    public void updataBoradcastReceiver() {
        //注册广播
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("loadEventList");
        myIntentFilter02.addAction("removeInitialLoadStatus");
        myIntentFilter02.addAction("eventUploadSuccessful01");
        receiver = new FoodDrugCyfwhjFragment.Receiver();
        // Registered on the host activity, so getActivity must be non-null here; onDestroy
        // unregisters this same receiver.
        getActivity().registerReceiver(receiver, myIntentFilter02);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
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
        if(isWarningVisible){
            waringLayout.setVisibility(View.VISIBLE);
        }else{
            waringLayout.setVisibility(View.GONE);
        }
        // Only the fragment whose fragmentIndex equals the page the activity opened on loads
        // itself, and only before any load has finished. setRefreshing is posted to the main
        // thread 500 ms later and runs the pull-down path, which fetches the first page.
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
            // index is reset here, but loadEventList sets it to 1 again because isFirstLoad is
            // true, so a pull-down always asks for the first page.
            isFirstLoad = true;
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // A pull-up keeps index where the last reply left it and appends the page that starts
            // at that index.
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
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_company_check, null);
                holder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView)convertView.findViewById(R.id.tv_jc_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CyfwhjPatorlBean bean = patorlDetailList.get(position);
            holder.companyNameTV.setText(bean.getUnitName());
            holder.jcryNameTV.setText(bean.getWgyName());
            // The date text has a trailing " 0:00:00" removed, and the fixed literal in the second
            // replace is erased to empty; a null date from the server throws here.
            holder.jrrqTV.setText(bean.getDcDate().replace(" 0:00:00","").replace("1900/01/01",""));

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
            // The click position counts the list's header row ahead of the data, so one is
            // subtracted to reach the matching bean in patorlDetailList.
            CyfwhjPatorlBean bean = patorlDetailList.get(position-1);
            Intent intent = new Intent(getActivity(),FoodDrugManageCyfwhjActivity.class);
            intent.putExtra("patorlDetailBean",bean);
            intent.putExtra("fromType","show");
            startActivity(intent);
        }
    };

    public void loadEventList() {
        //清空列表
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        // Only loginid, number and the current index vary between requests; bh, departid and
        // extPara are always sent empty.
        params.put("bh", "");
        params.put("loginid", loginid);
        params.put("departid", "");
        params.put("startIndex", String.valueOf(index));
        params.put("number", number);
        params.put("extPara", "");
        String url = MyApplication.mBaseUrlShwg+  "syjg.asmx"+ "/getsyjg_cyfwList";
        // The body is the params map as JSON, and the request is tagged with the host activity so
        // that onDestroy can cancel it.
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(getActivity())
                .build()
                .execute(new loadEventListCallback());
    }
    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String str = response.body().string();
            Map<String,String> resultMap = new Gson().fromJson(str,Map.class);
            String strData = resultMap.get("d");

            JSONArray jsonArray = new JSONObject(strData).getJSONArray("list");

            List<CyfwhjPatorlBean>  tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject)jsonArray.get(x);
                CyfwhjPatorlBean yaBean = new Gson().fromJson(temp.toString(),CyfwhjPatorlBean.class);
                tempList.add(yaBean);

            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error",e.toString());
            // Clearing isFirstInitialLoad stops later broadcasts from retrying automatically. The
            // view is touched only while the fragment is still attached to an activity.
            isFirstInitialLoad = false;
            if (getActivity() != null) {
                emergencyPlanListView.onRefreshComplete();
                Toast.makeText(getActivity(),"数据加载错误,请检查网络设置!",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(Object response, int id) {
            List<CyfwhjPatorlBean> list = (List<CyfwhjPatorlBean>) response;
            patorlDetailList.addAll(list);

            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(getActivity(),"没有相关的记录!",Toast.LENGTH_SHORT).show();
            }
            // This check runs before index advances. After a first page of 10 rows, index is 11. A
            // pull-up that brings 4 rows gives 14 - 11 = 3, which is below 9, so the all-loaded
            // toast shows; a full page gives 20 - 11 = 9, so nothing shows.
            if (patorlDetailList.size()-index < 9 && !isFirstLoad) {
                Toast.makeText(getActivity(),"全部加载完毕!",Toast.LENGTH_SHORT).show();
            }
            index += 10;
            isFirstLoad = false;
            isFirstInitialLoad = false;
            listAdapter.notifyDataSetChanged();
            emergencyPlanListView.onRefreshComplete();
            waringLayout.setVisibility(View.GONE);

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelTag cancels every request tagged with the host activity, including any made by
        // other fragments of the same activity.
        getActivity().unregisterReceiver(receiver);
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11", "--------");
            if (intent.getAction().equals("loadEventList")) {
                // The page index arrives as an int (100 when absent) and is compared as text with
                // this fragment's fragmentIndex. Only the matching fragment that has not yet
                // loaded starts its load, 200 ms later.
                int broadcastIndex = intent.getIntExtra("fragmentIndex", 100);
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
                // Re-arming isFirstInitialLoad lets the next matching loadEventList broadcast
                // reload this list.
                isFirstInitialLoad = true;
            } else if (intent.getAction().equals("eventUploadSuccessful01")) {
                // After a successful upload, the list is scrolled to the top and a fresh pull-down
                // load starts 500 ms later.
                isFirstInitialLoad = true;
                ((ListView) emergencyPlanListView.getRefreshableView()).setSelection(0);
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
