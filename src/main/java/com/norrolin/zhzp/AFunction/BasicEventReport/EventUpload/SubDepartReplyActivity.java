/*
 * Lets a unit submit its reply text for an event. The event's bh, the stored loginid and realName,
 * and the typed content are posted as JSON to the xbdwdf service. A KProgressHUD shows progress,
 * then success or error, and the hud field is replaced at each stage. After a success, the screen
 * closes two seconds later; with type "notification" it also finishes
 * EventDetailActivity.detailActivity, and otherwise it broadcasts "finishActivity" and
 * "removeInitialLoadStatus". After an error, the error HUD closes after two seconds and the screen
 * stays open for a retry.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 单位答复提交页面
 */
public class SubDepartReplyActivity extends AppCompatActivity {

    EventDetailBean detailBean;
    EventListDetailBean detailListBean;
    EditText checkSuggestionEditText;
    Button uploadBtn;
    /**
     * Caller-supplied "type"; it picks the closing path in scheduleDismissWithActivityDismiss.
     */
    String fromType;
    /**
     * Current HUD; the click handler, both callbacks and the delayed runnables all read and
     * replace it.
     */
    KProgressHUD hud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_depart_reply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A fresh start reads type and event from the intent; a recreated activity reads them from
        // the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            fromType = intent.getStringExtra("type");
            detailListBean = (EventListDetailBean) intent.getSerializableExtra("EventListDetailBean");
        } else {
            fromType = savedInstanceState.getString("type");
            detailListBean = (EventListDetailBean) savedInstanceState.getSerializable("EventListDetailBean");
        }

        checkSuggestionEditText = (EditText) findViewById(R.id.et_check_suggestion);
        uploadBtn = (Button) findViewById(R.id.btn_check_upload);
        uploadBtn.setOnClickListener(uploadBtnClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", fromType);
        // Saves both values under the same keys that onCreate reads back.
        outState.putSerializable("EventListDetailBean", detailListBean);
    }

    public View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent, and no HUD is shown, when the reply text is empty.
            if (checkDismissItem()) {
                SharedPreferences prefs = getSharedPreferences("userInfo", 0);
                String realName = prefs.getString("realName","");
                String loginid = prefs.getString("loginid","");

                ImageView imageView = new ImageView(SubDepartReplyActivity.this);
                imageView.setImageResource(R.drawable.suprise);
                // Not cancellable, so the user cannot close it while the request is running.
                hud = KProgressHUD.create(SubDepartReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("正在提交事项!") // label
                        .setDimAmount(0.5f) //背景灰度
                        .setCancellable(false) //是否可以摧毁弹框
                        .show(); //显示

                Map<String,String> params = new HashMap<>();
                params.put("loginid",loginid);
                // bh identifies the event being answered and comes from the bean passed in by the
                // caller.
                params.put("bh",detailListBean.getBh());
                params.put("realName",realName);
                params.put("content",checkSuggestionEditText.getText().toString());
                String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/xbdwdf";
                // The four parameters are sent as one JSON object in the request body, not as form
                // fields.
                String gsonParms = new Gson().toJson(params);
                OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(gsonParms).build().execute(new eventChangeCallBack());
            }
        }

        class eventChangeCallBack extends Callback<Object> {

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is parsed as a JSON object and only its "d" field is returned; for
                // {"d":"ok"} the result is "ok".
                String string = response.body().string();
                Gson gson = new Gson();
                Map<String,String> hs = gson.fromJson(string,Map.class);
                String responseStr = hs.get("d");
                return responseStr;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Closes the progress HUD before the field is overwritten; otherwise it would
                // remain on screen with no reference to close it.
                hud.dismiss();
                ImageView imageView = new ImageView(SubDepartReplyActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(SubDepartReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("你的网络有问题,请稍后重试!") // label
                        .setDimAmount(0.5f) //背景灰度
                        .setCancellable(false) //是否可以摧毁弹框
                        .show(); //显示
                // Only the error HUD is dismissed; the activity stays open so the reply can be
                // resubmitted.
                scheduleDismiss();
            }

            @Override
            public void onResponse(Object response, int id) {
                ImageView imageView = new ImageView(SubDepartReplyActivity.this);
                imageView.setImageResource(R.drawable.correct);
                hud.dismiss();
                hud = KProgressHUD.create(SubDepartReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("提交成功!") // label
                        .setDimAmount(0.5f) //背景灰度
                        .setCancellable(false) //是否可以摧毁弹框
                        .show(); //显示
                // Closing is delayed by two seconds so the success HUD stays visible.
                scheduleDismissWithActivityDismiss();
            }
        }
    };

    private void scheduleDismiss() {
        // The Handler binds to the looper of the calling thread and runs the dismiss after 2000
        // ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        },2000);
    }

    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("fromType",fromType);
                // The notification path closes the detail screen through its static reference,
                // which may be null if that screen was never created.
                if (fromType.equals("notification")) {
                    if (EventDetailActivity.detailActivity != null) {
                        EventDetailActivity.detailActivity.finish();
                    }
                    SubDepartReplyActivity.this.finish();
                } else {
                    //change list页面销毁
                    Intent intent = new Intent();
                    // Received by UnHandleChangeListActivity's Receiver, which finishes that list
                    // screen.
                    intent.setAction("finishActivity");
                    sendBroadcast(intent);
                    //事项列表页面清空initialload
                    Intent intent02 = new Intent();
                    intent02.setAction("removeInitialLoadStatus");
                    sendBroadcast(intent02);
                    hud.dismiss();
                    SubDepartReplyActivity.this.finish();
                }
            }
        },2000);

    }

    /**
     * Only an exactly empty string fails; a reply of just spaces passes the check.
     */
    private Boolean checkDismissItem() {
        if (checkSuggestionEditText.getText().toString().equals("")){
            Toast.makeText(this,"单位答复内容不能为空!",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


}
