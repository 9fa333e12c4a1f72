/*
 * Lets the user create or edit one patrol inspection record. onCreate reads the login, company and
 * mode values from the Intent or the saved state and wires up the form. In "edit" mode it first
 * posts the record id to gethbxcList and fills the fields from the returned list. Pressing the
 * submit button checks the form and posts every field, with do_action and xc_id, to hbxc, where an
 * empty "d" string means success. The shared hud field holds whichever progress or result overlay
 * is showing, and the delayed scheduleDismiss helpers close it and, depending on mode and outcome,
 * this screen or the main list screen.
 */
package com.norrolin.zhzp.Hjbh;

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
import android.widget.Toast;

import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zhy.http.okhttp.OkHttpUtils;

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

public class Environmental_patrol_updata extends AppCompatActivity {
    String my_loginid;
    String my_departid;
    String my_companyname;
    String my_realName;
    int my_size;
    /**
     * mydate01 holds the record's posttime and mydate02 the current time, both in yyyy/MM/dd
     * HH:mm:ss form, and SendInfo compares them to decide can_edit.
     */
    String mydate01,mydate02;
    /**
     * Set only after an edit load: false when the record was posted one or more whole days ago,
     * true otherwise.
     */
    Boolean can_edit;
    Timer timer1,timer2,timer3;
    private GridView show_gv;
    private LinearLayout ll_popup;
    private Button hbxc_updata,add_pic;
    private View parentView;
    private PopupWindow pop=null;
    private Toolbar mToolbar;
    private EditText company_name;
    private EditText company_ass;
    private EditText hbxc_man; //检察人员
    private EditText hbxcxt_man; //陪同人员
    private EditText hbxc_date;
    private EditText hbxc_qk;
    /**
     * do_action is the mode from the "flag" extra, "add" or "edit", and xc_id is the record id
     * sent in both requests.
     */
    String do_action,xc_loginid,xc_id;
    String info_jieguo = "";
    String add_jieguo = "add";
    String edit_jieguo = "edit";
    ProgressDialog pr;
    ProgressDialog pr01;
    String ser_time;
    private ImageButton back;
    private Uri mUri;
    String path,f_name01,f_path01,m_f_path;
    /**
     * Replaced each time a new overlay is shown, so the delayed dismiss runnables close whichever
     * overlay is current when they run.
     */
    KProgressHUD hud;
    /**
     * Set from the picker as year-month-day, with a month that is not zero-padded and counts from
     * 1.
     */
    String date="";
    Bitmap bitmap = null;
    Boolean x;
    DisplayImageOptions options;
    List<String> edit_pathlist = new ArrayList<>();
    int number = 0;
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    StringBuffer sb3 = new StringBuffer();
    StringBuffer sb4 = new StringBuffer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_environnmental_patrol);
        Intent my_intent = getIntent();
        // A null bundle means a fresh start, so the values come from the Intent; after recreation
        // they come from the keys written in onSaveInstanceState, which must match these exactly.
        if(savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("loginid");
            my_departid = my_intent.getStringExtra("departid");
            my_companyname = my_intent.getStringExtra("companyname");
            do_action = my_intent.getStringExtra("flag");
            xc_loginid = my_intent.getStringExtra("xc_loginid");
            xc_id = my_intent.getStringExtra("id");
            my_realName = my_intent.getStringExtra("realName");
        } else {
            my_loginid = savedInstanceState.getString("loginid");
            my_departid = savedInstanceState.getString("departid");
            my_companyname = savedInstanceState.getString("companyname");
            do_action = savedInstanceState.getString("flag");
            xc_loginid = savedInstanceState.getString("xc_loginid");
            xc_id = savedInstanceState.getString("id");
            my_realName = savedInstanceState.getString("realName");
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        hbxc_updata = (Button)findViewById(R.id.hbxc_updata);
        initview();
        // Both modes submit through the same listener and differ only in the "action" value it
        // sends. Any other flag leaves the button without a listener.
        if(do_action.equals("add")){

            hbxc_updata.setOnClickListener(new add());
        }
        else if(do_action.equals("edit")){
            // The overlay cannot be cancelled, so the form stays blocked until one of SendInfo's
            // callbacks dismisses it.
            hud = KProgressHUD.create(Environmental_patrol_updata.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("获取内容...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            SendInfo();
            hbxc_updata.setOnClickListener(new add());
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys onCreate reads, so a recreated activity keeps its mode and record
        // id.
        outState.putString("loginid",my_loginid);
        outState.putString("departid",my_departid);
        outState.putString("companyname",my_companyname);
        outState.putString("flag",do_action);
        outState.putString("xc_loginid",xc_loginid);
        outState.putString("id",xc_id);
        outState.putString("realName",my_realName);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initview(){
        company_name = (EditText) findViewById(R.id.company_name);
        company_ass = (EditText) findViewById(R.id.company_ass);
        hbxc_man = (EditText) findViewById(R.id.hbxc_man);
        hbxcxt_man = (EditText) findViewById(R.id.hbxcxt_man);
        //配置日期选择器
        hbxc_date = (EditText) findViewById(R.id.hbxc_date);
        // With the soft keyboard off and focus disabled, a tap only fires the click listener that
        // opens the date picker.
        hbxc_date.setShowSoftInputOnFocus(false);
        hbxc_date.setFocusable(false);
        // One Calendar is shared by every dialog, so each reopening starts at the last chosen day,
        // and its time of day stays at the moment initview ran.
        final Calendar c = Calendar.getInstance();
        hbxc_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(Environmental_patrol_updata.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        hbxc_date.setText(DateFormat.format("yyy-MM-dd kk:mm:ss", c));
                        // monthOfYear counts from 0, so picking monthOfYear 2 and day 5 in year Y
                        // stores "Y-3-5" here, while the field shows the formatted calendar.
                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        hbxc_qk=(EditText)findViewById(R.id.hbxc_qk);
    }


    public void SendInfo(){
        // The current time is formatted in the pattern strToDateLong parses, for the edit-age
        // check in onResponse.
        SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy/MM/dd HH:mm:ss");
        Date    curDate    =   new    Date(System.currentTimeMillis());
        mydate02 =   formatter.format(curDate);
        JSONObject jsonObject = new JSONObject();
        // Only the id filter carries a value; the other filter keys are sent as empty strings.
        try {
            jsonObject.put("returnCount","");
            jsonObject.put("pos","");
            jsonObject.put("id",xc_id);
            jsonObject.put("companyid","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("keyword","");
            jsonObject.put("lookkind","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/hbjc.asmx/gethbxcList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response,int id)  throws Exception {
                        // The body is a JSON object whose "d" member is itself a JSON string. Gson
                        // reads the outer layer into a map, then org.json parses the inner string
                        // to reach the "list" array.
                        String string = response.body().string();
                        Map<String,String> mapRet = new Gson().fromJson(string, Map.class);
                        String dString = mapRet.get("d");
                        JSONObject d_json = new JSONObject(dString);
                        JSONArray listarray = d_json.getJSONArray("list");
                        JSONObject temp = null;
                        // Each pass overwrites temp, so the last element is returned, or null when
                        // the list is empty.
                        for(int x = 0;x<listarray.length();x++){
                            temp = (JSONObject) listarray.get(x);
                        }
                        return temp;
                    }

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        e.printStackTrace();
                        hud.dismiss();
                        ImageView imageView = new ImageView(Environmental_patrol_updata.this);
                        imageView.setImageResource(R.drawable.error);
                        hud = KProgressHUD.create(Environmental_patrol_updata.this)
                                .setCustomView(imageView)
                                .setLabel("获取失败")
                                .setDimAmount(0.5f)
                                .show();
                        // After a failed load the overlay shows for two seconds and then the
                        // screen closes, since there is nothing to edit.
                        scheduleDismiss02();

                    }

                    @Override
                    public void onResponse(Object result,int id) {
                        JSONObject temp = (JSONObject) result;
                        // An empty list reaches onResponse as null and is sent down the same
                        // failure path as a network error.
                        if(temp == null){
                            onError(null, new Exception("empty list"), id);
                            return;
                        }
                        hbxc_man.setText(temp.optString("checkPeople"));
                        hbxcxt_man.setText(temp.optString("xtPeople"));
                        hbxc_date.setText(temp.optString("checkdate"));
                        // Backslashes are stripped from posttime before it is parsed with the
                        // yyyy/MM/dd HH:mm:ss pattern.
                        mydate01 = temp.optString("posttime").replace("\\","");
                        Date d1 = strToDateLong(mydate02);
                        Date d2 = strToDateLong(mydate01);
                        long diff = d1.getTime()-d2.getTime();
                        // Integer division by 86,400,000 ms counts whole days only: a record
                        // posted 30 hours ago gives 1 and blocks editing, while 23 hours gives 0
                        // and allows it.
                        long days = diff/(1000*60*60*24);
                        if(days>=1){
                            can_edit = false;
                        } else {
                            can_edit = true;
                        }
                        company_ass.setText(temp.optString("companyAddress"));
                        hbxc_qk.setText(temp.optString("content"));
                        company_name.setText(temp.optString("checkCompany"));
                        // The key listener is kept in the tag and then removed, so the company
                        // name is shown but cannot be typed over.
                        company_name.setTag(company_name.getKeyListener());
                        company_name.setKeyListener(null);
                        hud.dismiss();
                    }
                });
    }

    /**
     * Submit handler for both modes: it checks the required fields, shows a blocking overlay and
     * posts the form.
     */
    class add implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Only the date and inspector fields are required; every other field may be sent
            // empty.
            if(hbxc_date.getText().toString().equals("")||
                    hbxc_man.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(),"请完善必填信息",Toast.LENGTH_SHORT).show();
            } else {
                hud = KProgressHUD.create(Environmental_patrol_updata.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDetailsLabel("正在提交...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                SendText();
            }
        }
        public void SendText(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("checkPeople",hbxc_man.getText().toString());
                jsonObject.put("xtPeople",hbxcxt_man.getText().toString());
                jsonObject.put("checkdate",hbxc_date.getText().toString());
                jsonObject.put("content",hbxc_qk.getText().toString());
                jsonObject.put("zgremarks","");
                jsonObject.put("companyName",company_name.getText().toString());
                jsonObject.put("companyAddress",company_ass.getText().toString());
                // The four attachment fields are always sent as empty strings.
                jsonObject.put("filesNameVal","");//附件名称
                jsonObject.put("filesPathVal","");//附件路径
                jsonObject.put("filesName","");
                jsonObject.put("filesPath","");
                jsonObject.put("loginid","");
                // The mode and record id are sent with the fields; in add mode, id is whatever the
                // Intent's "id" extra held.
                jsonObject.put("action",do_action);
                jsonObject.put("id",xc_id);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/hbjc.asmx/hbxc")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback(){
                        @Override
                        public Object parseNetworkResponse(Response response,int id) throws Exception {
                            // The response is a JSON object, and its "d" string is passed
                            // unchanged to onResponse to be judged there.
                            JSONObject json = new JSONObject(response.body().string());
                            String result = json.getString("d");
                            return result;
                        }

                        @Override
                        public void onError(Call call, Exception e,int id) {
                            e.printStackTrace();
                            hud.dismiss();
                            ImageView imageView = new ImageView(Environmental_patrol_updata.this);
                            imageView.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(Environmental_patrol_updata.this)
                                    .setCustomView(imageView)
                                    .setLabel("提交失败!")
                                    .setDimAmount(0.5f)
                                    .show();
                            // After a failed submit only the overlay closes, two seconds later, so
                            // the user can correct the form and send it again.
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object result, int id) {
                            String flag = (String) result;
                            // An empty "d" means success; any other text becomes the message of
                            // the exception handed to onError.
                            if(flag.equals("")){
                                hud.dismiss();
                                ImageView imageView = new ImageView(Environmental_patrol_updata.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud = KProgressHUD.create(Environmental_patrol_updata.this)
                                        .setCustomView(imageView)
                                        .setLabel("提交成功!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();
                                // After an add, the main list screen is replaced; after an edit,
                                // only this screen closes.
                                if(do_action.equals("add")){
                                    scheduleDismissWithActivityDismiss02();
                                }
                                else if(do_action.equals("edit")){
                                    scheduleDismiss02();
                                }
                            } else {
                                onError(null, new Exception(flag), id);
                            }
                        }
                    });
        }
    }

    /**
     * Parsing starts at index 0 with a ParsePosition, so text that does not fit the pattern yields
     * null instead of an exception.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Formats only the date part as yyyy/MM/dd and drops the time.
     */
    public static String dateToStrLong(java.util.Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }


    /**
     * 通过路径获取Bitmap缩略图，按比例缩放到约800*480后再进行质量压缩
     * @param srcPath 源图的路径
     * @return Bitmap缩略图
     */
    private Bitmap getimage(String srcPath) {
        // The first decode only fills outWidth and outHeight without allocating pixels.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // The scale factor comes from the longer side measured against 480 wide or 800 high. For
        // example, a 3000x4000 portrait image gives 4000/800, an inSampleSize of 5.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }

    /**
     * 压缩指定大小
     * @param image
     * @return Bitmap缩略图
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression starts at quality 100 and drops by 10 while the JPEG exceeds 200 KB. For
        // example, 450 KB at 100 and then 190 KB at 90 stops after one step, at quality 90.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while ( baos.toByteArray().length / 1024> 200) {
            baos.reset();
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        // The final JPEG bytes are decoded back into a new Bitmap, so the returned image carries
        // the compression loss.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back closes the screen. True is returned for every key, so no key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * After two seconds, closes the overlay and this screen; it runs after a failed load and after
     * a successful edit.
     */
    private void scheduleDismiss02() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                Environmental_patrol_updata.this.finish();
            }
        }, 2000);
    }
    /**
     * Closes only the overlay after two seconds and leaves the form open.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }
    /**
     * After a successful add, finishes the existing main screen through its static HM reference,
     * starts a new one with the login and department ids, and then closes this screen.
     */
    private void scheduleDismissWithActivityDismiss02() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                Hjbh_Main.HM.finish();
                Intent intent = new Intent(Environmental_patrol_updata.this,Hjbh_Main.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_departid",my_departid);
                startActivity(intent);
                Environmental_patrol_updata.this.finish();
            }
        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        //处理toolBar的返回键
        if (item.getItemId() == android.R.id.home) {
            Environmental_patrol_updata.this.finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

}
