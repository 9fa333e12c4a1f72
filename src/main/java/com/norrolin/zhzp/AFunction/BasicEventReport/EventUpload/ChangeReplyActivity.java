/*
 * Shows a form where the user ticks any of four change kinds and types a reason, then posts them
 * as a change request for the event passed in. The event bean and a type string come from the
 * launching Intent, or from saved state after recreation, and onSaveInstanceState writes both back
 * under the same keys. Tapping upload runs checkDismiss first, then joins the ticked labels with
 * commas, shows a progress HUD and posts a JSON body through OkHttpUtils. The callback swaps the
 * HUD for an error or success view. After two seconds it then either hides the HUD or closes this
 * screen and others.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChangeReplyActivity extends AppCompatActivity {
    CheckBox changeTimeBox, changeDegreeBox, changeMainDepartBox, changeCoopDepartBox;
    EditText changeApplyEditText;
    Button uploadBtn;
    /**
     * Shared by the click handler and both callbacks. Each new HUD replaces this reference, so a
     * delayed dismiss acts on whichever HUD is current when it runs.
     */
    KProgressHUD hud;
    EventListDetailBean listDetailBean;
    /**
     * Decides how the screen closes after success: the value notification finishes
     * EventDetailActivity's stored instance and this one, and any other value sends broadcasts
     * instead.
     */
    String fromType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_reply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // On first creation both values come from the Intent. After recreation they come from the
        // Bundle that onSaveInstanceState filled, under the same keys EventListDetailBean and
        // type.
        if (savedInstanceState == null) {
            fromType = intent.getStringExtra("type");
            listDetailBean = (EventListDetailBean) intent.getSerializableExtra("EventListDetailBean");
        } else{
            listDetailBean = (EventListDetailBean) savedInstanceState.getSerializable("EventListDetailBean");
            fromType = savedInstanceState.getString("type");
        }

        changeTimeBox = (CheckBox) findViewById(R.id.cb_change_time);
        changeDegreeBox = (CheckBox) findViewById(R.id.cb_change_degree);
        changeMainDepartBox = (CheckBox) findViewById(R.id.cb_change_main_depart);
        changeCoopDepartBox = (CheckBox) findViewById(R.id.cb_change_cooperate_depart);
        changeApplyEditText = (EditText) findViewById(R.id.et_change_apply);
        uploadBtn = (Button) findViewById(R.id.btn_upload);
        changeTimeBox.setSelected(false);
        changeDegreeBox.setSelected(false);
        changeMainDepartBox.setSelected(false);
        changeApplyEditText.setSelected(false);
        uploadBtn.setOnClickListener(uploadBtnClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EventListDetailBean", listDetailBean);
        outState.putString("type", fromType);
    }
    View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent when no box is ticked, because checkDismiss has already shown a
            // toast.
            if (checkDismiss()) {
                String selectType = "";
                List<String> changeList = new ArrayList<String>();
                if (changeTimeBox.isChecked()) {
                    changeList.add("变更期限");
                }
                if (changeDegreeBox.isChecked()) {
                    changeList.add("变更等级");
                }
                if (changeMainDepartBox.isChecked()) {
                    changeList.add("变更主办单位");
                }
                if (changeCoopDepartBox.isChecked()) {
                    changeList.add("变更协办单位");
                }
                // Joins the labels with commas and no trailing comma. With time and main depart
                // ticked, i=0 appends the first label plus a comma, and i=1 is the last index, so
                // it appends the second label and copies the buffer into selectType. A single tick
                // goes straight to the else branch.
                StringBuffer bf = new StringBuffer();
                for (int i = 0; i < changeList.size(); i++) {
                    if (i < changeList.size() - 1) {
                        bf.append(changeList.get(i) + ",");
                    } else {
                        bf.append(changeList.get(i));
                        selectType = bf.toString();
                        bf.setLength(0);
                    }
                }

                ImageView imageView = new ImageView(ChangeReplyActivity.this);
                imageView.setImageResource(R.drawable.suprise);
                hud = KProgressHUD.create(ChangeReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("正在提交事项!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();

                // The map is sent as a JSON object. The loginid key takes the event's getZbdwID
                // value, and the reason text is sent as typed, even when empty.
                Map<String, String> params = new HashMap<>();
                params.put("loginid", listDetailBean.getZbdwID());
                params.put("bh", listDetailBean.getBh());
                params.put("oType2", selectType);
                params.put("content", changeApplyEditText.getText().toString());
                Log.i("loginid", listDetailBean.getZbdwID());
                String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_sqbg";
                OkHttpUtils.postString()
                        .url(url)
                        .mediaType(MyApplication.JSONMdeiaType)
                        .content(new Gson().toJson(params))
                        .build()
                        .execute(new eventChangeCallBack());

            }
        }

        class eventChangeCallBack extends Callback<Object> {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the body as a JSON object and returns the String under key d. onResponse
                // ignores this value, so any reply that reaches it is shown as a success whatever
                // d holds.
                String string = response.body().string();
                String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");
                return responseStr;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Closes the submitting HUD before showing the error HUD. scheduleDismiss then
                // hides the error HUD after two seconds and leaves the form open, so the user can
                // submit again.
                hud.dismiss();
                ImageView imageView = new ImageView(ChangeReplyActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(ChangeReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("你的网络有问题,请稍后重试!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }

            @Override
            public void onResponse(Object response, int id) {
                ImageView imageView = new ImageView(ChangeReplyActivity.this);
                imageView.setImageResource(R.drawable.correct);
                // This success HUD stays on screen until scheduleDismissWithActivityDismiss runs
                // two seconds later.
                hud.dismiss();
                hud = KProgressHUD.create(ChangeReplyActivity.this)
                        .setCustomView(imageView)
                        .setLabel("提交成功!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismissWithActivityDismiss();
            }
        }


    };

    private void scheduleDismiss() {
        // Creating the Handler needs a Looper on the calling thread, and the Runnable later runs
        // on that same thread after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.i("fromType", fromType);
                // fromType must be non-null here, because it is logged and equals is called on it.
                if (fromType.equals("notification")) {
                    if(EventDetailActivity.detailActivity!=null){
                        EventDetailActivity.detailActivity.finish();
                    }
                    finish();
                } else {
                    // For any other launch path, the screen sends the finishActivity and
                    // removeInitialLoadStatus broadcasts to whatever receivers listen for them,
                    // then closes the HUD and this screen.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("finishActivity");
                    sendBroadcast(broadcastIntent);
                    Intent broadcastIntent2 = new Intent();
                    broadcastIntent2.setAction("removeInitialLoadStatus");
                    sendBroadcast(broadcastIntent2);
                    //关闭提示框
                    hud.dismiss();
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Returns false and shows a toast only when none of the four boxes is ticked; a single tick is
     * enough to pass.
     */
    private Boolean checkDismiss() {
        Boolean b = true;
        if (!changeTimeBox.isChecked() &&
                !changeDegreeBox.isChecked() &&
                !changeMainDepartBox.isChecked() &&
                !changeCoopDepartBox.isChecked()) {
            b = false;
            Toast.makeText(ChangeReplyActivity.this, "请选择变更事项", Toast.LENGTH_SHORT).show();
        }
        return b;
    }
}
