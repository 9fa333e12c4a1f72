/*
 * Drives the event-report home screen. It chooses labels, visible sections and data loads from the
 * cached login record in the "userInfo" preferences. Counts and the recent-event list come from
 * POSTs to the web service at MyApplication.mBaseUrlShwg; each request's callback updates a badge
 * or appends beans to yaInfoList, which backs the list adapter. Several loads are chained: a
 * callback's onResponse (and for one list, its onError) starts the next request, so results arrive
 * in a fixed order and build on fields written earlier. The same loads run again in onRestart, so
 * the screen refreshes whenever the user comes back to it.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventDetailActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FgldEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyFinishEventListActivity;
import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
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
 * Badge counts and list contents are filled only by the network callbacks defined as inner classes
 * below. Those callbacks write straight into this activity's views and fields.
 */
public class NetEventMainActivity extends AppCompatActivity {


    Toolbar toolBar;//工具栏
    TextView fbCount;//上报事项待发送数目
    TextView handleCount;//为处理批转信息数目

    View moreView;//更多
    TextView loadInfoTV;//加载信息提示
    ListViewForScrollView yaList;//最新批办列表

    /**
     * Set by loadEventListCallback before fgldClCount() is requested. loadFgldListCallback later
     * adds it to fgldClCount, so it must already hold the new value when that second response
     * arrives.
     */
    int fgldHandleCount = 0;//分管领导批转未办条数
    /**
     * Set by loadFgldListCallback and summed with fgldHandleCount to give the combined handleCount
     * badge.
     */
    int fgldClCount = 0;//分管领导自己处理事项条数
    /**
     * Last count parsed by loadWgyHandleCallback; zero hides the handleCount badge.
     */
    int wgyClCount = 0;//网格员处理事项条数
    EventListDetailBean bean = null;//事项列表Bean

    /**
     * Backing data for yaListItemAdapter. It is cleared only by zhzhzxloadInfoFirst and
     * personloadInfo, and each list callback appends to it, so a first-stage load plus its second
     * stage shows both result sets one after the other.
     */
    List<EventListDetailBean> yaInfoList = new ArrayList<>();//“已办”事项信息

    //事项列表适配器
    BaseAdapter yaListItemAdapter = new BaseAdapter() {

        //列表项数目
        public int getCount() {
            // Reads the live list, so every change to yaInfoList must be followed by
            // notifyDataSetChanged for the ListView to redraw.
            return yaInfoList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        //ListView 子项视图
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View view;

            // A null convertView means no recycled row is available, so the row is inflated once
            // and its child views are cached in a ViewHolder stored as the tag. Recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(NetEventMainActivity.this).inflate(R.layout.list_recycler_view, null);
                holder.circleText = (TextView) view.findViewById(R.id.tv_circle);
                holder.titleText = (TextView) view.findViewById(R.id.tv_event_title);
                holder.numberText = (TextView) view.findViewById(R.id.tv_event_number);
                holder.timeText = (TextView) view.findViewById(R.id.tv_event_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The position indexes yaInfoList directly, so the list must not change between
            // notifyDataSetChanged and the redraw.
            final EventListDetailBean bean = yaInfoList.get(position);

            // The badge is resolved by later checks overriding earlier ones: first ifcj gives "0"
            // → 未处结, "1" → 待处理, "2" → 已处结 (the only blue one). The ifth and fgld checks below can
            // then replace it. For example, ifcj "2" with ifth "1" ends as orange 已退回.
            if (bean.getIfcj().equals("0")) {
                holder.circleText.setText("未处结");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            } else if (bean.getIfcj().equals("1")) {
                holder.circleText.setText("待处理");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            } else if (bean.getIfcj().equals("2")) {
                holder.circleText.setText("已处结");
                holder.circleText.setBackgroundResource(R.drawable.blue_circle_shape);
            }

            // Runs after the ifcj branch, so a returned item shows 已退回 whatever its ifcj.
            if (bean.getIfth().equals("1")) {
                holder.circleText.setText("已退回");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            }

            // Checked last, so an empty fgld wins over both earlier results and the badge reads
            // 待发送.
            if (bean.getFgld().equals("")) {
                holder.circleText.setText("待发送");
                holder.circleText.setBackgroundResource(R.drawable.orange_circle_shape);
            }

            Log.i("test", bean.getTitlekind() + "---" + bean.getTitle());

            // With no kind, the title is shown as plain text. Otherwise both parts are wrapped in
            // grey font markup and rendered through Html.fromHtml; for titlekind "A" and title "B"
            // the row reads "[A] B".
            if (bean.getTitlekind().equals("")) {
                holder.titleText.setText(bean.getTitle());
            } else {
                String titlekind = "[" + bean.getTitlekind() + "]";
                titlekind = String.format("<font color='#5F5F5F'>%s<font>", titlekind);

                String title = bean.getTitle();
                title = String.format("<font color='#5F5F5F'>%s<font>", title);

                title = titlekind + " " + title;
                holder.titleText.setText(Html.fromHtml(title));
            }

            // The empty case still sets "", so a recycled row never keeps the previous item's
            // number. For num1 "3" and num2 "12" the text becomes "(3)张批办第(12)号".
            if (bean.getNum1().equals("")) {
                holder.numberText.setText("");
            } else {
                String number = "(" + bean.getNum1() + ")" + "张批办" + "第(" + bean.getNum2() + ")" + "号";
                holder.numberText.setText(number);
            }

            holder.timeText.setText(bean.getPosttime());
            return view;
        }

        //ViewHolder用于避免findViewByID引发重复查找视图
        class ViewHolder {

            public TextView circleText;//详情界面已处结or待处理
            public TextView titleText;//事项标题
            public TextView numberText;//批办编号
            public TextView timeText;//发送时间
        }
    };

    //事项列表“已办”点击响应
    AdapterView.OnItemClickListener yaListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The whole bean goes to the detail screen as an extra, which Intent.putExtra accepts
            // only for Serializable or Parcelable types.
            EventListDetailBean bean = yaInfoList.get(position);
            Intent intent = new Intent(NetEventMainActivity.this, EventDetailActivity.class);
            intent.putExtra("EventDetailBean", bean);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgsxcl_main_new);

        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fbCount = (TextView) findViewById(R.id.tv_fb_count);

        // loginName and kind come from the login record in these preferences. An absent key reads
        // as "", which matches neither user kind.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginName = sharedPreferences.getString("loginName", "");
        String loginId = sharedPreferences.getString("loginid", "");
        final String kind = sharedPreferences.getString("kind", "");
        TextView sxfbTV = (TextView) findViewById(R.id.tv_sxfb);
        // A 个人用户 gets the report label and has fbCount hidden. A 单位用户 keeps fbCount, which
        // loadSendFgldCount may later fill in onRestart.
        if (kind.equals("个人用户")) {
            sxfbTV.setText("事项上报");
            fbCount.setVisibility(View.GONE);
        } else if (kind.equals("单位用户")) {
            sxfbTV.setText("指定办理单位");
        }

        // Stays hidden until a count callback finds a non-zero value.
        handleCount = (TextView) findViewById(R.id.tv_handle_count);
        handleCount.setVisibility(View.GONE);
        RelativeLayout sxsbBtn = (RelativeLayout) this.findViewById(R.id.layout_sxfb);
        LinearLayout sxclBtn = (LinearLayout) this.findViewById(R.id.layout_sxcl);
        LinearLayout yclsxsbBtn = (LinearLayout) this.findViewById(R.id.layout_yclsxsb);
        sxsbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetEventMainActivity.this, EventUploadListActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });
        sxclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginName is re-read at click time, but kind is the final value captured in
                // onCreate. A change to kind is therefore not seen until the activity is
                // recreated.
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String loginName = sharedPreferences.getString("loginName", "");
                // 综合指挥中心 goes to FgldEventHandleListActivity. Any other 单位用户 goes to
                // WgyEventHandleListActivity. Everyone else only gets a dialog saying personal
                // users cannot handle events.
                if (loginName.equals("综合指挥中心") || kind.equals("单位用户")) {
                    if (loginName.equals("综合指挥中心")) {
                        Intent intent = new Intent(NetEventMainActivity.this, FgldEventHandleListActivity.class);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(NetEventMainActivity.this, WgyEventHandleListActivity.class);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                } else {
                    new AlertDialog.Builder(NetEventMainActivity.this).setTitle("提示").setMessage("个人用户无法进行事项处理,请用单位账号登录").setNegativeButton("确定", null).show();
                }
            }
        });
        moreView = findViewById(R.id.view_more);
        // Uses the same routing as the 事项处理 button above, so the two click handlers must be kept
        // in step.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String loginName = sharedPreferences.getString("loginName", "");
                if (loginName.equals("综合指挥中心") || kind.equals("单位用户")) {
                    if (loginName.equals("综合指挥中心")) {
                        Intent intent = new Intent(NetEventMainActivity.this, FgldEventHandleListActivity.class);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(NetEventMainActivity.this, WgyEventHandleListActivity.class);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                } else {
                    new AlertDialog.Builder(NetEventMainActivity.this).setTitle("提示").setMessage("个人用户无法进行事项处理,请用单位账号登录").setNegativeButton("确定", null).show();
                }
            }
        });

        //如果是单位用户
        if (kind.equals("单位用户")) {
            //如果是分管领导
            if (loginName.equals("综合指挥中心")) {
                //待上报设为不可见
                sxsbBtn.setVisibility(View.GONE);
                //加载未办条数
                loadFgldHandleCount();
                //加载"已办"信息列表
                zhzhzxloadInfoFirst();
            } else {
                //待上报设为不可见
                sxsbBtn.setVisibility(View.GONE);
                //加载"已办"信息列表
                personloadInfo();
            }
        }


        // Always opens WgyFinishEventListActivity with no extras, whatever the user kind.
        yclsxsbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                final String kind = sharedPreferences.getString("kind", "");
                Intent intent = new Intent(NetEventMainActivity.this, WgyFinishEventListActivity.class);
                startActivity(intent);
            }
        });


        //加载"已办"信息列表是的提示符
        loadInfoTV = (TextView) this.findViewById(R.id.tv_load_info);

        //初始化ListVIew并设置适配器，点击动作监听
        yaList = (ListViewForScrollView) this.findViewById(R.id.lv_ya_info);
        // Keeps the list from taking focus inside its scrolling layout; item clicks still go to
        // yaListItemClickListener.
        yaList.setFocusable(false);
        yaList.setAdapter(yaListItemAdapter);
        yaList.setOnItemClickListener(yaListItemClickListener);


    }

    //重载
    @Override
    protected void onRestart() {
        // onRestart runs when the activity returns after being stopped, for example after a screen
        // started from here is closed. The badges and the recent list are reloaded so they show
        // changes made there.
        super.onRestart();
        final SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        String loginName = sharedPreferences.getString("loginName", "");
        String kind = sharedPreferences.getString("kind", "");
        if (kind.equals("单位用户")) {
            // 综合指挥中心 refreshes the pending-send badge (fbCount), the combined handle badge and the
            // two-stage list.
            if (loginName.equals("综合指挥中心")) {
                //分管领导
                loadSendFgldCount();
                // The waiting count, as onCreate loads it, so it follows the list.
                loadFgldHandleCount();
                //加载"已办"信息列表
                zhzhzxloadInfoFirst();
            } else {
                //网格员
                loadWgyHandleCount();
                //加载"已办"信息列表
                personloadInfo();
            }
        } else {
            // Non-unit users take the same path as ordinary unit users. In that path handleCount
            // is written both by loadWgyHandleCallback and by personloadInfoCallbackSecond, so the
            // badge shows whichever of those responses is handled last.
            loadWgyHandleCount();
            //加载"已办"信息列表
            personloadInfo();
        }
    }

    //加载未办数据
    private void loadFgldHandleCount() {
        // First link of a chain: its callback stores fgldHandleCount and then calls fgldClCount(),
        // whose callback shows the sum of both counts.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginName = sharedPreferences.getString("loginName", "");
        String loginid = sharedPreferences.getString("loginid", "");

        Map<String, String> params = new HashMap<String, String>();
        // ms_getNum always receives all eight keys, with unused filters sent as "". This request
        // filters by fgldid = loginid and qfsj = "1".
        params.put("fgldid", loginid);
        params.put("zbdw", "");
        params.put("qfsj", "1");
        params.put("isfk", "");
        params.put("ifcj", "");
        params.put("iscl", "");
        params.put("zbdwID", "");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_getNum";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).build().execute(new loadEventListCallback());
    }

    /**
     * Second count in the leader chain. The same eight keys are sent, but isfk = "1" replaces the
     * qfsj filter. It is only started from loadEventListCallback.onResponse, after fgldHandleCount
     * is set.
     */
    private void fgldClCount() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginName = sharedPreferences.getString("loginName", "");
        String loginid = sharedPreferences.getString("loginid", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("fgldid", loginid);
        params.put("zbdw", "");
        params.put("qfsj", "");
        params.put("isfk", "1");
        params.put("ifcj", "");
        params.put("iscl", "");
        params.put("zbdwID", "");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_getNum";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).build().execute(new loadFgldListCallback());
    }

    //网格员加载未办数据
    private void loadWgyHandleCount() {
        // Count for a non-leader user, filtered by zbdw = loginName and iscl = "1". The result is
        // shown alone in handleCount with no summing.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginName = sharedPreferences.getString("loginName", "");
        String loginid = sharedPreferences.getString("loginid", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("fgldid", "");
        params.put("zbdw", loginName);
        params.put("qfsj", "");
        params.put("isfk", "");
        params.put("ifcj", "");
        params.put("iscl", "1");
        params.put("zbdwID", "");
        params.put("zbdwfzr", "");

        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_getNum";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).build().execute(new loadWgyHandleCallback());
    }

    //加载"已办"信息列表
    private void zhzhzxloadInfoFirst() {
        // Clears the list and redraws immediately, so stale rows vanish before the first-stage
        // request returns.
        yaInfoList.clear();
        yaListItemAdapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<String, String>();
        // The same nineteen keys go to shwg_info_List on every list load. Only the filter values
        // differ, and here the request is for number "5" from startIndex "1".
        params.put("number", "5");
        params.put("startIndex", "1");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        // The first stage filters by fgld = loginName with qfsj = "1". zhzhzxCallback appends
        // those rows and then starts the second stage.
        params.put("qfsj", "1");
        params.put("ifcj", "");
        params.put("zbdw", "");
        params.put("xbdw", "");
        params.put("fgldid", "");
        params.put("fgld", loginName);
        params.put("title", "");
        params.put("tbsy", "");
        params.put("kind", "");
        params.put("cs", "");
        params.put("isfk", "");
        params.put("isfs", "");
        params.put("iscl", "");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).tag(this).build().execute(new zhzhzxCallback());
    }

    //加载"已办"信息列表
    private void zhzhzxloadInfoSecond() {
        // Does not clear yaInfoList, so its rows are appended after the first stage's rows.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "5");
        params.put("startIndex", "1");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("qfsj", "");
        params.put("ifcj", "");
        params.put("zbdw", "");
        params.put("xbdw", "");
        params.put("fgldid", "");
        params.put("fgld", loginName);
        params.put("title", "");
        params.put("tbsy", "");
        params.put("kind", "");
        params.put("cs", "");
        // The second stage replaces the qfsj filter with isfk = "1" and keeps fgld = loginName.
        params.put("isfk", "1");
        params.put("isfs", "");
        params.put("iscl", "");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).tag(this).build().execute(new zhzhzxCallbackSecond());
    }

    //加载"已办"信息列表
    private void personloadInfo() {
        // Clears before the first personal stage, as zhzhzxloadInfoFirst does for the leader list.
        yaInfoList.clear();
        yaListItemAdapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "5");
        params.put("startIndex", "1");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("qfsj", "");
        params.put("ifcj", "");
        // The first personal stage matches realName as zbdw with iscl = "1". personloadInfoSecond
        // then matches the same realName as xbdw.
        params.put("zbdw", realName);
        params.put("xbdw", "");
        params.put("fgldid", "");
        params.put("fgld", "");
        params.put("title", "");
        params.put("tbsy", "");
        params.put("kind", "");
        params.put("cs", "");
        params.put("isfk", "");
        params.put("isfs", "");
        params.put("iscl", "1");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).tag(this).build().execute(new personalCallback());
    }

    //加载"已办"信息列表
    private void personloadInfoSecond() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "5");
        params.put("startIndex", "1");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("qfsj", "");
        params.put("ifcj", "");
        params.put("zbdw", "");
        // Compared with personloadInfo, realName moves from zbdw to xbdw while iscl stays "1".
        // Results are appended, not replacing the first stage's rows.
        params.put("xbdw", realName);
        params.put("fgldid", "");
        params.put("fgld", "");
        params.put("title", "");
        params.put("tbsy", "");
        params.put("kind", "");
        params.put("cs", "");
        params.put("isfk", "");
        params.put("isfs", "");
        params.put("iscl", "1");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).tag(this).build().execute(new personloadInfoCallbackSecond());
    }

    /**
     * Fills the fbCount badge for 综合指挥中心. It fetches up to "12" list rows with isfs = "1" and
     * shows how many came back, not a server-side total.
     */
    private void loadSendFgldCount() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "12");
        params.put("startIndex", "1");
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("qfsj", "");
        params.put("ifcj", "");
        params.put("zbdw", "");
        params.put("xbdw", "");
        params.put("fgldid", "");
        params.put("fgld", "");
        params.put("title", "");
        params.put("tbsy", "");
        params.put("kind", "");
        params.put("cs", "");
        params.put("isfk", "");
        params.put("isfs", "1");
        params.put("iscl", "");
        params.put("zbdwfzr", "");
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/shwg_info_List";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content((new Gson()).toJson(params)).tag(this).build().execute(new sendFgldCallback());
    }

    /**
     * Only the length of the parsed list is used; the beans themselves are discarded.
     */
    public class sendFgldCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The body is a JSON object whose "d" member holds another JSON text with a "list"
            // array. Each array element is mapped to an EventListDetailBean by Gson. A missing
            // "list" makes getJSONArray throw JSONException.
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONObject json = new JSONObject(mapStr);
            JSONArray jsonArray = json.getJSONArray("list");
            List<EventListDetailBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = (new Gson()).fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            // More than 10 rows shows "10+", 1 to 10 shows the number, and 0 hides the badge. With
            // the request asking for 12 rows, 11 or 12 results display as "10+".
            if (list.size() > 10) {
                fbCount.setText("10+");
                fbCount.setVisibility(View.VISIBLE);
            } else if (list.size() > 0 && list.size() <= 10) {
                fbCount.setText(String.valueOf(list.size()));
                fbCount.setVisibility(View.VISIBLE);
            } else {
                fbCount.setVisibility(View.GONE);
            }
        }
    }


    //Okhttp解析Json并获取“已办”信息
    public class personloadInfoCallbackSecond extends Callback<Object> {

        /**
         * Second personal stage; it appends to yaInfoList and finishes the chain started by
         * personloadInfo.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONObject json = new JSONObject(mapStr);
            JSONArray jsonArray = json.getJSONArray("list");
            List<EventListDetailBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = (new Gson()).fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(NetEventMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
            // On failure the badge is hidden rather than left with an older value.
            handleCount.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            // Appends after the first stage's rows. Because the first stage always calls this
            // stage, even on its own error, the list may hold only these rows.
            yaInfoList.addAll(list);
            loadInfoTV.setVisibility(View.GONE);

            yaListItemAdapter.notifyDataSetChanged();

            // After both stages, handleCount shows the total number of rows in the combined list,
            // overwriting any value set by a count request.
            if (yaInfoList.size() > 0) {
                handleCount.setText(String.valueOf(yaInfoList.size()));
                handleCount.setVisibility(View.VISIBLE);
            } else {
                handleCount.setVisibility(View.GONE);
            }
        }
    }

    //Okhttp解析Json并获取“已办”信息
    public class personalCallback extends Callback<Object> {

        /**
         * First personal stage. Both outcomes lead on to personloadInfoSecond.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONObject json = new JSONObject(mapStr);
            JSONArray jsonArray = json.getJSONArray("list");
            List<EventListDetailBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = (new Gson()).fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(NetEventMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
            handleCount.setVisibility(View.GONE);
            // The second stage is still requested on failure, so one failed query does not leave
            // the list empty when the other succeeds.
            personloadInfoSecond();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            yaInfoList.addAll(list);
            loadInfoTV.setVisibility(View.GONE);
            yaListItemAdapter.notifyDataSetChanged();
            // Starts the second stage only after these rows are appended, so the first stage's
            // rows come first in the list.
            personloadInfoSecond();
        }
    }

    //Okhttp解析Json并获取“已办”信息
    public class zhzhzxCallbackSecond extends Callback<Object> {

        /**
         * Second leader stage, started only from zhzhzxCallback.onResponse. It appends rows and
         * leaves handleCount untouched.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONObject json = new JSONObject(mapStr);
            JSONArray jsonArray = json.getJSONArray("list");
            List<EventListDetailBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = (new Gson()).fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(NetEventMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            yaInfoList.addAll(list);

            loadInfoTV.setVisibility(View.GONE);

            yaListItemAdapter.notifyDataSetChanged();
        }
    }

    //Okhttp解析Json并获取“已办”信息
    public class zhzhzxCallback extends Callback<Object> {

        /**
         * First leader stage. A failure shows the error text and does not request the second
         * stage.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONObject json = new JSONObject(mapStr);
            JSONArray jsonArray = json.getJSONArray("list");
            List<EventListDetailBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventListDetailBean yaBean = (new Gson()).fromJson(temp.toString(), EventListDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(NetEventMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
            loadInfoTV.setText("加载失败...");
        }

        @Override
        public void onResponse(Object response, int id) {
            List<EventListDetailBean> list = (List<EventListDetailBean>) response;
            yaInfoList.addAll(list);
            loadInfoTV.setVisibility(View.GONE);
            yaListItemAdapter.notifyDataSetChanged();
            // The second request starts only after this response is appended, which keeps the qfsj
            // rows above the isfk rows.
            zhzhzxloadInfoSecond();
        }
    }

    /**
     * Count callbacks return the raw "d" string and parse it as an int in onResponse. A
     * non-numeric "d" makes Integer.parseInt throw NumberFormatException.
     */
    public class loadWgyHandleCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String responseStr = (String) map.get("d");
            Log.i("responseStr", responseStr);
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            handleCount.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(Object response, int id) {
            if (response.toString() != null) {
                // Stored in wgyClCount; for example, "4" shows 4 in handleCount, and "0" hides the
                // badge.
                wgyClCount = Integer.parseInt(response.toString());
                if (wgyClCount != 0) {
                    handleCount.setText(String.valueOf(wgyClCount));
                    handleCount.setVisibility(View.VISIBLE);
                } else {
                    handleCount.setVisibility(View.GONE);
                }
            } else {
                handleCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Final link of the leader count chain. It relies on fgldHandleCount having been set by
     * loadEventListCallback just before this request was made.
     */
    public class loadFgldListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String responseStr = (String) map.get("d");
            Log.i("responseStr", responseStr);
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            handleCount.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(Object response, int id) {
            if (response.toString() != null) {
                fgldClCount = Integer.parseInt(response.toString());
                // The badge shows the sum of both leader counts; for example, 3 unhandled plus 4
                // self-handled shows 7, and 0 plus 0 hides it.
                int allCount = fgldClCount + fgldHandleCount;
                if (allCount != 0) {
                    handleCount.setText(String.valueOf(allCount));
                    handleCount.setVisibility(View.VISIBLE);
                } else {
                    handleCount.setVisibility(View.GONE);
                }
            } else {
                if (fgldHandleCount != 0) {
                    handleCount.setText(String.valueOf(fgldHandleCount));
                    handleCount.setVisibility(View.VISIBLE);
                } else {
                    handleCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * First link of the leader count chain. On error it only prints the trace and the chain stops,
     * so handleCount keeps its previous state.
     */
    public class loadEventListCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = (new Gson()).fromJson(string, Map.class);
            String responseStr = (String) map.get("d");
            Log.i("responseStr", responseStr);
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(Object response, int id) {
            if (response.toString() != null) {
                // Must be stored before fgldClCount() is called, because loadFgldListCallback
                // reads this field when it sums the two counts.
                fgldHandleCount = Integer.parseInt(response.toString());
                fgldClCount();
            }
        }
    }
}
