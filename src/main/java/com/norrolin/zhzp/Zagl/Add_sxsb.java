/*
 * Runs a form screen that either creates a new record or edits an existing one, chosen by the
 * "do_action" extra ("add" or "edit"). On start it sends five dictionary requests that fill
 * list0–list4 and their spinners, and each request posts a message to m_hHander when it finishes.
 * In edit mode the fifth message starts Send_content, which fills the form from the server, so
 * spinner matching runs only after all five lists exist. The grid lets the user attach up to four
 * photos from the gallery or camera. On submit, UpdataClick checks the fields, uploads any new
 * photos from a background thread while counting finished uploads in number, and then SendUp posts
 * the form together with the joined file names and paths.
 */
package com.norrolin.zhzp.Zagl;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.norrolin.zhzp.Bean.PicBean;
import com.norrolin.zhzp.Bean.Sxsb;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity3;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all form, photo and upload state in fields shared by its inner listener,
 * adapter and network callbacks, so most methods read and write the same lists.
 */
public class Add_sxsb extends AppCompatActivity{
    private Toolbar toolbar;
    private Button updata;
    private EditText sjmc;//事件名称
    private EditText sfdd;//事发地点
    private EditText sfsj;//事发时间
    private EditText cyrs;//参与人数
    private EditText zyqk;//主要情况
    private EditText sqzynr;//诉求主要内容
    private EditText gzkzqk;//工作开展情况
    private EditText nhjsj;//拟化解时间
    private GridView show_gv;

    private Spinner mz;//民族
    private Spinner zzxs;//组织形式
    private Spinner sjxz;//事件性质
    private Spinner ay;//案由
    private Spinner ryhjlx;//人员化解类型

    /**
     * These come from the launching intent or the saved state; do_action picks the add or edit
     * branches in onCreate, UpdataClick and run, and it must be non-null because it is compared
     * with equals.
     */
    String my_loginid="";
    String my_depart="";
    String my_loginName="";
    String content_bh="";
    String type="";

    /**
     * Each list gets its placeholder at index 0 in findview and then the dictionary names in
     * server order, so an index in a list is also the matching spinner position used by
     * Send_content.
     */
    List<String> list0 = new ArrayList<String>();
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();
    List<String> list3 = new ArrayList<String>();
    List<String> list4 = new ArrayList<String>();



    /**
     * Passed to GalleryFinal and checked in mOnHanlderResultCallback to tell a gallery result,
     * which replaces the local picks, from a camera result, which is appended.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Reassigned by every dictionary response, so it only refers to the adapter of the last
     * spinner that was filled.
     */
    ArrayAdapter<String> arrayAdapter;//Spinner的Adapter
    mainAdapter adapter;
    MyApplication application;
    /**
     * Shared by both date fields; each click resets it to the current moment before opening the
     * picker, so the dialog always starts on today.
     */
    Calendar c; //日历的对象借口
    /**
     * Filled by Send_content's parser; only the first element is read when the form is filled.
     */
    List<Sxsb> items=new ArrayList<>();
    /**
     * Rebuilt from this_pic01 on each preview click and handed to the preview screen as the list
     * of paths.
     */
    List<String> next_piclist=new ArrayList<>();
    /**
     * Accumulate "|path" and "|name" pieces for the images uploaded in this submit; every failure
     * path clears them along with my_imagelist and the joined strings.
     */
    StringBuffer sb1=new StringBuffer();
    StringBuffer sb2=new StringBuffer();

    /**
     * Joined upload results sent as filesPath and filesName; they stay empty when no new images
     * were uploaded.
     */
    String f_path="";
    String f_name="";
    /**
     * Count of uploads still pending: it is set to the number of images before the loop and
     * lowered by each successful response, and SendUp runs when it reaches zero.
     */
    int number=0;
    private PicBean picBean;
    /**
     * Receives one PicBean per successful upload, in the order the responses are parsed, which may
     * differ from the order in the grid.
     */
    List<PicBean> my_imagelist=new ArrayList<>();

    /**
     * Holds the server images first (content_pic), then the local picks; the adapter reads this
     * field directly for its count and cells.
     */
    List<PhotoInfo> this_pic01=new ArrayList<>();//展示图片的集合
    List<PhotoInfo> local_pic=new ArrayList<>();//本地加载的图片的集合
    List<PhotoInfo> content_pic=new ArrayList<>();//获取到的图片的集合

    /**
     * Rebuilt by SendUp on each submit from the old server entries that are still kept, each
     * followed by "|".
     */
    StringBuffer content_filespath=new StringBuffer();
    StringBuffer content_filesname=new StringBuffer();
    /**
     * Parallel lists for server images still kept; index i in both matches content_pic and the
     * first positions of this_pic01, which the delete listener relies on when it removes by grid
     * position.
     */
    List<String> old_filespath=new ArrayList<>();
    List<String> old_filesname=new ArrayList<>();

    /**
     * A single HUD reference is replaced in turn by the loading, error and success HUDs, so the
     * delayed dismiss methods close whichever one is current.
     */
    KProgressHUD hud;
    public File file;
    /**
     * The bitmap of the image being prepared; the upload loops recycle the previous one before
     * decoding the next.
     */
    Bitmap bitmap;

    /**
     * Counts finished dictionary requests, whether they succeeded or failed; in edit mode the
     * fifth one triggers loading the record.
     */
    int Send_num=0;
    String do_action;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is tied to
     * the main thread's looper and its counting happens on the main thread.
     */
    Handler m_hHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Send_num++;
                    // Only edit mode reacts; in add mode the count grows with nothing attached to
                    // it.
                    if(do_action.equals("edit")){
                        // Waiting for exactly five makes sure every dictionary spinner has its
                        // adapter before Send_content picks selections. A sixth message would
                        // never match again.
                        if(Send_num==5){
                            Send_content();
                        }
                    }
                    break;
            }
        };
    };
    /**
     * Reads the six context strings, binds the views, starts the five dictionary requests and then
     * branches on do_action.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sxsb);
        Intent my_intent=getIntent();
        // After a recreation the strings come from the Bundle written by onSaveInstanceState
        // instead of the intent, which keeps add or edit mode and the record key.
        if (savedInstanceState == null) {
            my_loginid=my_intent.getStringExtra("my_loginid");
            my_depart=my_intent.getStringExtra("my_depart");
            my_loginName=my_intent.getStringExtra("my_loginName");
            do_action=my_intent.getStringExtra("do_action");
            content_bh=my_intent.getStringExtra("content_bh");
            type=my_intent.getStringExtra("type");
        }else{
            my_loginid=savedInstanceState.getString("my_loginid");
            my_depart=savedInstanceState.getString("my_depart");
            my_loginName=savedInstanceState.getString("my_loginName");
            do_action=savedInstanceState.getString("do_action");
            content_bh=savedInstanceState.getString("content_bh");
            type=savedInstanceState.getString("type");
        }

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // findview must run before the dictionary requests so each placeholder is already at index
        // 0 when the dictionary names are appended.
        findview();
        updata= (Button) findViewById(R.id.updata);
        Sendmz();
        Sendzzxs();
        Sendsjxz();
        Senday();
        Sendhjlx();
        // In add mode the adapter starts with an empty list, so the grid shows only the add cell;
        // in edit mode the adapter is built later, when Send_content's response arrives.
        if(do_action.equals("add")){
            adapter=new mainAdapter(Add_sxsb.this,this_pic01);
            show_gv.setAdapter(adapter);

            updata.setOnClickListener(new UpdataClick());
        }else if(do_action.equals("edit")){
            updata.setOnClickListener(new UpdataClick());
            // This loading HUD can't be cancelled and stays until Send_content's response
            // dismisses it, or its error handler replaces it.
            hud = KProgressHUD.create(Add_sxsb.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    /**
     * The target API annotation covers setShowSoftInputOnFocus, which the two date fields use.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findview() {
        sjmc= (EditText) findViewById(R.id.sjmc);
        sfdd= (EditText) findViewById(R.id.sfdd);
        sfsj= (EditText) findViewById(R.id.sfsj);
        // The keyboard is suppressed and the field can't take focus, so a click is the only way in
        // and the text comes only from the date picker.
        sfsj.setShowSoftInputOnFocus(false);
        sfsj.setFocusable(false);
        sfsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog;
                dialog = new DatePickerDialog(Add_sxsb.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        sfsj.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        cyrs= (EditText) findViewById(R.id.cyrs);
        zyqk= (EditText) findViewById(R.id.zyqk);
        sqzynr= (EditText) findViewById(R.id.sqzynr);
        gzkzqk= (EditText) findViewById(R.id.gzkzqk);
        nhjsj= (EditText) findViewById(R.id.nhjsj);
        // Same click-only date handling as sfsj, for the planned resolution date.
        nhjsj.setShowSoftInputOnFocus(false);
        nhjsj.setFocusable(false);
        nhjsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c = Calendar.getInstance();
                DatePickerDialog dialog;
                dialog = new DatePickerDialog(Add_sxsb.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        nhjsj.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        mz= (Spinner) findViewById(R.id.mz);
        zzxs= (Spinner) findViewById(R.id.zzxs);
        sjxz= (Spinner) findViewById(R.id.sjxz);
        ay= (Spinner) findViewById(R.id.ay);
        ryhjlx= (Spinner) findViewById(R.id.ryhjlx);
        show_gv= (GridView) findViewById(R.id.show_gv);


        // The placeholder takes position 0 in every spinner; UpdataClick rejects it for three
        // spinners and SendUp turns it into an empty string.
        list0.add("请选择");
        list1.add("请选择");
        list2.add("请选择");
        list3.add("请选择");
        list4.add("请选择");

    }

    /**
     * Saves exactly the six strings onCreate reads back when savedInstanceState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid",my_loginid);
        outState.putString("my_depart",my_depart);
        outState.putString("my_loginName",my_loginName);
        outState.putString("do_action",do_action);
        outState.putString("content_bh",content_bh);
        outState.putString("type",type);
    }

    /**
     * Fetches the record named by content_bh and type, then fills the text fields, matches each
     * spinner value to its dictionary index, and loads the attached server images into the grid.
     */
    private void Send_content() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("bh",content_bh);
            // Only bh and type carry values; the other keys are sent as empty strings.
            jsonObject.put("returnCount","");
            jsonObject.put("pos","");
            jsonObject.put("loginid","");
            jsonObject.put("departid","");
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/getzagl_sxsbList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The parsed list returned here is the object that onResponse receives and
                        // casts back to List<Sxsb>.
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        // The reply wraps a JSON document inside the string field "d", so it is
                        // parsed twice: Gson pulls "d" out as text, then JSONObject reads its
                        // "list" array; for example {"d":"{\"list\":[...]}"} gives the inner
                        // array.
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            Sxsb sxsb= new Gson().fromJson(temp.toString(),Sxsb.class);
                            items.add(sxsb);
                        }
                        return items;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud.dismiss();
                        ImageView icon_stub=new ImageView(Add_sxsb.this);
                        icon_stub.setImageResource(R.drawable.error);
                        hud=KProgressHUD.create(Add_sxsb.this)
                                .setCustomView(icon_stub)
                                .setLabel("您的网络有问题,请稍后重试!")
                                .setDimAmount(0.5f)
                                .show();
                        scheduleDismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Only the first record is used, so the reply must contain at least one
                        // item.
                        List<Sxsb> list= (List<Sxsb>) response;
                        sjmc.setText(list.get(0).getTitle());
                        sfdd.setText(list.get(0).getAddress());
                        // Dropping "0:00:00" keeps just the date part of a timestamp whose time is
                        // midnight; dates with any other time keep their full text.
                        sfsj.setText(list.get(0).getSftime().replace("0:00:00",""));
                        cyrs.setText(list.get(0).getCyrs());
                        zyqk.setText(list.get(0).getZyqk());
                        sqzynr.setText(list.get(0).getZynr());
                        gzkzqk.setText(list.get(0).getGzkzqk());
                        nhjsj.setText(list.get(0).getNhjdate().replace("0:00:00",""));

                        // Finds the dictionary index equal to the stored value; with no match the
                        // spinner stays on the placeholder, and with duplicates the last match
                        // wins because the loop does not stop.
                        for(int x=0;x<list0.size();x++){
                            if(list0.get(x).equals(list.get(0).getSjmz())){
                                mz.setSelection(x);
                            }
                        }
                        for(int x=0;x<list1.size();x++){
                            if(list1.get(x).equals(list.get(0).getZzxs())){
                                zzxs.setSelection(x);
                            }
                        }
                        for(int x=0;x<list2.size();x++){
                            if(list2.get(x).equals(list.get(0).getSjxz())){
                                sjxz.setSelection(x);
                            }
                        }
                        for(int x=0;x<list3.size();x++){
                            if(list3.get(x).equals(list.get(0).getAy())){
                                ay.setSelection(x);
                            }
                        }
                        for(int x=0;x<list4.size();x++){
                            if(list4.get(x).equals(list.get(0).getHjlx())){
                                ryhjlx.setSelection(x);
                            }
                        }
                        // The "|" is written as a character class because a bare | is a regex
                        // metacharacter; "a.jpg|b.jpg" splits into two entries, and the path
                        // string must have at least as many entries as the name string because
                        // temp2 is indexed by temp1's positions.
                        String[] temp1=list.get(0).getFilesName().split("[|]");
                        String[] temp2=list.get(0).getFilesPath().split("[|]");
                        for(int x=0;x<temp1.length;x++){
                            // Entries with an empty path are skipped, so an empty FilesPath adds
                            // no images.
                            if(!temp2[x].equals("")){
                                old_filesname.add(temp1[x]);
                                old_filespath.add(temp2[x]);
                                PhotoInfo photoInfo=new PhotoInfo();
                                photoInfo.setPhotoPath(Request_head.URLBASE_HOST1 + temp2[x]);
                                this_pic01.add(photoInfo);
                                // Each server image goes into both the display list and
                                // content_pic, so a later gallery pick can put the server images
                                // back in front.
                                content_pic.add(photoInfo);
                            }

                        }
                        adapter=new mainAdapter(Add_sxsb.this,this_pic01);
                        show_gv.setAdapter(adapter);
                        hud.dismiss();

                    }
                });

    }

    /**
     * Loads the dictionary for the mz spinner by posting boardid to getDict and appending each
     * entry's dictName to list0 after the placeholder.
     */
    private void Sendmz() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boardid","1300");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        // Each array element must be an object with a "dictName" string; the names
                        // keep the server's order.
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            String value =temp.getString("dictName");
                            list0.add(value);
                        }
                        return list0;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Add_sxsb.this, "获取民族字典失败", Toast.LENGTH_SHORT).show();
                        // The error path also sends message 0, so the edit-mode count still
                        // reaches five when a dictionary fails, and the record loads anyway.
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list= (List<String>) response;
                        // The adapter wraps list0 itself, so spinner positions are the same
                        // indexes Send_content searches.
                        arrayAdapter=new ArrayAdapter<String>(Add_sxsb.this,R.layout.spinnerlayout,list);
                        mz.setAdapter(arrayAdapter);

                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);

                    }
                });

    }

    /**
     * Same flow as Sendmz with its own boardid, filling list1 for the zzxs spinner.
     */
    private void Sendzzxs() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boardid","1310");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            String value =temp.getString("dictName");
                            list1.add(value);
                        }
                        return list1;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Add_sxsb.this, "获取民族字典失败", Toast.LENGTH_SHORT).show();
                        // A failure still counts toward the five messages that start Send_content.
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list= (List<String>) response;
                        arrayAdapter=new ArrayAdapter<String>(Add_sxsb.this,R.layout.spinnerlayout,list);
                        zzxs.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);

                    }
                });

    }

    /**
     * Same flow as Sendmz with its own boardid, filling list2 for the sjxz spinner.
     */
    private void Sendsjxz() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boardid","1320");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            String value =temp.getString("dictName");
                            list2.add(value);
                        }
                        return list2;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Add_sxsb.this, "获取民族字典失败", Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list= (List<String>) response;
                        arrayAdapter=new ArrayAdapter<String>(Add_sxsb.this,R.layout.spinnerlayout,list);
                        sjxz.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);

                    }
                });

    }

    /**
     * Same flow as Sendmz with its own boardid, filling list3 for the ay spinner.
     */
    private void Senday() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boardid","1330");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            String value =temp.getString("dictName");
                            list3.add(value);
                        }
                        return list3;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Add_sxsb.this, "获取民族字典失败", Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list= (List<String>) response;
                        arrayAdapter=new ArrayAdapter<String>(Add_sxsb.this,R.layout.spinnerlayout,list);
                        ay.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);

                    }
                });

    }

    /**
     * Same flow as Sendmz with its own boardid, filling list4 for the ryhjlx spinner.
     */
    private void Sendhjlx() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boardid","1340");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String receive_string=response.body().string();
                        Gson gson=new Gson();
                        Map<String,String> m = gson.fromJson(receive_string,Map.class);
                        receive_string = m.get("d");
                        JSONObject json=new JSONObject(receive_string);
                        JSONArray temp_jsonarray=json.getJSONArray("list");
                        for(int x=0;x<temp_jsonarray.length();x++){
                            JSONObject temp=(JSONObject) temp_jsonarray.get(x);
                            String value =temp.getString("dictName");
                            list4.add(value);
                        }
                        return list4;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Add_sxsb.this, "获取民族字典失败", Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<String> list= (List<String>) response;
                        arrayAdapter=new ArrayAdapter<String>(Add_sxsb.this,R.layout.spinnerlayout,list);
                        ryhjlx.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);

                    }
                });

    }

    /**
     * Acts as the submit button's listener and as the body of the background upload thread, so the
     * upload code can reach the same fields as the click handler.
     */
    class UpdataClick implements View.OnClickListener, Runnable{
        @Override
        public void onClick(View v) {
            // Checks run in screen order and stop at the first failure with its own toast; mz,
            // ryhjlx and gzkzqk are not required.
            if(sjmc.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入事件名称", Toast.LENGTH_SHORT).show();
            }else if(sfdd.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入事发地点", Toast.LENGTH_SHORT).show();
            }else if(sfsj.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入事发时间", Toast.LENGTH_SHORT).show();
            }else if(cyrs.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入参与人数", Toast.LENGTH_SHORT).show();
            }else if(zzxs.getSelectedItem().toString().equals("请选择")){
                Toast.makeText(getApplicationContext(), "请输入组织形式", Toast.LENGTH_SHORT).show();
            }else if(sjxz.getSelectedItem().toString().equals("请选择")){
                Toast.makeText(getApplicationContext(), "请输入事件性质", Toast.LENGTH_SHORT).show();
            }else if(ay.getSelectedItem().toString().equals("请选择")){
                Toast.makeText(getApplicationContext(), "请输入案由", Toast.LENGTH_SHORT).show();
            }else if(zyqk.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入主要情况", Toast.LENGTH_SHORT).show();
            }else if(sqzynr.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入诉求主要内容", Toast.LENGTH_SHORT).show();
            }else if(nhjsj.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "请输入拟化解的时间", Toast.LENGTH_SHORT).show();
            }else if(do_action.equals("add")){
                // With no photos the form is posted right away on the main thread; otherwise the
                // image work moves to a thread, because decoding and recompressing bitmaps is
                // slow.
                if(this_pic01.size()==0){
                    hud = KProgressHUD.create(Add_sxsb.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    SendUp();
                }else{
                    hud = KProgressHUD.create(Add_sxsb.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    Thread uploadImages = new Thread(this);
                    uploadImages.start();
                }
            }
            else if(do_action.equals("edit")){
                // In edit mode only local_pic, the newly picked images, needs uploading; kept
                // server images are sent by path through the old_* lists in SendUp.
                if(local_pic.size()==0){
                    hud = KProgressHUD.create(Add_sxsb.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    SendUp();
                }else{
                    hud = KProgressHUD.create(Add_sxsb.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDetailsLabel("正在上传...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    Thread uploadImages = new Thread(this);
                    uploadImages.start();
                }
            }

        }

        @Override
        public void run() {
            if(do_action.equals("add")) {
                uploadImagesSync();
            }
            else if(do_action.equals("edit")){
                uploadImagesSync02();
            }
        }

        /**
         * For each image: recycle the previous bitmap, decode a scaled copy, write it to
         * "UploadFile"+i and post it as a multipart file. Successes fill my_imagelist and count
         * number down, and the last one triggers SendUp.
         */
        private void uploadImagesSync() {
            number=this_pic01.size();
            for(int i=0;i<this_pic01.size();i++){
                // saveBitMapToFile already recycles the bitmap it writes, so the isRecycled check
                // avoids recycling the same bitmap twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap=getimage(this_pic01.get(i).getPhotoPath());
                // The name depends only on i, and the cover flag is true, so each submit
                // overwrites the files from the previous one.
                String newFileStr=saveBitMapToFile(Add_sxsb.this,"UploadFile"+i,bitmap, true);
                file = new File(newFileStr);
                OkHttpUtils.post()//
                        .addFile("", "", file)//
                        .url(Request_head.URLBASE_HOST1 + "/webService/upload.aspx")//
                        .tag(Add_sxsb.this)//
                        .build()//
                        .execute(new Callback() {
                            // The upload reply must be JSON with fileName, filePath and fileExt; a
                            // missing key throws here and sends the request to onError.
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                String receive_string=response.body().string();
                                JSONObject jsonObject2=new JSONObject(receive_string);
                                picBean=new PicBean();
                                picBean.setFileName(jsonObject2.getString("fileName"));
                                picBean.setFilePath(jsonObject2.getString("filePath"));
                                picBean.setFileExt(jsonObject2.getString("fileExt"));
                                my_imagelist.add(picBean);
                                return my_imagelist;
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                e.printStackTrace();
                                sb1.setLength(0);
                                sb2.setLength(0);
                                my_imagelist.clear();
                                f_path="";
                                f_name="";
                                hud.dismiss();
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Object o, int i) {
                                number=number-1;
                                // Zero is reached only when every upload succeeded; after any
                                // failure the count never reaches zero.
                                if(number==0){
                                    SendUp();
                                }
                            }
                        });
            }
        }
        /**
         * Same steps as uploadImagesSync, limited to local_pic, so that number counts only the new
         * images.
         */
        private void uploadImagesSync02(){
            number=local_pic.size();
            for(int i=0;i<local_pic.size();i++){
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap=getimage(local_pic.get(i).getPhotoPath());
                String newFileStr=saveBitMapToFile(Add_sxsb.this,"UploadFile"+i,bitmap, true);
                file = new File(newFileStr);
                OkHttpUtils.post()//
                        .addFile("", "", file)//
                        .url(Request_head.URLBASE_HOST1 + "/webService/upload.aspx")//
                        .tag(Add_sxsb.this)//
                        .build()//
                        .execute(new Callback() {
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                String receive_string=response.body().string();
                                JSONObject jsonObject2=new JSONObject(receive_string);
                                picBean=new PicBean();
                                picBean.setFileName(jsonObject2.getString("fileName"));
                                picBean.setFilePath(jsonObject2.getString("filePath"));
                                picBean.setFileExt(jsonObject2.getString("fileExt"));
                                my_imagelist.add(picBean);
                                return my_imagelist;
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                sb1.setLength(0);
                                sb2.setLength(0);
                                my_imagelist.clear();
                                f_path="";
                                f_name="";
                                hud.dismiss();
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Object o, int i) {
                                number=number-1;
                                if(number==0){
                                    SendUp();
                                }
                            }
                        });
            }

        }

        /**
         * Joins the uploaded results, rebuilds the list of kept server files, and posts the whole
         * form to the add endpoint with do_action telling the server whether to add or update.
         */
        private void SendUp() {
            // Each entry gets a leading "|" and the first character is dropped, so uploads
            // "/a.jpg" and "/b.jpg" become "|/a.jpg|/b.jpg" and then "/a.jpg|/b.jpg"; with no
            // uploads f_path and f_name keep their current values.
            if(my_imagelist.size()!=0){
                for(int x=0;x<my_imagelist.size();x++){
                    sb1.append("|"+my_imagelist.get(x).getFilePath());
                }
                f_path=sb1.toString().substring(1);

                for(int j=0;j<my_imagelist.size();j++){
                    sb2.append("|"+my_imagelist.get(j).getFileName()).toString();
                }
                f_name=sb2.toString().substring(1);
            }
            // Cleared first so repeated submits don't stack entries; the kept server files are
            // written as "x|y|", with a trailing "|" rather than a leading one.
            content_filespath.setLength(0);
            content_filesname.setLength(0);
            if(old_filespath.size()!=0){
                for(int i=0;i<old_filespath.size();i++){
                    content_filespath.append(old_filespath.get(i)+"|");
                    content_filesname.append(old_filesname.get(i)+"|");
                }
            }

            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("action",do_action);
                jsonObject.put("bh",content_bh);
                jsonObject.put("loginid",my_loginid);
                jsonObject.put("loginName",my_loginName);
                jsonObject.put("departName",my_depart);
                jsonObject.put("title",sjmc.getText().toString());
                jsonObject.put("address",sfdd.getText().toString());
                jsonObject.put("sftime",sfsj.getText().toString());
                jsonObject.put("cyrs",cyrs.getText().toString());
                // The placeholder becomes an empty string, so optional spinners left unchosen send
                // "".
                jsonObject.put("sjmz",mz.getSelectedItem().toString().replace("请选择",""));
                jsonObject.put("zzxs",zzxs.getSelectedItem().toString().replace("请选择",""));
                jsonObject.put("sjxz",sjxz.getSelectedItem().toString().replace("请选择",""));
                jsonObject.put("ay",ay.getSelectedItem().toString().replace("请选择",""));
                jsonObject.put("hjlx",ryhjlx.getSelectedItem().toString().replace("请选择",""));
                jsonObject.put("zyqk",zyqk.getText().toString());
                jsonObject.put("zynr",sqzynr.getText().toString());
                jsonObject.put("gzkzqk",gzkzqk.getText().toString());
                jsonObject.put("nhjdate",nhjsj.getText().toString());
                jsonObject.put("type",type);
                jsonObject.put("filesName",f_name);
                jsonObject.put("filesPath",f_path);
                jsonObject.put("filesNameVal",content_filesname.toString());
                jsonObject.put("filesPathVal",content_filespath.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/addzagl_sxsb")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {
                        // The submit reply also wraps its result in "d"; here it is a plain text
                        // status, not nested JSON.
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String receive_string=response.body().string();
                            JSONObject json=new JSONObject(receive_string);
                            receive_string=json.getString("d");
                            return receive_string;

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Resets the upload accumulators like the upload error path, then
                            // shows an error HUD that scheduleDismiss closes after two seconds.
                            e.printStackTrace();
                            sb1.setLength(0);
                            sb2.setLength(0);
                            my_imagelist.clear();
                            f_path="";
                            f_name="";
                            hud.dismiss();
                            ImageView icon_stub=new ImageView(Add_sxsb.this);
                            icon_stub.setImageResource(R.drawable.error);
                            hud=KProgressHUD.create(Add_sxsb.this)
                                    .setCustomView(icon_stub)
                                    .setLabel("提交失败!")
                                    .setDimAmount(0.5f)
                                    .show();
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            String s= (String) response;
                            // The two success texts pick the exit: after an add the list screen is
                            // restarted, after an edit this screen simply closes.
                            if(response.equals("添加成功")){
                                hud.dismiss();
                                ImageView icon_stub=new ImageView(Add_sxsb.this);
                                icon_stub.setImageResource(R.drawable.correct);
                                hud=KProgressHUD.create(Add_sxsb.this)
                                        .setCustomView(icon_stub)
                                        .setLabel("提交成功!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();
                                scheduleDismissWithActivityDismiss();
                            }else if(response.equals("修改成功")){
                                hud.dismiss();
                                ImageView icon_stub=new ImageView(Add_sxsb.this);
                                icon_stub.setImageResource(R.drawable.correct);
                                hud=KProgressHUD.create(Add_sxsb.this)
                                        .setCustomView(icon_stub)
                                        .setLabel("提交成功!")
                                        .setDimAmount(0.5f)
                                        .setCancellable(false)
                                        .show();
                                scheduleDismiss2();
                            }else{
                                // Any other reply text goes through the same failure handling,
                                // with the text as the exception message; a null Call is fine
                                // because onError does not use it.
                                onError(null, new Exception(s), id);
                            }

                        }
                    });

        }
    }

    /**
     * Closes the current HUD two seconds later; the Handler is built on the calling thread, the
     * main thread in every caller here.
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
     * Shows the success HUD for two seconds, then closes this screen and returns to whatever
     * launched it.
     */
    private void scheduleDismiss2() {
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
     * After two seconds it finishes the activity held in Sxsb_Main.SM and starts a new Sxsb_Main
     * with the login extras, so the list is built fresh. finish() only marks this activity to
     * close, so the startActivity after it still runs.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
                Sxsb_Main.SM.finish();
                Intent intent = new Intent(Add_sxsb.this, Sxsb_Main.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_loginName",my_loginName);
                intent.putExtra("my_depart",my_depart);
                finish();
                startActivity(intent);
            }
        }, 2000);
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 and returns its path, or null when the context or
     * bitmap is null, the name is empty, or writing throws.
     */
    public static String saveBitMapToFile(Context context, final String fileName, Bitmap bitmap,
                                          boolean isCover) {
        if (context == null || bitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String fileDstPath = null;
        FileOutputStream fOut = null;
        try {
            // With external storage mounted the file goes to a "Dshbgt" folder at the storage
            // root; otherwise it goes to the same folder under the app's private files directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileDstPath =
                        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                + "Dshbgt" + File.separator + fileName;
                File parentPath =
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                + "Dshbgt" + File.separator);
                if (!parentPath.exists()) {
                    parentPath.mkdirs();
                }
            } else {
                fileDstPath =
                        context.getFilesDir().getAbsolutePath() + File.separator + "Dshbgt" + File.separator
                                + fileName;
                File parentPath =
                        new File(context.getFilesDir().getAbsolutePath() + File.separator + "Dshbgt" + File.separator);
                if (!parentPath.exists()) {
                    // The private files directory already exists, so only the last folder level
                    // has to be created here.
                    parentPath.mkdir();
                }
            }
            File fileHandler = new File(fileDstPath);
            // With isCover true an existing file is deleted and rewritten; with false the existing
            // path is returned and the new bitmap is ignored.
            if (fileHandler.exists()) {
                if (isCover) {
                    fileHandler.delete();
                } else {
                    Log.i("FileSave", "saveDrawableToFile " + fileName + " success, save path is " + fileDstPath);
                    return fileDstPath;
                }
            }
            fOut = new FileOutputStream(fileHandler);
            // Both branches write the same JPEG settings, so the name's extension does not change
            // the output.
            if (fileName.endsWith(".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            }
            fOut.flush();
            // The bitmap is recycled after a successful write, so the caller must not draw or
            // compress it again.
            bitmap.recycle();
            Log.i("FileSave", "saveDrawableToFile " + fileName + " success, save path is " + fileDstPath);
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
            fileDstPath = null;
        } finally {
            if (null != fOut) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e);
                }
            }
        }
        return fileDstPath;
    }
    /**
     * Decodes in two passes: the first reads only the image size, the second decodes with a
     * whole-number downscale that brings the long side near 480 for wide images or 800 for tall
     * ones, and the result is then recompressed by compressImage.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;

        int be = 1;//be=1表示不缩放
        // A 1920×1080 image is wide and over 480, so be = (int)(1920/480) = 4; a 3000×4000 image
        // is tall and over 800, so be = (int)(4000/800) = 5.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, which means no downscaling.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }
    /**
     * Encodes to JPEG at quality 100, then lowers the quality by 10 while the result is over 200
     * KB, and decodes the final bytes into a new bitmap; for example 450 KB at 100, 300 KB at 90
     * and 190 KB at 80 stops at quality 80.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division by 1024 rounds down, so the loop continues only from 201 full kilobytes
        // upward.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the form without saving.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter for the photo cells; it reads the activity's this_pic01 for its count and
     * cells, so changes to that list show up once a fresh adapter is set.
     */
    public class mainAdapter extends BaseAdapter {
        Context context;
        List<PhotoInfo> list;
        private LayoutInflater inflater;


        public mainAdapter(Context context,List<PhotoInfo> list) {
            this.list = list;
            this.context=context;
            this.inflater = LayoutInflater.from(context);

        }


        @Override
        public int getCount() {
            // 最多只能上传4张图片，未满时多出一个加号按钮
            int count = this_pic01.size() < 4 ? this_pic01.size() + 1 : 4;
            return  count;

        }

        @Override
        public Object getItem(int position) {
            // Item and id are both just the position; the cells read this_pic01 by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the cell layout once and keeps its two views in a ViewHolder on the tag;
            // recycled cells reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_info, parent, false);
                holder = new ViewHolder();
                // 初始化组件
                holder.imgBtn = (ImageView) convertView.findViewById(R.id.btn_add_photo);
                holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete_photo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only photo cells get a delete button; the add cell keeps the space but hides the
            // button.
            if (position < this_pic01.size()) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.INVISIBLE);
            }

            if (position == this_pic01.size()) {
                // 默认显示加号按钮，当图片达到四张的时候，加号按钮不显示。
                if (this_pic01.size() < 4) {
                    holder.imgBtn.setBackgroundResource(R.drawable.compose_pic_add);
                }
                if (position == 4) {
                    holder.imgBtn.setVisibility(View.GONE);
                }

            } else {
                // 用Glide加载图片,如果是http就直接加载，否则按本地文件加载
                PhotoInfo photoInfo=this_pic01.get(position);
                Uri uri = Uri.parse(photoInfo.getPhotoPath());
                if(uri.toString().contains("http://")){
                    Glide.with(context).load(uri).into(holder.imgBtn);
                }else{
                    Glide.with(context).load("file://"+uri).into(holder.imgBtn);
                }
            }

            // New listeners are attached on every bind, so a recycled cell always acts on its
            // current position.
            holder.deleteBtn.setOnClickListener(new listener(position));
            holder.imgBtn.setOnClickListener(new listener2(position));

            return convertView;
        }

        /**
         * Click handler for a cell image: the add cell opens the picker choice, and a photo cell
         * opens the preview at that position.
         */
        class listener2 implements View.OnClickListener {
            int mPosition;

            public listener2(int position) {
                this.mPosition = position;
            }

            @Override
            public void onClick(View v) {
                application= (MyApplication) getApplication();
                if (mPosition == this_pic01.size()) {
                    // The picker allows up to four images and starts with the current grid list as
                    // the selection; the config is kept in the application's functionConfig and
                    // passed to both picker calls.
                    application.functionConfig =
                            new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(4)
                                    .setEnableCamera(true)
                                    .setEnableEdit(false)
                                    .setEnableRotate(true)
                                    .setCropSquare(true)
                                    .setEnablePreview(true)
                                    .setSelected(this_pic01)
                                    .build();
                    ActionSheet.createBuilder(Add_sxsb.this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("打开相册", "拍照")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean b) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                                    // Button index 0 is the album and 1 is the camera, matching
                                    // the order of the button titles.
                                    switch (i) {
                                        case 0:
                                            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                                            break;
                                        case 1:
                                            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, application.functionConfig, mOnHanlderResultCallback);
                                            break;
                                    }
                                }
                            }).show();
                }else{
                    // The preview gets every grid path, including server URLs, plus the clicked
                    // index so it can open on that image.
                    next_piclist.clear();
                    for (int i=0;i<this_pic01.size();i++){
                        next_piclist.add(this_pic01.get(i).getPhotoPath());

                    }
                    Intent intent=new Intent(Add_sxsb.this,Main_previewActivity3.class);
                    intent.putExtra("position",mPosition);
                    intent.putStringArrayListExtra("nextlist",(ArrayList<String>)next_piclist);
                    startActivity(intent);

                }
            }
        }
        /**
         * Removes a photo from the grid and from every list that tracks it, then rebuilds the
         * adapter.
         */
        class listener implements View.OnClickListener {
            int mPosition;

            public listener(int position) {
                this.mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Removing the last photo clears all tracking lists; the server lists are cleared
                // only when that photo is a server image.
                if (this_pic01.size() == 1) {
                    if(this_pic01.get(mPosition).getPhotoPath().contains("http://")){
                        old_filesname.clear();
                        old_filespath.clear();
                        content_pic.clear();
                    }
                    local_pic.clear();
                    this_pic01.clear();
                    show_gv.setAdapter(null);
                    adapter=new mainAdapter(Add_sxsb.this,this_pic01);
                    show_gv.setAdapter(adapter);
                } else {
                    // The grid index is used directly on the old_* lists and content_pic, which
                    // works because server images always sit at the front of this_pic01 in the
                    // same order.
                    if(this_pic01.get(mPosition).getPhotoPath().contains("http://")){
                        old_filesname.remove(mPosition);
                        old_filespath.remove(mPosition);
                        content_pic.remove(mPosition);
                    }
                    // Removal by object does nothing when the photo is a server image, because
                    // those are never in local_pic.
                    local_pic.remove(this_pic01.get(mPosition));
                    this_pic01.remove(mPosition);
                    // The adapter is cleared and replaced so the grid recounts its cells and
                    // rebinds every position after the shift.
                    show_gv.setAdapter(null);
                    adapter=new mainAdapter(Add_sxsb.this,this_pic01);
                    show_gv.setAdapter(adapter);
                }
            }

        }

        public class ViewHolder {

            public ImageView imgBtn;
            public Button deleteBtn;
        }
    }
    /**
     * Receives picker results and rebuilds the grid lists, keeping the server images in front.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A gallery result is the full multi-select set, so local_pic is replaced by it and
            // this_pic01 becomes content_pic followed by the result.
            if (reqeustCode == REQUEST_CODE_GALLERY) {
                this_pic01.clear();
                local_pic.clear();
                local_pic.addAll(resultList);
                this_pic01.addAll(content_pic);
                this_pic01.addAll(resultList);
                show_gv.setAdapter(null);
                adapter=new mainAdapter(Add_sxsb.this,this_pic01);
                show_gv.setAdapter(adapter);
            }
            else if (reqeustCode== REQUEST_CODE_CAMERA) {
                // A camera result is only the new shot, so it is appended to both lists and
                // earlier picks stay.
                this_pic01.addAll(resultList);
                local_pic.addAll(resultList);
                show_gv.setAdapter(null);
                adapter=new mainAdapter(Add_sxsb.this,this_pic01);
                show_gv.setAdapter(adapter);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's own error message; the grid lists stay as they were.
            Toast.makeText(Add_sxsb.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
