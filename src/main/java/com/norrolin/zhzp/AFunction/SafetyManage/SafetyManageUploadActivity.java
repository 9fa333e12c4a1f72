/*
 * Shows, creates or edits a safety patrol record on one form and posts it to the server as JSON.
 * The mode string in type drives the flow. onCreate sets it from the intent or saved state,
 * initView binds the views and fills them from bean in show mode, clickTimeInputTextView presets
 * the date for a new record, and configureIsEditing locks or unlocks the form. That order matters
 * because the later two calls use views bound by initView. Thirteen segment controls report taps
 * through one listener class into thirteen answer strings, which uploadEvent sends with the text
 * inputs; the callback then reports the result and, on success, broadcasts and closes.
 */
package com.norrolin.zhzp.AFunction.SafetyManage;

import android.app.DatePickerDialog;
import android.content.Context;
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

import com.norrolin.zhzp.AFunction.SafetyManage.Bean.SafetyPatorlBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the whole form state in fields: the mode, the record being shown, the view references and
 * one answer string per segment control, which the listeners and the upload read directly.
 */
public class SafetyManageUploadActivity extends AppCompatActivity {
    Toolbar toolBar;

    /**
     * Mode of the form: "show" is read-only, "add" creates a new record and "edit" changes the one
     * in bean; it is also sent as the action parameter on upload.
     */
    String type;
    /**
     * Only read from the intent or saved state in show mode and written back in
     * onSaveInstanceState; nothing else in this class uses it.
     */
    String range;

    /**
     * Progress or result overlay; each new HUD replaces this reference, so the delayed dismiss
     * tasks close whichever HUD is current when they run.
     */
    private KProgressHUD hud;

    //显示详细信息进入时传入该变量
    SafetyPatorlBean bean;

    /**
     * Required on upload, together with jydzET, qyfrET and xcryET.
     */
    EditText xcqyET;
    EditText jydzET;
    /**
     * Thirteen three-choice controls; the selected index 0, 1 or 2 maps to the answer strings kept
     * in sc1Str to sc13Str, and -1 means no choice.
     */
    SegmentControl sc1;
    SegmentControl sc2;
    SegmentControl sc3;
    SegmentControl sc4;
    SegmentControl sc5;
    SegmentControl sc6;
    SegmentControl sc7;
    SegmentControl sc8;
    SegmentControl sc9;
    SegmentControl sc10;
    SegmentControl sc11;
    SegmentControl sc12;
    SegmentControl sc13;
    /**
     * Note fields paired with sc1 to sc13, uploaded as note25 to note37 in the same order.
     */
    EditText bz1;
    EditText bz2;
    EditText bz3;
    EditText bz4;
    EditText bz5;
    EditText bz6;
    EditText bz7;
    EditText bz8;
    EditText bz9;
    EditText bz10;
    EditText bz11;
    EditText bz12;
    EditText bz13;
    EditText qywtET;
    /**
     * Filled by the date picker, not typed; uploaded as zgrq.
     */
    TextView clsxTV;
    EditText qyfrET;
    /**
     * Filled by the date picker and, for a new record, preset to today; uploaded as checkdate.
     */
    TextView xcrqTV;
    EditText xcryET;
    /**
     * Only filled from bean in show mode and never set from input here, so add mode uploads
     * whatever text the layout gives them.
     */
    TextView wgqyTV;
    TextView wghTV;
    EditText wgjgryET;

    //Tag = 1001 表示第一项sc选择的结果,tag=1002表示第二项
    String sc1Str = "";
    /**
     * Each answer starts empty, so an item never tapped uploads as an empty string.
     */
    String sc2Str = "";
    String sc3Str = "";
    String sc4Str = "";
    String sc5Str = "";
    String sc6Str = "";
    String sc7Str = "";
    String sc8Str = "";
    String sc9Str = "";
    String sc10Str = "";
    String sc11Str = "";
    String sc12Str = "";
    String sc13Str = "";

    Button uploadBtn;


    /**
     * True when the form accepts input; configureIsEditing and clickTimeInputTextView read it, and
     * confirming the toolbar's edit item switches it on.
     */
    boolean isEditing = false;

    //用来设置所有控件不可编辑的控件
    View totalBackView;

    /**
     * Decides the mode before any view work, because initView, clickTimeInputTextView and
     * configureIsEditing all branch on type and isEditing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_manage_upload);
        toolBar = (Toolbar) this.findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

        Intent intent = getIntent();
        // A fresh start takes the mode from the fromType extra, which must be present because
        // equals is called on it; show and edit also read the record from the patorlDetailBean
        // extra.
        if(savedInstanceState == null){
            String intentType = intent.getStringExtra("fromType");
            if(intentType.equals("show")){
                isEditing = false;
                type = "show";
                bean = (SafetyPatorlBean) intent.getSerializableExtra("patorlDetailBean");
                range = intent.getStringExtra("range");
            }
            else if(intentType.equals("add")){
                isEditing = true;
                type = "add";
            }else if(intentType.equals("edit")){
                isEditing = true;
                type = "edit";
                bean = (SafetyPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            }
        }else {
            // After recreation the mode comes back from onSaveInstanceState under the same keys;
            // add mode restores no bean.
            type = savedInstanceState.getString("fromType");
            if(type.equals("show")){
                isEditing = false;
                bean = (SafetyPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
                range = savedInstanceState.getString("range");
            }else if(type.equals("add")){
                isEditing = true;
            }else if(type.equals("edit")){
                //注意,将type转化为show
                type = "show";
                // An edit in progress comes back read-only with the saved bean, so the user must
                // choose edit again from the toolbar.
                isEditing = false;
                bean = (SafetyPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            }
        }
        // Order matters: initView must bind the views first, since the two following calls use
        // xcrqTV, totalBackView and uploadBtn.
        initView();
        clickTimeInputTextView();
        configureIsEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromType",type);
        if(type.equals("show")|| type.equals("edit")){
            outState.putSerializable("patorlDetailBean", bean);
            outState.putString("range",range);
        }
        else if(type.equals("add")){

        }
    }

    /**
     * Binds every view and wires the listeners; in show mode it copies the record into the form,
     * and in add mode it only presets the inspector name from the userInfo preferences.
     */
    private void initView(){
        xcqyET = (EditText) findViewById(R.id.et_xcqy);
        jydzET = (EditText) findViewById(R.id.et_jydz);

        sc1 = (SegmentControl) findViewById(R.id.sc_bz1);
        // Index -1 leaves the control with no choice, matching the empty sc1Str; each later block
        // repeats this pattern with its own control and tag.
        sc1.setSelectedIndex(-1);
        sc1.setTag(1001);
        //注册监听器,Tag=1001
        sc1.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1001));
        bz1 = (EditText) findViewById(R.id.et_bz1);

        sc2 = (SegmentControl) findViewById(R.id.sc_bz2);
        sc2.setSelectedIndex(-1);
        sc2.setTag(1002);
        sc2.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1002));
        bz2 = (EditText) findViewById(R.id.et_bz2);

        sc3 = (SegmentControl) findViewById(R.id.sc_bz3);
        sc3.setSelectedIndex(-1);
        sc3.setTag(1003);
        sc3.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1003));
        bz3 = (EditText) findViewById(R.id.et_bz3);

        sc4 = (SegmentControl) findViewById(R.id.sc_bz4);
        sc4.setSelectedIndex(-1);
        sc4.setTag(1004);
        sc4.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1004));
        bz4 = (EditText) findViewById(R.id.et_bz4);

        sc5 = (SegmentControl) findViewById(R.id.sc_bz5);
        sc5.setSelectedIndex(-1);
        sc5.setTag(1005);
        sc5.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1005));
        bz5 = (EditText) findViewById(R.id.et_bz5);

        sc6 = (SegmentControl) findViewById(R.id.sc_bz6);
        sc6.setSelectedIndex(-1);
        sc6.setTag(1006);
        sc6.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1006));
        bz6 = (EditText) findViewById(R.id.et_bz6);

        sc7 = (SegmentControl) findViewById(R.id.sc_bz7);
        sc7.setSelectedIndex(-1);
        sc7.setTag(1007);
        sc7.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1007));
        bz7 = (EditText) findViewById(R.id.et_bz7);

        sc8 = (SegmentControl) findViewById(R.id.sc_bz8);
        sc8.setSelectedIndex(-1);
        sc8.setTag(1008);
        sc8.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1008));
        bz8 = (EditText) findViewById(R.id.et_bz8);

        sc9 = (SegmentControl) findViewById(R.id.sc_bz9);
        sc9.setSelectedIndex(-1);
        sc9.setTag(1009);
        sc9.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1009));
        bz9 = (EditText) findViewById(R.id.et_bz9);

        sc10 = (SegmentControl) findViewById(R.id.sc_bz10);
        sc10.setSelectedIndex(-1);
        sc10.setTag(1010);
        sc10.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1010));
        bz10 = (EditText) findViewById(R.id.et_bz10);

        sc11 = (SegmentControl) findViewById(R.id.sc_bz11);
        sc11.setSelectedIndex(-1);
        sc11.setTag(1011);
        sc11.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1011));
        bz11 = (EditText) findViewById(R.id.et_bz11);

        sc12 = (SegmentControl) findViewById(R.id.sc_bz12);
        sc12.setSelectedIndex(-1);
        sc12.setTag(1012);
        sc12.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1012));
        bz12 = (EditText) findViewById(R.id.et_bz12);

        sc13 = (SegmentControl) findViewById(R.id.sc_bz13);
        sc13.setSelectedIndex(-1);
        sc13.setTag(1013);
        sc13.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1013));
        bz13 = (EditText) findViewById(R.id.et_bz13);

        qywtET = (EditText) findViewById(R.id.et_qtwt);

        clsxTV = (TextView) findViewById(R.id.tv_clsx_input);
        // Each date view gets its own listener that writes the picked date back into that view.
        clsxTV.setOnClickListener(new TimeOnClickListener(clsxTV));

        qyfrET = (EditText) findViewById(R.id.et_qyfr);

        xcrqTV = (TextView) findViewById(R.id.tv_xcrq);
        // When editing, clickTimeInputTextView sets another listener of the same kind on this
        // view, which replaces this one.
        xcrqTV.setOnClickListener(new TimeOnClickListener(xcrqTV));

        xcryET = (EditText) findViewById(R.id.et_xcry);

        wgqyTV = (TextView) findViewById(R.id.tv_wgqy);
        wghTV = (TextView) findViewById(R.id.tv_wgh);

        wgjgryET = (EditText) findViewById(R.id.et_wgjgry);

        uploadBtn = (Button) findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadEvent();
            }
        });

        //设置总的背景view
        totalBackView = findViewById(R.id.view_total_back);

        // Only show mode fills the form from bean; edit mode arriving from the intent keeps bean
        // for the upload's bh and id while the inputs keep their layout defaults.
        if(type.equals("show")){
            //设置toolBar
            toolBar.inflateMenu(R.menu.edit_tool_bar);
            // The menu offers the switch into edit mode, handled by toolBarOnClickListener.
            toolBar.setOnMenuItemClickListener(toolBarOnClickListener);

            xcqyET.setText(bean.getCheckCompany());
            jydzET.setText(bean.getTrueAddress());

            qywtET.setText(bean.getCzwt());
            // Record dates drop the " 0:00:00" time suffix, and the placeholder 1900/1/1 is
            // replaced by an empty string, so an unset date shows as blank.
            clsxTV.setText(bean.getZgrq().replace(" 0:00:00","").replace("1900/1/1",""));

            qyfrET.setText(bean.getQyfr());
            xcryET.setText(bean.getCheckPeople());
            wgjgryET.setText(bean.getWgjgry());

            xcrqTV.setText(bean.getCheckdate().replace(" 0:00:00","").replace("1900/1/1",""));

            wgqyTV.setText(bean.getWgqy());
            wghTV.setText(bean.getWgh());

            //设置平板的选中
            sc1Str = bean.getIsls();
            sc2Str = bean.getIsyf();
            sc3Str = bean.getIscz();
            sc4Str = bean.getIszz();
            sc5Str = bean.getIswx();
            sc6Str = bean.getIswssb();
            sc7Str = bean.getIstg();
            sc8Str = bean.getIszczj();
            sc9Str = bean.getIstzsb();
            sc10Str = bean.getIsqd();
            sc11Str = bean.getIssbfc();
            sc12Str= bean.getIsjy();
            sc13Str = bean.getIskz();

            // scGetIndex turns each stored answer back into a control index, the inverse of
            // getClickResult; an unknown answer gives -1 and shows no choice.
            sc1.setSelectedIndex(scGetIndex(sc1Str));
            sc2.setSelectedIndex(scGetIndex(sc2Str));
            sc3.setSelectedIndex(scGetIndex(sc3Str));
            sc4.setSelectedIndex(scGetIndex(sc4Str));
            sc5.setSelectedIndex(scGetIndex(sc5Str));
            sc6.setSelectedIndex(scGetIndex(sc6Str));
            sc7.setSelectedIndex(scGetIndex(sc7Str));
            sc8.setSelectedIndex(scGetIndex(sc8Str));
            sc9.setSelectedIndex(scGetIndex(sc9Str));
            sc10.setSelectedIndex(scGetIndex(sc10Str));
            sc11.setSelectedIndex(scGetIndex(sc11Str));
            sc12.setSelectedIndex(scGetIndex(sc12Str));
            sc13.setSelectedIndex(scGetIndex(sc13Str));

            bz1.setText(bean.getNote25());
            bz2.setText(bean.getNote26());
            bz3.setText(bean.getNote27());
            bz4.setText(bean.getNote28());
            bz5.setText(bean.getNote29());
            bz6.setText(bean.getNote30());
            bz7.setText(bean.getNote31());
            bz8.setText(bean.getNote32());
            bz9.setText(bean.getNote33());
            bz10.setText(bean.getNote34());
            bz11.setText(bean.getNote35());
            bz12.setText(bean.getNote36());
            bz13.setText(bean.getNote37());

        }else if(type.equals("add")){
            //注意type一下子只能执行一种情况,type值为edit的时候不会执行该操作,只有type值为add的时候才会执行该操作
            SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // Falls back to an empty name when none is stored.
            String realName = userInfo.getString("realName","");
            xcryET.setText(realName);
        }
    }

    /**
     *获取index
     * @param str
     * @return
     */
    private int scGetIndex(String str){
        // Maps the three answer strings to indexes 0, 1 and 2 and anything else to -1; str must
        // not be null because equals is called on it. For example, "否" gives 1.
        if(str.equals("是")){
            return 0;
        }
        if(str.equals("否")){
            return 1;
        }
        if(str.equals("不完善")){
            return 2;
        }
        return -1;
    }

    /**
     *配置是否可编辑的方法
     */
    private void configureIsEditing(){
        // Read-only mode does not disable each control; it shows the overlay view at alpha 0.01,
        // nearly invisible, and hides the upload button, while editing hides the overlay again.
        if(isEditing){
            //可编辑
            totalBackView.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.VISIBLE);
        }else {
            //不可编辑
            totalBackView.setVisibility(View.VISIBLE);
            totalBackView.setAlpha(0.01f);
            uploadBtn.setVisibility(View.GONE);
        }
    }

    /***
     * 捕获日期输入TextView的点击事件
     */
    private void clickTimeInputTextView(){
        if(isEditing){
            xcrqTV.setOnClickListener(new TimeOnClickListener(xcrqTV));
            if(type.equals("add")){
                Calendar c = Calendar.getInstance();
                // This preset uses slashes while the picker writes dashes, so the checkdate text
                // differs depending on whether the user picked a date.
                String timeStr = (String) DateFormat.format("yyy/MM/dd",c);
                xcrqTV.setText(timeStr);
            }
        }
    }

    /**
     * 以下是捕获ToolBarIcon的点击事件
     */
    Toolbar.OnMenuItemClickListener  toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        // Handles the toolbar item: in read-only mode it asks for confirmation, otherwise it only
        // shows a toast; it returns true in both cases to mark the click handled.
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(!isEditing){
                new AlertDialog.Builder(SafetyManageUploadActivity.this)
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
                                // Confirming switches the mode to edit, so a later upload sends
                                // action edit with the record's bh and id; choosing no leaves the
                                // form read-only.
                                isEditing = true;
                                type = "edit";
                                uploadBtn.setVisibility(View.VISIBLE);
                                clickTimeInputTextView();
                                configureIsEditing();
                            }
                        })
                        .show();
            }else {
                Toast.makeText(SafetyManageUploadActivity.this,"已经处于编辑状态!",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * 上传事件
     */
    private void uploadEvent(){
        // Closes any HUD left from an earlier attempt before validating.
        if(hud!=null){
            hud.dismiss();
        }
        // Checks the four required fields in this order and stops at the first empty one with a
        // toast; only when all four have text does the upload start.
        if(xcqyET.getText().toString().equals("")){
            Toast.makeText(this,"巡查企业不能为空",Toast.LENGTH_SHORT).show();
        }else if(jydzET.getText().toString().equals("")){
            Toast.makeText(this,"经营地址不能为空",Toast.LENGTH_SHORT).show();
        }else if(qyfrET.getText().toString().equals("")){
            Toast.makeText(this,"企业法人不能为空",Toast.LENGTH_SHORT).show();
        }else if(xcryET.getText().toString().equals("")){
            Toast.makeText(this,"巡查人员不能为空",Toast.LENGTH_SHORT).show();
        }else{
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.suprise);
            // Non-cancellable, so the dimmed screen stays until the callback replaces this HUD
            // with a result HUD.
            hud = KProgressHUD.create(this)
                    .setCustomView(imageView)
                    .setLabel("正在提交事项!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            //读取参数并且上传
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
            String loginid = sharedPreferences.getString("loginid","");
            String departid = sharedPreferences.getString("departid","");
            String depart = sharedPreferences.getString("depart","");
            String realName = sharedPreferences.getString("realName","");
            Map<String, String> params = new HashMap<String, String>();
            // The upload button is visible only while isEditing is true, which happens only in add
            // or edit mode, so the action sent is add or edit.
            params.put("action", type);
            Log.i("action",type);
            String bh = "";
            String idStr = "";
            // Only an edit identifies the existing record; a new record sends bh and id as empty
            // strings.
            if(type.equals("edit")){
                bh = bean.getBh();
                idStr = bean.getId();
            }
            params.put("bh",bh);
            params.put("id",idStr);
            params.put("loginid",loginid);
            params.put("departid",departid);
            // Keys the form has no input for are sent as empty strings.
            params.put("type","");
            params.put("xctype","");
            params.put("source","android");
            // Dates are sent as the displayed text, so their format is whatever the preset, the
            // record or the picker put there.
            params.put("checkdate",xcrqTV.getText().toString());
            params.put("checkCompany",xcqyET.getText().toString());
            params.put("trueAddress",jydzET.getText().toString());
            params.put("zgrs","");
            params.put("farendaibiao",qyfrET.getText().toString());
            params.put("farendaibiaoZw","");
            params.put("farendaibiaoTel","");
            params.put("isls",sc1Str);
            params.put("isyf",sc2Str);
            params.put("iscz",sc3Str);
            params.put("iszz",sc4Str);
            params.put("iswx",sc5Str);
            params.put("iswssb",sc6Str);
            params.put("istg",sc7Str);
            params.put("iszczj",sc8Str);
            params.put("istzsb",sc9Str);
            params.put("isqd",sc10Str);
            params.put("issbfc",sc11Str);
            params.put("isjy",sc12Str);
            params.put("iskz",sc13Str);
            params.put("note25",bz1.getText().toString());
            params.put("note26",bz2.getText().toString());
            params.put("note27",bz3.getText().toString());
            params.put("note28",bz4.getText().toString());
            params.put("note29",bz5.getText().toString());
            params.put("note30",bz6.getText().toString());
            params.put("note31",bz7.getText().toString());
            params.put("note32",bz8.getText().toString());
            params.put("note33",bz9.getText().toString());
            params.put("note34",bz10.getText().toString());
            params.put("note35",bz11.getText().toString());
            params.put("note36",bz12.getText().toString());
            params.put("note37",bz13.getText().toString());
            params.put("czwt",qywtET.getText().toString());
            params.put("zgrq",clsxTV.getText().toString());
            params.put("qyfr",qyfrET.getText().toString());
            params.put("checkPeople",xcryET.getText().toString());
            params.put("wgqy",wgqyTV.getText().toString());
            params.put("wgh",wghTV.getText().toString());
            params.put("wgjgry",wgjgryET.getText().toString());
            params.put("filesNameVal","");
            params.put("filesPathVal","");
            params.put("filesName","");
            params.put("filesPath","");
            // Posts the map as one JSON body to aqsc.asmx/addaqxc under the application's base
            // URL; the same endpoint serves add and edit, which the action value tells apart.
            String url = MyApplication.mBaseUrlShwg + "aqsc.asmx/addaqxc";
            OkHttpUtils.postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new SafetyManageUploadActivity.eventUploadCallBack());
        }
    }


    /**
     * 事项提交回调 eventUploadCallBack
     */
    public class eventUploadCallBack extends Callback<Object>{
        /**
         * parseNetworkResponse reads the body as a JSON object and returns its "d" entry;
         * onResponse does not look at that value, so any response that reaches it is shown as a
         * success.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String,String> responseInfo = new Gson().fromJson(string,Map.class);
            String d = responseInfo.get("d");
            return d;
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            // On a failed request the progress HUD gives way to an error HUD that closes after two
            // seconds, leaving the form open for another try.
            e.printStackTrace();
            hud.dismiss();
            ImageView imageView = new ImageView(SafetyManageUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(SafetyManageUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }
        @Override
        public void onResponse(Object response, int id) {
            // The success HUD stays up until scheduleDismissWithActivityDismiss broadcasts and
            // closes the screen three seconds later.
            hud.dismiss();
            ImageView imageView = new ImageView(SafetyManageUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(SafetyManageUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }
    }


    /**
     * Closes the current HUD two seconds later on the Looper of the calling thread; hud is read
     * when the task runs, not when it is posted.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2 * 1000);
    }

    /**
     * 提交完数据之后finish掉自身
     */
    private void scheduleDismissWithActivityDismiss() {
        // After three seconds sends a broadcast with action eventUploadSuccessful and no extras,
        // then closes the HUD and finishes the activity.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction("eventUploadSuccessful");
                SafetyManageUploadActivity.this.sendBroadcast(intent);
                hud.dismiss();
                finish();
            }
        }, 3 * 1000);
    }


    /**
     * 捕获segementController点击事件监听器
     */
    private class SegamentControllerItemChangeListener implements SegmentControl.OnSegmentControlClickListener{
        //currentTag 当前的tag 用来区分传入参数
        int currentTag;
        /**
         * Each control gets its own instance, whose tag picks the answer field to update; the view
         * tag set in initView is not read here.
         */
        public SegamentControllerItemChangeListener(int currentTag){
            this.currentTag = currentTag;
        }

        @Override
        public void onSegmentControlClick(int index) {
            // Example: tapping the second segment of sc3 reaches the instance built with 1003 and
            // index 1, so sc3Str becomes "否"; a tag outside 1001 to 1013 changes nothing.
            switch (currentTag){
                case 1001:
                    sc1Str = getClickResult(index);
                    break;
                case 1002:
                    sc2Str = getClickResult(index);
                    break;
                case 1003:
                    sc3Str = getClickResult(index);
                    break;
                case 1004:
                    sc4Str = getClickResult(index);
                    break;
                case 1005:
                    sc5Str = getClickResult(index);
                    break;
                case 1006:
                    sc6Str = getClickResult(index);
                    break;
                case 1007:
                    sc7Str = getClickResult(index);
                    break;
                case 1008:
                    sc8Str = getClickResult(index);
                    break;
                case 1009:
                    sc9Str = getClickResult(index);
                    break;
                case 1010:
                    sc10Str = getClickResult(index);
                    break;
                case 1011:
                    sc11Str = getClickResult(index);
                    break;
                case 1012:
                    sc12Str = getClickResult(index);
                    break;
                case 1013:
                    sc13Str = getClickResult(index);
                    break;
            }
        }

        /**
         * Maps indexes 0, 1 and 2 to the three answer strings and any other index to an empty
         * string, the inverse of scGetIndex.
         */
        private String getClickResult(int index){
            if(index == 0){
                return "是";
            }else if(index == 1){
                return "否";
            }else if(index == 2){
                return "不完善";
            }else {
                return "";
            }
        }
    }

    /**
     * 捕获日期输入TextView的点击事件
     */
    class TimeOnClickListener implements View.OnClickListener{
        //需要输入时间的TextView
        TextView currentTextView;
        /**
         * Remembers which date view to fill, so one class serves both date fields.
         */
        public TimeOnClickListener(TextView currentTextView){
            this.currentTextView = currentTextView;
        }
        @Override
        public void onClick(View v) {
            // A new Calendar per click opens the picker at today's date, not at the date already
            // shown.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(SafetyManageUploadActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based like Calendar's, so it is passed
                            // through unchanged; the text is then written as year, month and day
                            // joined by dashes.
                            c.set(year, monthOfYear, dayOfMonth);
                            String timeStr = (String) DateFormat.format("yyy-MM-dd",c);
                            currentTextView.setText(timeStr);
                        }
                    },
                    c.get(Calendar.YEAR), // 传入年份
                    c.get(Calendar.MONTH), // 传入月份
                    c.get(Calendar.DAY_OF_MONTH) // 传入天数
            );
            dpd.show();
        }
    }


}
