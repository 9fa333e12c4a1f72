/*
 * Lists a single event's pending change applications and opens one for checking when its row is
 * tapped. The list, the parent event bean and the caller's "type" come from the intent, or from
 * saved state after recreation. Each row shows the change type, content, sender and post time. A
 * tap starts ChangeApplyCheckActivity with the chosen item, the event bean and the type. A
 * receiver registered in onCreate and unregistered in onDestroy finishes this screen on a
 * "finishActivity" broadcast, such as the one SubDepartReplyActivity sends.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 未处理变更申请列表
 */
public class UnHandleChangeListActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Row data for the adapter; onCreate replaces this empty list with the one passed in.
     */
    List<EventDetailBean> unhandleChangeApplyList = new ArrayList<>();
    ListViewForScrollView listView;
    EventListDetailBean listDetailBean;
    String fromType;
    BroadcastReceiver receiver;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity unhandleListActivity=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unhandle_change_list);
        unhandleListActivity = this;
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            fromType = intent.getStringExtra("type");
            // Unchecked cast: the caller must put a serializable List of EventDetailBean under
            // "unHandleChangeList".
            unhandleChangeApplyList = (List<EventDetailBean>) intent.getSerializableExtra("unHandleChangeList");
            listDetailBean = (EventListDetailBean) intent.getSerializableExtra("EventListDetailBean");
        } else {
            fromType = savedInstanceState.getString("type");
            unhandleChangeApplyList = (List<EventDetailBean>) savedInstanceState.getSerializable("unHandleChangeList");
            listDetailBean = (EventListDetailBean) savedInstanceState.getSerializable("EventListDetailBean");
        }

        // Same toolbar view as above; this listener replaces the earlier one and also just
        // finishes.
        toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListViewForScrollView) findViewById(R.id.lv_change_list);
        listView.setAdapter(changeListAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);
        // Registered in onCreate so it pairs with the unregister call in onDestroy.
        updataBoradcastReceiver();

    }

    BaseAdapter changeListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return unhandleChangeApplyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; callers needing the bean index
            // unhandleChangeApplyList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A recycled row reuses the holder stored in its tag; only new rows inflate the layout and
        // look up their views.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderTypeThree holderTypeThree;
            if (convertView == null) {
                holderTypeThree = new ViewHolderTypeThree();
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied.
                convertView = LayoutInflater.from(UnHandleChangeListActivity.this).inflate(R.layout.item_event_detail_type_three,null);
                holderTypeThree.changeTypeTextView = (TextView) convertView.findViewById(R.id.tv_change_type);
                holderTypeThree.changeContentTextView = (TextView) convertView.findViewById(R.id.tv_change_content);
                holderTypeThree.changeDepartTextView = (TextView) convertView.findViewById(R.id.tv_change_depart);
                holderTypeThree.changeTimeTextView = (TextView) convertView.findViewById(R.id.tv_change_time);
                holderTypeThree.arrowImageView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holderTypeThree);
            } else {
                holderTypeThree = (ViewHolderTypeThree) convertView.getTag();
            }

            EventDetailBean bean = unhandleChangeApplyList.get(position);
            Log.i("beantest",bean.getoType2());
            holderTypeThree.changeTypeTextView.setText(bean.getoType2());
            holderTypeThree.changeContentTextView.setText(bean.getContent());
            holderTypeThree.changeDepartTextView.setText(bean.getSendPeople());
            // Every "/" becomes "-", for example "x/y/z" becomes "x-y-z"; getPosttime must not
            // return null.
            String postTimeStr = bean.getPosttime().replaceAll("/", "-");
            holderTypeThree.changeTimeTextView.setText(postTimeStr);
            // Set on each bind because the row view may be recycled.
            holderTypeThree.arrowImageView.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolderTypeThree {
            public TextView changeTypeTextView;
            public TextView changeContentTextView;
            public TextView changeDepartTextView;
            public TextView changeTimeTextView;
            public ImageView arrowImageView;
        }
    };


    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes straight into the list, which assumes the ListView has no header
            // rows.
            EventDetailBean bean = unhandleChangeApplyList.get(position);
            Intent intent = new Intent(UnHandleChangeListActivity.this,ChangeApplyCheckActivity.class);
            intent.putExtra("EventDetailBean",bean);
            // Sent under the key "EventDetailListBean", not the "EventListDetailBean" key this
            // screen reads, so the receiving screen must use this key.
            intent.putExtra("EventDetailListBean",listDetailBean);
            intent.putExtra("type",fromType);
            startActivity(intent);
        }
    };

    /**
     * Listens only for the "finishActivity" action.
     */
    public void updataBoradcastReceiver() {
        //动态注册广播
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("finishActivity");
        //注册广播
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so each instance registers and releases
        // exactly one receiver.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", fromType);
        // The cast needs the runtime list to be Serializable, as the list from the intent was.
        outState.putSerializable("unHandleChangeList", (Serializable) unhandleChangeApplyList);
        outState.putSerializable("EventListDetailBean", listDetailBean);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            // Finishes this instance only for "finishActivity", the one action its filter
            // registers.
            if (intent.getAction().equals("finishActivity")) {
                UnHandleChangeListActivity.this.finish();
            }

        }
    }

}
