/*
 * Shows one reported event together with its processing history, and offers action buttons that
 * depend on the logged-in user's role. onCreate takes the event from the launching intent or saved
 * state, and loadEventDetailInfo posts its number to the process-list service. The callback parses
 * the records, sorts them by type into counters and lists, reveals the matching footer buttons,
 * and orders the records into the list the row adapter reads. The counters and lists filled in
 * that callback are shared with the footer builders and the click listeners, so those only make
 * sense after a load has completed. Image rows use a nested grid adapter whose cells open a
 * full-screen photo pager.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.AFunction.Common.MyGridView;
import com.norrolin.zhzp.AFunction.Common.PhotosViewPagerActivity;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one event: the first list row is the event itself and the rows after it are its
 * processing records. A "finishActivity" broadcast closes it.
 */
public class EventDetailActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate, so code holding the class can reach the running
     * screen.
     */
    public static Activity detailActivity = null;
    ListViewForScrollView listView; //事件列表
    KProgressHUD hud; //加载等待框

    RelativeLayout sendToFgldRelative;
    TextView sendToFgldTextView;
    RelativeLayout fgldFirstCheckRelative;
    TextView fgldFirstCheckTextView;
    RelativeLayout mainDepartReplyRelative;
    TextView mainDepartChangeReplyTextView; //主责单位变更申请
    TextView mainDepartFinishReplyTextView; //主责单位处结申请
    RelativeLayout subDepartReplyRelative;
    TextView subDepartChangeReplyTextView; //协办单位回复
    RelativeLayout fgldCheckRelative;
    TextView fgldChangeChectTextView; //变更审批
    TextView fgldFinishCheckTextView; //处结审批

    /**
     * Event whose details are shown. It comes from the "EventDetailBean" extra or from saved
     * state, is placed first in the list, and supplies the number, leader and departments that the
     * footer rules check.
     */
    EventListDetailBean bean; //传入的基本信息
    /**
     * Raw records from the last response, in server order, before sorting.
     */
    List<EventDetailBean> detailBeanList = new ArrayList<>(); //返回的详情信息列表
    /**
     * Rows the list adapter reads. Element 0 is the EventListDetailBean, and every element after
     * it is an EventDetailBean. sortedEventDetailList replaces the contents in place, so the
     * adapter keeps working on the same list object.
     */
    List<Object> totalEventDetailList = new ArrayList<>(); //传给适配器的信息列表
    /**
     * Number of "反馈提交" records seen in the response. A value above zero lets the leader's
     * change/finish review panel show, and it appears in the button labels.
     */
    int changeUploadCount = 0; //变更申请次数
    /**
     * The "反馈提交" records whose checkStatus is "0". fgldChangeCheckListener hands this list to the
     * review screen and shows an alert instead when it is empty.
     */
    List<EventDetailBean> unhandleChangeApplyList = new ArrayList<>(); //未处理的变更申请
    /**
     * Counted in the callback but not read by any code in this file.
     */
    int changeHandleCount = 0; //变更审批次数
    /**
     * Finish applications seen in the response. finishApplyCount minus finishHandleCount decides
     * between the edit and add flows and sets the "修改处结申请" label.
     */
    int finishApplyCount = 0; //处结申请次数
    /**
     * Finish applications that the two finish listeners filter against finishHandleList to find
     * one still without an approval.
     */
    List<EventDetailBean> finishApplyList = new ArrayList<>(); //处结申请列表
    int finishHandleCount = 0; //处结审批次数
    /**
     * Leader approvals of finish applications. Each one points at its application through pid,
     * which must equal the application's id.
     */
    List<EventDetailBean> finishHandleList = new ArrayList<>(); //处结审批列表
    /**
     * Counts "单位答复" records sent by the logged-in user only, so each user sees their own reply
     * count on the button.
     */
    int subDepartReplyCount = 0; //协办单位回复次数
    /**
     * Kept so that onDestroy can unregister the exact instance registered in onCreate.
     */
    BroadcastReceiver receiver;

    /**
     * Empty when the screen opens from the event list. When it holds "notification", loading is
     * skipped and listeners forward "notification" rather than "normal" to the next screen.
     */
    String type = "";
    String extraBh = "";

    /**
     * Builds the screen, chooses the data source, triggers the load and registers the close
     * receiver. The receiver is registered on every path, which keeps it paired with the
     * unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        detailActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a fresh start a "type" extra selects the notification path. On a restore only the
        // bean is read back, so type and extraBh stay empty.
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            if (intent.getStringExtra("type") != null) {

                type = intent.getStringExtra("type");
                // Read under the key "extarBh" exactly as the sender must spell it. In this branch
                // bean stays null.
                extraBh = intent.getStringExtra("extarBh");

            } else {
                bean = (EventListDetailBean) intent.getSerializableExtra("EventDetailBean");
            }
        } else {
            // Matches the key written in onSaveInstanceState, so the event survives recreation.
            bean = (EventListDetailBean) savedInstanceState.getSerializable("EventDetailBean");
        }

        //UI
        sendToFgldRelative = (RelativeLayout) findViewById(R.id.relative_send_to_fgld);
        sendToFgldTextView = (TextView) findViewById(R.id.tv_send_to_fgld);
        fgldFirstCheckRelative = (RelativeLayout) findViewById(R.id.relative_fgld_first_check);
        fgldFirstCheckTextView = (TextView) findViewById(R.id.tv_fgld_first_check);
        mainDepartReplyRelative = (RelativeLayout) findViewById(R.id.relative_main_depart_reply);
        mainDepartChangeReplyTextView = (TextView) findViewById(R.id.tv_main_depart_change_reply);
        mainDepartFinishReplyTextView = (TextView) findViewById(R.id.tv_main_depart_finish_reply);
        subDepartReplyRelative = (RelativeLayout) findViewById(R.id.relative_sub_depart_reply);
        subDepartChangeReplyTextView = (TextView) findViewById(R.id.tv_sub_depart_change_reply);
        fgldCheckRelative = (RelativeLayout) findViewById(R.id.relative_fgld_check);
        fgldChangeChectTextView = (TextView) findViewById(R.id.tv_fgld_change_check);
        fgldFinishCheckTextView = (TextView) findViewById(R.id.tv_fgld_finish_check);
        listView = (ListViewForScrollView) findViewById(R.id.lv_event_detail);
        // Attached before any data arrives. totalEventDetailList is empty at first, so the list
        // shows no rows until the callback fills it and calls notifyDataSetChanged.
        listView.setAdapter(tradeRecordListItemAdapter);

        // Only the empty type triggers a network load. Both loadEventDetailInfo and the footer
        // rules read bean, so this path depends on the bean having been supplied.
        if (type.equals("")) {
            loadEventDetailInfo();

        } else if (type.equals("notification")) {
        }

        // Registered after the views are set up and unregistered in onDestroy. Each onCreate
        // therefore has exactly one matching unregister.
        updataBoradcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the event bean is saved. The counters and lists are refilled when the restored
        // screen loads again.
        outState.putSerializable("EventDetailBean", bean);
    }

    /**
     * Listens for the "finishActivity" action so other screens can close this one with a
     * broadcast.
     */
    public void updataBoradcastReceiver() {
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("finishActivity");
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("11", "--------");
            // Matches the single action in the filter. Any broadcast carrying it finishes this
            // screen.
            if (intent.getAction().equals("finishActivity")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in updataBoradcastReceiver. This avoids leaking the
        // receiver after the activity is destroyed.
        unregisterReceiver(receiver);
    }

    //获取事件办理详细信息列表Map
    private void loadEventDetailInfo() {
        // Sends a JSON body with the event number in "bh" and every other field empty, then shows
        // a non-cancellable spinner. The result comes back through loadEventDetailListCallback,
        // which dismisses the spinner on both success and error.
        Map<String, String> params = new HashMap<>();
        params.put("returnCount", "");
        params.put("pos", "");
        params.put("bh", bean.getBh());
        params.put("loginid", "");
        params.put("departid", "");
        params.put("oType1", "");
        params.put("oType2", "");

        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_getProcessList";

        // The spinner is created only once per activity, so a repeated call does not stack a
        // second one. Both callback paths dismiss this same instance.
        if (hud == null) {
            hud = KProgressHUD.create(EventDetailActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("加载中!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
        }
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new EventDetailActivity.loadEventDetailListCallback());

    }

    //Callback类
    public class loadEventDetailListCallback extends Callback<Object> {

        /**
         * Turns the HTTP body into a list of EventDetailBean. The outer JSON object's "d" field is
         * itself a JSON string, so it is parsed a second time before its "list" array is read.
         * Each array element is re-serialised and mapped by Gson. For example, a "list" of three
         * objects yields a three-element list. If "d" or "list" is missing, the parse throws.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {

            String string = response.body().string();

            Map<String, Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse01", map.toString());
            // The cast assumes "d" holds a string. Gson reads a JSON string as a String, but an
            // object in that field would fail here.
            String mapStr = (String) map.get("d");

            //获取list的内容
            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<EventDetailBean> tempList = new ArrayList<EventDetailBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                EventDetailBean yaBean = new Gson().fromJson(temp.toString(), EventDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }


        @Override
        public void onError(Call call, Exception e, int id) {
            hud.dismiss();
            Toast.makeText(EventDetailActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            List<EventDetailBean> list = (List<EventDetailBean>) response;
            detailBeanList = list;
            List<Object> tempEventDetailList = new ArrayList<>();
            // The event itself goes first, so it becomes row 0 of the list.
            tempEventDetailList.add(bean);

            if (list.size() > 0) {

                //将详情信息分拣，在列表中综合显示
                for (int i = list.size() - 1; i >= 0; i--) {
                    // Read on every pass. Only the "单位答复" branch compares it with the sender.
                    String loginName = getSharedPreferences("userInfo", MODE_PRIVATE).getString("loginName", "");
                    EventDetailBean detailBean = list.get(i);
                    if (detailBean.getoType1().equals("反馈提交")) { //变更提交
                        changeUploadCount++;
                        // Only a checkStatus of "0" counts as a change application still waiting
                        // for review.
                        if (detailBean.getCheckStatus().equals("0")) //变更申请未审批的列表
                            unhandleChangeApplyList.add(detailBean);
                    } else if (detailBean.getoType1().equals("领导审批") && detailBean.getoType2().equals("反馈提交")) { //变更审批
                        changeHandleCount++;
                    } else if (detailBean.getoType1().equals("申请处结")) { //处结申请
                        finishApplyCount++;
                        finishApplyList.add(detailBean);
                    } else if (detailBean.getoType1().equals("领导审批") && detailBean.getoType2().equals("申请处结")) { //处结审批
                        finishHandleCount++;
                        finishHandleList.add(detailBean);
                    } else if (detailBean.getoType1().equals("单位答复") && loginName.equals(detailBean.getSendPeople())) { //单位答复
                        subDepartReplyCount++;
                    }
                    tempEventDetailList.add(detailBean);
                }
            }
            // Runs before sorting because it needs only the counters, not the ordered rows.
            addFooterView();

            Log.i("tempsize", String.valueOf(tempEventDetailList.size()) + "-------");
            // Replaces the contents of totalEventDetailList. The following notifyDataSetChanged
            // makes the list re-read them.
            sortedEventDetailList(tempEventDetailList); //分类排列
            tradeRecordListItemAdapter.notifyDataSetChanged();
        }
    }


    //列表数据适配器
    BaseAdapter tradeRecordListItemAdapter = new BaseAdapter() {
        // One row per entry in totalEventDetailList. In the list view, row 0 is the event and the
        // later rows are its records.
        @Override
        public int getCount() {
            Log.i("totalSize", String.valueOf(totalEventDetailList.size()) + "-------");
            return totalEventDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the element, and getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            Object object = totalEventDetailList.get(position);
            // The class is compared exactly with equals, so a subclass of either bean would not
            // match any branch.
            if (object.getClass().equals(EventListDetailBean.class)) {
                ViewHolderTypeOne holderTypeOne = new ViewHolderTypeOne();
                LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);

                view = mLayoutInflater.inflate(R.layout.item_event_detail_type_one, null);
                holderTypeOne.uploadTypeTextView = (TextView) view.findViewById(R.id.tv_upload_type);
                holderTypeOne.uploadKindTextView = (TextView) view.findViewById(R.id.tv_upload_kind);
                holderTypeOne.uploadDegreeTextView = (TextView) view.findViewById(R.id.tv_upload_degree);
                holderTypeOne.timeSuggestionTextView = (TextView) view.findViewById(R.id.tv_time_suggestion);
                holderTypeOne.dsrTextView = (TextView) view.findViewById(R.id.tv_dsr);
                holderTypeOne.phoneNumberTextView = (TextView) view.findViewById(R.id.tv_phone_number);
                holderTypeOne.titleTextView = (TextView) view.findViewById(R.id.tv_title);
                holderTypeOne.contentTextView = (TextView) view.findViewById(R.id.tv_content);
                holderTypeOne.gridView = (MyGridView) view.findViewById(R.id.gv_photo);
                holderTypeOne.uploadDepartTextView = (TextView) view.findViewById(R.id.tv_upload_depart);
                holderTypeOne.uploadTimeTextView = (TextView) view.findViewById(R.id.tv_input_time);
                holderTypeOne.bossTextView = (TextView) view.findViewById(R.id.tv_boss);
                holderTypeOne.gridViewRelative = (RelativeLayout) view.findViewById(R.id.relative_gridView);
                holderTypeOne.addressTextView = (TextView) view.findViewById(R.id.tv_address);

                EventListDetailBean bean = (EventListDetailBean) object;
                // Shows tbsy and kind joined by "->", and kind again in its own field.
                holderTypeOne.uploadTypeTextView.setText(bean.getTbsy() + "->" + bean.getKind());
                holderTypeOne.uploadKindTextView.setText(bean.getKind());
                holderTypeOne.uploadDegreeTextView.setText(getDegreeWithStr(bean.getDjjy()));
                String timeSuggestionStr = bean.getClsxjy();
                // Turns slashes into dashes, then removes a trailing " 0:00:00" midnight time. A
                // date-only deadline therefore shows without a clock part.
                timeSuggestionStr = timeSuggestionStr.replaceAll("/", "-");
                timeSuggestionStr = timeSuggestionStr.replaceAll(" 0:00:00", "");
                holderTypeOne.timeSuggestionTextView.setText(timeSuggestionStr);
                holderTypeOne.dsrTextView.setText(bean.getDsr());
                holderTypeOne.phoneNumberTextView.setText(bean.getDsrPhone());
                holderTypeOne.addressTextView.setText(bean.getAddress());

                String title;
                // Prefixes the title with the kind in square brackets, only when titlekind is not
                // empty.
                if (bean.getTitlekind().equals("")) {
                    title = bean.getTitle();
                } else {
                    title = "[" + bean.getTitlekind() + "]" + bean.getTitle();
                }
                holderTypeOne.titleTextView.setText(title);
                holderTypeOne.contentTextView.setText(bean.getInfo());
                holderTypeOne.uploadDepartTextView.setText(bean.getDepart());
                String postTimeStr = bean.getPosttime();
                postTimeStr = postTimeStr.replaceAll("/", "-");
                holderTypeOne.uploadTimeTextView.setText(postTimeStr);
                holderTypeOne.bossTextView.setText(bean.getFgld());

                //图片网格控件设置
                if (bean.getFilesName().equals("") || bean.getFilesPath().equals("")) {
                    holderTypeOne.gridView.setVisibility(View.GONE);
                    holderTypeOne.gridViewRelative.setVisibility(View.GONE);
                } else {

                    holderTypeOne.gridView.setVisibility(View.VISIBLE);
                    holderTypeOne.gridViewRelative.setVisibility(View.VISIBLE);

                    String[] filesPathArr;
                    String[] filesNameArr;

                    //修正数据分拣的错误
                    String tempFilesName = bean.getFilesName();
                    String tempFilesPath = bean.getFilesPath();

                    // The decision is made from the names alone. A leading "|" is removed from
                    // both strings before splitting. For example, names "|a.jpg|b.jpg" become
                    // ["a.jpg","b.jpg"]. replaceFirst removes the first "|" in the path string,
                    // wherever that "|" sits.
                    if (bean.getFilesName().startsWith("|")) {

                        String newNameStr = tempFilesName.replaceFirst("\\|", "");
                        String newPathStr = tempFilesPath.replaceFirst("\\|", "");

                        filesPathArr = newPathStr.split("\\|");
                        filesNameArr = newNameStr.split("\\|");
                    } else if (!bean.getDepart().equals("市网格化")) {

                        filesPathArr = tempFilesPath.split("\\|");
                        filesNameArr = tempFilesName.split("\\|");

                    } else {
                        // For "市网格化" events, "|" is used when the path contains one. Otherwise the
                        // strings are split on commas. For example, "x.jpg,y.jpg" gives two
                        // entries and a single "x.jpg" gives one.
                        if (tempFilesPath.contains("|")) {
                            filesPathArr = tempFilesPath.split("\\|");
                            filesNameArr = tempFilesName.split("\\|");
                        } else {
                            filesPathArr = tempFilesPath.split(",");
                            filesNameArr = tempFilesName.split(",");
                        }
                    }

                    // A new grid adapter is created for every row bind. Its getCount depends only
                    // on the path array, so the names array does not limit how many cells show.
                    imageGridItemAdapter adapter = new imageGridItemAdapter(filesNameArr, filesPathArr);
                    holderTypeOne.gridView.setAdapter(adapter);
                }
            } else if (object.getClass().equals(EventDetailBean.class)) {

                EventDetailBean bean = (EventDetailBean) object;
                // Leader assignment record: shows the main and cooperating departments, opinion,
                // signer, urgency, deadline, number and sign time, plus any images.
                if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("指派单位")) {

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_two, null);

                    ViewHolderTypeTwo holderTypeTwo = new ViewHolderTypeTwo();

                    holderTypeTwo.mainDepartmentTextView = (TextView) view.findViewById(R.id.tv_main_depart);
                    holderTypeTwo.cooperateDepartmentTextView = (TextView) view.findViewById(R.id.tv_cooperate_depart);
                    holderTypeTwo.checkContentTextView = (TextView) view.findViewById(R.id.tv_check_content);
                    holderTypeTwo.signBossTextView = (TextView) view.findViewById(R.id.tv_sign_boss);
                    holderTypeTwo.gridView = (MyGridView) view.findViewById(R.id.gv_photo);
                    holderTypeTwo.degreeTextView = (TextView) view.findViewById(R.id.tv_degree);
                    holderTypeTwo.endTimeTextView = (TextView) view.findViewById(R.id.tv_end_time);
                    holderTypeTwo.seriesNumberTextView = (TextView) view.findViewById(R.id.tv_series_number);
                    holderTypeTwo.signTimeTextView = (TextView) view.findViewById(R.id.tv_sign_time);
                    holderTypeTwo.gridViewRelative = (RelativeLayout) view.findViewById(R.id.relative_gridView);

                    holderTypeTwo.mainDepartmentTextView.setText(bean.getZbdw());
                    holderTypeTwo.cooperateDepartmentTextView.setText(bean.getXbdw());
                    holderTypeTwo.checkContentTextView.setText(bean.getContent());
                    holderTypeTwo.signBossTextView.setText(bean.getSendPeople());
                    // getDegreeWithStr turns "1", "2" and "3" into urgency labels. Any other value
                    // is shown unchanged.
                    holderTypeTwo.degreeTextView.setText(getDegreeWithStr(bean.getDj()));
                    String clsxStr = bean.getClsx();
                    clsxStr = clsxStr.replaceAll("/", "-");
                    clsxStr = clsxStr.replaceAll(" 0:00:00", "");
                    holderTypeTwo.endTimeTextView.setText(clsxStr);
                    holderTypeTwo.seriesNumberTextView.setText(bean.getBh());
                    String postTimeStr = bean.getPosttime();
                    postTimeStr = postTimeStr.replaceAll("/", "-");
                    holderTypeTwo.signTimeTextView.setText(postTimeStr);

                    //图片网格控件设置
                    if (bean.getFilesName().equals("") || bean.getFilesPath().equals("")) {
                        holderTypeTwo.gridView.setVisibility(View.GONE);
                        holderTypeTwo.gridViewRelative.setVisibility(View.GONE);
                    } else {
                        holderTypeTwo.gridView.setVisibility(View.VISIBLE);
                        holderTypeTwo.gridViewRelative.setVisibility(View.VISIBLE);

                        String[] filesPathArr;
                        String[] filesNameArr;

                        //修正数据分拣的错误
                        String tempFilesName = bean.getFilesName();
                        String tempFilesPath = bean.getFilesPath();

                        // Same leading-"|" handling as the event row, but without the comma
                        // fallback used for "市网格化" events.
                        if (bean.getFilesName().startsWith("|")) {

                            String newNameStr = tempFilesName.replaceFirst("\\|", "");
                            String newPathStr = tempFilesPath.replaceFirst("\\|", "");

                            filesPathArr = newPathStr.split("\\|");
                            filesNameArr = newNameStr.split("\\|");
                        } else {
                            filesPathArr = tempFilesPath.split("\\|");
                            filesNameArr = tempFilesName.split("\\|");
                        }

                        imageGridItemAdapter adapter = new imageGridItemAdapter(filesNameArr, filesPathArr);
                        holderTypeTwo.gridView.setAdapter(adapter);

                    }
                } else if (bean.getoType1().equals("反馈提交")) { //变更申请

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_three, null);
                    ViewHolderTypeThree holderTypeThree = new ViewHolderTypeThree();

                    holderTypeThree.changeTypeTextView = (TextView) view.findViewById(R.id.tv_change_type);
                    holderTypeThree.changeContentTextView = (TextView) view.findViewById(R.id.tv_change_content);
                    holderTypeThree.changeDepartTextView = (TextView) view.findViewById(R.id.tv_change_depart);
                    holderTypeThree.changeTimeTextView = (TextView) view.findViewById(R.id.tv_change_time);

                    holderTypeThree.changeTypeTextView.setText(bean.getoType2());
                    holderTypeThree.changeContentTextView.setText(bean.getContent());
                    holderTypeThree.changeDepartTextView.setText(bean.getSendPeople());
                    String postTimeStr = bean.getPosttime();
                    postTimeStr = postTimeStr.replaceAll("/", "-");
                    holderTypeThree.changeTimeTextView.setText(postTimeStr);

                } else if (bean.getoType1().equals("申请处结")) { //处结申请

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_four, null);
                    ViewHolderTypeFour holderTypeFour = new ViewHolderTypeFour();
                    holderTypeFour.finishApplyTextView = (TextView) view.findViewById(R.id.tv_finish_apply);
                    holderTypeFour.gridView = (MyGridView) view.findViewById(R.id.gv_photo);
                    holderTypeFour.applyDepartTextView = (TextView) view.findViewById(R.id.tv_apply_depart);
                    holderTypeFour.applyTimeTextView = (TextView) view.findViewById(R.id.tv_apply_time);
                    holderTypeFour.gridViewRelative = (RelativeLayout) view.findViewById(R.id.relative_gridView);

                    holderTypeFour.finishApplyTextView.setText(bean.getContent());
                    holderTypeFour.applyDepartTextView.setText(bean.getSendPeople());
                    String postTimeStr = bean.getPosttime();
                    postTimeStr = postTimeStr.replaceAll("/", "-");
                    holderTypeFour.applyTimeTextView.setText(postTimeStr);

                    //图片网格控件设置
                    if (bean.getFilesName().equals("") || bean.getFilesPath().equals("")) {
                        holderTypeFour.gridView.setVisibility(View.GONE);
                        holderTypeFour.gridViewRelative.setVisibility(View.GONE);
                    } else {
                        holderTypeFour.gridView.setVisibility(View.VISIBLE);
                        holderTypeFour.gridViewRelative.setVisibility(View.VISIBLE);

                        String[] filesPathArr;
                        String[] filesNameArr;

                        String tempFilesName = bean.getFilesName();
                        String tempFilesPath = bean.getFilesPath();

                        if (bean.getFilesName().startsWith("|")) {

                            String newNameStr = tempFilesName.replaceFirst("\\|", "");
                            String newPathStr = tempFilesPath.replaceFirst("\\|", "");

                            filesPathArr = newPathStr.split("\\|");
                            filesNameArr = newNameStr.split("\\|");
                        } else {
                            filesPathArr = tempFilesPath.split("\\|");
                            filesNameArr = tempFilesName.split("\\|");
                        }

                        imageGridItemAdapter adapter = new imageGridItemAdapter(filesNameArr, filesPathArr);
                        holderTypeFour.gridView.setAdapter(adapter);

                    }

                } else if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("反馈提交")) { //变更审批

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_five, null);

                    ViewHolderTypeFive holderTypeFive = new ViewHolderTypeFive();
                    holderTypeFive.mainDepartTextView = (TextView) view.findViewById(R.id.tv_main_depart);
                    holderTypeFive.cooperateDepartTextView = (TextView) view.findViewById(R.id.tv_cooperate_depart);
                    holderTypeFive.checkContentTextView = (TextView) view.findViewById(R.id.tv_check_content);
                    holderTypeFive.signBossTextView = (TextView) view.findViewById(R.id.tv_sign_boss);
                    holderTypeFive.degreeConfirmTextView = (TextView) view.findViewById(R.id.tv_degree_confirm);
                    holderTypeFive.seriesNumberTextView = (TextView) view.findViewById(R.id.tv_series_number);
                    holderTypeFive.endTimeTextView = (TextView) view.findViewById(R.id.tv_end_time);
                    holderTypeFive.checkTimeTextView = (TextView) view.findViewById(R.id.tv_check_time);

                    holderTypeFive.mainDepartLiner = (LinearLayout) view.findViewById(R.id.liner_main_depart);
                    holderTypeFive.cooperateDepartLiner = (LinearLayout) view.findViewById(R.id.liner_cooperate_depart);
                    holderTypeFive.endTimeLiner = (LinearLayout) view.findViewById(R.id.liner_end_time);
                    holderTypeFive.degreeConfirmLiner = (LinearLayout) view.findViewById(R.id.liner_degree_confirm);

                    holderTypeFive.mainDepartView = view.findViewById(R.id.view_main_depart);
                    holderTypeFive.cooperateDepartView = view.findViewById(R.id.view_cooperate_depart);
                    holderTypeFive.endTimeView = view.findViewById(R.id.view_end_time);
                    holderTypeFive.degreeConfirmView = view.findViewById(R.id.view_degree_confirm);

                    // The main-department row shows zbdwfzr, not zbdw. The row is hidden when that
                    // value is empty.
                    if (bean.getZbdwfzr().equals("")) {
                        holderTypeFive.mainDepartLiner.setVisibility(View.GONE);
                        holderTypeFive.mainDepartView.setVisibility(View.GONE);
                    } else {
                        holderTypeFive.mainDepartLiner.setVisibility(View.VISIBLE);
                        holderTypeFive.mainDepartView.setVisibility(View.VISIBLE);
                        holderTypeFive.mainDepartTextView.setText(bean.getZbdwfzr());
                    }

                    if (bean.getXbdw().equals("")) {
                        holderTypeFive.cooperateDepartLiner.setVisibility(View.GONE);
                        holderTypeFive.cooperateDepartView.setVisibility(View.GONE);
                    } else {
                        holderTypeFive.cooperateDepartLiner.setVisibility(View.VISIBLE);
                        holderTypeFive.cooperateDepartView.setVisibility(View.VISIBLE);
                        holderTypeFive.cooperateDepartTextView.setText(bean.getXbdw());
                    }

                    holderTypeFive.checkContentTextView.setText(bean.getContent());
                    holderTypeFive.signBossTextView.setText(bean.getSendPeople());

                    // Urgency is shown only when dj is present, and it is mapped through
                    // getDegreeWithStr.
                    if (bean.getDj().equals("")) {
                        holderTypeFive.degreeConfirmLiner.setVisibility(View.GONE);
                        holderTypeFive.degreeConfirmView.setVisibility(View.GONE);
                    } else {
                        holderTypeFive.degreeConfirmLiner.setVisibility(View.VISIBLE);
                        holderTypeFive.degreeConfirmView.setVisibility(View.VISIBLE);
                        holderTypeFive.degreeConfirmTextView.setText(getDegreeWithStr(bean.getDj()));
                    }
                    holderTypeFive.seriesNumberTextView.setText(bean.getBh());
                    String postTimeStr = bean.getPosttime();
                    postTimeStr = postTimeStr.replaceAll("/", "-");
                    holderTypeFive.checkTimeTextView.setText(postTimeStr);

                    // The deadline row is hidden when clsx is empty. Otherwise it gets the same
                    // slash-to-dash and midnight-stripping format as the other dates.
                    if (bean.getClsx().equals("")) {
                        holderTypeFive.endTimeLiner.setVisibility(View.GONE);
                        holderTypeFive.endTimeView.setVisibility(View.GONE);
                    } else {
                        holderTypeFive.endTimeLiner.setVisibility(View.VISIBLE);
                        holderTypeFive.endTimeView.setVisibility(View.VISIBLE);
                        String clsxStr = bean.getClsx();
                        clsxStr = clsxStr.replaceAll("/", "-");
                        clsxStr = clsxStr.replaceAll(" 0:00:00", "");
                        holderTypeFive.endTimeTextView.setText(clsxStr);
                    }

                } else if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("申请处结")) {

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_six, null);

                    ViewHolderTypeSix holderTypeSix = new ViewHolderTypeSix();
                    holderTypeSix.checkContentTextView = (TextView) view.findViewById(R.id.tv_check_content);
                    holderTypeSix.checkBossTextView = (TextView) view.findViewById(R.id.tv_check_boss);
                    holderTypeSix.checkTimeTextView = (TextView) view.findViewById(R.id.tv_check_time);
                    holderTypeSix.checkStatusTextView = (TextView) view.findViewById(R.id.tv_check_status);
                    holderTypeSix.gridView = (MyGridView) view.findViewById(R.id.gv_photo);
                    holderTypeSix.gridViewRelative = (RelativeLayout) view.findViewById(R.id.relative_gridView);

                    holderTypeSix.checkContentTextView.setText(bean.getContent());
                    holderTypeSix.checkBossTextView.setText(bean.getSendPeople());
                    String postTimeStr = bean.getPosttime();
                    postTimeStr = postTimeStr.replaceAll("/", "-");
                    holderTypeSix.checkTimeTextView.setText(postTimeStr);
                    String status = "不同意";
                    if (bean.getCheckStatus().equals("2")) {
                        status = "同意";
                    }
                    holderTypeSix.checkStatusTextView.setText(status);
                    //图片网格控件设置
                    if (bean.getFilesName().equals("") || bean.getFilesPath().equals("")) {
                        holderTypeSix.gridView.setVisibility(View.GONE);
                        holderTypeSix.gridViewRelative.setVisibility(View.GONE);
                    } else {
                        holderTypeSix.gridView.setVisibility(View.VISIBLE);
                        holderTypeSix.gridViewRelative.setVisibility(View.VISIBLE);


                        String[] filesPathArr;
                        String[] filesNameArr;

                        String tempFilesName = bean.getFilesName();
                        String tempFilesPath = bean.getFilesPath();

                        if (bean.getFilesName().startsWith("|")) {

                            String newNameStr = tempFilesName.replaceFirst("\\|", "");
                            String newPathStr = tempFilesPath.replaceFirst("\\|", "");

                            filesPathArr = newPathStr.split("\\|");
                            filesNameArr = newNameStr.split("\\|");
                        } else {
                            filesPathArr = tempFilesPath.split("\\|");
                            filesNameArr = tempFilesName.split("\\|");
                        }

                        imageGridItemAdapter adapter = new imageGridItemAdapter(filesNameArr, filesPathArr);
                        holderTypeSix.gridView.setAdapter(adapter);

                    }

                } else if (bean.getoType1().equals("单位答复")) {

                    LayoutInflater mLayoutInflater = LayoutInflater.from(EventDetailActivity.this);
                    view = mLayoutInflater.inflate(R.layout.item_event_detail_type_seven, null);

                    ViewHolderTypeSeven holderTypeSeven = new ViewHolderTypeSeven();
                    holderTypeSeven.replyDepartTextView = (TextView) view.findViewById(R.id.tv_reply_depart);
                    holderTypeSeven.replyContentTextView = (TextView) view.findViewById(R.id.tv_reply_content);
                    holderTypeSeven.replyTimeTextView = (TextView) view.findViewById(R.id.tv_reply_time);

                    holderTypeSeven.replyTimeTextView.setText(bean.getPosttime());
                    holderTypeSeven.replyContentTextView.setText(bean.getContent());
                    holderTypeSeven.replyDepartTextView.setText(bean.getSendPeople());

                }
            }
            return view;
        }

        // The holder classes are filled as local variables during inflation and never set as view
        // tags. They only group the lookups within one getView call.
        class ViewHolderTypeOne {
            public TextView uploadTypeTextView; //决策依据
            public TextView uploadKindTextView; //事件类别
            public TextView uploadDegreeTextView; //紧急程度
            public TextView timeSuggestionTextView; //办结时限意见
            public TextView dsrTextView;  // 当事人
            public TextView phoneNumberTextView; //联系方式
            public TextView titleTextView; //业务标题
            public TextView contentTextView; //处理意见内容
            public MyGridView gridView; //图片载体
            public TextView uploadDepartTextView; //上报单位
            public TextView uploadTimeTextView; //接收信息时间
            public TextView bossTextView; //上报科室负责人
            public RelativeLayout gridViewRelative; //图片框
            public TextView addressTextView; //地址
        }

        /**
         * 主责单位办理
         */
        class ViewHolderTypeTwo {
            /**
             * Views of the leader-assignment row. mainDepartment shows zbdw and
             * cooperateDepartment shows xbdw.
             */
            public TextView mainDepartmentTextView; //主责单位
            public TextView cooperateDepartmentTextView; //协办单位
            public TextView checkContentTextView; //审核意见
            public TextView signBossTextView; //审批人
            public TextView degreeTextView; //紧急程度
            public TextView endTimeTextView; //办结时限
            public TextView seriesNumberTextView; //流水号
            public TextView signTimeTextView; //签发日期
            public MyGridView gridView; //图片
            public RelativeLayout gridViewRelative; //图片框
        }

        /**
         * 变更申请
         */
        class ViewHolderTypeThree {
            /**
             * Views of the change-application row. changeType shows oType2.
             */
            public TextView changeTypeTextView; //变更类型
            public TextView changeContentTextView; //变更内容
            public TextView changeDepartTextView; //申请部门
            public TextView changeTimeTextView; //申请时间
        }

        /**
         * 申请处结
         */
        class ViewHolderTypeFour {
            /**
             * Views of the finish-application row. The grid and its frame are hidden together when
             * there are no images.
             */
            public TextView finishApplyTextView; //申请处结内容
            public MyGridView gridView; //图片载体
            public TextView applyDepartTextView; //申请部门
            public TextView applyTimeTextView; //申请时间
            public RelativeLayout gridViewRelative; //图片框
        }

        /**
         * 变更审批
         */
        class ViewHolderTypeFive {
            public TextView mainDepartTextView; //主责单位
            public TextView cooperateDepartTextView; //协办单位
            public TextView degreeConfirmTextView; //紧急程度
            public TextView checkContentTextView; //审批内容
            public TextView seriesNumberTextView; //流水号
            public TextView endTimeTextView; //办结时限
            public TextView checkTimeTextView; //审批时间
            public TextView signBossTextView; //审批领导
            /**
             * The LinearLayout fields are the optional field rows. The View fields after them are
             * the separators hidden along with each row.
             */
            public LinearLayout mainDepartLiner;
            public LinearLayout cooperateDepartLiner;
            public LinearLayout endTimeLiner;
            public LinearLayout degreeConfirmLiner;
            public View mainDepartView;
            public View cooperateDepartView;
            public View endTimeView;
            public View degreeConfirmView;

        }

        /**
         * 处结审批
         */
        class ViewHolderTypeSix {
            /**
             * Views of the finish-approval row. checkStatus shows the agree/disagree text derived
             * from checkStatus "2".
             */
            public TextView checkContentTextView; //审批内容
            public TextView checkBossTextView; //审批领导
            public TextView checkTimeTextView; //审批时间
            public TextView checkStatusTextView; //审批结果
            public MyGridView gridView; //图片载体
            public RelativeLayout gridViewRelative; //图片框

        }

        /**
         * 单位答复
         */
        class ViewHolderTypeSeven {
            /**
             * Views of the unit-reply row.
             */
            public TextView replyDepartTextView; //回复部门
            public TextView replyContentTextView; //回复内容
            public TextView replyTimeTextView; //回复时间
        }

        // Maps the urgency codes "1", "2" and "3" to their labels. Any other value, including an
        // empty string, is returned unchanged, and a null argument would throw on equals.
        private String getDegreeWithStr(String degeree) {
            if (degeree.equals("1")) {
                degeree = "一般";
            } else if (degeree.equals("2")) {
                degeree = "紧急";
            } else if (degeree.equals("3")) {
                degeree = "特急";
            }
            return degeree;
        }
    };

    //复合顺序排序
    private void sortedEventDetailList(List<Object> tempList) {

        // Reorders the rows so each change or finish application is followed by its own leader
        // approvals. newTempList keeps the event and the non-approval records in their incoming
        // order. reviewTempList holds the approvals until they can be placed.
        List<Object> newTempList = new ArrayList<>();
        List<Object> lastTempList = new ArrayList<>();
        List<Object> reviewTempList = new ArrayList<>(); //审批

        //第一次分拣，将领导审批提取出来
        for (int i = 0; i < tempList.size(); i++) {

            if (tempList.get(i).getClass().equals(EventListDetailBean.class)) {
                newTempList.add(tempList.get(i));
            } else if (tempList.get(i).getClass().equals(EventDetailBean.class)) {

                EventDetailBean detailBean = (EventDetailBean) tempList.get(i);
                Log.i("logfirst---", detailBean.getoType1() + "---" + detailBean.getoType2());
                if (detailBean.getoType1().equals("领导审批") && detailBean.getoType2().equals("指派单位")) { //指派单位
                    newTempList.add(detailBean);
                } else if (detailBean.getoType1().equals("反馈提交")) { //变更申请
                    newTempList.add(detailBean);
                } else if (detailBean.getoType1().equals("领导审批") && detailBean.getoType2().equals("反馈提交")) { //变更审批
                    reviewTempList.add(detailBean);
                } else if (detailBean.getoType1().equals("申请处结")) { //处结申请
                    newTempList.add(detailBean);
                } else if (detailBean.getoType1().equals("领导审批") && detailBean.getoType2().equals("申请处结")) { //处结审批
                    reviewTempList.add(detailBean);
                } else if (detailBean.getoType1().equals("单位答复")) { //单位答复
                    newTempList.add(detailBean);

                }
            }
        }
        Log.i("newTempList", String.valueOf(newTempList.size()) + "-------");
        Log.i("reviewTempList", String.valueOf(reviewTempList.size()) + "-------");

        //第二次分拣，将处结申请的领导审批附加到处结申请之下，变更审批附加到变更申请之下
        for (int i = 0; i < newTempList.size(); i++) {

            if (newTempList.get(i).getClass().equals(EventListDetailBean.class)) {
                // The event sits at index 0 of both tempList and newTempList, because it was added
                // first in both, so this reads the same object.
                lastTempList.add(tempList.get(i));
            } else if (newTempList.get(i).getClass().equals(EventDetailBean.class)) {

                EventDetailBean detailBean = (EventDetailBean) newTempList.get(i);
                Log.i("log---", detailBean.getoType1() + "---" + detailBean.getoType2());
                if (detailBean.getoType1().equals("反馈提交")) { //变更申请

                    lastTempList.add(detailBean);

                    for (int index = 0; index < reviewTempList.size(); index++) { //找到该申请下对应的审批

                        EventDetailBean reviewDetailBean = (EventDetailBean) reviewTempList.get(index);
                        if (reviewDetailBean.getPid().equals(detailBean.getId())) { //找到对应的审批
                            lastTempList.add(reviewDetailBean);
                        }
                    }

                } else if (detailBean.getoType1().equals("申请处结")) { //处结申请

                    lastTempList.add(detailBean);

                    for (int index = 0; index < reviewTempList.size(); index++) { //找到该申请下对应的审批

                        EventDetailBean reviewDetailBean = (EventDetailBean) reviewTempList.get(index);
                        if (reviewDetailBean.getPid().equals(detailBean.getId())) { //找到对应的审批
                            lastTempList.add(reviewDetailBean);
                        }
                    }

                } else {
                    lastTempList.add(detailBean);
                }

            }


        }

        Log.i("lastTempList", String.valueOf(lastTempList.size()) + "-------");
        // Cleared and refilled in place rather than reassigned, so the adapter's reference stays
        // valid.
        totalEventDetailList.clear();
        totalEventDetailList.addAll(lastTempList);

    }

    //添加FooterView,即加按钮
    private void addFooterView() {

        // Each check is independent, so several panels can show at once. The user's loginName,
        // loginid and depart come from the "userInfo" preferences, and a missing value defaults to
        // an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

        String loginName = sharedPreferences.getString("loginName", "");
        String loginId = sharedPreferences.getString("loginid", "");
        String depart = sharedPreferences.getString("depart", "");

        // The first-review panel shows only while qfsj is empty and the logged-in name equals the
        // event's fgld.
        if (bean.getQfsj().equals("") && loginName.equals(bean.getFgld())) { //首次审批
            addFooterViewForApproval();
        }
        // The leader's change/finish review panel needs at least one change or finish application,
        // a login name equal to fgld, and ifcj other than "2".
        if ((finishApplyCount > 0 || changeUploadCount > 0) && loginName.equals(bean.getFgld()) && !bean.getIfcj().equals("2")) { //申请变更和处结审批
            addFooterViewForChange();
        }
        // The main-department panel shows when the user's department equals zbdw and ifcj is not
        // "2".
        if (!bean.getIfcj().equals("2") && depart.equals(bean.getZbdw())) { //主责单位办理
            addFooterViewForMainDepartment();
        }
        // The resend panel shows for the login name "综合指挥中心" when ifth is "1" or the event has no
        // fgld yet.
        if ((bean.getIfth().equals("1") || bean.getFgld().equals("")) && loginName.equals("综合指挥中心")) { //再次发送
            addFooterViewForResend();
        }
        // Uses contains, so the user's department matches anywhere inside the xbdw text. A user
        // with an empty depart always matches.
        if (!bean.getIfcj().equals("2") && bean.getXbdw().contains(depart)) { //协办单位回复
            addFooterViewForSubDepartment();
        }

    }

    //首次审批按钮
    private void addFooterViewForApproval() {

        // Only makes the panel visible and attaches the listener. Nothing here hides the panel
        // again within this activity.
        fgldFirstCheckRelative.setVisibility(View.VISIBLE);
        fgldFirstCheckTextView.setOnClickListener(fgldFirstCheckListener); //点击添加事件

    }

    //变更审批和处结审批按钮
    private void addFooterViewForChange() {
        // Shows the leader review panel. When a count is above zero, each button gets a two-line
        // HTML label with the count under the title. For example, changeUploadCount 2 renders the
        // title above "已申请变更2次".
        fgldCheckRelative.setVisibility(View.VISIBLE);

        String html;

        if (changeUploadCount > 0) {
            html = "<font color='#FFFFFFF'>变更审批</font> <br>";
            // %s formats the int count through its string form, so 3 becomes "3".
            String formatSecondStr = String.format("<small> <font color='#FFFFFF'>已申请变更%s次<font> </small>", changeUploadCount);
            html = html + formatSecondStr;
            fgldChangeChectTextView.setText(Html.fromHtml(html));
        } else {
            fgldChangeChectTextView.setText("变更审批");
        }
        fgldChangeChectTextView.setOnClickListener(fgldChangeCheckListener);

        // The finish-review label follows finishApplyCount, which includes applications that have
        // already been approved.
        if (finishApplyCount > 0) {
            html = "<font color='#FFFFFFF'>处结审批</font> <br>";
            String formatSecondStr = String.format("<small> <font color='#FFFFFF'>已申请处结%s次<font> </small>", finishApplyCount);
            html = html + formatSecondStr;
            fgldFinishCheckTextView.setText(Html.fromHtml(html));
        } else {
            fgldFinishCheckTextView.setText("处结审批");
        }
        fgldFinishCheckTextView.setOnClickListener(fgldFinishCheckListener);
    }

    //主责单位办理:变更处结按钮
    private void addFooterViewForMainDepartment() {

        String html;
        // Shows the main-department panel. Its change button label follows changeUploadCount, like
        // the leader panel's.
        mainDepartReplyRelative.setVisibility(View.VISIBLE);

        if (changeUploadCount > 0) {
            html = "<font color='#FFFFFFF'>变更申请</font> <br>";
            String formatSecondStr = String.format("<small> <font color='#FFFFFF'>已申请变更%s次<font> </small>", changeUploadCount);
            html = html + formatSecondStr;
            mainDepartChangeReplyTextView.setText(Html.fromHtml(html));
        } else {
            mainDepartChangeReplyTextView.setText("变更申请");
        }
        mainDepartChangeReplyTextView.setOnClickListener(mainDepartChangeListener);

        // With at least one application, the plain label is set first. It is then replaced by the
        // "修改处结申请" label while applications outnumber approvals. For example, 2 applications and 1
        // approval gives 1 > 0, so the edit label shows. With 2 and 2 the plain "处结申请" stays.
        if (finishApplyCount > 0) { //有未审批的处结申请时，改为修改处结申请
            mainDepartFinishReplyTextView.setText("处结申请");

            if ((finishApplyCount - finishHandleCount) > 0) {
                html = "<font color='#FFFFFFF'>修改处结申请</font> <br>";
                String formatSecondStr = String.format("<small> <font color='#FFFFFF'>已申请处结%s次<font> </small>", finishApplyCount);
                html = html + formatSecondStr;
                mainDepartFinishReplyTextView.setText(Html.fromHtml(html));
            }

        } else {
            mainDepartFinishReplyTextView.setText("处结申请");
        }
        mainDepartFinishReplyTextView.setOnClickListener(mainDepartFinishListener);


    }

    //协办单位回复按钮
    private void addFooterViewForSubDepartment() {
        // Shows the reply panel. Its count is subDepartReplyCount, which includes only replies
        // sent by the current user.
        subDepartReplyRelative.setVisibility(View.VISIBLE);
        String html;
        if (subDepartReplyCount > 0) {
            html = "<font color='#FFFFFFF'>单位答复</font> <br>";
            String formatSecondStr = String.format("<small> <font color='#FFFFFF'>已答复%s次<font> </small>", subDepartReplyCount);
            html = html + formatSecondStr;
            subDepartChangeReplyTextView.setText(Html.fromHtml(html));
        } else {
            subDepartChangeReplyTextView.setText("单位答复");
        }
        subDepartChangeReplyTextView.setOnClickListener(subDepartReplyListener);
    }

    //再次发送按钮
    private void addFooterViewForResend() {
        // Shows the resend panel and wires it to the leader-choice screen.
        sendToFgldRelative.setVisibility(View.VISIBLE);
        sendToFgldTextView.setOnClickListener(sendToFgldListener);
    }

    //——————————————————————————————点击事件————————————————————

    View.OnClickListener fgldFirstCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the assignment screen in "add" mode. It passes the event number, suggested
            // deadline, suggested urgency and fgldID under the key "departId".
            Intent intent = new Intent(EventDetailActivity.this, ChooseWgyActivity.class);
            intent.putExtra("eventBh", bean.getBh());
            intent.putExtra("type", "add");
            intent.putExtra("from", "eventDetail");
            intent.putExtra("clsx", bean.getClsxjy());
            intent.putExtra("degree", bean.getDjjy());
            intent.putExtra("departId", bean.getFgldID());
            startActivity(intent);
        }
    };

    View.OnClickListener fgldChangeCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the review screen only when some change application is still unchecked.
            // Otherwise it shows a "无变更申请!" alert. The ArrayList is passed as a Serializable
            // extra.
            if (unhandleChangeApplyList.size() == 0) {
                new AlertView("提示", "无变更申请!", null, new String[]{"确定"}, null,
                        EventDetailActivity.this, AlertView.Style.Alert, null).show();
            } else {
                Intent intent = new Intent(EventDetailActivity.this, UnHandleChangeListActivity.class);
                intent.putExtra("unHandleChangeList", (Serializable) unhandleChangeApplyList);
                intent.putExtra("EventListDetailBean", bean);
                // Forwards the launch mode, so the next screen can tell a notification launch from
                // a normal one.
                if (type.equals("notification")) {
                    intent.putExtra("type", "notification");
                } else {
                    intent.putExtra("type", "normal");
                }
                startActivity(intent);
            }
        }
    };

    View.OnClickListener fgldFinishCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens finish review for an application that has no approval yet, when applications
            // outnumber approvals. Otherwise it shows a "无相关处结申请!" alert.
            if ((finishApplyCount - finishHandleCount) > 0) { //已经处结申请过的情况

                //去掉已审批的处结申请
                List<EventDetailBean> tempUnfinishApplyList = new ArrayList<>(finishApplyList);
                for (int i = 0; i < finishApplyList.size(); i++) {
                    // This local bean shadows the field only inside the loop. The extras after the
                    // loop read the activity's event bean.
                    EventDetailBean bean = finishApplyList.get(i);

                    for (int index = 0; index < finishHandleList.size(); index++) {
                        EventDetailBean handBean = finishHandleList.get(index);
                        if (handBean.getPid().equals(bean.getId())) {

                            tempUnfinishApplyList.remove(bean);

                        }
                    }
                }

                Intent intent = new Intent(EventDetailActivity.this, FinishApplyCheckActivity.class);
                // Only the first remaining application is reviewed, in finishApplyList order,
                // which is the reverse of server order.
                intent.putExtra("EventDetailBean", tempUnfinishApplyList.get(0));
                intent.putExtra("EventDetailListBean", bean);
                if (type.equals("notification")) {
                    intent.putExtra("type", "notification");
                } else {
                    intent.putExtra("type", "normal");
                }
                startActivity(intent);

            } else {
                new AlertView("提示", "无相关处结申请!", null, new String[]{"确定"}, null,
                        EventDetailActivity.this, AlertView.Style.Alert, null).show();
            }

        }
    };

    View.OnClickListener mainDepartChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always opens the change-application screen for the event. No count condition applies
            // here.
            Intent intent = new Intent(EventDetailActivity.this, ChangeReplyActivity.class);
            intent.putExtra("EventListDetailBean", bean);
            if (type.equals("notification")) {
                intent.putExtra("type", "notification");
            } else {
                intent.putExtra("type", "normal");
            }
            startActivity(intent);
        }
    };

    View.OnClickListener subDepartReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the reply screen for the event and forwards the launch mode under "type".
            Intent intent = new Intent(EventDetailActivity.this, SubDepartReplyActivity.class);
            intent.putExtra("EventListDetailBean", bean);
            if (type.equals("notification")) {
                intent.putExtra("type", "notification");
            } else {
                intent.putExtra("type", "normal");
            }
            startActivity(intent);

        }
    };

    View.OnClickListener mainDepartFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When an application is still without an approval, the first such one is opened in
            // "edit" mode. Otherwise "add" mode opens with only the event.
            if ((finishApplyCount - finishHandleCount) > 0) {

                // Same filtering as the leader's finish listener. Applications that some
                // approval's pid refers to are removed.
                List<EventDetailBean> tempUnfinishApplyList = new ArrayList<>(finishApplyList);
                for (int i = 0; i < finishApplyList.size(); i++) {
                    EventDetailBean bean = finishApplyList.get(i);

                    for (int index = 0; index < finishHandleList.size(); index++) {
                        EventDetailBean handBean = finishHandleList.get(index);
                        if (handBean.getPid().equals(bean.getId())) {

                            tempUnfinishApplyList.remove(bean);

                        }
                    }
                }

                Intent intent = new Intent(EventDetailActivity.this, FinishReplyActivity.class);
                // Here "type" carries edit/add, so the launch mode travels under "type2" instead.
                intent.putExtra("type", "edit"); //表示修改
                intent.putExtra("EventDetailBean", tempUnfinishApplyList.get(0));
                intent.putExtra("EventListDetailBean", bean);
                if (type.equals("notification")) {
                    intent.putExtra("type2", "notification");
                } else {
                    intent.putExtra("type2", "normal");
                }
                startActivity(intent);

            } else {
                Intent intent = new Intent(EventDetailActivity.this, FinishReplyActivity.class);
                intent.putExtra("type", "add"); //表示添加
                intent.putExtra("EventListDetailBean", bean);
                if (type.equals("notification")) {
                    intent.putExtra("type2", "notification");
                } else {
                    intent.putExtra("type2", "normal");
                }
                startActivity(intent);
            }

        }
    };

    View.OnClickListener sendToFgldListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Passes the event under "EventDetailBean", the key the leader-choice screen receives.
            Intent intent = new Intent(EventDetailActivity.this, FgldChooseActivity.class);
            intent.putExtra("EventDetailBean", bean);
            startActivity(intent);
        }
    };

    //——————————————————————————————图片网格适配器Adapter————————————————————
    class imageGridItemAdapter extends BaseAdapter {

        /**
         * Parallel arrays from one split. Only the path array sizes the grid and builds URLs,
         * while the names are stored and not read.
         */
        public String[] filesNameArr;
        public String[] filesPathArr;

        public imageGridItemAdapter(String[] filesNameArr, String[] filesPathArr) {
            this.filesNameArr = filesNameArr;
            this.filesPathArr = filesPathArr;
        }

        @Override
        public int getCount() {
            // Shows at most nine images. For example, 12 paths give 9 cells and 4 paths give 4.
            return filesPathArr.length < 9 ? filesPathArr.length : 9;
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.item_grid_trade_point, null);
                holder.tradeImageView = (ImageView) convertView.findViewById(R.id.iv_grid_point_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url ="";
            // The branch uses the activity's event bean, not the record that owns this grid. The
            // prefix test looks only at the first path, and the result applies to every position.
            if (bean.getDepart().equals("市网格化")) {
                if (filesPathArr.length>0) {

                    if (filesPathArr[0].startsWith("203.0.113.10")) {
                        url = Request_head.server("http://" + filesPathArr[position].replaceFirst("/.*", "")) + filesPathArr[position].replaceFirst("^[^/]*", "");
                    } else {
                        url = MyApplication.mBaseUrlShortShwg + filesPathArr[position];
                    }
                }
            } else {
                // Other departments always use the base URL plus the relative path.
                url = MyApplication.mBaseUrlShortShwg + filesPathArr[position];
            }

                Glide
                    .with(EventDetailActivity.this)
                    .load(url)
                    .into(holder.tradeImageView);

            // Each cell gets its own listener holding its position and the full path array, so the
            // pager can open at the tapped image.
            holder.tradeImageView.setOnClickListener(new GridItemBtnListener(position, filesPathArr));
            return convertView;
        }

        class ViewHolder {
            public ImageView tradeImageView;
        }
    }

    /**
     * Opens PhotosViewPagerActivity at the tapped index with the full URL list. The two constants
     * name the extras the pager reads.
     */
    public class GridItemBtnListener implements View.OnClickListener {

        public static final String CURRENT_LIST = "currentList";
        public static final String CURRENT_POSITION = "currentPosition";
        public int mPosition;
        public String[] filePathArrList;

        public GridItemBtnListener(int mPosition, String[] filePathArrList) {
            this.mPosition = mPosition;
            this.filePathArrList = filePathArrList;
        }

        @Override
        public void onClick(View v) {
            // Builds one URL per path, covering all paths and not only the nine shown in the grid.
            // The index passed to the pager therefore matches the tapped cell.
            ArrayList<String> photoPathList = new ArrayList<>();
            for (int i = 0; i < filePathArrList.length; i++) {

                String path = filePathArrList[i];

                // Same prefix rule as the grid: the host-literal form gets its host through
                // Request_head.server, and anything else is prefixed with the base URL.
                if(path.startsWith("203.0.113.10")) {
                    path = Request_head.server("http://" + path.replaceFirst("/.*", "")) + path.replaceFirst("^[^/]*", "");
                } else {
                    path = MyApplication.mBaseUrlShortShwg + path;
                }
                photoPathList.add(path);
            }
            Intent intent = new Intent(EventDetailActivity.this, PhotosViewPagerActivity.class);
            // The position is the grid index, which lines up with photoPathList because both come
            // from the same array in the same order.
            intent.putExtra(CURRENT_POSITION, mPosition);
            intent.putStringArrayListExtra(CURRENT_LIST, photoPathList);
            startActivity(intent);
        }
    }


}
