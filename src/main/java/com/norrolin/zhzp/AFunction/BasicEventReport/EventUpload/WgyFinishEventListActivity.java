/*
 * Shows a paged, pull-to-refresh list of finished events fetched from the getList endpoint under
 * MyApplication.mBaseUrlShwg, and lets the user open an item or start a new upload. loadEventList
 * builds the request from the "userInfo" preferences. loadEventListCallback parses the reply into
 * FinishEventBean objects, appends them to patorlDetailList and redraws listAdapter. The fields
 * index and isFirstLoad are shared state: a pull-down or an "eventUploadSuccessful" broadcast sets
 * isFirstLoad so that the next load clears the list and restarts at 1, and each successful
 * response moves index on by 10. The broadcast receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.FinishEventBean;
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

/**
 * 网格员-已完成事项列表
 */
public class WgyFinishEventListActivity extends AppCompatActivity {

    PullToRefreshListView patorlListView;
    /**
     * Sent as startIndex. loadEventList resets it to 1 on a fresh load and onResponse adds 10
     * after each success, giving 1, 11, 21 and so on.
     */
    int index = 1; //网络请求分页的索引
    /**
     * True means the next load replaces the list instead of appending to it; it is cleared after
     * every successful response.
     */
    Boolean isFirstLoad = true;
    /**
     * Backing data for listAdapter: only loadEventList clears it and only onResponse adds to it.
     */
    List<FinishEventBean> patorlDetailList = new ArrayList<>();
    String range = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wgy_finish_event_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //**************************************************************列表的相关处理
        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_check_list);
        // BOTH enables pull-down to reload and pull-up to fetch the next page, routed to the two
        // methods of emergencyPatorlListRefreshListener.
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        patorlListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);
        patorlListView.setAdapter(listAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);
        Handler handler = new Handler();
        // After 500 ms the list enters the refreshing state, which calls the refresh listener and
        // loads the first page without the user pulling.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        }, 500);

        //上传事项的按钮
        Button uploadBtn = (Button) findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                String kind = sp.getString("kind", "");
                //单位账号不能上传
                if (kind.equals("单位用户")){
                    new AlertDialog.Builder(WgyFinishEventListActivity.this).setTitle("提示")
                            .setMessage("单位账号无法提交事项,请用网格员账号(个人账号)提交!")
                            .setPositiveButton("确定", null)
                            .show();
                    return;
                }
                Intent intent = new Intent(WgyFinishEventListActivity.this,WgyFinishEventUploadActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
            }
        });

        //注册广播--事项上传成功后刷新list
        updataBoradcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("range", range);
    }


    /**
     * Must run only once per activity instance, since onDestroy unregisters the single receiver
     * stored in the field.
     */
    public void updataBoradcastReceiver(){
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("eventUploadSuccessful");
        receiver = new Receiver();
        //注册广播
        this.registerReceiver(receiver, myIntentFilter02);
    }

    BroadcastReceiver receiver;
    //定义接收广播的类
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("11","--------");
            //根据广播更新
            // 广播的事项上传 , 更新数据
            if (intent.getAction().equals("eventUploadSuccessful")) {
                //恢复到第一个了
                patorlListView.getRefreshableView().setSelection(0);
                // Marks the next load as fresh, so the list is cleared and paging restarts at 1
                // instead of appending.
                isFirstLoad = true;

                // setRefreshing runs 800 ms later on this thread's looper and goes through the
                // refresh listener just like a manual pull.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //会触发列表的刷新
                        patorlListView.setRefreshing();
                    }
                }, 800);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate through updataBoradcastReceiver.
        unregisterReceiver(receiver);
    }

    //下拉刷新/上拉加载
    PullToRefreshBase.OnRefreshListener2<ListView> emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // index is set to 0 here, but loadEventList overwrites it with 1 because isFirstLoad
            // is true, so the request still starts at 1.
            isFirstLoad = true;
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up keeps the current index, so the request asks for the next block of 10
            // after the rows already loaded.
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
            // Returns the position rather than the bean; getView and the click listener read
            // patorlDetailList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the ViewHolder kept in the
            // tag saves the four findViewById lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WgyFinishEventListActivity.this).inflate(R.layout.item_list_company_check, null);
                holder.companyNameTV = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) convertView.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView) convertView.findViewById(R.id.tv_jc_time);
                holder.tbdxTV = (TextView) convertView.findViewById(R.id.tv_jcry_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FinishEventBean bean = patorlDetailList.get(position);
            String title;
            // A non-empty titlekind is shown in brackets before the title, e.g. titlekind "A" and
            // title "B" give "[A] B"; an empty one shows the title alone.
            if (bean.getTitlekind().equals("")){
                title = bean.getTitle();
            }else {
                title = "["+bean.getTitlekind()+"] "+bean.getTitle();
            }

            holder.companyNameTV.setText(title);
            holder.jcryNameTV.setText(bean.getTbdx());
            // Strips the " 0:00:00" time part so that only the date text remains.
            holder.jrrqTV.setText(bean.getPosttime().replace(" 0:00:00",""));
            //填报对象
            holder.tbdxTV.setText("填报对象: ");

            return convertView;
        }

        class ViewHolder {
            public TextView companyNameTV;
            public TextView jcryNameTV;
            public TextView jrrqTV;
            public TextView tbdxTV;


        }
    };

    /* 上报项目的列表可以点击 */
    AdapterView.OnItemClickListener emergencyPatorlItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The clicked position counts the refresh header row placed above the data, so the
            // first bean is at position 1 and one is subtracted.
            FinishEventBean bean = patorlDetailList.get(position-1);
            Intent intent = new Intent(WgyFinishEventListActivity.this, WgyFinishEventUploadActivity.class);
            // The bean is sent along with type "show", while the upload button sends "add" with no
            // bean.
            intent.putExtra("EventDetailListBean",bean);
            intent.putExtra("type","show");
            startActivity(intent);
        }
    };

    /**
     * Called from the refresh listener. When isFirstLoad is set, it resets index to 1 and empties
     * the list before sending, so old rows disappear even if the request then fails.
     */
    public void loadEventList() {
        //index 如果是第一次请求或者下拉刷新,就让index为1,并且清空已有的list
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        //获取user信息
        SharedPreferences sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        // role must hold an integer string, because each branch below parses it with
        // Integer.parseInt, which throws on empty or non-numeric text.
        String loginid = sp.getString("loginid", "");
        String departid = sp.getString("departid", "");
        String depart = sp.getString("depart", "");
        sp.getString("realName", "");
        String role = sp.getString("role", "");//获取用户级别
        String kind = sp.getString("kind", "");//获取用户类型

        String currentLoginid ="";
        String currentDepartid="";
        String currentDepart ="";

        // Chooses which filters are sent. A personal user above 50 sends none; role 40 sends the
        // department id and name; below 40 sends the user's own loginid; a unit user sends the
        // department. Any other case, such as a personal user with role 45, also sends none.
        if (Integer.parseInt(role) > 50 && kind.equals("个人用户")) { //50以上不过滤
            currentLoginid = "";
            currentDepartid = "";
            currentDepart = "";
        } else if (Integer.parseInt(role) == 40 && kind.equals("个人用户")) { //街道
            currentLoginid = "";
            currentDepartid = departid;
            currentDepart = depart;

        } else if (Integer.parseInt(role) < 40 && kind.equals("个人用户")) { //居委及Gridman
            currentLoginid = loginid;
            currentDepartid = "";
            currentDepart = "";
        } else if (kind.equals("单位用户")) { // 单位用户
            currentLoginid = "";
            currentDepartid = departid;
            currentDepart = depart;
        }
        Log.i("currentDepart",currentLoginid+","+currentDepartid+","+currentDepart);



        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "10");
        // Paging window of 10 rows from startIndex; e.g. the second page after a fresh load asks
        // for 10 rows from 11.
        params.put("startIndex", String.valueOf(index));
        params.put("bh", "");
        params.put("loginid", currentLoginid);
        params.put("departid",currentDepartid);
        params.put("depart", currentDepart);
        params.put("tbdx", "");
        params.put("tbsy", "");
        params.put("dsr", "");
        params.put("dsrPhone", "");
        params.put("x", "");
        params.put("y", "");
        params.put("titlekind", "");
        params.put("title", "");
        params.put("qkjj", "");
        params.put("cljg", "");


        // The params map is sent as a JSON string body, not as form fields.
        String url = MyApplication.mBaseUrlShwg + "wgy_wcsxsb.asmx/getList";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .tag(this)
                .build()
                .execute(new loadEventListCallback());
    }


    /**
     * Turns the reply into a list of beans. The reply's "d" field is itself a JSON string, whose
     * "list" array holds one object per event.
     */
    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // In okhttp-utils this method runs on the network thread, and its return value is what
            // onResponse later receives on the main thread.
            String mStr = response.body().string();
            Map map = new Gson().fromJson(mStr, Map.class);
            String d = (String) map.get("d");

            JSONObject jsonObject = new JSONObject(d);
            JSONArray JSONResultArray = jsonObject.getJSONArray("list");

            List<FinishEventBean> tempList = new ArrayList<FinishEventBean>();
            // Each array element is converted separately through Gson; an empty array gives an
            // empty list, which onResponse treats as no new rows.
            for (int x = 0; x < JSONResultArray.length(); x++) {
                JSONObject temp = (JSONObject) JSONResultArray.get(x);
                FinishEventBean yaBean = new Gson().fromJson(temp.toString(), FinishEventBean.class);
                tempList.add(yaBean);
            }


            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Only stops the spinner and shows a toast; index and isFirstLoad are left unchanged,
            // so the next load repeats the same request.
            patorlListView.onRefreshComplete();
            Toast.makeText(WgyFinishEventListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<FinishEventBean> list = (List<FinishEventBean>) response;
            // Rows are always appended; a fresh load relies on loadEventList having emptied the
            // list first.
            patorlDetailList.addAll(list);
            //如果是第一次进入Activity,没有返回相应的数据,提示一下
            if (list.size() == 0 && isFirstLoad) {
                Toast.makeText(WgyFinishEventListActivity.this, "没有相关的记录!", Toast.LENGTH_SHORT).show();
            }
            Log.i("size", String.valueOf(list.size() - index));
            //如果返回的值比请求的值小,说明全部加载完毕了
            if (patorlDetailList.size() - index < 9 && !isFirstLoad) {
                Toast.makeText(WgyFinishEventListActivity.this, "全部加载完毕!", Toast.LENGTH_SHORT).show();
            }

            // Moves the window on by the page size of 10, whether or not a full page arrived.
            index += 10;
            //加载完后,让isFirstLoad为false
            isFirstLoad = false;
            //刷新adpter  ,和加载停止
            listAdapter.notifyDataSetChanged();
            // Ends the pull animation so the user can pull again.
            patorlListView.onRefreshComplete();
        }
    }




}
