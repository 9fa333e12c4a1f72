/*
 * Lets the user create a new fire-control inspection record or edit an existing one, then submits
 * the form to the xcheck web service. onCreate decides the mode from the "flag" value: "add" shows
 * an empty form, and "edit" first loads the record named by "id" and fills the fields. The submit
 * button runs Updata_Cilck, which collects every field into JSON and posts it. The shared hud
 * field always holds the progress or result overlay on screen, and the delayed scheduleDismiss
 * helpers close it and then either stay, finish this screen, or also rebuild the Fire_Control
 * list.
 */
package com.norrolin.zhzp.Fire_control;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norrolin.zhzp.Bean.Xf_info;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Fire_Control extends AppCompatActivity {
    private Button updata;
    private ImageButton back;
    private Toolbar mToolbar;
    private EditText bh01,bh02;
    /**
     * Set to today each time the date field is tapped, so the picker opens on today; the listener
     * then overwrites it with the picked date.
     */
    Calendar c;
    private EditText jcsj,lxr,lxr_dh,dwmc,frdb,ass,jcnr,bz,xfjdjcy,tbjc;
    private Spinner jclx,cljg;

    /**
     * Replaced each time a result is shown (the old overlay is dismissed first), so the delayed
     * dismiss runnables always close whichever overlay is current.
     */
    KProgressHUD hud;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Check-type choices for the jclx spinner; index 0 is the placeholder, and onResponse maps
     * each server text to its index here, e.g. "复查" to 3.
     */
    String[] m_Date01={"请选择","大型群众性活动主办前检查","建设工程施工现场检查","复查","申请恢复施工、使用、生产、经营的检查","申请解除临时查封的检查","其他检查"};
    /**
     * Result choices for the cljg spinner, with the same placeholder at index 0 and the same index
     * mapping in onResponse.
     */
    String[] m_Date={"请选择","是否火调","简易火灾","一般火灾"};
    /**
     * do_action is "add" or "edit" and picks the load, submit and after-submit behaviour; xc_id
     * names the record to load and xc_bh is sent back as "bh" on submit.
     */
    String my_loginid="",my_departid="",do_action="",xc_id="",xc_bh="";
    /**
     * Filled by the load request, which appends to it; only its first entry is shown.
     */
    List<Xf_info> item02 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fire_control);
        Intent my_intent=getIntent();
        // On a fresh start the values come from the launching Intent; after recreation they come
        // from the Bundle written by onSaveInstanceState, so both paths use the same keys.
        if(savedInstanceState==null){
            my_loginid=my_intent.getStringExtra("loginid");
            my_departid=my_intent.getStringExtra("departid");
            do_action=my_intent.getStringExtra("flag");
            xc_id=my_intent.getStringExtra("id");
            xc_bh=my_intent.getStringExtra("xc_bh");
        }else{
            my_loginid=savedInstanceState.getString("loginid");
            my_departid=savedInstanceState.getString("departid");
            do_action=savedInstanceState.getString("flag");
            xc_id=savedInstanceState.getString("id");
            xc_bh=savedInstanceState.getString("xc_bh");
        }

        updata=(Button)findViewById(R.id.updata);
        // Any other flag value leaves the submit button without a listener.
        if(do_action.equals("add")){
            updata.setOnClickListener(new Updata_Cilck());
        }else if(do_action.equals("edit")){
            updata.setOnClickListener(new Updata_Cilck());
            hud = KProgressHUD.create(Add_Fire_Control.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("获取内容...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // The request is asynchronous; its response handler writes into views that findview
            // binds just below in this same onCreate call.
            Send_info();
        }
        findview();
    }

    /**
     * Saves the five mode and identity strings so a recreated activity keeps its mode; in edit
     * mode the record is then fetched again.
     */
    @Override
    public void  onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("loginid", my_loginid);
        outState.putString("departid", my_departid);
        outState.putString("flag", do_action);
        outState.putString("id", xc_id);
        outState.putString("xc_bh", xc_bh);
    }
    /**
     * Binds the form views, makes the date field open a picker, and fills the two spinners. The
     * annotation matches setShowSoftInputOnFocus, which needs Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findview(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        bh01=(EditText)findViewById(R.id.bh01);
        bh02=(EditText)findViewById(R.id.bh02);
        jcsj=(EditText)findViewById(R.id.jcsj);
        lxr=(EditText)findViewById(R.id.lxr);
        lxr_dh=(EditText)findViewById(R.id.lxr_dh);
        // The check date is picked from a dialog instead of typed
        jcsj.setShowSoftInputOnFocus(false);
        // Without focus, the tap goes to the click listener instead of placing a cursor.
        jcsj.setFocusable(false);
        jcsj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog=new DatePickerDialog(Add_Fire_Control.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Month arrives zero-based from the picker, which is what Calendar.set
                        // expects, so no adjustment is needed.
                        c.set(year, monthOfYear, dayOfMonth);
                        jcsj.setText(DateFormat.format("yyy-MM-dd",c));
                    }
                }
                        , c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });
        dwmc=(EditText)findViewById(R.id.dwmc);
        frdb=(EditText)findViewById(R.id.frdb);
        ass=(EditText)findViewById(R.id.ass);
        jcnr=(EditText)findViewById(R.id.jcnr);
        bz=(EditText)findViewById(R.id.bz);
        xfjdjcy=(EditText)findViewById(R.id.xfjdjcy);
        tbjc=(EditText)findViewById(R.id.tbjc);
        jclx=(Spinner)findViewById(R.id.jclx);
        // One adapter field is reused for both spinners; each spinner keeps the adapter it was
        // given, so reassigning the field does not affect jclx.
        arrayAdapter=new ArrayAdapter<String>(this, R.layout.spinnerlayout,m_Date01);
        jclx.setAdapter(arrayAdapter);
        cljg=(Spinner)findViewById(R.id.cljg);
        arrayAdapter=new ArrayAdapter<String>(this, R.layout.spinnerlayout,m_Date);
        cljg.setAdapter(arrayAdapter);
    }

    /**
     * Asks getxfCheckList for the record with id xc_id and fills the form from it. On failure or
     * an empty list, a "获取失败" overlay is shown and the activity closes after two seconds.
     */
    private void Send_info() {
        JSONObject jsonObject=new JSONObject();
        try {
            // Only the id is filled in; every other key is sent empty. If put throws, the partly
            // built object is still sent.
            jsonObject.put("returnCount", "");
            jsonObject.put("pos", "");
            jsonObject.put("id", xc_id);
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("bh", "");
            jsonObject.put("extPara", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/xcheck.asmx/getxfCheckList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id)throws Exception {
                        // The reply is JSON whose "d" member is itself a JSON string, which holds
                        // a "list" array, so it is parsed twice: Gson for the outer layer and
                        // JSONObject for the inner one.
                        String string = response.body().string();
                        Map mapRet = new Gson().fromJson(string, Map.class);
                        String d = (String) mapRet.get("d");
                        JSONObject jobj=new JSONObject(d);
                        JSONArray jsonArray=jobj.getJSONArray("list");
                        for (int x=0;x<jsonArray.length();x++) {
                            JSONObject temp = (JSONObject)jsonArray.get(x);
                            // Each array element is turned back into text and mapped onto Xf_info
                            // by Gson field names.
                            Xf_info sbdl_list = new Gson().fromJson(temp.toString(), Xf_info.class);
                            item02.add(sbdl_list);
                        }
                        return item02;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hud.dismiss();
                        ImageView imageView = new ImageView(Add_Fire_Control.this);
                        imageView.setImageResource(R.drawable.error);
                        hud=KProgressHUD.create(Add_Fire_Control.this).setCustomView(imageView).setLabel("获取失败").setDimAmount(0.5f).show();
                        scheduleDismiss02();
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        List<Xf_info> list=(List<Xf_info>)o;
                        // An empty list is handled like a network error, so the user sees the
                        // failure overlay and the screen closes.
                        if (list.isEmpty()) {
                            onError(null, new Exception("empty list"), id);
                            return;
                        }
                        bh01.setText(list.get(0).getBhs());
                        bh02.setText(list.get(0).getBhNum());
                        jcsj.setText(list.get(0).getChecktime());
                        // Each known check type selects its index in m_Date01; an unknown text
                        // leaves the spinner on the placeholder at 0.
                        if(list.get(0).getCheckType().equals("大型群众性活动主办前检查"))
                            jclx.setSelection(1);
                        if(list.get(0).getCheckType().equals("建设工程施工现场检查"))
                            jclx.setSelection(2);
                        if(list.get(0).getCheckType().equals("复查"))
                            jclx.setSelection(3);
                        if(list.get(0).getCheckType().equals("申请恢复施工、使用、生产、经营的检查"))
                            jclx.setSelection(4);
                        if(list.get(0).getCheckType().equals("申请解除临时查封的检查"))
                            jclx.setSelection(5);
                        if(list.get(0).getCheckType().equals("其他检查"))
                            jclx.setSelection(6);
                        dwmc.setText(list.get(0).getUnitName());
                        frdb.setText(list.get(0).getFrName());
                        ass.setText(list.get(0).getUnitAddress());
                        lxr.setText(list.get(0).getLxName());
                        lxr_dh.setText(list.get(0).getTel());
                        jcnr.setText(list.get(0).getInspect());
                        // Same mapping for the result against m_Date, e.g. "简易火灾" selects 2.
                        if(list.get(0).getDeelResult().equals("是否火调"))
                            cljg.setSelection(1);
                        if(list.get(0).getDeelResult().equals("简易火灾"))
                            cljg.setSelection(2);
                        if(list.get(0).getDeelResult().equals("一般火灾"))
                            cljg.setSelection(3);
                        bz.setText(list.get(0).getRemarks());
                        xfjdjcy.setText(list.get(0).getCheckPeople());
                        tbjc.setText(list.get(0).getStPeople());
                        // The loading overlay stays up until every field is filled.
                        hud.dismiss();
                    }

                });

    }

    /**
     * Closes the current overlay after 2000 ms and keeps the form open, so the user can retry
     * after a failed submit.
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
     * Closes the overlay and this activity after 2000 ms; used after a failed load and after a
     * successful edit.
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
     * After a successful add, waits 2000 ms, closes the overlay, finishes the Fire_Control
     * instance held in Fire_Control.FC, starts a new Fire_Control with the login and department
     * ids, and closes this screen, so the list is rebuilt and shows the new record.
     */
    private void scheduleDismissWithActivityDismiss02() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
                Fire_Control.FC.finish();
                Intent intent=new Intent(Add_Fire_Control.this,Fire_Control.class);
                // The extras go under "my_loginid" and "my_departid", not the "loginid" and
                // "departid" keys this activity reads.
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_departid", my_departid);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * The toolbar's home button closes the form without saving; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to clicks on the actions in the menu bar, and take care of
        // button presses in the activity
        boolean a;
        if (item.getItemId() == android.R.id.home) {
            finish();
            a=true;
        }
        else{
            a= super.onOptionsItemSelected(item);
        }
        return a;
    }

    /**
     * Submit handler: shows a "正在提交..." overlay that cannot be cancelled, then posts the form.
     */
    class Updata_Cilck implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            hud=KProgressHUD.create(Add_Fire_Control.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在提交...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            Send_up();
        }

        /**
         * Builds the xf_xcheck payload from the current field contents and posts it. The
         * response's "d" string decides the outcome: any non-empty value counts as success, and an
         * empty one as failure.
         */
        private void Send_up() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("checktime", jcsj.getText().toString());
                jsonObject.put("unitName", dwmc.getText().toString());
                jsonObject.put("unitAddress", ass.getText().toString());
                jsonObject.put("frName", frdb.getText().toString());
                jsonObject.put("lxName", lxr.getText().toString());
                jsonObject.put("tel", lxr_dh.getText().toString());
                jsonObject.put("inspect", jcnr.getText().toString());
                jsonObject.put("bhs", bh01.getText().toString());
                jsonObject.put("bhNum", bh02.getText().toString());
                // Spinners send their displayed text, so an untouched spinner sends the
                // placeholder "请选择".
                jsonObject.put("deelResult",cljg.getSelectedItem().toString());
                jsonObject.put("checkType", jclx.getSelectedItem().toString());
                jsonObject.put("remarks", bz.getText().toString());
                jsonObject.put("x", "");
                jsonObject.put("y", "");
                jsonObject.put("checkPeople", xfjdjcy.getText().toString());
                jsonObject.put("checkPeopleid", "");
                jsonObject.put("stPeople", tbjc.getText().toString());
                jsonObject.put("loginid", "");
                jsonObject.put("departid", "");
                // The server is told whether this is an add or an edit, and for edits which record
                // via "bh".
                jsonObject.put("action", do_action);
                jsonObject.put("bh", xc_bh);
                jsonObject.put("filesName", "");
                jsonObject.put("filesPath", "");
                jsonObject.put("filesNameVal", "");
                jsonObject.put("filesPathVal", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/xcheck.asmx/xf_xcheck")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // Only the "d" member is read; a reply without it throws and goes to
                            // onError.
                            JSONObject obj=new JSONObject(response.body().string());
                            String result=obj.getString("d");
                            return result;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            hud.dismiss();
                            ImageView imageView = new ImageView(Add_Fire_Control.this);
                            imageView.setImageResource(R.drawable.error);
                            hud=KProgressHUD.create(Add_Fire_Control.this).setCustomView(imageView).setLabel("提交失败!").setDimAmount(0.5f).show();
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object o, int id) {
                            String result=(String)o;
                            // On success the overlay cannot be cancelled, so the delayed
                            // navigation below always runs.
                            if(!result.equals("")){
                                hud.dismiss();
                                ImageView imageView = new ImageView(Add_Fire_Control.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud=KProgressHUD.create(Add_Fire_Control.this).setCustomView(imageView).setLabel("提交成功!").setDimAmount(0.5f).setCancellable(false).show();
                                // An add rebuilds the list screen so the new entry appears; an
                                // edit only closes this form.
                                if(do_action.equals("add"))
                                    scheduleDismissWithActivityDismiss02();
                                else if(do_action.equals("edit"))
                                    scheduleDismiss02();
                            }else{
                                hud.dismiss();
                                ImageView imageView = new ImageView(Add_Fire_Control.this);
                                imageView.setImageResource(R.drawable.error);
                                hud=KProgressHUD.create(Add_Fire_Control.this).setCustomView(imageView).setLabel("提交失败!").setDimAmount(0.5f).show();
                                scheduleDismiss();
                            }
                        }

                    });

        }
    }

}
