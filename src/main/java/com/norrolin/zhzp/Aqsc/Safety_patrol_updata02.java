/*
 * Runs a safety patrol check form: thirteen three-way answer groups, each with a note field, plus
 * company, address, problem, rectification date, patrol person, patrol date and grid fields. The
 * "flag" extra selects add or edit mode. In edit mode the form first posts the record id to
 * getaqxcList and fills every view from the returned record; checking the radio buttons there also
 * sets the sg_text answers, through the listeners initview attaches. Submitting posts every field
 * to addaqxc, and an empty "d" reply counts as success. One KProgressHUD field is replaced at each
 * stage and dismissed by delayed handlers, which may also close the screen.
 */
package com.norrolin.zhzp.Aqsc;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form's views, the answer strings gathered from the segmented groups and the ids that
 * identify the record; the inner submit listener reads all of these fields when the button is
 * pressed.
 */
public class Safety_patrol_updata02 extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * The one HUD on screen; each stage dismisses it and assigns a new one, and the delayed
     * runnables read this field when they run, so they dismiss whichever HUD is current at that
     * moment.
     */
    KProgressHUD hud;
    ConnectionDetector cd;
    private Button my_up;
    private ImageButton back;
    /**
     * my_loginid and my_departid are passed on to Aqsc_Main after a successful add; all four
     * values come from the intent on first start or from the saved bundle after recreation.
     */
    String my_companyname,my_departid,my_loginid,my_realName;
    private EditText s_p_companyname,jy_ass,note1,note2,note3,note4,note5,note6,note7,note8,note9,note10,note11,note12,note13,zywt,zgsj,xcry,xc_date,wgqy,wgh,wgjgry;
    private SegmentedGroup sg1,sg2,sg3,sg4,sg5,sg6,sg7,sg8,sg9,sg10,sg11,sg12,sg13;
    private RadioButton sg1_rb1,sg1_rb2,sg1_rb3,sg2_rb1,sg2_rb2,sg2_rb3,sg3_rb1,sg3_rb2,sg3_rb3,sg4_rb1,sg4_rb2,sg4_rb3,sg5_rb1,sg5_rb2,sg5_rb3,sg6_rb1,sg6_rb2,sg6_rb3,sg7_rb1,sg7_rb2,sg7_rb3,sg8_rb1,sg8_rb2,sg8_rb3,sg9_rb1,sg9_rb2,sg9_rb3,sg10_rb1,sg10_rb2,sg10_rb3,sg11_rb1,sg11_rb2,sg11_rb3,sg12_rb1,sg12_rb2,sg12_rb3,sg13_rb1,sg13_rb2,sg13_rb3;
    /**
     * do_action is compared with add_jieguo and edit_jieguo to pick the mode; xc_id is sent as
     * "id" in both requests and up_bh as "bh" on submit, while date is rewritten by the patrol
     * date picker.
     */
    String date ="",do_action,xc_loginid,xc_id,f_name01,f_path01,up_bh,m_f_path,ser_time;
    /**
     * Rewritten by the rectification date picker with unpadded month and day numbers.
     */
    String date1 ="";
    /**
     * One answer per segmented group, left as "" until a button in that group is checked; SendText
     * sends them in this order under the keys isls through iskz.
     */
    String sg_text01="",sg_text02="",sg_text03="",sg_text04="",sg_text05="",sg_text06="",sg_text07="",sg_text08="",sg_text09="",
            sg_text10="",sg_text11="",sg_text12="",sg_text13="";
    private EditText frdb;
    private EditText job;
    private EditText phone;
    private EditText zg_rs;
    private View parentView;
    private Button add_pic;
    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    private GridView show_gv;
    private Uri mUri;
    List<String> edit_pathlist = new ArrayList<>();
    Bitmap bitmap = null;
    int number = 0;
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    StringBuffer sb3 = new StringBuffer();
    StringBuffer sb4 = new StringBuffer();
    String path,mydate01,mydate02;
    int my_size;
    /**
     * Mode literals matched against the "flag" value; any other value leaves the submit button
     * without a listener.
     */
    String info_jieguo="";String add_jieguo = "add";String edit_jieguo = "edit";
    ProgressDialog pr, pr01;
    Timer timer1, timer2,timer3;
    DisplayImageOptions options;
    /**
     * can_edit is assigned from the posting time when a record loads in edit mode.
     */
    Boolean x,can_edit;


    /**
     * Reads the identifying values from the intent on first start and from the bundle
     * onSaveInstanceState wrote after recreation, so both paths use the same keys. initview has to
     * run before the mode branch, because SendInfo's response writes into the views and relies on
     * the group listeners to set the answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_patrol_table02);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        Intent my_intent = getIntent();
        if (savedInstanceState == null){
            my_loginid = my_intent.getStringExtra("loginid");
            my_departid = my_intent.getStringExtra("departid");
            my_companyname = my_intent.getStringExtra("companyname");
            do_action = my_intent.getStringExtra("flag");
            xc_loginid = my_intent.getStringExtra("xc_loginid");
            xc_id = my_intent.getStringExtra("id");
            my_realName = my_intent.getStringExtra("realName");
            up_bh = my_intent.getStringExtra("up_bh");
        }else {
            my_loginid = savedInstanceState.getString("loginid");
            my_departid = savedInstanceState.getString("departid");
            my_companyname = savedInstanceState.getString("companyname");
            do_action = savedInstanceState.getString("flag");
            xc_loginid = savedInstanceState.getString("xc_loginid");
            xc_id = savedInstanceState.getString("id");
            my_realName = savedInstanceState.getString("realName");
            up_bh = savedInstanceState.getString("up_bh");
        }
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .build();                                   // 创建配置过得DisplayImageOption对象
        // The button is looked up here but gets its listener only inside the mode branch below.
        my_up = (Button) findViewById(R.id.my_up);
        initview();
        // In add mode the form starts empty and only the submit listener is attached.
        if (do_action.equals(add_jieguo)){
            if (cd.isConn(getApplicationContext()) != true) {
                Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else if (cd.isConn(getApplicationContext())) {

            }
            my_up.setOnClickListener(new myadd());
        } else if (do_action.equals(edit_jieguo)){
                // The HUD is shown before SendInfo because both callbacks of that request dismiss
                // it; the submit listener is attached at once, before the record has arrived.
                hud = KProgressHUD.create(Safety_patrol_updata02.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDetailsLabel("获取内容...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                SendInfo();
                my_up.setOnClickListener(new myadd());
        }
    }

    /**
     * Writes the same keys onCreate reads back, so a recreated activity keeps its mode, user and
     * record id; the sg_text answers are not put into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("loginid", my_loginid);
        outState.putString("departid", my_departid);
        outState.putString("companyname", my_companyname);
        outState.putString("flag", do_action);
        outState.putString("xc_loginid", xc_loginid);
        outState.putString("id", xc_id);
        outState.putString("realName", my_realName);
        outState.putString("up_bh", up_bh);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initview(){
        s_p_companyname = (EditText) findViewById(R.id.s_p_companyname);
        jy_ass = (EditText) findViewById(R.id.jy_ass);
        note1 = (EditText) findViewById(R.id.note1);
        note2 = (EditText) findViewById(R.id.note2);
        note3 = (EditText) findViewById(R.id.note3);
        note4 = (EditText) findViewById(R.id.note4);
        note5 = (EditText) findViewById(R.id.note5);
        note6 = (EditText) findViewById(R.id.note6);
        note7 = (EditText) findViewById(R.id.note7);
        note8 = (EditText) findViewById(R.id.note8);
        note9 = (EditText) findViewById(R.id.note9);
        note10 = (EditText) findViewById(R.id.note10);
        note11 = (EditText) findViewById(R.id.note11);
        note12 = (EditText) findViewById(R.id.note12);
        note13 = (EditText) findViewById(R.id.note13);
        zywt = (EditText) findViewById(R.id.zywt);
        zgsj = (EditText) findViewById(R.id.zgsj);
        // The rectification date field takes neither typing nor focus, so a tap goes straight to
        // the click listener and opens the date picker.
        zgsj.setShowSoftInputOnFocus(false);
        zgsj.setFocusable(false);
        // c1 outlives each dialog, so the picker starts on today's date the first time and reopens
        // on the last chosen date after that.
        final Calendar c1 = Calendar.getInstance();
        zgsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(Safety_patrol_updata02.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The calendar is updated before formatting so the field shows the chosen
                        // day, while date1 keeps plain numbers; monthOfYear is zero-based, so
                        // monthOfYear 0 with dayOfMonth 7 ends date1 in "-1-7".
                        c1.set(year, monthOfYear, dayOfMonth);
                        zgsj.setText(DateFormat.format("yyy-MM-dd", c1));
                        date1 = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                    }
                },
                        c1.get(Calendar.YEAR),
                        c1.get(Calendar.MONTH),
                        c1.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }
        });

        xcry = (EditText) findViewById(R.id.xcry);
        xc_date = (EditText) findViewById(R.id.xc_date);
        xc_date.setShowSoftInputOnFocus(false);
        xc_date.setFocusable(false);
        // Same pattern for the patrol date with its own calendar c; the text put into xc_date is
        // what SendText sends as checkdate, and date receives the unpadded form.
        final Calendar c = Calendar.getInstance();
        xc_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(Safety_patrol_updata02.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        xc_date.setText(DateFormat.format("yyy-MM-dd ", c));
                        date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                    }
                },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }
        });
        wgqy = (EditText) findViewById(R.id.wgqy);
        wgh = (EditText) findViewById(R.id.wgh);
        wgjgry = (EditText) findViewById(R.id.wgjgry);
        // The buttons are fetched for completeness; the group listeners below identify them by id,
        // and SendInfo reaches them by child index instead.
        sg1_rb1 = (RadioButton) findViewById(R.id.sg1_rb1);
        sg1_rb2 = (RadioButton) findViewById(R.id.sg1_rb2);
        sg1_rb3 = (RadioButton) findViewById(R.id.sg1_rb3);
        sg2_rb1 = (RadioButton) findViewById(R.id.sg2_rb1);
        sg2_rb2 = (RadioButton) findViewById(R.id.sg2_rb2);
        sg2_rb3 = (RadioButton) findViewById(R.id.sg2_rb3);
        sg3_rb1 = (RadioButton) findViewById(R.id.sg3_rb1);
        sg3_rb2 = (RadioButton) findViewById(R.id.sg3_rb2);
        sg3_rb3 = (RadioButton) findViewById(R.id.sg3_rb3);
        sg4_rb1 = (RadioButton) findViewById(R.id.sg4_rb1);
        sg4_rb2 = (RadioButton) findViewById(R.id.sg4_rb2);
        sg4_rb3 = (RadioButton) findViewById(R.id.sg4_rb3);
        sg5_rb1 = (RadioButton) findViewById(R.id.sg5_rb1);
        sg5_rb2 = (RadioButton) findViewById(R.id.sg5_rb2);
        sg5_rb3 = (RadioButton) findViewById(R.id.sg5_rb3);
        sg6_rb1 = (RadioButton) findViewById(R.id.sg6_rb1);
        sg6_rb2 = (RadioButton) findViewById(R.id.sg6_rb2);
        sg6_rb3 = (RadioButton) findViewById(R.id.sg6_rb3);
        sg7_rb1 = (RadioButton) findViewById(R.id.sg7_rb1);
        sg7_rb2 = (RadioButton) findViewById(R.id.sg7_rb2);
        sg7_rb3 = (RadioButton) findViewById(R.id.sg7_rb3);
        sg8_rb1 = (RadioButton) findViewById(R.id.sg8_rb1);
        sg8_rb2 = (RadioButton) findViewById(R.id.sg8_rb2);
        sg8_rb3 = (RadioButton) findViewById(R.id.sg8_rb3);
        sg9_rb1 = (RadioButton) findViewById(R.id.sg9_rb1);
        sg9_rb2 = (RadioButton) findViewById(R.id.sg9_rb2);
        sg9_rb3 = (RadioButton) findViewById(R.id.sg9_rb3);
        sg10_rb1 = (RadioButton) findViewById(R.id.sg10_rb1);
        sg10_rb2 = (RadioButton) findViewById(R.id.sg10_rb2);
        sg10_rb3 = (RadioButton) findViewById(R.id.sg10_rb3);
        sg11_rb1 = (RadioButton) findViewById(R.id.sg11_rb1);
        sg11_rb2 = (RadioButton) findViewById(R.id.sg11_rb2);
        sg11_rb3 = (RadioButton) findViewById(R.id.sg11_rb3);
        sg12_rb1 = (RadioButton) findViewById(R.id.sg12_rb1);
        sg12_rb2 = (RadioButton) findViewById(R.id.sg12_rb2);
        sg12_rb3 = (RadioButton) findViewById(R.id.sg12_rb3);
        sg13_rb1 = (RadioButton) findViewById(R.id.sg13_rb1);
        sg13_rb2 = (RadioButton) findViewById(R.id.sg13_rb2);
        sg13_rb3 = (RadioButton) findViewById(R.id.sg13_rb3);
        // Each group maps its three buttons to "是", "否" and "不完善", and any other id leaves the
        // stored value unchanged. The listener fires on taps and on setChecked calls in SendInfo's
        // response, which is how a loaded record's answers reach sg_text01 to sg_text13.
        sg1 = (SegmentedGroup) findViewById(R.id.sg1);
        sg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg1_rb1:
                        sg_text01 = "是";
                        break;
                    case R.id.sg1_rb2:
                        sg_text01 = "否";
                        break;
                    case R.id.sg1_rb3:
                        sg_text01 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        // Groups 2 to 13 repeat the same mapping into sg_text02 to sg_text13, which SendText sends
        // as isyf, iscz, iszz, iswx, iswssb, istg, iszczj, istzsb, isqd, issbfc, isjy and iskz, in
        // that order.
        sg2 = (SegmentedGroup) findViewById(R.id.sg2);
        sg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg2_rb1:
                        sg_text02 = "是";
                        break;
                    case R.id.sg2_rb2:
                        sg_text02 = "否";
                        break;
                    case R.id.sg2_rb3:
                        sg_text02 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg3 = (SegmentedGroup) findViewById(R.id.sg3);
        sg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg3_rb1:
                        sg_text03 = "是";
                        break;
                    case R.id.sg3_rb2:
                        sg_text03 = "否";
                        break;
                    case R.id.sg3_rb3:
                        sg_text03 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg4 = (SegmentedGroup) findViewById(R.id.sg4);
        sg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg4_rb1:
                        sg_text04 = "是";
                        break;
                    case R.id.sg4_rb2:
                        sg_text04 = "否";
                        break;
                    case R.id.sg4_rb3:
                        sg_text04 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg5 = (SegmentedGroup) findViewById(R.id.sg5);
        sg5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg5_rb1:
                        sg_text05 = "是";
                        break;
                    case R.id.sg5_rb2:
                        sg_text05 = "否";
                        break;
                    case R.id.sg5_rb3:
                        sg_text05 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg6 = (SegmentedGroup) findViewById(R.id.sg6);
        sg6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg6_rb1:
                        sg_text06 = "是";
                        break;
                    case R.id.sg6_rb2:
                        sg_text06 = "否";
                        break;
                    case R.id.sg6_rb3:
                        sg_text06 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg7 = (SegmentedGroup) findViewById(R.id.sg7);
        sg7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg7_rb1:
                        sg_text07 = "是";
                        break;
                    case R.id.sg7_rb2:
                        sg_text07 = "否";
                        break;
                    case R.id.sg7_rb3:
                        sg_text07 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg8 = (SegmentedGroup) findViewById(R.id.sg8);
        sg8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg8_rb1:
                        sg_text08 = "是";
                        break;
                    case R.id.sg8_rb2:
                        sg_text08 = "否";
                        break;
                    case R.id.sg8_rb3:
                        sg_text08 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg9 = (SegmentedGroup) findViewById(R.id.sg9);
        sg9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg9_rb1:
                        sg_text09 = "是";
                        break;
                    case R.id.sg9_rb2:
                        sg_text09 = "否";
                        break;
                    case R.id.sg9_rb3:
                        sg_text09 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg10 = (SegmentedGroup) findViewById(R.id.sg10);
        sg10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg10_rb1:
                        sg_text10 = "是";
                        break;
                    case R.id.sg10_rb2:
                        sg_text10 = "否";
                        break;
                    case R.id.sg10_rb3:
                        sg_text10 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg11 = (SegmentedGroup) findViewById(R.id.sg11);
        sg11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg11_rb1:
                        sg_text11 = "是";
                        break;
                    case R.id.sg11_rb2:
                        sg_text11 = "否";
                        break;
                    case R.id.sg11_rb3:
                        sg_text11 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        sg12 = (SegmentedGroup) findViewById(R.id.sg12);
        sg12.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg12_rb1:
                        sg_text12 = "是";
                        break;
                    case R.id.sg12_rb2:
                        sg_text12 = "否";
                        break;
                    case R.id.sg12_rb3:
                        sg_text12 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });
        // The last group feeds sg_text13, which is read from and written back under the key iskz.
        sg13 = (SegmentedGroup) findViewById(R.id.sg13);
        sg13.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sg13_rb1:
                        sg_text13 = "是";
                        break;
                    case R.id.sg13_rb2:
                        sg_text13 = "否";
                        break;
                    case R.id.sg13_rb3:
                        sg_text13 = "不完善";
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Stores today's date as yyyy/MM/dd in mydate02 for the posting-time check, then posts a JSON
     * filter that holds only the record id and type "1", with every other filter key set to an
     * empty string. onResponse fills the form from the reply; a failed request shows an error HUD
     * and closes the screen after two seconds.
     */
    public void SendInfo(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        mydate02 = formatter.format(curDate);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCount", "");
            jsonObject.put("pos", "");
            jsonObject.put("id", xc_id);
            jsonObject.put("companyid", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", "1");
            jsonObject.put("xctype", "");
            jsonObject.put("keyword", "");
            jsonObject.put("lookkind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postString sends the JSON text as the request body with the media type taken from
        // Request_head.JSON.
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/getaqxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    // The reply is a JSON object whose "d" value is itself a JSON string, so it is
                    // decoded twice: Gson reads the outer object into a Map, and org.json parses
                    // that string and takes its "list" array.
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        String mapStr = (String) new Gson().fromJson(string,Map.class).get("d");
                        JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
                        JSONObject temp = null;
                        // Each pass overwrites temp, so only the last element of the list is
                        // returned; with one matching record that is the record, and an empty list
                        // leaves temp null.
                        for (int x=0;x<jsonArray.length();x++)
                        {
                            temp = (JSONObject) jsonArray.get(x);
                        }

                        return temp;
                    }

                    // Replaces the loading HUD with an error image and "获取失败", then
                    // scheduleDismiss02 closes both the HUD and the activity after 2000 ms,
                    // because the edit form can't be shown without its record.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hud.dismiss();
                        ImageView imageView = new ImageView(Safety_patrol_updata02.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(Safety_patrol_updata02.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss02();
                    }

                    // A null record is routed to onError, so an empty list ends the same way as a
                    // failed request, with the error HUD and the screen closing.
                    @Override
                    public void onResponse(Object result, int id) {
                        JSONObject temp = (JSONObject) result;
                        if (temp == null) {
                            onError(null, new Exception("empty list"), id);
                            return;
                        }
                        // Fills the company name and then makes the field read-only by removing
                        // its key listener; the old listener is kept in the view's tag, so it can
                        // be restored from there.
                        s_p_companyname.setText(temp.optString("checkCompany"));
                        s_p_companyname.setTag(s_p_companyname.getKeyListener());
                        s_p_companyname.setKeyListener(null);
                        jy_ass.setText(temp.optString("trueAddress"));
                        // Each answer value checks child 0, 1 or 2 of its group for "是", "否" or
                        // "不完善". A missing key gives "" from optString, and any unknown value
                        // leaves the group unchecked with its sg_text still "". The child order
                        // must match the rb1, rb2, rb3 order the listener maps, or the answer sent
                        // back would differ from the one loaded.
                        if (temp.optString("isls").equals("是")){
                            ((RadioButton)sg1.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("isls").equals("否")){
                            ((RadioButton)sg1.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("isls").equals("不完善")){
                            ((RadioButton)sg1.getChildAt(2)).setChecked(true);
                        }
                        // Every block reads the same key SendText writes, so an answer the user
                        // doesn't touch is sent back unchanged.
                        if (temp.optString("isyf").equals("是")){
                            ((RadioButton)sg2.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("isyf").equals("否")){
                            ((RadioButton)sg2.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("isyf").equals("不完善")){
                            ((RadioButton)sg2.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iscz").equals("是")){
                            ((RadioButton)sg3.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iscz").equals("否")){
                            ((RadioButton)sg3.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iscz").equals("不完善")){
                            ((RadioButton)sg3.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iszz").equals("是")){
                            ((RadioButton)sg4.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iszz").equals("否")){
                            ((RadioButton)sg4.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iszz").equals("不完善")){
                            ((RadioButton)sg4.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iswx").equals("是")){
                            ((RadioButton)sg5.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iswx").equals("否")){
                            ((RadioButton)sg5.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iswx").equals("不完善")){
                            ((RadioButton)sg5.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iswssb").equals("是")){
                            ((RadioButton)sg6.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iswssb").equals("否")){
                            ((RadioButton)sg6.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iswssb").equals("不完善")){
                            ((RadioButton)sg6.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("istg").equals("是")){
                            ((RadioButton)sg7.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("istg").equals("否")){
                            ((RadioButton)sg7.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("istg").equals("不完善")){
                            ((RadioButton)sg7.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iszczj").equals("是")){
                            ((RadioButton)sg8.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iszczj").equals("否")){
                            ((RadioButton)sg8.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iszczj").equals("不完善")){
                            ((RadioButton)sg8.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("istzsb").equals("是")){
                            ((RadioButton)sg9.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("istzsb").equals("否")){
                            ((RadioButton)sg9.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("istzsb").equals("不完善")){
                            ((RadioButton)sg9.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("isqd").equals("是")){
                            ((RadioButton)sg10.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("isqd").equals("否")){
                            ((RadioButton)sg10.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("isqd").equals("不完善")){
                            ((RadioButton)sg10.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("issbfc").equals("是")){
                            ((RadioButton)sg11.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("issbfc").equals("否")){
                            ((RadioButton)sg11.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("issbfc").equals("不完善")){
                            ((RadioButton)sg11.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("isjy").equals("是")){
                            ((RadioButton)sg12.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("isjy").equals("否")){
                            ((RadioButton)sg12.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("isjy").equals("不完善")){
                            ((RadioButton)sg12.getChildAt(2)).setChecked(true);
                        }
                        if (temp.optString("iskz").equals("是")){
                            ((RadioButton)sg13.getChildAt(0)).setChecked(true);
                        }else if (temp.optString("iskz").equals("否")){
                            ((RadioButton)sg13.getChildAt(1)).setChecked(true);
                        }else if (temp.optString("iskz").equals("不完善")){
                            ((RadioButton)sg13.getChildAt(2)).setChecked(true);
                        }
                        // The server keys note25 to note37 map to the note1 to note13 fields here,
                        // and SendText writes them back under those same keys.
                        note1.setText(temp.optString("note25"));
                        note2.setText(temp.optString("note26"));
                        note3.setText(temp.optString("note27"));
                        note4.setText(temp.optString("note28"));
                        note5.setText(temp.optString("note29"));
                        note6.setText(temp.optString("note30"));
                        note7.setText(temp.optString("note31"));
                        note8.setText(temp.optString("note32"));
                        note9.setText(temp.optString("note33"));
                        note10.setText(temp.optString("note34"));
                        note11.setText(temp.optString("note35"));
                        note12.setText(temp.optString("note36"));
                        note13.setText(temp.optString("note37"));
                        zywt.setText(temp.optString("czwt"));
                        // The placeholder "1900/1/1 0:00:00" becomes an empty field, and any other
                        // "0:00:00" time part is cut off, so a midnight date-time shows as its
                        // date followed by a space.
                        zgsj.setText(temp.optString("zgrq").replace("1900/1/1 0:00:00","").replace("0:00:00",""));
                        xcry.setText(temp.optString("checkPeople"));
                        xc_date.setText(temp.optString("checkdate"));
                        // Backslashes are removed from posttime before it is parsed, and mydate01
                        // keeps the cleaned text.
                        mydate01 = temp.optString("posttime").replace("\\","");
                        // Both strings go through the same strToDateLong pattern, so the two Date
                        // values are compared on equal terms.
                        Date d1 = strToDateLong(mydate02);
                        Date d2 = strToDateLong(mydate01);
                        long t1 = d1.getTime();
                        long t2 = d2.getTime();
                        // The millisecond gap divided by 86,400,000 gives whole days, truncated
                        // toward zero; a gap of 36 hours gives 1, while 20 hours gives 0.
                        long days = (t1 - t2) / (24 * 60 * 60 * 1000);
                        // One full day or more sets can_edit false; a gap under a day, or a
                        // posting time later than today, keeps it true.
                        if (days >= 1){
                            can_edit = false;
                        }else {
                            can_edit = true;
                        }
                        // The grid fields are copied straight across and are sent back under the
                        // same three keys.
                        wgqy.setText(temp.optString("wgqy"));
                        wgh.setText(temp.optString("wgh"));
                        wgjgry.setText(temp.optString("wgjgry"));
                        // The loading HUD is dismissed only after every field has been filled, so
                        // the user never sees a half-loaded form without the spinner.
                        hud.dismiss();
                    }
                });
    }

    /**
     * Parses from index 0 with the pattern yyyy/MM/. The ParsePosition form returns null instead
     * of throwing when the text does not match, and characters after the matched part are not
     * checked.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Formats a date with the same yyyy/MM/dd pattern that SendInfo uses for mydate02.
     */
    public static String dateToStrLong(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }


    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, reads only the size. The
     * second decodes with a whole-number inSampleSize that brings the width toward 480 or the
     * height toward 800. compressImage then shrinks the encoded size.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空

        // The flag must be cleared before the second decode; otherwise that call would again
        // return only the bounds and no pixels.
        newOpts.inJustDecodeBounds = false;
        // Width decides for landscape or square images and height for portrait ones; 3000x2000
        // gives be = (int)(3000/480) = 6, 1200x1600 gives (int)(1600/800) = 2, and 400x300 stays
        // at 1.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //目标高和宽
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // The branches above never produce less than 1, and this floor keeps that true if the
        // targets change, because inSampleSize below 1 would mean no reduction anyway.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //新的压缩图片
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then lowers quality in steps of 10 and re-encodes
     * while the output is over 200 KB. The last bytes are decoded into a new Bitmap, so the result
     * carries the JPEG loss.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The size test uses integer kilobytes, so 205,000 bytes gives 200 and stops the loop; for
        // example 520 KB at quality 100, 310 at 90 and 190 at 80 stops at quality 80.
        while ( baos.toByteArray().length / 1024>200) {
            // reset empties the stream so each pass measures only the new encoding rather than all
            // previous attempts appended together.
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Decoding from the in-memory bytes yields a bitmap that matches what would be stored at
        // the chosen quality.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Back closes the screen without submitting; the method returns true for every key, so no key
     * press reaches the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();

        }
        return true;
    }

    /**
     * After 2000 ms, dismisses the current HUD and finishes the activity; it runs after a failed
     * load and after a successful edit. The Handler binds to the looper of the thread that calls
     * this method.
     */
    private void scheduleDismiss02() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
                finish();
            }
        }, 2000);
    }

    /**
     * Uses the same two-second delay but only dismisses the HUD, leaving the form open with its
     * contents so the user can try again after a failed submit.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /**
     * Runs after a successful add: after 2000 ms it closes the activity held in Aqsc_Main.AM,
     * starts a new Aqsc_Main with the login and department ids, and finishes this form, so a fresh
     * Aqsc_Main is on top.
     */
    private void scheduleDismissWithActivityDismiss02() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
                Aqsc_Main.AM.finish();
                Intent intent = new Intent(Safety_patrol_updata02.this,Aqsc_Main.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_departid",my_departid);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * The toolbar's home button closes the form without submitting; other items go to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //=====================================监听开始=======================================================================================
    class myadd implements View.OnClickListener{

        /**
         * Shows a spinner the user can't cancel, then builds and sends the request; both callbacks
         * of the request replace this HUD.
         */
        @Override
        public void onClick(View v) {
            hud = KProgressHUD.create(Safety_patrol_updata02.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在提交...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            SendText();
        }

        /**
         * Builds the body for addaqxc. Keys this form does not collect go as "", the thirteen
         * answers go as isls through iskz, note1 to note24 are empty, and note25 to note37 come
         * from the note fields; action, type "1", id and bh are added. The same method serves both
         * modes, because action carries do_action, which is "add" or "edit".
         */
        public void SendText(){
            final JSONObject jsonObject = new JSONObject();
            try {
                // Sends the patrol date text exactly as the picker or the load wrote it into the
                // field.
                jsonObject.put("checkdate", xc_date.getText().toString());
                jsonObject.put("checkCompany", s_p_companyname.getText().toString());
                jsonObject.put("trueAddress", jy_ass.getText().toString());
                jsonObject.put("zgrs", "");
                jsonObject.put("farendaibiao", "");
                jsonObject.put("farendaibiaoZw", "");
                jsonObject.put("farendaibiaoTel", "");
                jsonObject.put("isjl", "");
                jsonObject.put("isbz", "");
                jsonObject.put("issz", "");
                jsonObject.put("ispb", "");
                jsonObject.put("ispx", "");
                jsonObject.put("iszg", "");
                jsonObject.put("isgl", "");
                jsonObject.put("isyl", "");
                jsonObject.put("issj", "");
                jsonObject.put("iszt", "");
                jsonObject.put("isgz", "");
                jsonObject.put("issb", "");
                jsonObject.put("istj", "");
                jsonObject.put("isfh", "");
                jsonObject.put("iswh", "");
                jsonObject.put("iszy", "");
                jsonObject.put("istq", "");
                jsonObject.put("isgm", "");
                jsonObject.put("iswt", "");
                jsonObject.put("isdj", "");
                jsonObject.put("isjc", "");
                jsonObject.put("isyj", "");
                jsonObject.put("isba", "");
                jsonObject.put("istx", "");
                jsonObject.put("isls", sg_text01);
                jsonObject.put("isyf", sg_text02);
                jsonObject.put("iscz", sg_text03);
                jsonObject.put("iszz", sg_text04);
                jsonObject.put("iswx", sg_text05);
                jsonObject.put("iswssb", sg_text06);
                jsonObject.put("istg", sg_text07);
                jsonObject.put("iszczj", sg_text08);
                jsonObject.put("istzsb", sg_text09);
                jsonObject.put("isqd", sg_text10);
                jsonObject.put("issbfc", sg_text11);
                jsonObject.put("isjy", sg_text12);
                jsonObject.put("iskz", sg_text13);
                jsonObject.put("note1", "");
                jsonObject.put("note2", "");
                jsonObject.put("note3", "");
                jsonObject.put("note4", "");
                jsonObject.put("note5", "");
                jsonObject.put("note6", "");
                jsonObject.put("note7", "");
                jsonObject.put("note8", "");
                jsonObject.put("note9", "");
                jsonObject.put("note10", "");
                jsonObject.put("note11", "");
                jsonObject.put("note12", "");
                jsonObject.put("note13", "");
                jsonObject.put("note14", "");
                jsonObject.put("note15", "");
                jsonObject.put("note16", "");
                jsonObject.put("note17", "");
                jsonObject.put("note18", "");
                jsonObject.put("note19", "");
                jsonObject.put("note20", "");
                jsonObject.put("note21", "");
                jsonObject.put("note22", "");
                jsonObject.put("note23", "");
                jsonObject.put("note24", "");
                jsonObject.put("note25", note1.getText().toString());
                jsonObject.put("note26", note2.getText().toString());
                jsonObject.put("note27", note3.getText().toString());
                jsonObject.put("note28", note4.getText().toString());
                jsonObject.put("note29", note5.getText().toString());
                jsonObject.put("note30", note6.getText().toString());
                jsonObject.put("note31", note7.getText().toString());
                jsonObject.put("note32", note8.getText().toString());
                jsonObject.put("note33", note9.getText().toString());
                jsonObject.put("note34", note10.getText().toString());
                jsonObject.put("note35", note11.getText().toString());
                jsonObject.put("note36", note12.getText().toString());
                jsonObject.put("note37", note13.getText().toString());
                jsonObject.put("czwt", zywt.getText().toString());
                // Only the full placeholder is removed here, matching the first replacement
                // SendInfo makes when loading.
                jsonObject.put("zgrq", zgsj.getText().toString().replace("1900/1/1 0:00:00",""));
                jsonObject.put("qyfr", "");
                jsonObject.put("checkPeople", xcry.getText().toString());
                jsonObject.put("wgqy", wgqy.getText().toString());
                jsonObject.put("wgh", wgh.getText().toString());
                jsonObject.put("wgjgry", wgjgry.getText().toString());
                jsonObject.put("filesNameVal", "");
                jsonObject.put("filesPathVal", "");
                jsonObject.put("filesName", "");
                jsonObject.put("filesPath", "");
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                jsonObject.put("action", do_action);
                jsonObject.put("type", "1");
                jsonObject.put("xctype", "");
                jsonObject.put("id", xc_id);
                jsonObject.put("bh", up_bh);
            } catch (JSONException e) {
                // A put failure aborts the submit with a RuntimeException rather than sending a
                // partial body, unlike SendInfo, which logs the exception and carries on.
                throw new RuntimeException(e);
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/aqjc.asmx/addaqxc")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        // Returns the "d" string of the reply; getString throws when "d" is
                        // missing.
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String result = jsonObject.getString("d");
                            return result;
                        }

                        // Shows "提交失败!" with an error image and removes it after 2000 ms, keeping
                        // the form and its contents for another try.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            hud.dismiss();
                            ImageView imageView = new ImageView(Safety_patrol_updata02.this);
                            imageView.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(Safety_patrol_updata02.this)
                                    .setCustomView(imageView)
                                    .setLabel("提交失败!")
                                    .setDimAmount(0.5f)
                                    .show();
                            scheduleDismiss();
                        }

                        // An empty "d" string means success; any other text is shown as the HUD
                        // details under "提交失败!", so the server's message reaches the user.
                        @Override
                        public void onResponse(Object result, int id) {
                            if (((String) result).equals("")) {
                                hud.dismiss();
                                ImageView imageView = new ImageView(Safety_patrol_updata02.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud = KProgressHUD.create(Safety_patrol_updata02.this)
                                        .setCustomView(imageView)
                                        .setLabel("提交成功!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();
                                // After a successful submit, add mode returns to a new Aqsc_Main
                                // and edit mode simply closes after 2000 ms; any other mode leaves
                                // the success HUD on screen.
                                if (do_action.equals(add_jieguo)) {
                                    scheduleDismissWithActivityDismiss02();
                                }else if (do_action.equals(edit_jieguo)){
                                    scheduleDismiss02();
                                }
                            } else {
                                hud.dismiss();
                                ImageView imageView = new ImageView(Safety_patrol_updata02.this);
                                imageView.setImageResource(R.drawable.error);
                                hud = KProgressHUD.create(Safety_patrol_updata02.this)
                                        .setCustomView(imageView)
                                        .setLabel("提交失败!")
                                        .setDetailsLabel((String) result)
                                        .setDimAmount(0.5f)
                                        .show();
                                scheduleDismiss();
                            }
                        }
                    });
        }
    }
    //=====================================监听结束=======================================================================================
}
