/*
 * Shows, adds or edits one environmental patrol inspection record in a single form screen. The
 * mode comes from the "fromType" extra, or from saved state after recreation, and decides two
 * things: whether the fields are filled from the passed record, and whether the form can be
 * edited. In edit mode the fields are open, and the upload button checks the required fields and
 * posts them as JSON. On success the screen waits, broadcasts "eventUploadSuccessful" and closes.
 * Tapping the inspector field loads a list of staff names from the server into a multi-choice
 * dialog, and the chosen names are written back to that field.
 */
package com.norrolin.zhzp.AFunction.EnvironmentManage;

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

import com.norrolin.zhzp.AFunction.EnvironmentManage.Bean.EnvironmentPatorlBean;
import com.norrolin.zhzp.AFunction.EnvironmentManage.Bean.JcryDictBean;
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
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentManageUploadActivity extends AppCompatActivity {
    /**
     * True in "add" and "edit" modes. It decides whether the date field takes taps and whether the
     * upload button and the cover view are shown.
     */
    boolean isEditing = false;

    /**
     * Mode string: "show", "add" or "edit". It is sent as the "action" parameter on upload and
     * saved across recreation.
     */
    String type;
    /**
     * Record being shown or edited. It is null in "add" mode, so only the "show" and "edit" paths
     * may read it.
     */
    EnvironmentPatorlBean bean;
    /**
     * Read from the intent in "show" mode and carried through saved state. Nothing else in this
     * class reads it.
     */
    String range;

    /**
     * One progress HUD shared by every request. It is replaced on each error or success, so later
     * dismiss calls act on whichever HUD the field holds at that moment.
     */
    private KProgressHUD hud;

    Button uploadBtn;//上传按钮,仅在编辑状态下显示
    View totalBackView;//供显示的View的背景View
    //各个输入框
    EditText jcqydwET;
    EditText xxdzET;
    EditText fzrxmET;
    EditText sjhmET;
    EditText czwtET;
    EditText zgyqET;
    EditText fcrqjqkET;
    EditText bzET;
    TextView jcrqTV;
    TextView jcryTV;

    String fromType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_manage_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A fresh launch reads the mode from the intent, and a recreation reads it from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            String intentType = intent.getStringExtra("fromType");
            if (intentType.equals("show")) {
                isEditing = false;
                type = "show";

                bean = (EnvironmentPatorlBean) intent.getSerializableExtra("patorlDetailBean");
                range = intent.getStringExtra("range");
            } else if (intentType.equals("add")) {
                isEditing = true;
                type = "add";
            } else if (intentType.equals("edit")) {
                isEditing = true;
                type="edit";

                // Edit mode takes the record but not "range", so range stays null here.
                bean = (EnvironmentPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            }

        } else {
            // After recreation, "add" stays editable with empty fields, because nothing typed is
            // saved in the bundle.
            type = savedInstanceState.getString("fromType");

            if (type.equals("show")) {
                isEditing = false;

                bean = (EnvironmentPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
                range = savedInstanceState.getString("range");
            } else if (type.equals("add")) {
                isEditing = true;
            } else if (type.equals("edit")) {
                // A screen recreated while editing falls back to read-only "show" mode with the
                // saved record. The user must tap the toolbar menu again to resume editing.
                type = "show";
                isEditing = false;

                bean = (EnvironmentPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            }
        }

        jcqydwET=(EditText)findViewById(R.id.et_jcqydw);
        xxdzET=(EditText)findViewById(R.id.et_xxdz);
        fzrxmET=(EditText)findViewById(R.id.et_fzrxm);
        sjhmET=(EditText)findViewById(R.id.et_sjhm);
        czwtET=(EditText)findViewById(R.id.et_czwt);
        zgyqET=(EditText)findViewById(R.id.et_zgyq);
        fcrqjqkET=(EditText)findViewById(R.id.et_fcrqjqk);
        bzET=(EditText)findViewById(R.id.et_bz);

        jcrqTV=(TextView)findViewById(R.id.tv_jcrq);
        jcryTV=(TextView)findViewById(R.id.tv_jcry);
        jcryTV.setOnClickListener(jcryClickListener);

        uploadBtn = (Button) findViewById(R.id.btn_yjxy);
        totalBackView = findViewById(R.id.view_total_back);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadEvent();
            }
        });

        // Only "show" mode gets the edit menu, so the edit confirmation can only be reached from a
        // read-only screen.
        if (type.equals("show")) {//显示数据
            //配置右上角ToolBar
            toolbar.inflateMenu(R.menu.edit_tool_bar);
            toolbar.setOnMenuItemClickListener(toolBarOnClickListener);

            jcqydwET.setText(bean.getCompanyName());
            xxdzET.setText(bean.getAddress());
            fzrxmET.setText(bean.getFzrName());
            czwtET.setText(bean.getCzwt());
            zgyqET.setText(bean.getZgyq());
            fcrqjqkET.setText(bean.getFc());
            sjhmET.setText(bean.getPhone());
            bzET.setText(bean.getNote());

            // Strips a trailing " 0:00:00" time part so that only the date is shown.
            jcrqTV.setText(bean.getJcDate().replace(" 0:00:00",""));
            jcryTV.setText(bean.getJcry());

        } else if (type.equals("add")) {//添加数据

        }

        // Must run after the views are looked up and the mode is set, because both calls read
        // isEditing and type.
        clickTimeInputTextView();
        configureIsEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromType", type);

        // "edit" is stored under the same keys as "show", which lets the restore path rebuild the
        // read-only view from the record.
        if (type.equals("show") || type.equals("edit")) {
            outState.putSerializable("patorlDetailBean", bean);
            outState.putString("range", range);
        } else if (type.equals("add")) {

        }
    }

    //点击输入检查日期的TextView
    private void clickTimeInputTextView() {
        // In read-only mode no listener is attached, so the date cannot be picked.
        if (isEditing) {//处于编辑状态,才能点击输入检查日期
            jcrqTV.setOnClickListener(new TimeOnClickListener(jcrqTV));
            // Only a new record is given today's date as the default, while edits keep the date
            // already on the record.
            if (type.equals("add")) {
                Calendar c = Calendar.getInstance();
                String timeStr = DateFormat.format("yyy/MM/dd", c).toString();
                jcrqTV.setText(timeStr);
            }
        }
    }

    private void configureIsEditing() {
        if (isEditing) {//处于编辑状态
            totalBackView.setVisibility(View.GONE);//让totalBackView消失,不再遮挡输入框
            uploadBtn.setVisibility(View.VISIBLE);
        } else {
            // The cover is left VISIBLE at almost zero alpha rather than GONE, so it stays over
            // the inputs while looking transparent.
            totalBackView.setVisibility(View.VISIBLE);
            totalBackView.setAlpha(0.01f);
            uploadBtn.setVisibility(View.GONE);
        }
    }

    //请求人员列表
    View.OnClickListener jcryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The paging and user fields are sent empty. Only the query string filters the result,
            // asking for users of the named department and section.
            Map<String, String> params = new HashMap<String, String>();
            params.put("bh", "");
            params.put("loginid", "");
            params.put("departid", "");
            params.put("startIndex", "");
            params.put("number", "");
            params.put("query", "depart='经促局' and keshi='环保科'");

            // Shown before the request and closed in JcryCallback's onError or onResponse. It
            // cannot be cancelled, so the user waits for one of them.
            hud = KProgressHUD.create(EnvironmentManageUploadActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();

            String url = MyApplication.mBaseUrlShwg + "AppService.asmx/getUserInfoList";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new JcryCallback());
        }
    };

    //请求检查人员列表
    public class JcryCallback extends Callback<Object> {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();

            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            // Sized to the list, so an empty list gives an empty array, which onResponse reports
            // with a toast.
            String[] tempList = new String[jsonArray.length()];

            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                JcryDictBean dictBean = new Gson().fromJson(temp.toString(), JcryDictBean.class);
                tempList[x] = dictBean.getRealName();
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ImageView imageView = new ImageView(EnvironmentManageUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud.dismiss();
            hud = KProgressHUD.create(EnvironmentManageUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            Log.i("Response", response.toString());
            hud.dismiss();
            // The String[] built in parseNetworkResponse arrives here as Object and must be cast
            // back.
            final String[] locationList = (String[]) response;
            if (locationList.length == 0) {
                Toast.makeText(EnvironmentManageUploadActivity.this, "未获取到检查人员列表!", Toast.LENGTH_SHORT).show();
            } else {
                // Pre-checks every name that already appears in the field. Because the test is a
                // substring match, a name that is part of another chosen name is also pre-checked.
                final boolean[] checkedItmes = new boolean[locationList.length];
                String text = jcryTV.getText().toString();
                for (int i = 0; i < locationList.length; i++) {
                    if (text.contains(locationList[i])) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }
                new AlertDialog.Builder(EnvironmentManageUploadActivity.this)
                        .setTitle("检查人员")
                        .setMultiChoiceItems(locationList, checkedItmes, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    // The dialog's checkbox changes update this same array, which
                                    // the positive button reads when the user confirms.
                                    checkedItmes[which] = true;
                                } else {
                                    checkedItmes[which] = false;
                                }
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String jcryStr = "";
                                // Joins the checked names with commas in list order. For example,
                                // names [A,B,C] with checks [true,false,true] give "A,C," and then
                                // "A,C" after the trailing comma is cut.
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        jcryStr += locationList[i] + ",";
                                    }
                                }

                                if (jcryStr.endsWith(",")) {
                                    jcryStr = jcryStr.substring(0, jcryStr.length() - 1);
                                }
                                // Confirming with nothing checked leaves the previous text as it
                                // was rather than clearing it.
                                if (!jcryStr.equals("")) {
                                    jcryTV.setText(jcryStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    //工具栏的OnMenuItemClickListener
    Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The menu handler does not look at which item was tapped. Any item asks whether to
            // start editing.
            if (!isEditing) {
                new AlertDialog.Builder(EnvironmentManageUploadActivity.this)
                        .setTitle("提示")
                        .setMessage("是否对本巡查表进行编辑?")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isEditing = true;
                                // Switching to "edit" means uploadEvent sends action "edit"
                                // together with this record's id and bh.
                                type="edit";

                                uploadBtn.setVisibility(View.VISIBLE);

                                // Attaches the date picker now, because onCreate skipped it while
                                // the screen was read-only.
                                clickTimeInputTextView();
                                configureIsEditing();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(EnvironmentManageUploadActivity.this, "已经处于编辑状态!", Toast.LENGTH_SHORT).show();
            }

            return true;
        }
    };

    //上传事件
    private void uploadEvent() {
        // Closes any HUD still on screen, such as an error HUD waiting for its delayed dismiss,
        // before validating.
        if (hud != null) {
            hud.dismiss();
        }

        // The fields are checked in form order and only the first empty one is reported. The
        // recheck field and the note field are optional.
        if (jcqydwET.getText().toString().equals("")) {
            Toast.makeText(this, "检查企业单位不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (xxdzET.getText().toString().equals("")) {
            Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (fzrxmET.getText().toString().equals("")) {
            Toast.makeText(this, "负责人姓名不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (sjhmET.getText().toString().equals("")) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (jcrqTV.getText().toString().equals("")) {
            Toast.makeText(this, "检查日期不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (jcryTV.getText().toString().equals("")) {
            Toast.makeText(this, "检查人员不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (czwtET.getText().toString().equals("")) {
            Toast.makeText(this, "存在问题不能为空", Toast.LENGTH_SHORT).show();
        }

        else if (zgyqET.getText().toString().equals("")) {
            Toast.makeText(this, "整改要求不能为空", Toast.LENGTH_SHORT).show();
        } else {

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.suprise);
            hud = KProgressHUD.create(this)
                    .setCustomView(imageView)
                    .setLabel("正在提交事项!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            //获取SP中的登录信息
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            // Missing login values become empty strings, and the request is still sent.
            String loginid = sharedPreferences.getString("loginid", "");
            String departid = sharedPreferences.getString("departid", "");
            String depart = sharedPreferences.getString("depart", "");
            String realName = sharedPreferences.getString("realName", "");

            Map<String, String> params = new HashMap<String, String>();

            // The server tells a new record from an update by "action": "add" or "edit". "show"
            // cannot reach this point, because the upload button is hidden in that mode.
            params.put("action", type);
            String idStr = "";
            String bhStr = "";
            if(type.equals("edit")){
                idStr=bean.getId();
                bhStr=bean.getBh();
            }

            Log.i("action",type+","+idStr+","+bhStr);

            params.put("bh",bhStr);
            // In "add" mode both are empty strings.
            params.put("id",idStr);

            params.put("loginid", loginid);
            params.put("departid", departid);
            params.put("companyName",jcqydwET.getText().toString());
            params.put("comloginid","");
            params.put("address", xxdzET.getText().toString());
            params.put("fzrName", fzrxmET.getText().toString());
            params.put("phone", sjhmET.getText().toString());
            params.put("jcDate", jcrqTV.getText().toString());
            params.put("czwt", czwtET.getText().toString());
            params.put("zgyq", zgyqET.getText().toString());
            params.put("jcryid","");
            params.put("jcry",jcryTV.getText().toString());
            params.put("fc",fcrqjqkET.getText().toString());
            params.put("type","");
            // Line breaks in the note are sent as CRLF pairs, so "a\nb" becomes "a\r\nb".
            params.put("note",bzET.getText().toString().replace("\n","\r\n"));
            params.put("source","android");

            // The fields are posted as one JSON object built from the map, with the same JSON
            // media type used for the user list request.
            String url = MyApplication.mBaseUrlShwg + "hjbh.asmx/hb_xcjc";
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
        // The Handler is created on the main thread here, so the delayed dismiss runs on the UI
        // thread after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Dismisses the HUD held by the field when the timer fires, which may be newer
                // than the one shown when the timer was set.
                hud.dismiss();
            }
        }, 2000);
    }

    //请求事项上传
    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // Returns only the "d" string from the reply. onResponse shows success without reading
            // its content.
            String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");

            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // The progress HUD is closed before the error HUD replaces it in the field. Otherwise
            // the old one would have no reference left to close it.
            hud.dismiss();
            ImageView imageView = new ImageView(EnvironmentManageUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EnvironmentManageUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(EnvironmentManageUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(EnvironmentManageUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            // Success leads to a broadcast and then closes the screen, while an error leaves the
            // form open so the user can retry.
            scheduleDismissWithActivityDismiss();
        }
    }

    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        // Waits 3000 ms so the success HUD stays visible before the screen closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送上传成功的广播
                Intent broadcastIntent = new Intent();
                // Any receiver registered for this action string is told that an upload succeeded.
                broadcastIntent.setAction("eventUploadSuccessful");
                sendBroadcast(broadcastIntent);

                hud.dismiss();
                // The HUD is dismissed before finish so that it does not outlive the activity's
                // window.
                finish();
            }
        }, 3000);
    }

    /**
     * Opens a date picker and writes the chosen date into the TextView it was built with, so one
     * class can serve any date field.
     */
    class TimeOnClickListener implements View.OnClickListener {
        TextView currentTextView;

        public TimeOnClickListener(TextView currentTextView) {
            this.currentTextView = currentTextView;
        }

        @Override
        public void onClick(View v) {
            // The picker opens on today's date and not on the date already shown in the field.
            Calendar c = Calendar.getInstance();
            final DatePickerDialog dialog = new DatePickerDialog(
                    EnvironmentManageUploadActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Calendar months are zero-based, like DatePicker's monthOfYear, so
                            // the value is passed through unchanged. For example, monthOfYear 0 is
                            // January and is formatted as "01".
                            c.set(year, monthOfYear, dayOfMonth);
                            String timeStr = DateFormat.format("yyy-MM-dd", c)
                                    .toString();
                            currentTextView.setText(timeStr);

                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }
}
