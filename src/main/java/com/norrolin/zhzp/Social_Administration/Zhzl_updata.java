/*
 * Collects a report form (three dictionary-backed spinners, a date, the party's name and phone, a
 * title, a description and a read-only unit field) plus up to four photos, then submits it through
 * httpRequestFactory. onCreate reads the caller's identity and the "flag"/"type" extras, builds
 * the views, loads spinner choices from the dictionary service and wires the submit button to
 * Glsj_add. Photos are kept as URI strings in the static list MyAdapter.mSelectedImage, which the
 * camera result, the album screen, the preview screen and the grid adapter all share. With photos,
 * Glsj_add uploads each one on a background thread and then posts the record with the joined
 * server paths and names; without photos it posts text only. A main-thread Handler closes the
 * progress dialog and, on success, clears the shared list and finishes.
 */
package com.norrolin.zhzp.Social_Administration;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.PicBean;
import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity;
import com.norrolin.zhzp.ImageUtil.MyAdapter;
import com.norrolin.zhzp.ImageUtil.Show_pic;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequest;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestCallback;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestFactory;
import com.norrolin.zhzp.httpConnectionWrapper.httpResponse;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zhzl_updata extends AbsListViewBaseActivity{
    /**
     * flag is compared with "add" and "edit", and do_type with "1" and "2"; together they decide
     * which dictionary fills zhzl_sy and whether the submit button gets a listener.
     */
    String flag, do_type;
    private Toolbar mToolbar;
    private GridView show_gv;
    private Button updata, add_pic;
    private mainAdapter adapter;
    DisplayImageOptions options;
    private ImageView zhzl_top;
    private Spinner zhzl_sy, zhzl_djjy, zhzl_title_type;
    private EditText zhzl_date, zhzl_dsr, zhzl_dsr_tel, zhzl_title, zhzl_qkjj,zhzl_tbdw;
    /**
     * Identity of the logged-in user, taken from the Intent on first start or from the saved
     * Bundle after recreation; every submitted record carries these values, and my_depart also
     * fills the read-only unit field.
     */
    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";
    String date = "";
    //下拉框选中的值
    String up_sy, up_djjy, up_title_type;
    //拍照返回
    private static final int TAKE_PICTURE = 1;
    /**
     * Bottom popup offering camera, album and cancel; ll_popup is its inner layout, which gets the
     * slide-in animation when shown and has it cleared on each dismiss.
     */
    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    private View parentView;
    /**
     * path is the file the camera app is told to write into; it is saved in onSaveInstanceState so
     * onActivityResult can still find the photo if the activity was recreated while the camera was
     * in front.
     */
    private Uri mUri;
    String path;
    //上传图片集合
    List<PicBean> my_imagelist = new ArrayList<PicBean>();
    List<String> edit_pathlist = new ArrayList<String>();
    String f_path01;
    String f_name01;
    String m_f_path;
    /**
     * Holds the most recently decoded photo; it is recycled before the next decode and again on
     * success or exit to keep at most one large bitmap alive.
     */
    Bitmap bitmap = null;
    /**
     * Counts uploads still outstanding; the record is posted only when it reaches zero after the
     * last successful image upload.
     */
    int number = 0;
    /**
     * sb1 and sb2 collect "|"-prefixed server paths and file names; both are emptied at the start
     * of each upload run so a retry does not append to old text.
     */
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    ProgressDialog pr;
    httpRequest req;
    private PicBean picBean;
    /**
     * Image count the grid had when it last drew a cell; onRestart compares it with the shared
     * list to decide whether to redraw.
     */
    int my_size;
    /**
     * Connectivity checker consulted before any submit is attempted.
     */
    ConnectionDetector cd;
    Boolean x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhzl_updata);

        Intent my_intent = getIntent();

        // A null Bundle means a fresh start, so values come from the Intent; otherwise they come
        // from the keys written in onSaveInstanceState, which also restores the camera target
        // path.
        if (savedInstanceState == null) {
            flag = my_intent.getStringExtra("flag");
            do_type = my_intent.getStringExtra("type");
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
        }else {
            flag = savedInstanceState.getString("flag");
            do_type = savedInstanceState.getString("type");
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
            path = savedInstanceState.getString("path");
        }


        // Display settings for the image loader: placeholder images for loading, empty URI and
        // failure, with results cached both in memory and on disc.
        options = new DisplayImageOptions.Builder()

                .showStubImage(R.drawable.ic_stub)
                        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                        // 设置下载的图片是否缓存在SD卡中
                .build();

        initview();
        // Dictionaries 130 and 140 load for every mode; zhzl_sy is filled below from dictionary
        // 810 for type "1" or 800 for type "2".
        SendZD2();
        SendZD3();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        updata = (Button) findViewById(R.id.updata);
        add_pic = (Button) findViewById(R.id.add_pic);
        show_gv = (GridView) findViewById(R.id.show_gv);

        add_pic.setOnClickListener(new add_pic_click());
        // The adapter reads the static list directly, so photos added by other screens show up
        // once notifyDataSetChanged is called.
        adapter = new mainAdapter(this, MyAdapter.mSelectedImage);
        show_gv.setAdapter(adapter);
        show_gv.setOnItemClickListener(new add_gv_itemclick());

        zhzl_tbdw.setText(my_depart);
        //设置不可编辑状态
        zhzl_tbdw.setKeyListener(null);
        // Only flag "add" attaches Glsj_add; with flag "edit" the button stays without a click
        // listener.
        if (do_type.equals("1")) {
            SendZD1();
            if (flag.equals("add")) {
                updata.setOnClickListener(new Glsj_add());
            } else if (flag.equals("edit")) {
            }
        } else if (do_type.equals("2")) {
            SendZD4();
            if (flag.equals("add")) {
                updata.setOnClickListener(new Glsj_add());
            } else if (flag.equals("edit")) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys mirror the ones read in onCreate's restore branch; renaming one side alone
        // would lose that value on recreation.
        outState.putString("flag", flag);
        outState.putString("type", do_type);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind", my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart", my_depart);
        outState.putString("path", path);
    }

    /**
     * Grid adapter that shows each selected photo as a thumbnail through the inherited
     * imageLoader.
     */
    public class mainAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        List<String> list;
        Context context;

        public mainAdapter(Context context, List<String> list) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The size comes from the static list rather than the list field; the constructor
            // receives the same list object, so both agree.
            return MyAdapter.mSelectedImage.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            ViewHolder holder = null;
            // Views are reused: a new cell is inflated only when none is recycled, and its
            // ImageView is cached in a ViewHolder tag to skip findViewById on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_main_item, parent,
                        false);
                holder = new ViewHolder();
                holder.group_image_main = (ImageView) convertView
                        .findViewById(R.id.group_image_main);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Records how many images existed at draw time so onRestart can tell whether another
            // screen changed the list.
            my_size = MyAdapter.mSelectedImage.size();
            // ImageView展示
            String path = MyAdapter.mSelectedImage.get(position);
            imageLoader.displayImage(path, holder.group_image_main,
                    options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
            return convertView;
        }

        public class ViewHolder {
            public ImageView group_image_main;
        }
    }

    public void initview() {
        zhzl_sy = (Spinner) findViewById(R.id.zhzl_sy);
        zhzl_sy.setOnItemSelectedListener(new Sy_Click());
        zhzl_djjy = (Spinner) findViewById(R.id.zhzl_djjy);
        zhzl_djjy.setOnItemSelectedListener(new Djjy_Click());
        zhzl_title_type = (Spinner) findViewById(R.id.zhzl_title_type);
        zhzl_title_type.setOnItemSelectedListener(new Title_type_Click());

        // The date field never takes typed input: it opens no soft keyboard, is not focusable, and
        // is filled only by the picker below.
        zhzl_date = (EditText) findViewById(R.id.zhzl_date);
        //设置属性不能弹出软键盘，只能弹出系统自带时间键盘
        zhzl_date.setShowSoftInputOnFocus(false);
        zhzl_date.setFocusable(false);
        // One Calendar is shared by all clicks, so the picker reopens on the last chosen day and
        // the time of day stays the one captured when the view was set up.
        final Calendar c = Calendar.getInstance();
        zhzl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(Zhzl_updata.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based; Calendar.set takes it as is, while
                                // date adds one, so picking day 5 of March gives monthOfYear 2 and
                                // a date string ending in "-3-5".
                                c.set(year, monthOfYear, dayOfMonth);
                                zhzl_date.setText(DateFormat.format("yyy-MM-dd kk:mm:ss", c));
                                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            }
                        }
                        , c.get(Calendar.YEAR)
                        , c.get(Calendar.MONTH)
                        , c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        zhzl_dsr = (EditText) findViewById(R.id.zhzl_dsr);
        zhzl_dsr_tel = (EditText) findViewById(R.id.zhzl_dsr_tel);
        zhzl_title = (EditText) findViewById(R.id.zhzl_title);
        zhzl_qkjj = (EditText) findViewById(R.id.zhzl_qkjj);
        zhzl_tbdw= (EditText) findViewById(R.id.zhzl_tbdw);

        // Inflated but never attached to the window.
        parentView = getLayoutInflater().inflate(
                R.layout.item_published_grida, null);
        //底部弹窗界面
        pop = new PopupWindow(this);
        final View view = getLayoutInflater()
                .inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // A tap anywhere on the popup's root layout closes it, acting like cancel.
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //打开拍照
        bt1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Four is the cap on photos; a full list shows a toast and closes the popup
                // instead of opening the camera.
                if (MyAdapter.mSelectedImage.size() == 4) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    Toast.makeText(getApplicationContext(), "图片张数已满", 0)
                            .show();
                } else {
                    photo();
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });

        //打开相册
        bt2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same four-photo cap as the camera button, checked before opening the album
                // screen.
                if (MyAdapter.mSelectedImage.size() == 4) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    Toast.makeText(getApplicationContext(), "图片张数已满", 0)
                            .show();
                } else {
                    // The album screen is opened without a result request; any change it makes to
                    // the shared list reaches the grid through onRestart when this activity comes
                    // back.
                    Intent intent = new Intent(Zhzl_updata.this, Show_pic.class);
                    intent.putExtra("text", "取消");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });

        //关闭拍照对话框
        bt3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    class add_pic_click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The inner layout starts sliding in before the popup appears, so the animation plays
            // as it opens.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(
                    Zhzl_updata.this, R.anim.activity_translate_in));
            // Shows the camera and album choices at the bottom of the screen, with the slide-in
            // animation on the inner layout.
            // Shown at the tapped button's window: parentView is never attached, so it has no window token.
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Tapping a thumbnail opens the preview screen at that index of the shared list.
     */
    class add_gv_itemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(Zhzl_updata.this, Main_previewActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        // The grid is redrawn only when the list size differs from the count seen at the last
        // draw, for example 2 before opening the album and 3 after.
        if (my_size != MyAdapter.mSelectedImage.size()) {
            adapter.notifyDataSetChanged();
        }

        super.onRestart();
    }

    //拍照，图片保存到自定义路径
    public void photo() {
        // Launches the camera app and asks it to write the full-size JPEG into a folder on
        // external storage instead of returning a thumbnail.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/LJ_Images");

        // mkdirs creates any missing parents; a failure here is not checked, and the camera then
        // gets a path in a folder that may not exist.
        if (!file.exists()) {
            file.mkdirs();
        }

        // The millisecond timestamp makes each shot's name unique, e.g.
        // "/.../LJ_Images/cameraImg1700000000000.jpeg".
        String name = String.valueOf(System.currentTimeMillis());

        path = file.getAbsolutePath() + "/" + "cameraImg" + name + ".jpeg";
        // The path is kept in a field because the camera result returns no file name when
        // EXTRA_OUTPUT is used.
        mUri = Uri.fromFile(new File(path));

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The four-photo cap is checked again because the list may have changed while the
                // camera was open; cancelled shots are ignored.
                if (MyAdapter.mSelectedImage.size() < 4 && resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        if (data.hasExtra("data")) {
                            Uri uri = data.getData();
                            MyAdapter.mSelectedImage.add(uri.toString());  //存放的是路径
                        }
                    } else {
                        MyAdapter.mSelectedImage.add("file://" + path);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    //实现初始化访问服务器，获取用于初始化加载的Spinner_zd下数据
    public void SendZD1() {
        // Loads dictionary 810 asynchronously into zhzl_sy. The list always starts with the
        // placeholder "请选择", so position 0 means nothing chosen; a null, non-200 or unparsable
        // response leaves the spinner without an adapter. The body is {"d": ...}, where d's text
        // is parsed again into an object holding "list", an array of entries with "dictName".
        req = httpRequestFactory.getDictList("810", "0", new httpRequestCallback() {
            @Override
            public void onResponse(httpResponse response) {
                List<String> list = new ArrayList<String>();
                String x = "请选择";
                list.add(x);
                if (response != null && response.status() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body());
                        String data1 = jsonObject.getString("d");
                        JSONObject jsonObject1 = new JSONObject(data1);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_s = (JSONObject) jsonArray.get(i);
                            list.add(jsonObject_s.optString("dictName"));
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Zhzl_updata.this, R.layout.spinnerlayout, list);
                        zhzl_sy.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // req is shared by every request method and overwritten by each one; send is called right
        // after creation, so the next assignment does not stop a running request.
        req.send();
    }

    /**
     * Same parsing as SendZD1, for dictionary 130 into zhzl_djjy.
     */
    public void SendZD2() {
        req = httpRequestFactory.getDictList("130", "0", new httpRequestCallback() {
            @Override
            public void onResponse(httpResponse response) {
                List<String> list = new ArrayList<String>();
                String x = "请选择";
                list.add(x);
                if (response != null && response.status() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body());
                        String data1 = jsonObject.getString("d");
                        JSONObject jsonObject1 = new JSONObject(data1);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_s = (JSONObject) jsonArray.get(i);
                            list.add(jsonObject_s.optString("dictName"));
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Zhzl_updata.this, R.layout.spinnerlayout, list);
                        zhzl_djjy.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        req.send();
    }

    /**
     * Same parsing as SendZD1, for dictionary 140 into zhzl_title_type.
     */
    public void SendZD3() {
        req = httpRequestFactory.getDictList("140", "0", new httpRequestCallback() {
            @Override
            public void onResponse(httpResponse response) {
                List<String> list = new ArrayList<String>();
                String x = "请选择";
                list.add(x);
                if (response != null && response.status() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body());
                        String data1 = jsonObject.getString("d");
                        JSONObject jsonObject1 = new JSONObject(data1);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_s = (JSONObject) jsonArray.get(i);
                            list.add(jsonObject_s.optString("dictName"));
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Zhzl_updata.this, R.layout.spinnerlayout, list);
                        zhzl_title_type.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        req.send();
    }

    /**
     * Same as SendZD1 but for dictionary 800, also into zhzl_sy; onCreate runs only one of the
     * two, chosen by type.
     */
    public void SendZD4() {
        req = httpRequestFactory.getDictList("800", "0", new httpRequestCallback() {
            @Override
            public void onResponse(httpResponse response) {
                List<String> list = new ArrayList<String>();
                String x = "请选择";
                list.add(x);
                if (response != null && response.status() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body());
                        String data1 = jsonObject.getString("d");
                        JSONObject jsonObject1 = new JSONObject(data1);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_s = (JSONObject) jsonArray.get(i);
                            list.add(jsonObject_s.optString("dictName"));
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Zhzl_updata.this, R.layout.spinnerlayout, list);
                        zhzl_sy.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        req.send();
    }

    //得到图片
    private Bitmap getimage(String srcPath) {
        // Decodes a photo file at reduced size and then shrinks its JPEG quality, so uploads stay
        // small; it returns null when the file cannot be decoded.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // A bounds-only pass reads just the width and height into newOpts; an unreadable file
        // leaves them at -1, which keeps be at 1 and makes the real decode below return null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //目标尺寸为800*480
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f

        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The scale comes from the longer side only: a 3000x2000 photo gives be = (int)(3000/480)
        // = 6, and a 2000x3000 one gives (int)(3000/800) = 3. BitmapFactory rounds inSampleSize
        // down to a power of two, so these decode at 750x500 and 1000x1500.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Null here means the file is missing or not a decodable image; uploadImagesSync treats
        // that as a failed photo.
        if (bitmap == null)
            return null;
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }


    //质量压缩到200kb以下
    private Bitmap compressImage(Bitmap image) {
        // Re-encodes the bitmap as JPEG, lowering quality in steps of 10 until the size, in whole
        // kilobytes, is at most 200; the pixel dimensions do not change.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division truncates, so 200.9 KB counts as 200 and ends the loop. A 350 KB image
        // at quality 100 is retried at 90, 80 and so on; at most ten retries run, the last at
        // quality 0.
        while (baos.toByteArray().length / 1024 > 200 && options >= 10) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            options -= 10;//图片质量每次减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The smaller JPEG bytes are decoded back into a new bitmap, which is what the caller
        // uploads.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    class Title_type_Click implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each spinner listener stores the chosen text, placeholder included; the fields stay
            // null until the first selection event, and on submit the placeholder is replaced with
            // an empty string.
            up_title_type = zhzl_title_type.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class Djjy_Click implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            up_djjy = zhzl_djjy.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class Sy_Click implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            up_sy = zhzl_sy.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    //上传类
    class Glsj_add implements View.OnClickListener, Runnable {
        /**
         * Kept so a second tap during an upload is turned away instead of starting another thread
         * over the same shared fields.
         */
        private Thread uploadThread;

        @Override
        public void onClick(View v) {
            // Only the first spinner is required: null or the placeholder stops the submit with a
            // toast before any network work.
            if (up_sy == null || up_sy.equals("请选择")) {
                Toast.makeText(getApplicationContext(), "请完善必填信息", 0).show();
            } else {
                if(!cd.isConn(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", 0).show();
                }else if(cd.isConn(getApplicationContext())){
                    // Without photos the record is sent asynchronously with empty name and path
                    // fields, and no thread is started.
                    if (MyAdapter.mSelectedImage.size() == 0) {        //则未添加图片
                        SendText();     //发送文本
                        //弹窗提示&计时
                        pr = new ProgressDialog(Zhzl_updata.this);
                        pr.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pr.setCancelable(false);
                        pr.setCanceledOnTouchOutside(false);
                        pr.setTitle("提示");
                        pr.setMessage("上传中...");
                        pr.show();
                        // The 30-second timer posts -1, which only closes the dialog, so the
                        // screen is released even if no reply ever arrives.
                        Timer timer1 = new Timer();
                        timer1.schedule(new TimerTask() {
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = -1;
                                m_hHander.sendMessage(msg);
                            }
                        }, 30000);

                    }else{
                        // A live upload thread means the previous submit has not finished; the tap
                        // only shows a toast.
                        if (uploadThread != null && uploadThread.isAlive()) {
                            Toast.makeText(getApplicationContext(), "上传中...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The thread starts before pr is created, but its messages are handled on
                        // the main thread only after this click handler returns, so pr is set by
                        // then.
                        uploadThread = new Thread(this);
                        uploadThread.start();
                        pr = new ProgressDialog(Zhzl_updata.this);
                        pr.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pr.setCancelable(false);
                        pr.setCanceledOnTouchOutside(false);
                        pr.setTitle("提示");
                        pr.setMessage("上传中...");
                        pr.show();
                        Timer timer1 = new Timer();
                        timer1.schedule(new TimerTask() {
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = -1;
                                m_hHander.sendMessage(msg);
                            }
                        }, 30000);

                    }
                }
            }
        }

        @Override
        public void run() {
            uploadImagesSync();
        }

        /**
         * Runs on the upload thread and uses blocking requests: every image is uploaded in turn,
         * then one record referencing all of them is posted.
         */
        private void uploadImagesSync() {
            // number starts at the photo count and drops once per successful upload; with 3 photos
            // the record is posted right after the third one succeeds.
            number = MyAdapter.mSelectedImage.size();
            my_imagelist.clear();
            sb1.setLength(0);
            sb2.setLength(0);
            for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
                // The previous photo's bitmap is freed before decoding the next one, so only one
                // decoded photo is held at a time.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }

                bitmap = getimage(MyAdapter.mSelectedImage.get(i).replace("file://", ""));
                // A photo that cannot be decoded closes the dialog and is skipped; number is not
                // decremented for it, so the record is not posted in this run.
                if (bitmap == null) {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    m_hHander.sendMessage(msg);
                    continue;
                }
                // The server reply carries fileName, filePath and fileExt, stored as a PicBean in
                // upload order.
                req = httpRequestFactory.requestForUploadImage(bitmap,null);
                httpResponse response = req.sendSync();
                if (response != null && response.status() == 200) {
                    try {
                        JSONObject jsonObject2 = new JSONObject(response.body());
                        picBean = new PicBean();
                        picBean.setFileName(jsonObject2.getString("fileName"));
                        picBean.setFilePath(jsonObject2.getString("filePath"));
                        picBean.setFileExt(jsonObject2.getString("fileExt"));
                        my_imagelist.add(picBean);

                        number--;    //图片接收值慢慢减少
                        if (number == 0) {
                            // Joining prefixes every entry with "|" and substring(1) drops the
                            // first one, e.g. paths a and b give "|a|b" and then "a|b"; names are
                            // joined the same way in the same order.
                            for (int x = 0; x < my_imagelist.size(); x++) {
                                sb1.append("|" + my_imagelist.get(x).getFilePath()).toString();
                            }
                            final String f_path = sb1.toString().substring(1);                 //图片的路径集合

                            for (int j = 0; j < my_imagelist.size(); j++) {
                                sb2.append("|" + my_imagelist.get(j).getFileName()).toString();
                            }
                            final String f_name = sb2.toString().substring(1);                  //图片的名字集合

                            // Posts the record with the joined image names and paths; placeholder
                            // spinner text becomes an empty string, empty strings fill the unused
                            // fields, and the callback is null because sendSync returns the
                            // response directly.
                            req = httpRequestFactory.ms_addobj
                                    (my_loginid,                 //登陆id
                                            my_departid,                 //部门编号
                                            my_depart,                   //部门名称
                                            up_sy.replace("请选择", ""),                          //事由
                                            "",
                                            "",
                                            up_djjy.replace("请选择", ""),
                                            zhzl_date.getText().toString(),                      //时间
                                            zhzl_dsr.getText().toString(),                       //当事人
                                            zhzl_dsr_tel.getText().toString(),                   //手机/联系方式
                                            zhzl_title.getText().toString(),                     //标题
                                            up_title_type.replace("请选择", ""),                  //标题类型
                                            zhzl_qkjj.getText().toString(),                      //情况简介
                                            f_name,                                         //图片名字
                                            f_path,                                         //路径
                                            "",
                                            null);
                            httpResponse responseAdd = req.sendSync();
                            if (responseAdd != null && responseAdd.status() == 200) {
                                try {
                                    JSONObject jsonObject_1 = new JSONObject(responseAdd.body());
                                    String jieguo = jsonObject_1.getString("d");
                                    // Success requires a non-empty "d" in the reply; an empty one
                                    // sends no message, and the timer later closes the dialog.
                                    if (!jieguo.equals("")) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        m_hHander.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Message msg = Message.obtain();
                                msg.what = -1;
                                m_hHander.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    m_hHander.sendMessage(msg);
                }
            }
            // Asks the runtime to reclaim the bitmaps released during the loop.
            System.gc();
        }

        /**
         * The Handler is created with Glsj_add in onCreate, on the main thread, so handleMessage
         * runs there and may touch views. -1 only closes the dialog; 1 also shows success, clears
         * the shared photo list, frees the bitmap and finishes the activity.
         */
        Handler m_hHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        pr.dismiss();
                        break;
                    case 1:
                        pr.dismiss();
                        Toast.makeText(getApplicationContext(), "提交成功", 0).show();
                        MyAdapter.mSelectedImage.clear();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        System.gc();
                        finish();
                        break;
                }
            }
        };

        //发送文本信息
        public void SendText(){
            // Text-only submit sent asynchronously; it uses the same argument order as the photo
            // path but with empty name and path fields, and reports success through the same
            // Handler.
            req = httpRequestFactory.ms_addobj
                    (my_loginid,                 //登陆id
                            my_departid,                 //部门编号
                            my_depart,                   //部门名称
                            up_sy.replace("请选择", ""),                          //事由
                            "",
                            "",
                            up_djjy.replace("请选择", ""),
                            zhzl_date.getText().toString(),                      //时间
                            zhzl_dsr.getText().toString(),                       //当事人
                            zhzl_dsr_tel.getText().toString(),                   //手机/联系方式
                            zhzl_title.getText().toString(),                     //标题
                            up_title_type.replace("请选择", ""),                  //标题类型
                            zhzl_qkjj.getText().toString(),                      //情况简介
                            "",                                             //图片名字
                            "",                                             //路径
                            "",
                            new httpRequestCallback() {
                                @Override
                                public void onResponse(httpResponse response) {
                                    // A failed or unparsable reply sends no message; the 30-second
                                    // timer then closes the dialog and the form stays open for
                                    // another try.
                                    if (response != null && response.status() == 200) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(
                                                    response.body());
                                            String jieguo = jsonObject.getString("d");

                                            if (!jieguo.equals("")) {
                                                Message msg = Message.obtain();
                                                msg.what = 1;
                                                m_hHander.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
            req.send();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Leaving through the toolbar home button stops pending image loads and clears the shared
        // photo list, so the next form opens with no photos.
        if (item.getItemId() == android.R.id.home) {
            imageLoader.stop();
            MyAdapter.mSelectedImage.clear();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same cleanup as the home button before finishing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                imageLoader.stop();
                MyAdapter.mSelectedImage.clear();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();
                finish();
                break;
        }

        // Returning true for every key code consumes all key events here, including ones this
        // switch does not handle.
        return true;
    }
}
