/*
 * Drives a single patrol form through three modes held in type: add, show and edit. onCreate picks
 * the mode from the Intent or a saved Bundle and fills the fields from the bean or from defaults.
 * configureIsEditing then switches the cover view, upload button and date picker to match
 * isEditing. The toolbar item moves the form from show to edit. uploadEvent checks the required
 * fields, posts the form as JSON and hands the reply to eventUploadCallBack, whose success path
 * broadcasts, dismisses the HUD and closes the screen after a delay.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPatorlBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Form for one patrol record of city management, public security or emergency management
 * ("patorlType" cityManage / zaManage / emergencyManage). "add" records a new patrol; "show" shows
 * the record in "patorlDetailBean" read-only, and the toolbar's edit item turns it into "edit".
 * The form saves to shwg_city_xcheck of the same service as the patrol list, then broadcasts
 * "eventUploadSuccessful" so the lists reload.
 */
public class EmergencyPatorlUploadActivity extends AppCompatActivity {
    /**
     * Mirrors type: true for add and edit, false for show. configureIsEditing reads it to set up
     * the form.
     */
    boolean isEditing = false;

    /**
     * Holds add, show or edit. It is also sent as the action parameter, so it must be add or edit
     * at upload time.
     */
    String type;
    String patorlType;
    String range;
    /**
     * The record being shown or edited. Only show and edit read it, so in add mode it may be
     * absent.
     */
    EmergencyPatorlBean bean;

    /**
     * Holds whichever progress or result HUD is on screen. Each step dismisses the current one
     * before assigning a new one, or the old HUD would stay up with no reference left to close it.
     */
    private KProgressHUD hud;

    Button uploadBtn;//上传按钮,仅在编辑状态下显示
    View totalBackView;//显示状态下遮挡输入框的View

    EditText xcsxET;//巡查事项
    TextView xcdateTV;//巡查日期
    EditText xcPeopleET;//巡查人员
    EditText infoET;//巡查情况
    EditText cljgET;//处理结果
    EditText remarkET;//备注

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_patorl_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A fresh start reads the launch extras. A recreation reads back the same keys that
        // onSaveInstanceState wrote, so the form resumes with the mode and record it had reached.
        if (savedInstanceState == null) {
            type = intent.getStringExtra("fromType");
            patorlType = intent.getStringExtra("patorlType");
            range = intent.getStringExtra("range");
            bean = (EmergencyPatorlBean) intent.getSerializableExtra("patorlDetailBean");
        } else {
            type = savedInstanceState.getString("fromType");
            patorlType = savedInstanceState.getString("patorlType");
            range = savedInstanceState.getString("range");
            bean = (EmergencyPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            // A restored "edit" comes back read-only, as in the other patrol forms.
            if (type.equals("edit")) {
                type = "show";
            }
        }
        // Add and edit both leave the form editable; only show locks it.
        isEditing = !type.equals("show");

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        // Any other patorlType leaves the layout's own title in place.
        if (patorlType.equals("cityManage")) {
            titleTV.setText("城管巡查");
        } else if (patorlType.equals("zaManage")) {
            titleTV.setText("治安巡查");
        } else if (patorlType.equals("emergencyManage")) {
            titleTV.setText("应急巡查");
        }

        xcsxET = (EditText) findViewById(R.id.et_xcsx);
        xcdateTV = (TextView) findViewById(R.id.tv_xcdate);
        xcPeopleET = (EditText) findViewById(R.id.et_xc_people);
        infoET = (EditText) findViewById(R.id.et_info);
        cljgET = (EditText) findViewById(R.id.et_cljg);
        remarkET = (EditText) findViewById(R.id.et_remark);

        uploadBtn = (Button) findViewById(R.id.btn_upload);
        totalBackView = findViewById(R.id.view_total_back);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadEvent();
            }
        });

        // Only show mode gets the edit menu item, so in add and edit the toolbar offers no mode
        // switch.
        if (type.equals("show")) {//显示数据
            toolbar.inflateMenu(R.menu.edit_tool_bar);
            toolbar.setOnMenuItemClickListener(toolBarOnClickListener);

            xcsxET.setText(bean.getXcsx());
            // Strips the trailing " 0:00:00" time part so only the date shows; a value without it
            // is left unchanged.
            xcdateTV.setText(bean.getXcdate().replace(" 0:00:00", ""));
            xcPeopleET.setText(bean.getXcPeople());
            infoET.setText(bean.getInfo());
            cljgET.setText(bean.getCljg());
            remarkET.setText(bean.getRemark());
        } else if (type.equals("add") && savedInstanceState == null) {//添加数据,巡查人员默认为自己
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            xcPeopleET.setText(sharedPreferences.getString("realName", ""));
            xcdateTV.setText(DateFormat.format("yyyy/MM/dd", Calendar.getInstance()).toString());
        }

        // Must run after the views are bound and type is settled, because it reads isEditing and
        // changes the cover, the button and the date field.
        configureIsEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mode and the bean under the same keys that onCreate reads back.
        outState.putString("fromType", type);
        outState.putString("patorlType", patorlType);
        outState.putString("range", range);
        outState.putSerializable("patorlDetailBean", bean);
    }

    /**
     * Called once from onCreate and again when the dialog turns show into edit.
     */
    private void configureIsEditing() {
        if (isEditing) {//处于编辑状态
            // Hiding the cover view exposes the inputs to the user again.
            totalBackView.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.VISIBLE);
            // The date field is a TextView, so it changes only through the picker, which is
            // attached only while editing.
            xcdateTV.setOnClickListener(new TimeOnClickListener(xcdateTV));
        } else {
            totalBackView.setVisibility(View.VISIBLE);
            uploadBtn.setVisibility(View.GONE);
            xcdateTV.setOnClickListener(null);
        }
    }

    //工具栏的OnMenuItemClickListener
    Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!isEditing) {
                new AlertDialog.Builder(EmergencyPatorlUploadActivity.this)
                        .setTitle("提示")
                        .setMessage("是否对本巡查记录进行编辑?")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Switching to edit keeps bean, so the upload sends that record's
                                // bh and updates it rather than adding a new one.
                                isEditing = true;
                                type = "edit";
                                configureIsEditing();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(EmergencyPatorlUploadActivity.this, "已经处于编辑状态!", Toast.LENGTH_SHORT).show();
            }
            // Returns true so the click counts as handled whichever branch ran.
            return true;
        }
    };

    //上传巡查记录
    private void uploadEvent() {
        // The checks run in order and stop at the first empty field; cljg and remark may be left
        // empty. An entry of only spaces is not empty and passes.
        if (xcsxET.getText().toString().equals("")) {
            Toast.makeText(this, "巡查事项不能为空", Toast.LENGTH_SHORT).show();
        } else if (xcdateTV.getText().toString().equals("")) {
            Toast.makeText(this, "巡查日期不能为空", Toast.LENGTH_SHORT).show();
        } else if (xcPeopleET.getText().toString().equals("")) {
            Toast.makeText(this, "巡查人员不能为空", Toast.LENGTH_SHORT).show();
        } else if (infoET.getText().toString().equals("")) {
            Toast.makeText(this, "巡查情况不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The HUD cannot be cancelled, so the user waits for the callback, which dismisses it.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在提交!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();

            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

            Map<String, String> params = new HashMap<String, String>();
            // show never reaches here because the upload button is hidden in show mode.
            params.put("action", type);
            // edit is reached only from show, where bean was filled, so bean.getBh() names an
            // existing record; a new record sends an empty bh.
            params.put("bh", type.equals("edit") ? bean.getBh() : "");
            // The user fields come from the userInfo preferences and default to empty strings when
            // missing.
            params.put("loginid", sharedPreferences.getString("loginid", ""));
            params.put("realName", sharedPreferences.getString("realName", ""));
            params.put("departid", sharedPreferences.getString("departid", ""));
            params.put("depart", sharedPreferences.getString("depart", ""));
            params.put("xcsx", xcsxET.getText().toString());
            params.put("xcdate", xcdateTV.getText().toString());
            params.put("xcPeople", xcPeopleET.getText().toString());
            params.put("info", infoET.getText().toString());
            params.put("cljg", cljgET.getText().toString());
            params.put("remark", remarkET.getText().toString());

            // The sibling of the list path EmergencyPatorlListActivity builds for this patrol type.
            String url = "";
            if (patorlType.equals("emergencyManage")) {
                url = MyApplication.mBaseUrlShwg + "yjgl.asmx/shwg_city_xcheck";
            } else if (patorlType.equals("cityManage")) {
                url = MyApplication.mBaseUrlShwg + "csgl.asmx/shwg_city_xcheck";
            } else if (patorlType.equals("zaManage")) {
                url = MyApplication.mBaseUrlShwg + "zagl.asmx/shwg_city_xcheck";
            }
            // Gson turns the map into one JSON object, for example {"action":"add","bh":"",...},
            // which is sent as the request body.
            OkHttpUtils
                    .postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new eventUploadCallBack());
        }
    }

    //请求失败后2秒隐藏hud
    private void scheduleDismiss() {
        // The error HUD stays for 2 seconds so the message can be read; the form stays open for
        // another try.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    //上传成功后发送广播,隐藏hud并退出
    private void scheduleDismissWithActivityDismiss() {
        // Waits 3 seconds on the success HUD, then broadcasts so the lists reload, dismisses the
        // HUD and closes the form.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("eventUploadSuccessful");
                sendBroadcast(broadcastIntent);

                hud.dismiss();
                finish();
            }
        }, 3000);
    }

    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // Reads the reply as a map and returns its d entry. A missing d gives null, while a d
            // that is not a string throws ClassCastException.
            return (String) new Gson().fromJson(string, Map.class).get("d");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // The spinner is dismissed before hud is reassigned to the error HUD.
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyPatorlUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyPatorlUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // The parsed d value is not inspected; reaching this method is what marks the upload
            // as done.
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyPatorlUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(EmergencyPatorlUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("巡查记录提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * Bound to one TextView so the picked date lands in the field that was tapped.
     */
    class TimeOnClickListener implements View.OnClickListener {
        TextView currentTextView;

        public TimeOnClickListener(TextView currentTextView) {
            this.currentTextView = currentTextView;
        }

        @Override
        public void onClick(View v) {
            // The picker opens on today's date, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            new DatePickerDialog(EmergencyPatorlUploadActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based like Calendar's month, so it passes
                            // straight to set. The result is written as yyyy/MM/dd, the same
                            // format as the add-mode default.
                            c.set(year, monthOfYear, dayOfMonth);
                            currentTextView.setText(DateFormat.format("yyyy/MM/dd", c).toString());
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
}
