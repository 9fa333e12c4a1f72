/*
 * Adds or edits a person record: a form of text fields, six spinners and up to four photos, sent
 * to a web service. onCreate reads the mode ("add" or "edit") and keys from the Intent or the
 * saved state, then fires four dictionary requests that fill the category spinners. In edit mode
 * the Handler counts their replies and loads the stored record only after all four have answered,
 * so the stored values can be matched to spinner positions. On submit, new local photos are
 * shrunk, saved to disk and uploaded one by one, and the last upload reply triggers SendUp. SendUp
 * then posts the form with both the new and the kept server file lists.
 */
package com.norrolin.zhzp.Zagl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.norrolin.zhzp.Bean.PicBean;
import com.norrolin.zhzp.Bean.Zdry;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_rygl extends AppCompatActivity {

    /**
     * Grid adapter for the photo cells; it is rebuilt and set again whenever the photo lists
     * change.
     */
    mainAdapter adapter;
    MyApplication application;
    ArrayAdapter<String> arrayAdapter;
    Bitmap bitmap;

    /**
     * Login id, department and login name are only passed through: they go into the submit body
     * and into the Intent that reopens Rygl_Main.
     */
    String my_loginid = "";
    String my_depart = "";
    String my_loginName = "";
    /**
     * Either "add" or "edit"; onCreate, the Handler, the submit click and SendUp all branch on it.
     * Any other value leaves the submit button without a listener.
     */
    String do_action;
    /**
     * Key of the record to load and update in edit mode; it is sent as "bh" in both the load
     * request and the submit.
     */
    String content_bh = "";
    String type = "";
    private EditText name, id_card, jg, phone_number, nat_address, zzdxz, tmtz;
    private Spinner sex, zdrylb, ljlb, kylb, hylb, rydj;
    /**
     * Fixed sex options. Send_content picks the spinner position by matching the stored value
     * against this array, so the order here sets the index.
     */
    private String[] g_data = {"男", "女", "未知"};
    /**
     * Fixed level options. The first entry is a placeholder, and SendUp sends whatever entry is
     * selected, placeholder included.
     */
    private String[] g_data1 = {"请选择", "一级", "二级", "三级"};
    /**
     * Option lists for the four dictionary spinners. findview puts the placeholder "请选择" at index
     * 0, and the dictionary replies append the server names after it.
     */
    List<String> list0 = new ArrayList<String>();
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();
    List<String> list3 = new ArrayList<String>();
    KProgressHUD hud;

    /**
     * Request codes passed to GalleryFinal; the result callback uses them to tell a gallery pick,
     * which replaces the local photos, from a camera shot, which is appended.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private PicBean picBean;
    /**
     * Records parsed from the load reply; only the first one is used to fill the form.
     */
    List<Zdry> items = new ArrayList<Zdry>();

    public File file;
    /**
     * Photo paths handed to the preview screen; refilled on every tap of a photo cell.
     */
    List<String> next_piclist = new ArrayList<String>();
    /**
     * Uploaded server paths (sb1) and names (sb2), joined with "|" by SendUp and cleared again by
     * every error handler so that a retry does not repeat entries.
     */
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    String f_path = "";
    String f_name = "";
    /**
     * Number of uploads still waiting for a reply; the reply that brings it to zero calls SendUp.
     */
    int number = 0;

    /**
     * One PicBean per finished upload, holding the server's fileName, filePath and fileExt.
     */
    List<PicBean> my_imagelist = new ArrayList<PicBean>();
    /**
     * Every photo shown in the grid. Server photos loaded in edit mode come first and new local
     * photos follow them; the delete listener relies on this order.
     */
    List<PhotoInfo> this_pic01 = new ArrayList<PhotoInfo>();
    /**
     * Only the newly picked local photos, which are the ones that still need uploading in edit
     * mode.
     */
    List<PhotoInfo> local_pic = new ArrayList<PhotoInfo>();
    /**
     * Server photos of the loaded record, kept so that a new gallery pick can rebuild this_pic01
     * with them in front.
     */
    List<PhotoInfo> content_pic = new ArrayList<PhotoInfo>();
    /**
     * Kept server files joined as "path|path|", each entry followed by "|", sent as filesPathVal
     * and filesNameVal.
     */
    StringBuffer content_filespath = new StringBuffer();
    StringBuffer content_filesname = new StringBuffer();
    /**
     * Server-relative paths and names of the kept photos, parallel to content_pic; a delete
     * removes the same index from all three lists.
     */
    List<String> old_filespath = new ArrayList<String>();
    List<String> old_filesname = new ArrayList<String>();
    private Button updata;
    private GridView show_gv;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before findview, because findview looks up every view from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_rygl);
        Intent my_intent = getIntent();
        // A fresh start reads the six keys from the Intent; after a recreate they come from the
        // Bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_depart = my_intent.getStringExtra("my_depart");
            my_loginName = my_intent.getStringExtra("my_loginName");
            do_action = my_intent.getStringExtra("do_action");
            content_bh = my_intent.getStringExtra("content_bh");
            type = my_intent.getStringExtra("type");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_depart = savedInstanceState.getString("my_depart");
            my_loginName = savedInstanceState.getString("my_loginName");
            do_action = savedInstanceState.getString("do_action");
            content_bh = savedInstanceState.getString("content_bh");
            type = savedInstanceState.getString("type");
        }
        // findview also seeds the placeholder into the four dictionary lists, which has to happen
        // before the dictionary replies append to them.
        findview();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        updata = (Button) findViewById(R.id.updata);
        // The four requests run at the same time and may reply in any order; each reply, success
        // or error, sends one message to m_hHander.
        Sendzdry();
        Sendljlb();
        Sendkylb();
        Sendhylb();

        // In add mode the grid starts at once with the empty list, showing just the add cell. In
        // edit mode the grid is built later, in Send_content's reply, once the stored photos are
        // known.
        if (do_action.equals("add")) {
            adapter = new mainAdapter(Add_rygl.this, this_pic01);
            show_gv.setAdapter(adapter);
            updata.setOnClickListener(new UpdataClick());
        } else if (do_action.equals("edit")) {
            updata.setOnClickListener(new UpdataClick());
            // This spinner stays up until the record reply dismisses it, or until the error
            // handler swaps it for a message that dismisses itself after two seconds.
            hud = KProgressHUD.create(Add_rygl.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    private void findview() {
        name = (EditText) findViewById(R.id.name);
        id_card = (EditText) findViewById(R.id.id_card);
        jg = (EditText) findViewById(R.id.jg);
        phone_number = (EditText) findViewById(R.id.phone_number);
        nat_address = (EditText) findViewById(R.id.nat_address);
        zzdxz = (EditText) findViewById(R.id.zzdxz);
        tmtz = (EditText) findViewById(R.id.tmtz);
        sex = (Spinner) findViewById(R.id.sex);
        // The same arrayAdapter field is reused for every spinner; each spinner keeps its own
        // adapter once setAdapter has been called.
        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                R.layout.spinnerlayout, g_data);
        sex.setAdapter(arrayAdapter);

        zdrylb = (Spinner) findViewById(R.id.zdrylb);
        ljlb = (Spinner) findViewById(R.id.ljlb);
        kylb = (Spinner) findViewById(R.id.kylb);
        hylb = (Spinner) findViewById(R.id.hylb);
        rydj = (Spinner) findViewById(R.id.rydj);
        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                R.layout.spinnerlayout, g_data1);
        rydj.setAdapter(arrayAdapter);
        show_gv = (GridView) findViewById(R.id.show_gv);

        // The placeholder at index 0 is the default selection; SendUp turns it back into an empty
        // string for these four spinners.
        list0.add("请选择");
        list1.add("请选择");
        list2.add("请选择");
        list3.add("请选择");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the six Intent keys so that a recreated activity can read them back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_depart", my_depart);
        outState.putString("my_loginName", my_loginName);
        outState.putString("do_action", do_action);
        outState.putString("content_bh", content_bh);
        outState.putString("type", type);
    }

    /**
     * Replies received so far from the four dictionary requests. It only grows, so Send_content
     * runs once, on the fourth reply.
     */
    int Send_num = 0;
    // Loads the record only after all four dictionary requests have answered
    Handler m_hHander = new Handler() {
        // Each dictionary callback sends what == 0, on success or on error, so the count reaches 4
        // even if some lists failed to load.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Send_num++;
                    // In add mode the count is kept but nothing is loaded.
                    if (do_action.equals("edit")) {
                        if (Send_num == 4) {
                            Send_content();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Loads the record with key content_bh and the current type, with the other filters left
     * empty. It then fills the form, sets each spinner to its stored value and builds the photo
     * grid from the stored file list.
     */
    private void Send_content() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bh", content_bh);
            jsonObject.put("returnCount", "");
            jsonObject.put("pos", "");
            jsonObject.put("loginid", "");
            jsonObject.put("departid", "");
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/getzagl_ryglList")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(
                        new Callback() {

                            @Override
                            public Object parseNetworkResponse(
                                    Response response, int arg1)
                                    throws Exception {
                                // The reply is a JSON object whose "d" field is itself a JSON
                                // string; that inner object holds the "list" array of records.
                                String json = response.body().string();
                                Gson gson = new Gson();
                                Map map = gson.fromJson(json, Map.class);
                                String value = (String) map.get("d");
                                JSONObject jsonObject2 = new JSONObject(value);
                                JSONArray jsonArray = jsonObject2.getJSONArray("list");
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject temp = (JSONObject) jsonArray.get(x);
                                    Gson gson2 = new Gson();
                                    Zdry zdry = gson2.fromJson(temp.toString(), Zdry.class);
                                    items.add(zdry);
                                }
                                // Records are appended to the items field, and the same list is
                                // handed to onResponse.
                                return items;
                            }

                            @Override
                            public void onError(Call arg0, Exception arg1,
                                                int arg2) {
                                // Replaces the loading spinner with an error image;
                                // scheduleDismiss hides it after two seconds and leaves the
                                // activity open with an empty form.
                                hud.dismiss();
                                ImageView imageView = new ImageView(Add_rygl.this);
                                imageView.setImageResource(R.drawable.error);
                                hud = KProgressHUD.create(Add_rygl.this)
                                        .setCustomView(imageView)
                                        .setLabel("您的网络有问题,请稍后重试!").setDimAmount(0.5f)
                                        .show();
                                scheduleDismiss();
                            }

                            @Override
                            public void onResponse(Object arg0, int arg1) {
                                // Only the first record is read. An empty list would throw at the
                                // first get(0).
                                List<Zdry> list = (List<Zdry>) arg0;
                                name.setText(list.get(0).getXm());
                                id_card.setText(list.get(0).getSfzh());
                                jg.setText(list.get(0).getJg());
                                phone_number.setText(list.get(0).getDhhm());
                                nat_address.setText(list.get(0).getHjdxz());
                                zzdxz.setText(list.get(0).getZzdxz());
                                tmtz.setText(list.get(0).getTmtz());
                                // Each loop sets the selection to the index whose text equals the
                                // stored value. If nothing matches, the spinner stays at index 0;
                                // a stored "女", for example, selects index 1.
                                for (int x = 0; x < g_data.length; x++) {
                                    if (g_data[x].equals(list.get(0).getXb())) {
                                        sex.setSelection(x);
                                    }
                                }
                                for (int x = 0; x < g_data1.length; x++) {
                                    if (g_data1[x].equals(list.get(0).getRydj())) {
                                        rydj.setSelection(x);
                                    }
                                }
                                // Matching against list0 to list3 only works because this runs
                                // after all four dictionaries have answered, which the Handler
                                // count guarantees.
                                for (int x = 0; x < list0.size(); x++) {
                                    if (list0.get(x).equals(list.get(0).getZdrylb())) {
                                        zdrylb.setSelection(x);
                                    }
                                }
                                for (int x = 0; x < list1.size(); x++) {
                                    if (list1.get(x).equals(list.get(0).getLjlb())) {
                                        ljlb.setSelection(x);
                                    }
                                }
                                for (int x = 0; x < list2.size(); x++) {
                                    if (list2.get(x).equals(list.get(0).getKylb())) {
                                        kylb.setSelection(x);
                                    }
                                }
                                for (int x = 0; x < list3.size(); x++) {
                                    if (list3.get(x).equals(list.get(0).getHylb())) {
                                        hylb.setSelection(x);
                                    }
                                }
                                // The pattern is "[|]" because a bare "|" is regex alternation and
                                // would split between every character. For example "a.jpg|b.jpg|"
                                // gives ["a.jpg","b.jpg"], since trailing empty strings are
                                // dropped.
                                String[] filesname = list.get(0).getFilesName().split("[|]");
                                String[] Filespath = list.get(0).getFilesPath().split("[|]");
                                for (int x = 0; x < filesname.length; x++) {
                                    // Empty path entries are skipped, so an empty file field adds
                                    // no photo.
                                    if (Filespath[x].equals("") == false) {
                                        old_filesname.add(filesname[x]);
                                        old_filespath.add(Filespath[x]);
                                        PhotoInfo photoInfo = new PhotoInfo();
                                        photoInfo.setPhotoPath(Request_head.URLBASE_HOST1 + Filespath[x]);
                                        this_pic01.add(photoInfo);
                                        content_pic.add(photoInfo);
                                    }
                                }
                                // The adapter is created only now, so the grid first shows the
                                // stored photos followed by the add cell.
                                adapter = new mainAdapter(Add_rygl.this, this_pic01);
                                show_gv.setAdapter(adapter);
                                hud.dismiss();
                            }
                        });
    }

    /**
     * Fetches the names for the zdrylb spinner: posts boardid "1210" to getDict, appends each
     * entry's dictName to list0 after the placeholder, binds list0 to the spinner and reports to
     * m_hHander.
     */
    private void Sendzdry() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", "1210");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response,
                                                       int arg1) throws Exception {
                        // Same two-layer reply as the record load: "d" holds a JSON string with a
                        // "list" array.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(json, Map.class);
                        String value = (String) map.get("d");
                        JSONObject jsonObject2 = new JSONObject(value);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            String dict = temp.getString("dictName");
                            list0.add(dict);
                        }
                        return list0;
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(Add_rygl.this, "获取重点人员字典失败",
                                Toast.LENGTH_SHORT).show();
                        // An error still counts toward the four replies, so edit mode goes on
                        // loading with only the placeholder in this spinner.
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object arg0, int arg1) {
                        // This is list0 itself, so the spinner options and the list Send_content
                        // searches are the same object.
                        List<String> list = (List<String>) arg0;
                        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                                R.layout.spinnerlayout, list);
                        zdrylb.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);
                    }
                });
    }

    /**
     * Same as Sendzdry, for boardid "1220": fills list1 and the ljlb spinner, and reports to
     * m_hHander on success or error.
     */
    private void Sendljlb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", "1220");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response,
                                                       int arg1) throws Exception {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(json, Map.class);
                        String value = (String) map.get("d");
                        JSONObject jsonObject2 = new JSONObject(value);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            String dict = temp.getString("dictName");
                            list1.add(dict);
                        }
                        return list1;
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(Add_rygl.this, "获取落脚类别字典失败",
                                Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object arg0, int arg1) {
                        List<String> list = (List<String>) arg0;
                        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                                R.layout.spinnerlayout, list);
                        ljlb.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);
                    }
                });
    }

    /**
     * Same as Sendzdry, for boardid "1230": fills list2 and the kylb spinner, and reports to
     * m_hHander on success or error.
     */
    private void Sendkylb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", "1230");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response,
                                                       int arg1) throws Exception {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(json, Map.class);
                        String value = (String) map.get("d");
                        JSONObject jsonObject2 = new JSONObject(value);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            String dict = temp.getString("dictName");
                            list2.add(dict);
                        }
                        return list2;
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(Add_rygl.this, "获取可疑类别字典失败",
                                Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object arg0, int arg1) {
                        List<String> list = (List<String>) arg0;
                        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                                R.layout.spinnerlayout, list);
                        kylb.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);
                    }
                });
    }

    /**
     * Same as Sendzdry, for boardid "1240": fills list3 and the hylb spinner, and reports to
     * m_hHander on success or error.
     */
    private void Sendhylb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", "1240");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(Request_head.URLBASE_HOST1 + "/webService/pubService.asmx/getDict")
                .mediaType(Request_head.JSON)
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response,
                                                       int arg1) throws Exception {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        Map map = gson.fromJson(json, Map.class);
                        String value = (String) map.get("d");
                        JSONObject jsonObject2 = new JSONObject(value);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject temp = (JSONObject) jsonArray.get(x);
                            String dict = temp.getString("dictName");
                            list3.add(dict);
                        }
                        return list3;
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Toast.makeText(Add_rygl.this, "获取行业类别字典失败",
                                Toast.LENGTH_SHORT).show();
                        m_hHander.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Object arg0, int arg1) {
                        List<String> list = (List<String>) arg0;
                        arrayAdapter = new ArrayAdapter<String>(Add_rygl.this,
                                R.layout.spinnerlayout, list);
                        hylb.setAdapter(arrayAdapter);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        m_hHander.sendMessage(msg);
                    }
                });
    }

    /**
     * Submit handler. The click runs on the UI thread and decides whether photos must be uploaded
     * first; run() does the image decoding and saving off the UI thread.
     */
    class UpdataClick implements View.OnClickListener, Runnable {
        @Override
        public void onClick(View v) {
            // The name is the only required field; every other field may be sent empty.
            if (name.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "请输入姓名",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (do_action.equals("add")) {
                    // With nothing to upload, SendUp runs straight away on the UI thread and
                    // my_imagelist stays empty, so filesName and filesPath go out as empty
                    // strings.
                    if (this_pic01.size() == 0) {
                        hud = KProgressHUD.create(Add_rygl.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDetailsLabel("正在上传...")
                                .setCancellable(false)
                                .setAnimationSpeed(2).setDimAmount(0.5f).show();
                        SendUp();
                    } else {
                        hud = KProgressHUD.create(Add_rygl.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDetailsLabel("正在上传...")
                                .setCancellable(false)
                                .setAnimationSpeed(2).setDimAmount(0.5f).show();
                        // Decoding and compressing photos is slow, so it runs on a new thread; the
                        // HTTP callbacks then call SendUp once the uploads finish.
                        new Thread(this).start();
                    }
                } else if (do_action.equals("edit")) {
                    // In edit mode only the newly picked photos are uploaded; the kept server
                    // photos reach SendUp through old_filespath and old_filesname.
                    if (local_pic.size() == 0) {
                        hud = KProgressHUD.create(Add_rygl.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDetailsLabel("正在上传...")
                                .setCancellable(false)
                                .setAnimationSpeed(2).setDimAmount(0.5f).show();
                        SendUp();
                    } else {
                        hud = KProgressHUD.create(Add_rygl.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDetailsLabel("正在上传...")
                                .setCancellable(false)
                                .setAnimationSpeed(2).setDimAmount(0.5f).show();
                        new Thread(this).start();
                    }
                }
            }
        }

        @Override
        public void run() {
            // Add mode uploads every photo in this_pic01; edit mode uploads only local_pic,
            // because this_pic01 also holds server URLs.
            if (do_action.equals("add")) {
                uploadImagesSync();
            } else if (do_action.equals("edit")) {
                uploadImagesSync02();
            }
        }

        /**
         * Uploads each photo in this_pic01. Each one is decoded at reduced size, compressed to
         * about 200 KB and written to "UploadFile" plus its index. The upload requests then run in
         * parallel, and number counts down the replies.
         */
        private void uploadImagesSync() {
            // Set before any request starts, so a fast reply cannot reach zero early. With 3
            // photos the third onResponse takes number from 1 to 0 and calls SendUp.
            number = this_pic01.size();
            for (int i = 0; i < this_pic01.size(); i++) {
                // saveBitMapToFile recycles the bitmap after writing it, so this check usually
                // finds it already recycled and skips.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = getimage(this_pic01.get(i).getPhotoPath());
                // isCover is true, so a file left by an earlier submit under the same name is
                // overwritten.
                String newFileStr = saveBitMapToFile(
                        Add_rygl.this, "UploadFile" + i, bitmap, true);
                file = new File(newFileStr);
                OkHttpUtils.post()
                        .addFile("", "", file)
                        .url(Request_head.URLBASE_HOST1 + "/webService/upload.aspx")
                        .tag(Add_rygl.this).build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                picBean = new PicBean();
                                picBean.setFileName(jsonObject.getString("fileName"));
                                picBean.setFilePath(jsonObject.getString("filePath"));
                                picBean.setFileExt(jsonObject.getString("fileExt"));
                                // Replies are added in arrival order, which may differ from the
                                // order of this_pic01.
                                my_imagelist.add(picBean);
                                return my_imagelist;
                            }

                            @Override
                            public void onError(Call arg0, Exception arg1, int id) {
                                arg1.printStackTrace();
                                // Clears the accumulated upload state so that a new tap starts
                                // from an empty list.
                                sb1.setLength(0);
                                sb2.setLength(0);
                                my_imagelist.clear();
                                f_path = "";
                                f_name = "";
                                hud.dismiss();
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Object arg0, int id) {
                                // Callbacks reach here only for successful uploads; a failed one
                                // goes to onError and never reaches SendUp.
                                number--;
                                if (number == 0) {
                                    SendUp();
                                }
                            }
                        });
            }
        }

        /**
         * Same as uploadImagesSync, but over local_pic, so the server photos already in this_pic01
         * are not uploaded again.
         */
        private void uploadImagesSync02() {
            number = local_pic.size();
            for (int i = 0; i < local_pic.size(); i++) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = getimage(local_pic.get(i).getPhotoPath());
                String newFileStr = saveBitMapToFile(
                        Add_rygl.this, "UploadFile" + i, bitmap, true);
                file = new File(newFileStr);
                OkHttpUtils.post()
                        .addFile("", "", file)
                        .url(Request_head.URLBASE_HOST1 + "/webService/upload.aspx")
                        .tag(Add_rygl.this).build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                JSONObject jsonObject = new JSONObject(response.body().string());

                                picBean = new PicBean();
                                picBean.setFileName(jsonObject.getString("fileName"));
                                picBean.setFilePath(jsonObject.getString("filePath"));
                                picBean.setFileExt(jsonObject.getString("fileExt"));
                                my_imagelist.add(picBean);
                                return my_imagelist;
                            }

                            @Override
                            public void onError(Call arg0, Exception arg1, int id) {
                                sb1.setLength(0);
                                sb2.setLength(0);
                                my_imagelist.clear();
                                f_path = "";
                                f_name = "";
                                hud.dismiss();
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Object arg0, int id) {
                                number--;
                                if (number == 0) {
                                    SendUp();
                                }
                            }
                        });
            }
        }

        /**
         * Builds and posts the full record. The new uploads are joined into filesPath and
         * filesName, the kept server files into filesPathVal and filesNameVal, and the action is
         * taken from do_action. The reply text decides success.
         */
        private void SendUp() {
            // Each path gets a leading "|", and substring(1) drops the first one. For example
            // "/u/a.jpg" and "/u/b.jpg" give "|/u/a.jpg|/u/b.jpg", which becomes
            // "/u/a.jpg|/u/b.jpg".
            if (my_imagelist.size() != 0) {
                for (int x = 0; x < my_imagelist.size(); x++) {
                    sb1.append("|" + my_imagelist.get(x).getFilePath());
                }
                f_path = sb1.toString().substring(1);
                for (int j = 0; j < my_imagelist.size(); j++) {
                    sb2.append("|" + my_imagelist.get(j).getFileName())
                            .toString();
                }
                f_name = sb2.toString().substring(1);
            }
            // Kept files use a trailing "|" instead, so two kept paths x and y give "x|y|". In add
            // mode these lists are empty and the fields go out empty.
            if (old_filespath.size() != 0) {
                for (int i = 0; i < old_filespath.size(); i++) {
                    content_filespath.append(old_filespath.get(i) + "|");
                    content_filesname.append(old_filesname.get(i) + "|");
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", do_action);
                jsonObject.put("bh", content_bh);
                jsonObject.put("loginid", my_loginid);
                jsonObject.put("loginName", my_loginName);
                jsonObject.put("departName", my_depart);
                jsonObject.put("xm", name.getText().toString());
                jsonObject.put("xb", sex.getSelectedItem().toString());
                jsonObject.put("sfzh", id_card.getText().toString());
                jsonObject.put("jg", jg.getText().toString());
                jsonObject.put("dhhm", phone_number.getText().toString());
                jsonObject.put("hjdxz", nat_address.getText().toString());
                jsonObject.put("zzdxz", zzdxz.getText().toString());
                jsonObject.put("tmtz", tmtz.getText().toString());
                // The four dictionary spinners send an empty string when the placeholder is still
                // selected.
                jsonObject.put(
                        "zdrylb",
                        zdrylb.getSelectedItem().toString()
                                .replace("请选择", ""));
                jsonObject.put(
                        "ljlb",
                        ljlb.getSelectedItem().toString()
                                .replace("请选择", ""));
                jsonObject.put(
                        "kylb",
                        kylb.getSelectedItem().toString()
                                .replace("请选择", ""));
                jsonObject.put(
                        "hylb",
                        hylb.getSelectedItem().toString()
                                .replace("请选择", ""));
                // The level spinner is sent as shown, without the placeholder replacement used for
                // the dictionary spinners.
                jsonObject.put("rydj", rydj.getSelectedItem().toString());
                jsonObject.put("type", type);
                jsonObject.put("filesName", f_name);
                jsonObject.put("filesPath", f_path);
                jsonObject.put("filesNameVal", content_filesname.toString());
                jsonObject.put("filesPathVal", content_filespath.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every SendUp, whether from the click or from the last upload reply, reaches this
            // endpoint once.
            OkHttpUtils
                    .postString()
                    .url(Request_head.URLBASE_HOST1 + "/webService/zagl.asmx/addzagl_rygl")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new Callback() {

                        @Override
                        public Object parseNetworkResponse(
                                Response response, int arg1) throws Exception {
                            JSONObject jsonObject2 = new JSONObject(response
                                    .body().string());
                            // The service wraps its answer in "d"; onResponse compares this text
                            // with two fixed success messages.
                            String result = jsonObject2.getString("d");
                            return result;
                        }

                        @Override
                        public void onError(Call arg0, Exception e, int arg2) {
                            e.printStackTrace();
                            // Clears every buffer that SendUp appends to; otherwise the next
                            // submit would send each path twice.
                            sb1.setLength(0);
                            sb2.setLength(0);
                            content_filespath.setLength(0);
                            content_filesname.setLength(0);
                            my_imagelist.clear();
                            f_path = "";
                            f_name = "";
                            hud.dismiss();
                            ImageView imageView = new ImageView(Add_rygl.this);
                            imageView.setImageResource(R.drawable.error);
                            hud = KProgressHUD.create(Add_rygl.this)
                                    .setCustomView(imageView)
                                    .setLabel("提交失败!").setDimAmount(0.5f).show();
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object arg0, int arg1) {
                            String s= (String)arg0;
                            // The add success message shows a check for two seconds, then closes
                            // both this screen and the open Rygl_Main and opens a new Rygl_Main so
                            // that the list reloads.
                            if(arg0.equals("添加成功")){
                                hud.dismiss();
                                ImageView imageView = new ImageView(Add_rygl.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud = KProgressHUD.create(Add_rygl.this)
                                        .setCustomView(imageView)
                                        .setLabel("提交成功!").setDimAmount(0.5f)
                                        .setCancellable(false).show();
                                scheduleDismissWithActivityDismiss();
                            }else if(arg0.equals("修改成功")){
                                hud.dismiss();
                                ImageView imageView = new ImageView(Add_rygl.this);
                                imageView.setImageResource(R.drawable.correct);
                                hud = KProgressHUD.create(Add_rygl.this)
                                        .setCustomView(imageView)
                                        .setLabel("提交成功!").setDimAmount(0.5f)
                                        .setCancellable(false).show();
                                scheduleDismiss2();
                            }else{
                                // Any other reply text is treated as a failure: the text goes into
                                // an Exception and onError resets the buffers and shows "提交失败!".
                                onError(null, new Exception(s), arg1);
                            }
                        }
                    });
        }
    }

    /**
     * Hides whatever hud holds when the two seconds are up, so it must be called after hud has
     * been reassigned to the message being shown.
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
     * Like scheduleDismiss, but also closes this activity, returning to the screen that opened it.
     */
    private void scheduleDismiss2() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                finish();
            }
        }, 2000);
    }

    /**
     * After two seconds, finishes the activity held in Rygl_Main.RM and this one, then starts a
     * new Rygl_Main carrying the three login extras.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                Rygl_Main.RM.finish();
                Intent intent = new Intent(Add_rygl.this, Rygl_Main.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_loginName", my_loginName);
                intent.putExtra("my_depart", my_depart);
                finish();
                startActivity(intent);
            }
        }, 2000);
    }

    /**
     * Photo grid adapter. It reads this_pic01 directly instead of the list passed in, draws one
     * cell per photo plus a trailing add cell, and its click listeners edit the activity's photo
     * lists and rebuild the adapter.
     */
    public class mainAdapter extends BaseAdapter {
        List<PhotoInfo> list;
        Context context;
        private LayoutInflater inflater;

        public mainAdapter(Context context, List<PhotoInfo> list) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        /**
         * Shows at most four cells. With 2 photos the count is 3 and position 2 is the add cell;
         * with 4 photos the count is 4 and there is no add cell.
         */
        public int getCount() {
            return this_pic01.size() < 4 ? this_pic01.size() + 1 : 4;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the cell once and reuses it through the ViewHolder tag. Every call resets the
         * delete button, image and both listeners, because a reused view may still carry another
         * position's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_info, parent,
                        false);
                // 获取item中的布局
                viewHolder = new ViewHolder();
                viewHolder.imgBtn = (ImageView) convertView
                        .findViewById(R.id.btn_add_photo);
                viewHolder.deleteBtn = (Button) convertView
                        .findViewById(R.id.btn_delete_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Only photo cells get a delete button; it is hidden on the add cell.
            if (position < this_pic01.size()) {
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
            }
            // 如果是最后一个图片显示添加图片
            if (position == this_pic01.size()) {
                // 判断是否到最后
                if (this_pic01.size() < 4) {
                    viewHolder.imgBtn
                            .setBackgroundResource(R.drawable.compose_pic_add);
                }
                // 判断是否到最大值
                if (position == 4) {
                    viewHolder.imgBtn.setVisibility(View.GONE);
                }
            } else {
                PhotoInfo model = this_pic01.get(position);
                Uri uri = Uri.parse(model.getPhotoPath());
                if (uri.toString().contains("http://")) {
                    Glide.with(context).load(uri).into(viewHolder.imgBtn);
                } else {
                    Glide.with(context).load("file://" + uri).into(viewHolder.imgBtn);
                }
            }
            // New listeners are created on each bind so that they capture this cell's current
            // position.
            viewHolder.deleteBtn.setOnClickListener(new listener(position));
            viewHolder.imgBtn.setOnClickListener(new listener2(position));
            return convertView;
        }

        public class ViewHolder {
            public ImageView imgBtn;
            public Button deleteBtn;
        }

        /**
         * Deletes the photo at mPosition from this_pic01, from local_pic and, for a server photo,
         * from the parallel old-file lists and content_pic. The grid is then rebuilt.
         */
        class listener implements View.OnClickListener {
            int mPosition;

            public listener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // When it is the last photo, every list is cleared at once instead of being
                // removed by index.
                if (this_pic01.size() == 1) {
                    if (this_pic01.get(mPosition).getPhotoPath().contains("http://")) {
                        old_filesname.clear();
                        old_filespath.clear();
                        content_pic.clear();
                    }
                    local_pic.clear();
                    this_pic01.clear();
                    show_gv.setAdapter(null);
                    adapter = new mainAdapter(Add_rygl.this,
                            this_pic01);
                    show_gv.setAdapter(adapter);
                } else {
                    // Removing by the same index in old_filesname, old_filespath and content_pic
                    // relies on server photos sitting at the front of this_pic01 in the same order
                    // as those lists.
                    if (this_pic01.get(mPosition).getPhotoPath().contains("http://")) {
                        old_filesname.remove(mPosition);
                        old_filespath.remove(mPosition);
                        content_pic.remove(mPosition);
                    }
                    // local_pic is searched by object rather than by index, because its indices do
                    // not line up with this_pic01; for a server photo nothing is found and nothing
                    // is removed.
                    local_pic.remove(this_pic01.get(mPosition));
                    this_pic01.remove(mPosition);
                    // Clearing the adapter first and then setting a new one makes the grid redraw
                    // every cell with the new positions.
                    show_gv.setAdapter(null);
                    adapter = new mainAdapter(Add_rygl.this,
                            this_pic01);
                    show_gv.setAdapter(adapter);
                }
            }
        }

        /**
         * Click on a cell image: the add cell opens a choice between gallery and camera, and a
         * photo cell opens the preview screen at that photo.
         */
        class listener2 implements View.OnClickListener {
            int mPosition;

            public listener2(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                application = (MyApplication) Add_rygl.this.getApplication();
                // The add cell is the one at index size, one past the last photo.
                if (mPosition == this_pic01.size()) {
                    // The picker gets the current this_pic01 as its selection and a limit of four.
                    // The config is stored on the application object, where the ActionSheet
                    // buttons read it.
                    application.functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(4)
                            .setEnableCamera(true).setEnableEdit(false).setEnableRotate(true)
                            .setCropSquare(true).setEnablePreview(true).setSelected(this_pic01).build();
                    ActionSheet
                            .createBuilder(
                                    Add_rygl.this,
                                    Add_rygl.this
                                            .getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("打开相册", "拍照")
                            .setCancelableOnTouchOutside(true)
                            .setListener(
                                    new ActionSheet.ActionSheetListener() {

                                        @Override
                                        public void onDismiss(
                                                ActionSheet actionSheet,
                                                boolean isCancel) {

                                        }

                                        @Override
                                        public void onOtherButtonClick(
                                                ActionSheet actionSheet,
                                                int index) {
                                            // Button 0 is "打开相册" (gallery, multi-select) and
                                            // button 1 is "拍照" (camera); cancel reaches neither.
                                            switch (index) {
                                                case 0:
                                                    GalleryFinal.openGalleryMuti(
                                                            REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                                                    break;
                                                case 1:
                                                    GalleryFinal.openCamera(
                                                            REQUEST_CODE_CAMERA, application.functionConfig, mOnHanlderResultCallback);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }).show();
                } else {
                    // The preview gets every path in grid order plus the tapped index, so it can
                    // open at that photo.
                    next_piclist.clear();
                    for (int i = 0; i < this_pic01.size(); i++) {
                        next_piclist.add(this_pic01.get(i).getPhotoPath());
                    }
                    Intent intent = new Intent(Add_rygl.this,
                            Main_previewActivity3.class);
                    intent.putExtra("position", mPosition);
                    intent.putStringArrayListExtra("nextlist",
                            (ArrayList<String>) next_piclist);
                    startActivity(intent);
                }
            }
        }

        /**
         * Receives the picker result. A gallery result replaces the local photos and keeps the
         * server photos in front, while a camera result is appended; the grid is rebuilt either
         * way.
         */
        private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode,
                                         List<PhotoInfo> resultList) {
                // The gallery was opened with this_pic01 as its selection, so its result is
                // treated as the full new local set rather than an addition.
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    this_pic01.clear();
                    local_pic.clear();
                    local_pic.addAll(resultList);
                    // Server photos go back in first, keeping the front-of-list order that the
                    // delete listener depends on.
                    this_pic01.addAll(content_pic);
                    this_pic01.addAll(resultList);
                    show_gv.setAdapter(null);
                    adapter = new mainAdapter(Add_rygl.this,
                            this_pic01);
                    show_gv.setAdapter(adapter);
                } else if (reqeustCode == REQUEST_CODE_CAMERA) {
                    this_pic01.addAll(resultList);
                    local_pic.addAll(resultList);
                    show_gv.setAdapter(null);
                    adapter = new mainAdapter(Add_rygl.this,
                            this_pic01);
                    show_gv.setAdapter(adapter);
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                Toast.makeText(Add_rygl.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into a "Dshbgt" folder, on external storage when
     * it is mounted and in the app's files directory otherwise. It returns the written path, or
     * null when the context or bitmap is null, the name is empty, or writing fails.
     */
    public static String saveBitMapToFile(Context context, String fileName,
                                          Bitmap btimmap, boolean isCover) {
        String fileDstPath = null;
        // Both early returns give null; the callers build a File from this value without checking
        // it.
        if (null == context || null == btimmap) {
            return fileDstPath;
        }
        if (TextUtils.isEmpty(fileName)) {
            return fileDstPath;
        }
        File homeDir = null;
        FileOutputStream fOut = null;
        try {
            // 有sd卡存sd卡，没有sd卡存内部存储，先创建好文件夹
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                fileDstPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "Dshbgt"
                        + File.separator
                        + fileName;
                homeDir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "Dshbgt" + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdirs();
                }
            } else {
                fileDstPath = context.getFilesDir().getAbsolutePath()
                        + File.separator
                        + "Dshbgt"
                        + File.separator
                        + fileName;
                homeDir = new File(context.getFilesDir().getAbsolutePath()
                        + File.separator + "Dshbgt" + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdir();
                }
            }

            // 保存文件
            File file = new File(fileDstPath);
            // With isCover false an existing file is kept and not rewritten, but its path is still
            // returned.
            if (file.exists() == false || isCover) {
                file.delete();
                fOut = new FileOutputStream(file);
                // Both branches write JPEG at quality 50, so the extension of the name does not
                // change the format.
                if (fileName.endsWith(".jpg")) {
                    btimmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                } else {
                    btimmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                }
                fOut.flush();
                // The bitmap is recycled here, so the caller must not draw or reuse it after this
                // call.
                btimmap.recycle();
            }
            Log.i("FileSave", "saveDrawableToFile " + fileName
                    + " success, save path is " + fileDstPath);
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
            // Any failure, including a missing folder or a failed write, returns null instead of a
            // half-written path.
            fileDstPath = null;
        } finally {
            if (null != fOut) {
                try {
                    fOut.close();
                    fOut = null;
                } catch (Exception e) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e);
                }
            }

        }
        return fileDstPath;
    }

    /**
     * Decodes the file in two passes. The first reads only the size, the second decodes with a
     * sample size chosen so the image roughly fits 480 wide or 800 high, and the result is then
     * recompressed by compressImage.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The longer side decides the factor. For example a 3000x4000 photo is taller than it is
        // wide, so be = (int)(4000 / 800) = 5; a 600x400 photo gives (int)(600 / 480) = 1, meaning
        // no scaling.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // A failed first decode leaves the size at zero or below, so the factor falls back to 1.
        if (be <= 0)
            be = 1;
        // The decoder may round a non-power-of-two factor down, so 5 can act like 4 and the result
        // can be larger than the target.
        newOpts.inSampleSize = be;// 设置缩放比例
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Re-encodes the bitmap as JPEG at falling quality until it is at most 200 KB, then decodes
     * those bytes into a new bitmap, which getimage returns.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means the loop stops once the size is under 201 KB; 205000 bytes gives
        // 200 and stops. A 600 KB image that is 350 KB at quality 90 and 190 KB at quality 80 ends
        // at 80.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The decoded bitmap is a new object, separate from the one passed in, which is not
        // recycled here.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button is handled here; it closes the form without saving, and
        // every other item goes to the superclass.
        boolean superReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                superReturn = super.onOptionsItemSelected(item);
                break;
        }
        return superReturn;
    }
}
