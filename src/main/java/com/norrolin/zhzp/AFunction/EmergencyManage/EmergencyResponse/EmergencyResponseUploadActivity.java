/*
 * Collects one emergency-response record on a form and posts it as JSON to the yjgl_yjqd endpoint,
 * with the xytype extra sent as classTitle. Coordinates come in through onNewIntent, and the time
 * comes from a TimeSelector bounded by today. Each of the five team fields has its own pair of
 * loader and callback: the loader posts an empty query and the callback parses the list. The
 * callback then shows a multi-choice dialog, whose confirmed picks set the field text to
 * comma-joined names and the matching id string to comma-joined ids. Every request shares the hud
 * field as its progress indicator, and a successful upload broadcasts "eventUploadSuccessful" and
 * finishes the activity.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.GzllyBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.LdxzBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.YjjydBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.YjzjkBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.YjzyzBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyResponseUploadActivity extends AppCompatActivity {

    Toolbar toolBar;

    EditText fsdd;//发生地点
    EditText ms;//描述
    TextView dlwz;//地理位置
    TextView fssj;//发生时间

    TextView ldxz;//领导小组
    TextView gzlly;//工作联络员
    TextView yjjyd;//应急救援队
    TextView yjzjk;//应急专家库
    TextView yjzyz;//应急志愿者

    ShimmerButton yjxyBtn;

    Shimmer shimmer;

    /**
     * Buffers for the parsed team rows, one per picker; each loader clears its list before posting
     * and the matching parseNetworkResponse appends into it and returns the same list object.
     */
    List<LdxzBean> ldxzDetailList = new ArrayList<>();
    List<GzllyBean> gzllyDetailList = new ArrayList<>();
    List<YjjydBean> yjjydDetailList = new ArrayList<>();
    List<YjzjkBean> yjzjkDetailList = new ArrayList<>();
    List<YjzyzBean> yjzyzDetailList = new ArrayList<>();

    /**
     * Comma-joined ids of the confirmed picks for each team field, sent as-is by uploadXyInfo; an
     * empty string means nothing was ever confirmed for that field.
     */
    String ldxzIdStr = "";
    String gzllyIdStr = "";
    String yjjyIdStr = "";
    String yjzjkIdStr = "";
    String yjzyzIdStr = "";

    /**
     * Longitude and latitude as six-decimal strings, written in onNewIntent and sent as x and y;
     * they stay "" until an intent is delivered to onNewIntent.
     */
    String log = "";
    String lat = "";

    /**
     * Filled in onNewIntent with log_lat, x and y when both coordinates are non-zero.
     */
    Map<String, String> unitInfoMap = new HashMap<>();

    TimeSelector timeSelector;
    /**
     * Single progress indicator shared by every request; each loader replaces it, and each
     * callback dismisses whichever instance is current before showing its own result view.
     */
    KProgressHUD hud;

    /**
     * Response type sent to the server as classTitle; it is the only form value carried across
     * activity recreation.
     */
    String xytype;//响应类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_response_upload);

        Intent intent = getIntent();
        // A fresh start reads xytype from the launching intent; after recreation it comes back
        // from the bundle written in onSaveInstanceState, so both paths use the same key.
        if (savedInstanceState == null){
            xytype = intent.getStringExtra("xytype"); //获取响应类型
        }else {
            xytype = savedInstanceState.getString("xytype");
        }
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the toolbar setup, so every view and listener exists before the user can
        // touch the form.
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only xytype; the field texts, coordinates and id strings are not written to the
        // bundle.
        outState.putString("xytype",xytype);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //从地图页面中获取经度和纬度信息
        DecimalFormat df = new DecimalFormat("#.000000");
        // Both extras default to 0 when missing, and the pattern keeps exactly six decimals, so
        // 113.5 becomes "113.500000" and 0.5 becomes ".500000".
        double logDouble = intent.getDoubleExtra("currentLog", 0);
        log = df.format(logDouble);
        double latDouble = intent.getDoubleExtra("currentLat", 0);
        lat = df.format(latDouble);
        // The map, the label and unitInfoMap change only when both values are non-zero, but log
        // and lat above are overwritten whatever the values are.
        if (logDouble != 0 && latDouble != 0) {
            unitInfoMap.put("log_lat", log + "," + lat);
            unitInfoMap.put("x", log);
            unitInfoMap.put("y", lat);
            dlwz.setText(log + "," + lat);
        }
    }

    private void initView() {

        fsdd = (EditText) findViewById(R.id.et_fsdd);
        ms = (EditText) findViewById(R.id.et_ms);
        dlwz = (TextView) findViewById(R.id.tv_dlwz);
        dlwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MapActivity with from="1"; the chosen location comes back through
                // onNewIntent, not through an activity result.
                Intent intent = new Intent(EmergencyResponseUploadActivity.this, MapActivity.class);
                intent.putExtra("from", "1");
                startActivity(intent);
            }
        });

        fssj = (TextView) findViewById(R.id.tv_fssj);
        fssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeSelector is built later in initView, but this click can only happen after
                // initView has returned, so the field is set by then.
                timeSelector.show();
            }
        });

        ldxz = (TextView) findViewById(R.id.tv_ldxz);
        ldxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each team field asks the server again on every tap, so the dialog always
                // reflects a freshly loaded list.
                loadLdxzList();
            }
        });

        gzlly = (TextView) findViewById(R.id.tv_gzlly);
        gzlly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGzllyList();
            }
        });


        yjjyd = (TextView) findViewById(R.id.tv_yjjyd);
        yjjyd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadYjjydList();
            }
        });

        yjzjk = (TextView) findViewById(R.id.tv_yjzjk);
        yjzjk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadYjzjkList();
            }
        });

        yjzyz = (TextView) findViewById(R.id.tv_yjzyz);
        yjzyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadYjzyzList();
            }
        });

        yjxyBtn = (ShimmerButton) findViewById(R.id.btn_yjxy);
        yjxyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the request both live in uploadXyInfo; the button itself only
                // forwards the click.
                uploadXyInfo();
            }
        });

        shimmer = new Shimmer();
        shimmer.start(yjxyBtn);

        //时间选择
        Calendar c = Calendar.getInstance();
        String timeStr;
        // The upper bound is today's date plus " 23:59", so any time later today can still be
        // picked, while the lower bound is fixed at "2017-1-1 00:00".
        timeStr = DateFormat.format("yyy-MM-dd", c).toString();
        timeStr = timeStr + " 23:59";
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Swaps every dash for a slash and adds seconds, so a result of "2017-03-05 14:30"
                // is shown as "2017/03/05 14:30:00"; this displayed text is what uploadXyInfo
                // sends as fstime.
                String newTime = time.replace("-", "/") + ":00";
                fssj.setText(newTime);
            }
        }, "2017-1-1 00:00", timeStr);
        timeSelector.setIsLoop(false);
    }

    //获取领导小组成员信息
    private void loadLdxzList() {
        // The indicator is non-cancellable, so the screen stays blocked until a callback dismisses
        // it in onResponse or replaces it in onError.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        // The callback appends to this same list, so clearing it first stops rows from an earlier
        // load showing up twice.
        ldxzDetailList.clear();

        Map<String, String> params = new HashMap<>();

        // Every query field is sent empty; the server gets no paging or filter values from this
        // screen.
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "");
        params.put("number", "");

        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_team_ldxz_List";
        // Sends the map as a JSON string body with the application's JSON media type, and the
        // result comes back through loadLdxzDetailCallback.
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadLdxzDetailCallback());
    }

    //获取工作联络员信息
    private void loadGzllyList() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        // Cleared for the same reason as in loadLdxzList, because loadGzllyDetailCallback appends
        // into this list.
        gzllyDetailList.clear();

        Map<String, String> params = new HashMap<>();

        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "");
        params.put("number", "");

        // The request body is identical to the other team loaders; only the endpoint name and the
        // callback class differ.
        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_team_gzlly_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadGzllyDetailCallback());
    }

    //获取应急救援队信息
    private void loadYjjydList() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        // Cleared before the request because loadYjjydDetailCallback appends into the shared
        // yjjydDetailList.
        yjjydDetailList.clear();

        Map<String, String> params = new HashMap<>();

        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "");
        params.put("number", "");

        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_team_yjjyd_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadYjjydDetailCallback());
    }

    //获取应急专家库信息
    private void loadYjzjkList() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        // Cleared before the request because loadYjzjkDetailCallback appends into yjzjkDetailList.
        yjzjkDetailList.clear();

        Map<String, String> params = new HashMap<>();

        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "");
        params.put("number", "");

        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_team_yjzjk_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadYjzjkDetailCallback());
    }

    //获取应急志愿者信息
    private void loadYjzyzList() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        // Cleared before the request because loadYjzyzDetailCallback appends into yjzyzDetailList.
        yjzyzDetailList.clear();

        Map<String, String> params = new HashMap<>();

        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", "");
        params.put("startIndex", "");
        params.put("number", "");

        String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjpt_team_yjzyz_List";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadYjzyzDetailCallback());
    }

    //上传应急响应信息
    private void uploadXyInfo() {
        // Checks run in a fixed order of fsdd, dlwz, ms, fssj, and only the first empty field
        // produces a toast; none of the team fields is required.
        if (fsdd.getText().toString().equals("")){
            Toast.makeText(this, "发生地点不能为空!", Toast.LENGTH_SHORT).show();
        }else if (dlwz.getText().toString().equals("")){
            Toast.makeText(this, "地理位置不能为空!", Toast.LENGTH_SHORT).show();
        }else if (ms.getText().toString().equals("")){
            Toast.makeText(this, "描述不能为空!", Toast.LENGTH_SHORT).show();
        }else if (fssj.getText().toString().equals("")){
            Toast.makeText(this, "发生时间不能为空!", Toast.LENGTH_SHORT).show();
        }else {
            // The indicator is shown only after validation passes, so a rejected form never blocks
            // the screen.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("加载中!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
            // User identity fields are read from the "userInfo" preferences, and each missing key
            // is sent as an empty string.
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            String loginid = sharedPreferences.getString("loginid", "");
            String departid = sharedPreferences.getString("departid", "");
            String depart = sharedPreferences.getString("depart", "");
            String realName = sharedPreferences.getString("realName", "");

            Map<String, String> params = new HashMap<>();

            params.put("loginid", loginid);
            params.put("departid", departid);
            params.put("realName", realName);
            params.put("depart", depart);
            params.put("address", fsdd.getText().toString());
            params.put("description", ms.getText().toString());
            params.put("fstime", fssj.getText().toString());
            // The info parameter is always sent empty from this screen.
            params.put("info", "");
            // These are the formatted strings from onNewIntent, so after a location arrives x
            // holds the longitude and y the latitude, for example "113.500000".
            params.put("x", log);
            params.put("y", lat);
            params.put("classTitle", xytype);
            // Each team parameter is the id string built by that team's dialog, such as "1,3", or
            // "" if no selection was confirmed.
            params.put("ldxz", ldxzIdStr);
            params.put("gzlly", gzllyIdStr);
            params.put("yjjyd", yjjyIdStr);
            params.put("yjzjk", yjzjkIdStr);
            params.put("yjzyz", yjzyzIdStr);

            String url = MyApplication.mBaseUrlShwg + "yjgl.asmx/yjgl_yjqd";
            // The reply is handled by uploadXyCallback, which either swaps the indicator for an
            // error view or starts the success path that closes the activity.
            OkHttpUtils
                    .postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new uploadXyCallback());
        }
    }

    //隐藏等待加载的图标
    private void scheduleDismiss() {
        // The Handler is created on the main thread, so the delayed dismiss also runs there; after
        // 2000 ms it dismisses whatever hud holds at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    //隐藏等待加载的图标并且退出当前的页面
    private void scheduleDismissWithActivityDismiss() {
        // Waits 3000 ms so the success view stays visible, then broadcasts, dismisses and
        // finishes, in that order.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //发送上传成功的广播
                Intent broadcastIntent = new Intent();
                // Any receiver registered for the "eventUploadSuccessful" action is told of the
                // upload before this activity closes.
                broadcastIntent.setAction("eventUploadSuccessful");
                sendBroadcast(broadcastIntent);

                hud.dismiss();
                // finish comes after hud.dismiss, so the indicator is closed while its activity
                // still exists.
                finish();
            }
        }, 3000);
    }

    //上传信息回调
    public class uploadXyCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The body is a JSON object whose "d" member is read as a string; that string is
            // returned to onResponse without being inspected.
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            String responseStr = ((String) map.get("d"));
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure or an exception thrown while parsing ends here; the spinner is
            // replaced by an error view that scheduleDismiss removes after 2 seconds.
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // Any parsed reply counts as success, because the content of "d" is not checked before
            // the success view is shown.
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            // After this the activity closes itself, so the form is not reset for another entry.
            scheduleDismissWithActivityDismiss();
        }
    }

    //回调 - 应急志愿者信息
    public class loadYjzyzDetailCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Decodes the envelope in two steps: the outer JSON gives the string member "d", and
            // that string is parsed again as an object whose "list" array holds one volunteer per
            // element.
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse", map.toString());
            String mapStr = (String) map.get("d");
            Log.i("companylist", mapStr);
            // A missing "d" or "list", or text that is not JSON, throws here, and the failure then
            // reaches onError instead of onResponse.
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            for (int x = 0; x < jsonArray.length(); x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                YjzyzBean companyDetailBean = new Gson().fromJson(temp.toString(), YjzyzBean.class);
                yjzyzDetailList.add(companyDetailBean);
            }
            // Returns the activity's own list, so onResponse reads the same object that
            // loadYjzyzList cleared.
            return yjzyzDetailList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<YjzyzBean> list = (List<YjzyzBean>) response;
            hud.dismiss();

            // The three arrays share one index per row: the name is used for matching and joining,
            // the id is used for the upload, and the multi-line info text is what the dialog
            // shows.
            final String[] nameTempList = new String[list.size()];
            final String[] idTempList = new String[list.size()];
            String[] infoTempList = new String[list.size()];
            for (int x = 0; x < list.size(); x++) {
                YjzyzBean bean = list.get(x);
                nameTempList[x] = bean.getXm();
                idTempList[x] = bean.getId();
                String infoStr = "姓名: " + bean.getXm() + "\n联系方式: " + bean.getLxfs();
                infoTempList[x] = infoStr;
            }

            // An empty list shows a toast instead of a dialog, and the previous selection is left
            // as it was.
            if (list.size() > 0) {
                final boolean[] checkedItmes = new boolean[infoTempList.length];

                // Preselection matches each name followed by a comma against the field text plus a
                // trailing comma, so for text "A,C" the check runs against "A,C," and rows A and C
                // start checked.
                String text = yjzyz.getText().toString() + ",";
                for (int i = 0; i < list.size(); i++) {
                    if (text.contains(nameTempList[i] + ",")) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }

                new AlertDialog.Builder(EmergencyResponseUploadActivity.this)
                        .setTitle("应急志愿者")
                        .setMultiChoiceItems(infoTempList
                                , checkedItmes
                                , new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // The dialog writes each toggle into checkedItmes, the
                                        // same array it was built with, so the positive button
                                        // reads the final state.
                                        if (isChecked) {
                                            checkedItmes[which] = true;
                                        } else {
                                            checkedItmes[which] = false;
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the checked rows in list order; for checks
                                // [true,false,true] on names A,B,C with ids 1,2,3 this gives
                                // "A,C," and "1,3," before the trim.
                                String nameStr = "";
                                String idStr = "";
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        nameStr = nameStr + nameTempList[i] + ",";
                                        idStr = idStr + idTempList[i] + ",";
                                    }
                                }
                                // Both strings gain their commas in the same loop, so trimming one
                                // char from each keeps names and ids aligned, and "A,C," becomes
                                // "A,C".
                                if (nameStr.endsWith(",")) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                    idStr = idStr.substring(0, idStr.length() - 1);
                                }
                                // Confirming with nothing checked leaves both the text and
                                // yjzyzIdStr unchanged, so a confirmed selection cannot be fully
                                // cleared through this dialog.
                                if (!nameStr.equals("")) {
                                    yjzyzIdStr = idStr;
                                    yjzyz.setText(nameStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                // The indicator was already dismissed above, so the toast appears over an
                // unblocked form.
                Toast.makeText(EmergencyResponseUploadActivity.this, "应急志愿者列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //回调 - 应急专家库信息
    public class loadYjzjkDetailCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Same two-step decode as the other list callbacks: the string in "d" is parsed again,
            // and each "list" element is mapped to a YjzjkBean.
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse", map.toString());
            String mapStr = (String) map.get("d");
            Log.i("companylist", mapStr);
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            for (int x = 0; x < jsonArray.length(); x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                YjzjkBean companyDetailBean = new Gson().fromJson(temp.toString(), YjzjkBean.class);
                yjzjkDetailList.add(companyDetailBean);
            }
            // Returns yjzjkDetailList itself, the list that loadYjzjkList cleared before the
            // request.
            return yjzjkDetailList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Parsing exceptions and network errors both arrive here, and the error view is
            // cleared by scheduleDismiss after 2000 ms.
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<YjzjkBean> list = (List<YjzjkBean>) response;
            hud.dismiss();

            // Names come from getXm and ids from getId, both indexed like the info strings; each
            // info string adds getZyzc as a middle line.
            final String[] nameTempList = new String[list.size()];
            final String[] idTempList = new String[list.size()];
            String[] infoTempList = new String[list.size()];
            for (int x = 0; x < list.size(); x++) {
                YjzjkBean bean = list.get(x);
                nameTempList[x] = bean.getXm();
                idTempList[x] = bean.getId();
                String infoStr = "姓名: " + bean.getXm()
                        + "\n专业及专长: " + bean.getZyzc()
                        + "\n联系方式: " + bean.getLxfs();
                infoTempList[x] = infoStr;
            }

            // With no rows a toast is shown and yjzjk keeps its earlier text and ids.
            if (list.size() > 0) {
                final boolean[] checkedItmes = new boolean[infoTempList.length];

                // Rows whose name plus comma appears in the current field text plus a comma start
                // checked, which restores the earlier confirmed picks.
                String text = yjzjk.getText().toString() + ",";
                for (int i = 0; i < list.size(); i++) {
                    if (text.contains(nameTempList[i] + ",")) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }

                new AlertDialog.Builder(EmergencyResponseUploadActivity.this)
                        .setTitle("应急专家库")
                        .setMultiChoiceItems(infoTempList
                                , checkedItmes
                                , new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            checkedItmes[which] = true;
                                        } else {
                                            checkedItmes[which] = false;
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String nameStr = "";
                                String idStr = "";
                                // Builds the comma-joined names and ids from the checked rows in
                                // list order.
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        nameStr = nameStr + nameTempList[i] + ",";
                                        idStr = idStr + idTempList[i] + ",";
                                    }
                                }
                                if (nameStr.endsWith(",")) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                    idStr = idStr.substring(0, idStr.length() - 1);
                                }
                                // An empty result does not overwrite the earlier selection, so
                                // yjzjkIdStr changes only when at least one row is checked.
                                if (!nameStr.equals("")) {
                                    yjzjkIdStr = idStr;
                                    yjzjk.setText(nameStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(EmergencyResponseUploadActivity.this, "应急专家库列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //回调 - 应急救援队信息
    public class loadYjjydDetailCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse", map.toString());
            // The "d" string holds the second JSON layer, and its "list" array is decoded into
            // YjjydBean rows.
            String mapStr = (String) map.get("d");
            Log.i("companylist", mapStr);
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            for (int x = 0; x < jsonArray.length(); x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                YjjydBean companyDetailBean = new Gson().fromJson(temp.toString(), YjjydBean.class);
                yjjydDetailList.add(companyDetailBean);
            }
            // The returned object is the shared yjjydDetailList that onResponse casts back to a
            // list.
            return yjjydDetailList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<YjjydBean> list = (List<YjjydBean>) response;
            hud.dismiss();
            // In this callback the name used for matching and display comes from getJydName
            // instead of a person's name, and the info text has five lines built from the bean's
            // getters.
            final String[] nameTempList = new String[list.size()];
            final String[] idTempList = new String[list.size()];
            String[] infoTempList = new String[list.size()];
            for (int x = 0; x < list.size(); x++) {
                YjjydBean bean = list.get(x);
                nameTempList[x] = bean.getJydName();
                idTempList[x] = bean.getId();
                String infoStr = "救援队类别: " + bean.getJydlb()
                        + "\n救援队名称: " + bean.getJydName()
                        + "\n地址: " + bean.getAddress()
                        + "\n联系人: " + bean.getLxr()
                        + "\n联系方式: " + bean.getPhone();
                infoTempList[x] = infoStr;
            }

            // The dialog is built only for a non-empty list; otherwise a toast reports the empty
            // result.
            if (list.size() > 0) {
                final boolean[] checkedItmes = new boolean[infoTempList.length];

                // Preselection compares each getJydName value plus a comma against the field text
                // plus a comma, so previously confirmed teams show as checked.
                String text = yjjyd.getText().toString() + ",";
                for (int i = 0; i < list.size(); i++) {
                    if (text.contains(nameTempList[i] + ",")) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }

                new AlertDialog.Builder(EmergencyResponseUploadActivity.this)
                        .setTitle("应急救援队")
                        .setMultiChoiceItems(infoTempList
                                , checkedItmes
                                , new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            checkedItmes[which] = true;
                                        } else {
                                            checkedItmes[which] = false;
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String nameStr = "";
                                String idStr = "";
                                // Joins names and ids of the checked rows, for example "T1,T2"
                                // with "5,9".
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        nameStr = nameStr + nameTempList[i] + ",";
                                        idStr = idStr + idTempList[i] + ",";
                                    }
                                }
                                if (nameStr.endsWith(",")) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                    idStr = idStr.substring(0, idStr.length() - 1);
                                }
                                // Only a non-empty selection replaces yjjyIdStr and the field
                                // text.
                                if (!nameStr.equals("")) {
                                    yjjyIdStr = idStr;
                                    yjjyd.setText(nameStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(EmergencyResponseUploadActivity.this, "应急救援队列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //回调 - 工作联络员信息
    public class loadGzllyDetailCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse", map.toString());
            // The outer JSON gives the string in "d", whose "list" array is decoded into GzllyBean
            // rows.
            String mapStr = (String) map.get("d");
            Log.i("companylist", mapStr);
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            for (int x = 0; x < jsonArray.length(); x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                GzllyBean companyDetailBean = new Gson().fromJson(temp.toString(), GzllyBean.class);
                gzllyDetailList.add(companyDetailBean);
            }
            // Returns gzllyDetailList, the same list loadGzllyList cleared before posting.
            return gzllyDetailList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            List<GzllyBean> list = (List<GzllyBean>) response;
            hud.dismiss();

            // Names and ids come from getXm and getId; the info text also shows getSsdepart
            // between name and contact.
            final String[] nameTempList = new String[list.size()];
            final String[] idTempList = new String[list.size()];
            String[] infoTempList = new String[list.size()];
            for (int x = 0; x < list.size(); x++) {
                GzllyBean bean = list.get(x);
                nameTempList[x] = bean.getXm();
                idTempList[x] = bean.getId();
                String infoStr = "姓名: " + bean.getXm()
                        + "\n所属部门: " + bean.getSsdepart()
                        + "\n联系方式: " + bean.getLxfs();
                infoTempList[x] = infoStr;
            }

            // An empty list ends with a toast and no dialog, and the existing selection stays in
            // place.
            if (list.size() > 0) {
                final boolean[] checkedItmes = new boolean[infoTempList.length];

                // The current gzlly text plus a trailing comma is searched for each name plus
                // comma to decide which boxes start checked.
                String text = gzlly.getText().toString() + ",";
                for (int i = 0; i < list.size(); i++) {
                    if (text.contains(nameTempList[i] + ",")) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }

                new AlertDialog.Builder(EmergencyResponseUploadActivity.this)
                        .setTitle("工作联络员")
                        .setMultiChoiceItems(infoTempList
                                , checkedItmes
                                , new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            checkedItmes[which] = true;
                                        } else {
                                            checkedItmes[which] = false;
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String nameStr = "";
                                String idStr = "";
                                // Checked rows are concatenated with trailing commas in list order
                                // before the trim below.
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        nameStr = nameStr + nameTempList[i] + ",";
                                        idStr = idStr + idTempList[i] + ",";
                                    }
                                }
                                if (nameStr.endsWith(",")) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                    idStr = idStr.substring(0, idStr.length() - 1);
                                }
                                // With nothing checked the confirm does nothing, so gzllyIdStr
                                // keeps its last value.
                                if (!nameStr.equals("")) {
                                    gzllyIdStr = idStr;
                                    gzlly.setText(nameStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(EmergencyResponseUploadActivity.this, "工作联络员列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //回调 - 领导小组信息
    public class loadLdxzDetailCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String,Object> map = new Gson().fromJson(string, Map.class);
            Log.i("firstResponse", map.toString());
            // The nested "d" string is parsed as an object, and each element of its "list" array
            // becomes an LdxzBean.
            String mapStr = (String) map.get("d");
            Log.i("companylist", mapStr);
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            for (int x = 0; x < jsonArray.length(); x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                LdxzBean companyDetailBean = new Gson().fromJson(temp.toString(), LdxzBean.class);
                ldxzDetailList.add(companyDetailBean);
            }
            // Returns ldxzDetailList, which loadLdxzList cleared before the request was sent.
            return ldxzDetailList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Both request failures and parse exceptions land here, and the error indicator is
            // dismissed 2 seconds later by scheduleDismiss.
            Log.i("error", e.toString());
            hud.dismiss();
            ImageView imageView = new ImageView(EmergencyResponseUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EmergencyResponseUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("数据加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();

        }

        @Override
        public void onResponse(Object response, int id) {
            List<LdxzBean> list = (List<LdxzBean>) response;
            hud.dismiss();
            // Names for this picker come from getLdxm, and each info string adds getZw as a middle
            // line.
            final String[] nameTempList = new String[list.size()];
            final String[] idTempList = new String[list.size()];
            String[] infoTempList = new String[list.size()];
            for (int x = 0; x < list.size(); x++) {
                LdxzBean bean = list.get(x);
                nameTempList[x] = bean.getLdxm();
                idTempList[x] = bean.getId();
                String infoStr = "姓名: " + bean.getLdxm() + "\n职务: " + bean.getZw() + "\n联系方式: " + bean.getLxfs();
                infoTempList[x] = infoStr;
            }
            // A non-empty list opens the dialog; an empty one only shows a toast.
            if (list.size() > 0) {
                final boolean[] checkedItmes = new boolean[infoTempList.length];

                // Matching uses the ldxz text plus a comma, so a field showing "A,B" preselects
                // rows named A and B.
                String text = ldxz.getText().toString() + ",";
                for (int i = 0; i < list.size(); i++) {
                    if (text.contains(nameTempList[i] + ",")) {
                        checkedItmes[i] = true;
                    } else {
                        checkedItmes[i] = false;
                    }
                }

                new AlertDialog.Builder(EmergencyResponseUploadActivity.this)
                        .setTitle("领导小组")
                        .setMultiChoiceItems(infoTempList
                                , checkedItmes
                                , new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            checkedItmes[which] = true;
                                        } else {
                                            checkedItmes[which] = false;
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String nameStr = "";
                                String idStr = "";
                                // Joins the checked names and ids in list order, ready for the
                                // trailing comma trim.
                                for (int i = 0; i < checkedItmes.length; i++) {
                                    if (checkedItmes[i]) {
                                        nameStr = nameStr + nameTempList[i] + ",";
                                        idStr = idStr + idTempList[i] + ",";
                                    }
                                }
                                if (nameStr.endsWith(",")) {
                                    nameStr = nameStr.substring(0, nameStr.length() - 1);
                                    idStr = idStr.substring(0, idStr.length() - 1);
                                }
                                // An empty selection is ignored, so ldxzIdStr and the label change
                                // only when at least one row is checked.
                                if (!nameStr.equals("")) {
                                    ldxzIdStr = idStr;
                                    ldxz.setText(nameStr);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(EmergencyResponseUploadActivity.this, "领导小组列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
