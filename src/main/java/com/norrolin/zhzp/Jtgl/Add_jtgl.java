/*
 * Shows a form for a traffic accident record and either submits a new one or loads an existing one
 * for editing and submits it back. onCreate takes the login details, action, record number and
 * type from the launching Intent or from the saved bundle, and binds the views through findview.
 * In edit mode it then shows a spinner and calls Send_content, whose callback fills every field
 * from the first record the server returns. The upload button runs UpClick, which checks the unit
 * name, packs all fields and the login details into JSON and posts them; the reply leads either to
 * a success overlay that closes the screen or to a toast. The hud field is shared state: each step
 * dismisses the current overlay and assigns a new one, and the delayed dismiss helpers act on
 * whatever hud holds two seconds later.
 */
package com.norrolin.zhzp.Jtgl;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Wfjt;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新建或编辑交通事故信息
//提供信息：登录后的用户参数，操作类型（新建或编辑），
// 编号和类型
public class Add_jtgl extends AppCompatActivity {
    private Toolbar toolbar;
    private Button updata;
    private Spinner xb;
    /**
     * Each EditText maps to one JSON key in Send_jtgl and to one Wfjt getter in the load callback,
     * so adding a field means touching findview, both network methods and the layout. The fzrNN_sj
     * fields hold dates picked from a dialog rather than typed text.
     */
    private EditText sgdw,dd,rw,jsy,nl,jl,cx,ck,sgjs,sgyyfx,sgzjss,ryshqk,dwyj,dwclyj,aqglbmyj,gszgldyj,gssbbmyj,
                        fzr01,fzr01_sj,fzr02,fzr02_sj,fzr03,fzr03_sj,fzr04,fzr04_sj,fzr05,fzr05_sj;
    ArrayAdapter<String> arrayAdapter;
    /**
     * The single overlay on screen. It is replaced rather than reused, so a dismiss call affects
     * only the instance currently assigned.
     */
    KProgressHUD hud;
    /**
     * Only "add" and "edit" are handled, and the value is also sent to the server as "action".
     */
    String do_action;//要执行的操作，是新建还是编辑
    /**
     * These start as empty strings but are always overwritten in onCreate with whatever the Intent
     * or bundle holds, which is null when an extra is absent.
     */
    String my_loginid ="",my_departid="",my_depart="",my_realName="";
    /**
     * Shared by all five date fields. It is recreated on every date click and then set by that
     * dialog's callback.
     */
    Calendar c;
    /**
     * The record number. It is the lookup key when loading in edit mode and is sent back as "bh"
     * on submit.
     */
    String content_bh="";
    String type="";
    /**
     * Collects the records parsed from the load response; onResponse reads only its first entry.
     */
    List<Wfjt> temp_list = new ArrayList<>();
    /**
     * Spinner choices. The loaded sex text is matched against these strings to pick an index, and
     * the selected string itself is what gets submitted.
     */
    private String[] g_data = new String[] {"男", "女","未知"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_jtgl);

        Intent my_intent = getIntent();//获得意图的对象
        // A null bundle means a fresh start, so values come from the Intent. Otherwise the
        // activity is being recreated and the values written by onSaveInstanceState are used
        // instead.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_depart = my_intent.getStringExtra("my_depart");
            my_realName = my_intent.getStringExtra("my_realName");
            do_action = my_intent.getStringExtra("do_action");
            content_bh = my_intent.getStringExtra("content_bh");
            type = my_intent.getStringExtra("type");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_depart = savedInstanceState.getString("my_depart");
            my_realName = savedInstanceState.getString("my_realName");
            do_action = savedInstanceState.getString("do_action");
            content_bh = savedInstanceState.getString("content_bh");
            type = savedInstanceState.getString("type");
        }

        // This must run before Send_content, because the load callback writes into the views it
        // assigns.
        findview();//获得View元素




        toolbar = (Toolbar) findViewById(R.id.toolbar);//获得ToolBar的控件对象

        // The title is cleared before setSupportActionBar, so the bar shows no text.
        toolbar.setTitle("");//不显示标题
        setSupportActionBar(toolbar);
        updata                  = (Button) findViewById(R.id.updata);
        // do_action must be non-null here. Both branches attach the same listener, and only edit
        // mode shows a loading overlay and fetches the existing record. Any other value leaves the
        // button with no listener.
        if(do_action.equals("add")){
            updata.setOnClickListener(new UpClick());
        }else if(do_action.equals("edit")){
            updata.setOnClickListener(new UpClick());
            // The overlay cannot be cancelled, so it stays until the load's onResponse or onError
            // dismisses it.
            hud = KProgressHUD.create(Add_jtgl.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            Send_content();

        }
    }

    // 当系统将它的实例状态保存到 Bundle 中
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key mirrors one read in onCreate's restore branch; a value added in one place must
        // be added in the other.
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_depart", my_depart);
        outState.putString("my_realName", my_realName);
        outState.putString("do_action", do_action);
        outState.putString("content_bh", content_bh);
        outState.putString("type", type);
    }

    /**
     * setShowSoftInputOnFocus exists only from API 21, which is why the method is marked for
     * Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findview() {

        sgdw                = (EditText) findViewById(R.id.sgdw);
        dd                  = (EditText) findViewById(R.id.dd);
        rw                  = (EditText) findViewById(R.id.rw);
        jsy                 = (EditText) findViewById(R.id.jsy);
        nl                  = (EditText) findViewById(R.id.nl);
        xb                  =  (Spinner) findViewById(R.id.xb);
        arrayAdapter        = new ArrayAdapter(this,R.layout.spinnerlayout,g_data);
        xb.setAdapter(arrayAdapter);
        jl                  = (EditText) findViewById(R.id.jl);
        cx                  = (EditText) findViewById(R.id.cx);
        ck                  = (EditText) findViewById(R.id.ck);
        sgjs                = (EditText) findViewById(R.id.sgjs);
        sgyyfx              = (EditText) findViewById(R.id.sgyyfx);
        sgzjss              = (EditText) findViewById(R.id.sgzjss);
        ryshqk              = (EditText) findViewById(R.id.ryshqk);
        dwyj                = (EditText) findViewById(R.id.dwyj);

        fzr01               = (EditText) findViewById(R.id.fzr01);
        fzr01_sj            = (EditText) findViewById(R.id.fzr01_sj);
        // Date fields take no typing: the keyboard is off and the field cannot take focus, so a
        // click opens the date picker instead.
        fzr01_sj.setShowSoftInputOnFocus(false); //禁止弹出软键盘
        fzr01_sj.setFocusable(false);   //让EditText不获取焦点
        fzr01_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on each click makes the dialog open on the current date, not on
                // the date already shown in the field.
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Add_jtgl.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so the value passes
                        // straight through. Picking the third month gives monthOfYear 2 and
                        // Calendar.MONTH 2, and the text is then built with the "yyy-MM-dd"
                        // pattern.
                        c.set(year,monthOfYear,dayOfMonth);
                        fzr01_sj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        dwclyj                = (EditText) findViewById(R.id.dwclyj);

        fzr02               = (EditText) findViewById(R.id.fzr02);
        // Same date-picker wiring as fzr01_sj, writing into fzr02_sj.
        fzr02_sj            = (EditText) findViewById(R.id.fzr02_sj);
        fzr02_sj.setShowSoftInputOnFocus(false); //禁止弹出软键盘
        fzr02_sj.setFocusable(false);   //让EditText不获取焦点
        fzr02_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Add_jtgl.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year,monthOfYear,dayOfMonth);
                        fzr02_sj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        aqglbmyj                = (EditText) findViewById(R.id.aqglbmyj);

        fzr03               = (EditText) findViewById(R.id.fzr03);
        // Same date-picker wiring as fzr01_sj, writing into fzr03_sj.
        fzr03_sj            = (EditText) findViewById(R.id.fzr03_sj);
        fzr03_sj.setShowSoftInputOnFocus(false); //禁止弹出软键盘
        fzr03_sj.setFocusable(false);   //让EditText不获取焦点
        fzr03_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Add_jtgl.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year,monthOfYear,dayOfMonth);
                        fzr03_sj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        gszgldyj                = (EditText) findViewById(R.id.gszgldyj);

        fzr04               = (EditText) findViewById(R.id.fzr04);
        // Same date-picker wiring as fzr01_sj, writing into fzr04_sj.
        fzr04_sj            = (EditText) findViewById(R.id.fzr04_sj);
        fzr04_sj.setShowSoftInputOnFocus(false); //禁止弹出软键盘
        fzr04_sj.setFocusable(false);   //让EditText不获取焦点
        fzr04_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Add_jtgl.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year,monthOfYear,dayOfMonth);
                        fzr04_sj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        gssbbmyj                = (EditText) findViewById(R.id.gssbbmyj);
        fzr05               = (EditText) findViewById(R.id.fzr05);
        // Same date-picker wiring as fzr01_sj, writing into fzr05_sj.
        fzr05_sj            = (EditText) findViewById(R.id.fzr05_sj);
        fzr05_sj.setShowSoftInputOnFocus(false); //禁止弹出软键盘
        fzr05_sj.setFocusable(false);   //让EditText不获取焦点
        fzr05_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Add_jtgl.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year,monthOfYear,dayOfMonth);
                        fzr05_sj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });


    }
    //编辑模式的时候，下载页面数据
    private void Send_content() {
        // Only bh and type identify the wanted record; the other keys are sent as empty strings.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("bh",content_bh);//编号
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("startIndex","");
            jsonObject.put("number","");
            jsonObject.put("type",type);
            jsonObject.put("extPara","");
        } catch (JSONException e) {
            // If a put fails, the error is printed and the request is still sent with the keys
            // that were set.
            e.printStackTrace();
        }
        // The value returned by parseNetworkResponse is what onResponse receives. A thrown
        // exception there, such as bad JSON or a missing "list", leads to onError.
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())//传json，得到事故列表
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        // The reply is decoded twice. Gson reads the outer JSON into a Map, and
                        // its "d" entry is a string holding further JSON text with a "list" array.
                        // Each element of that array becomes a Wfjt.
                        Map map2 = new Gson().fromJson(string, Map.class);
                        String string2 = (String)map2.get("d");
                        JSONObject jsonObject = new JSONObject(string2);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");//json解析
                        for(int x=0;x<jsonArray.length();x++){
                            JSONObject temp_json = (JSONObject) jsonArray.get(x);
                            Wfjt sbdl_list = new Gson().fromJson(temp_json.toString(),Wfjt.class);
                            temp_list.add(sbdl_list);
                        }
                        // The shared field list is returned, not a new one.
                        return temp_list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The loading overlay is swapped for an error overlay, which
                        // scheduleDismiss hides after two seconds. The form stays open with empty
                        // fields.
                        hud.dismiss();//进度条隐藏
                        ImageView imageView1 = new ImageView(Add_jtgl.this);//显示图片信息
                        imageView1.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(Add_jtgl.this)
                                .setCustomView(imageView1)
                                .setLabel("您的网络有问题,请稍后重试!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();//自动消失
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Only the first record is used, so the reply must contain at least one.
                        List<Wfjt> wfjts = (List<Wfjt>) response;

                        sgdw.setText(wfjts.get(0).getUnitName());
                        dd.setText(wfjts.get(0).getUnitAddress());
                        rw.setText(wfjts.get(0).getTask());
                        jsy.setText(wfjts.get(0).getDriveName());
                        nl.setText(wfjts.get(0).getAge());
                        // For example, if getSex returns "女", index 1 matches and the spinner
                        // shows it. Text not in g_data leaves the spinner on its first entry.
                        for(int x=0;x<g_data.length;x++){
                            if(wfjts.get(0).getSex().equals(g_data[x])){
                                xb.setSelection(x);
                            }
                        }
                        jl.setText(wfjts.get(0).getDriveAge());
                        cx.setText(wfjts.get(0).getCarModel());
                        ck.setText(wfjts.get(0).getCarStatus());
                        sgjs.setText(wfjts.get(0).getAccidentTxt());
                        sgyyfx.setText(wfjts.get(0).getAccidentReason());
                        sgzjss.setText(wfjts.get(0).getAccidentLose());
                        ryshqk.setText(wfjts.get(0).getCasualty());
                        dwyj.setText(wfjts.get(0).getUnitSuggestion());
                        dwclyj.setText(wfjts.get(0).getUnitDeal());
                        aqglbmyj.setText(wfjts.get(0).getSafeUnit());
                        gszgldyj.setText(wfjts.get(0).getLeaderSuggestion());
                        gssbbmyj.setText(wfjts.get(0).getCompanyEquipment());
                        fzr01.setText(wfjts.get(0).getPrincipalPerson_1());
                        // Dates from the server carry a "0:00:00" time part. replace removes it,
                        // leaving the date text and the space that preceded it.
                        fzr01_sj.setText(wfjts.get(0).getDate_1().replace("0:00:00",""));
                        fzr02.setText(wfjts.get(0).getPrincipalPerson_2());
                        fzr02_sj.setText(wfjts.get(0).getDate_2().replace("0:00:00",""));
                        fzr03.setText(wfjts.get(0).getPrincipalPerson_3());
                        fzr03_sj.setText(wfjts.get(0).getDate_3().replace("0:00:00",""));
                        fzr04.setText(wfjts.get(0).getPrincipalPerson_4());
                        fzr04_sj.setText(wfjts.get(0).getDate_4().replace("0:00:00",""));
                        fzr05.setText(wfjts.get(0).getPrincipalPerson_5());
                        fzr05_sj.setText(wfjts.get(0).getDate_5().replace("0:00:00",""));
                        // The overlay is dismissed only after every field is filled.
                        hud.dismiss();//进度条隐藏
                    }

                });

    }

    /**
     * Hides whatever overlay hud holds two seconds later and leaves the screen open. It is used
     * after failures.
     */
    private void scheduleDismiss() {
        // new Handler() binds to the calling thread's Looper, so the Runnable runs on the thread
        // that scheduled it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hud.dismiss();//自动隐藏
            }

        }, 2000);//2秒
    }

    /**
     * Used after a successful edit. It hides the overlay, then closes this screen and returns to
     * whatever launched it.
     */
    private void scheduleDismiss2() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hud.dismiss();//自动隐藏
                finish();
            }

        }, 2000);//2秒
    }

    //提交后，提示提交成功，2秒后自动消失，跳转到主界面
    private void scheduleDismissWithActivityDismiss() {
        // Used after a successful add. It closes the existing Jtgl_Main through its static JM
        // reference and starts a new one carrying the login extras. do_action, bh and type are not
        // passed on.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hud.dismiss();
                // JM must point to a live Jtgl_Main instance, or this line fails.
                Jtgl_Main.JM.finish();
                Intent intent = new Intent(Add_jtgl.this,Jtgl_Main.class);//意图从一个Activity跳到另一个Activity，带上传给下一界面的数据
                intent.putExtra("my_loginid",my_loginid);//添加数据，这些数据将传给下一个界面：登录后id，部门
                intent.putExtra("my_depart",my_depart);
                intent.putExtra("my_departid",my_departid);
                intent.putExtra("my_realName",my_realName);
                // finish only marks this activity to close. The startActivity call that follows
                // still runs from this context.
                finish();
                startActivity(intent);
            }

        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The toolbar's up arrow closes the form without submitting, discarding any edits.
        if (item.getItemId() == android.R.id.home) {
            finish();//点击返回图标关闭界面
        } else {
            result = super.onOptionsItemSelected(item);//其他菜单项交给父类处理
        }

        return result;
    }

    //点击上传的按钮
    class UpClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the unit name is required. Every other field may be empty and is then sent as
            // an empty string.
            if(sgdw.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "请输入施工单位", Toast.LENGTH_SHORT).show();
            }else{
            // The overlay cannot be cancelled and stays until Send_jtgl's callback dismisses or
            // replaces it.
            hud = KProgressHUD.create(Add_jtgl.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在上传...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            Send_jtgl();
            }
        }
        private void Send_jtgl() {
            JSONObject jsonObject = new JSONObject();
            try {
                // These keys mirror the Wfjt getters used in Send_content, so a loaded record and
                // a submitted body carry the same fields.
                jsonObject.put("unitName",sgdw.getText().toString());
                jsonObject.put("unitAddress",dd.getText().toString());
                jsonObject.put("task",rw.getText().toString());
                jsonObject.put("driveName",jsy.getText().toString());
                jsonObject.put("age",nl.getText().toString());
                // Sends the selected spinner text, which is always one of g_data.
                jsonObject.put("sex",xb.getSelectedItem().toString());
                jsonObject.put("driveAge",jl.getText().toString());
                jsonObject.put("carModel",cx.getText().toString());
                jsonObject.put("carStatus",ck.getText().toString());
                jsonObject.put("accidentTxt",sgjs.getText().toString());
                jsonObject.put("accidentReason",sgyyfx.getText().toString());
                jsonObject.put("accidentLose",sgzjss.getText().toString());
                jsonObject.put("casualty",ryshqk.getText().toString());
                jsonObject.put("unitSuggestion",dwyj.getText().toString());
                jsonObject.put("unitDeal",dwclyj.getText().toString());
                jsonObject.put("safeUnit",aqglbmyj.getText().toString());
                jsonObject.put("leaderSuggestion",gszgldyj.getText().toString());
                jsonObject.put("companyEquipment",gssbbmyj.getText().toString());
                jsonObject.put("principalPerson_1",fzr01.getText().toString());
                jsonObject.put("principalPerson_2",fzr02.getText().toString());
                jsonObject.put("principalPerson_3",fzr03.getText().toString());
                jsonObject.put("principalPerson_4",fzr04.getText().toString());
                jsonObject.put("principalPerson_5",fzr05.getText().toString());
                jsonObject.put("date_1",fzr01_sj.getText().toString());
                jsonObject.put("date_2",fzr02_sj.getText().toString());
                jsonObject.put("date_3",fzr03_sj.getText().toString());
                jsonObject.put("date_4",fzr04_sj.getText().toString());
                jsonObject.put("date_5",fzr05_sj.getText().toString());
                // id is always empty; the record number goes in bh, which is empty only if it was
                // empty when passed in.
                jsonObject.put("id","");
                jsonObject.put("bh",content_bh);
                jsonObject.put("action",do_action);
                jsonObject.put("loginid",my_loginid);
                jsonObject.put("departid",my_departid);
                jsonObject.put("realName",my_realName);
                jsonObject.put("depart",my_depart);
                jsonObject.put("type",type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/addJtsg")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The "d" value is read as a plain string. An empty string means
                            // success, and anything else is a message for the user.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String d = jsonObject.getString("d");
                            return d;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            hud.dismiss();
                            ImageView imageView1 = new ImageView(Add_jtgl.this);
                            imageView1.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(Add_jtgl.this)
                                    .setCustomView(imageView1)
                                    .setLabel("提交失败!")
                                    .setDimAmount(0.5f)
                                    .show();
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            String str=(String)response;
                            // For example, {"d":""} leads to the success overlay, while {"d":"some
                            // text"} dismisses the spinner and shows "some text" in a toast.
                            if(str.equals("")){
                                hud.dismiss();
                                // Add goes through scheduleDismissWithActivityDismiss to reopen
                                // the list screen, and edit goes through scheduleDismiss2 to
                                // simply close. Any other action leaves only the dismissed
                                // spinner.
                                if(do_action.equals("add")){
                                    ImageView imageView1 = new ImageView(Add_jtgl.this);
                                    imageView1.setImageResource(R.drawable.correct);
                                    hud = KProgressHUD.create(Add_jtgl.this)
                                            .setCustomView(imageView1)
                                            .setLabel("提交成功!")
                                            .setDimAmount(0.5f)
                                            .setCancellable(false)
                                            .show();
                                    scheduleDismissWithActivityDismiss();
                                }else if(do_action.equals("edit")){
                                    ImageView imageView = new ImageView(Add_jtgl.this);
                                    imageView.setImageResource(R.drawable.correct);
                                    hud = KProgressHUD.create(Add_jtgl.this)
                                            .setCustomView(imageView)
                                            .setLabel("提交成功!")
                                            .setDimAmount(0.5f)
                                            .setCancellable(false)
                                            .show();
                                    scheduleDismiss2();
                                }
                            }else{
                                hud.dismiss();
                                // The server's message is shown as is, and the form stays filled
                                // so the user can correct it and resubmit.
                                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                            }
                        }


                    });
        }


    }
}
