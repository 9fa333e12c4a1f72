package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.FgldListBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.FinishEventBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.TypeListBean;
import com.norrolin.zhzp.AFunction.Common.MyGridView;
import com.norrolin.zhzp.AFunction.Common.PhotosViewPagerActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.MapActivity;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * All form state lives in fields of this activity, and the nested listeners, adapter and HTTP
 * callbacks are inner classes that read and write those fields directly. Their behaviour therefore
 * depends on the current values of type, isEditing, index and the photo lists at the moment each
 * one runs.
 */
public class WgyFinishEventUploadActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView uploadDepartTextView;
    TextView uploadTypeTextView;
    TextView uploadKindTextView;
    EditText dsrEditText;
    EditText phoneNumEditText;
    TextView titleKindTextView;
    EditText titleEditText;
    EditText eventContentEditText;
    EditText eventFinishContentEditText;
    MyGridView photoGridView;
    TextView bossTextView;
    TextView locationTextView;
    Button uploadBtn;

    // 非编辑状态下覆盖表单的遮罩层
    View totalBackView;


    /**
     * Filled by loadTypeListCallback.parseNetworkResponse with one bean per returned name, in
     * server order. It is cleared at the start of loadTypeList and loadFgldList.
     */
    List<TypeListBean> typeListBeanList = new ArrayList<>();
    /**
     * Appended to by loadFgldListCallback.parseNetworkResponse. The confirm handler of the fgld
     * dialog reads it by the chosen dialog index, so its order is expected to match the names
     * shown in the dialog.
     */
    List<FgldListBean> fgldListBeanList = new ArrayList<>();
    /**
     * Holds the boardid of the picker the user last tapped ("810", "120" or "140").
     * loadTypeListCallback.onResponse branches on it to decide which TextView the chosen name is
     * written to.
     */
    String currentType = "";
    /**
     * Set to the loginid of the fgld entry confirmed in the dialog; it stays "" until a choice is
     * confirmed.
     */
    String currentBossid = "";
    /**
     * -1 means no row has been tapped in the open choice dialog. Each picker click and each
     * successful confirm resets it, so a confirm without a tap leaves the field unchanged.
     */
    int currentDialogIndex = -1;

    /**
     * One of "add", "show" or "edit". It is saved across recreation, chooses how getView draws the
     * grid, and is sent as the "action" parameter in postUploadInfo.
     */
    String type = "add";
    /**
     * Set only in "show" and "edit" modes, from the intent or from saved state. In "add" mode it
     * stays null, so the code paths that read it (the edit menu, the edit branch of
     * postUploadInfo) depend on the mode being right.
     */
    FinishEventBean bean;

    private photosGridViewAdapter uploadAdapter;

    // 获取照片的Code
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * Request codes handed to GalleryFinal together with the callbacks below. Results come back
     * through those callbacks rather than through onActivityResult.
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    MyApplication application;
    private KProgressHUD hud;
    /**
     * Position in newPhotoPathList of the photo currently being prepared or uploaded.
     * postFileCallback.onResponse advances it, and it goes back to 0 when the chain finishes or
     * fails.
     */
    private int index;
    /**
     * Whole uploaded files plus the fraction of the current one. It is multiplied by 1000 to match
     * the HUD maximum of count * 1000.
     */
    private float currentProgress;

    // 界面显示的照片地址(网络地址和本地地址)
    private List<String> dataList = new ArrayList<>();
    // 本地的存放照片的集合
    private List<PhotoInfo> photoDataList = new ArrayList<PhotoInfo>();

    // 已上传的和新增的照片名称与路径
    private List<String> oldPhotoNameList = new ArrayList<>();
    /**
     * Parallel lists: entry i of oldPhotoNameList and oldPhotoPathList describe the same photo
     * already on the server. A delete removes the two entries together, so the pair stays aligned.
     */
    private List<String> oldPhotoPathList = new ArrayList<>();
    private List<String> newPhotoNameList = new ArrayList<>();
    private List<String> newPhotoPathList = new ArrayList<>();

    /**
     * A Thread can be started only once, so every upload step creates and starts a fresh
     * ImageHandleThread and stores it here.
     */
    public ImageHandleThread thread = new ImageHandleThread();
    // 存放文件名和文件路径
    private StringBuffer namesb = new StringBuffer();
    /**
     * Accumulate the server-returned names and paths across the upload chain. They are emptied
     * when the last file finishes or when the chain aborts.
     */
    private StringBuffer pathsb = new StringBuffer();
    /**
     * Set only after the last upload succeeds, as the "|"-joined names and paths. They stay null
     * if nothing was uploaded in this activity and are reset to "" on upload or submit errors.
     */
    String filesNameStr;
    String filesPathStr;

    /**
     * Longitude and latitude formatted by onNewIntent. postUploadInfo sends them as "x" and "y",
     * so without a picked location they go out as "".
     */
    String log = "";
    String lat = "";
    /**
     * Filled by onNewIntent only when both coordinates are non-zero.
     */
    Map<String, String> unitInfoMap = new HashMap<>();
    /**
     * Written by ImageHandleThread on its own thread and read by postFile after mHandler delivers
     * the message. The message ordering is what makes the new value visible to postFile.
     */
    public File file;

    /**
     * Copied from the clicked UploadBtnClickListener; the only one created here uses kind 0.
     */
    int uploadKind = -1;

    /**
     * True while the form accepts input. configureIsEditing turns it into overlay and button
     * visibility.
     */
    boolean isEditing = false;

    /**
     * Edit entry point for the toolbar menu. Only the user whose stored "loginid" equals the
     * bean's loginid may switch to editing; anyone else gets a notice. A second tap while editing
     * only shows a toast.
     */
    Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!isEditing) {
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String edit_loginid = sharedPreferences.getString("loginid", "");
                if (!edit_loginid.equals(bean.getLoginid())) {
                    new AlertDialog.Builder(WgyFinishEventUploadActivity.this).setTitle("提示").setMessage("非本人提交的处理表,无法进行修改!").setPositiveButton("了解", null).show();
                } else {
                    new AlertDialog.Builder(WgyFinishEventUploadActivity.this).setTitle("提示").setMessage("是否对该表单进行编辑?").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order matters. type must be "edit" before notifyDataSetChanged
                            // so that getView draws delete buttons, and before any later
                            // postUploadInfo so that the request carries the bean's bh.
                            isEditing = true;
                            type = "edit";
                            uploadBtn.setVisibility(View.VISIBLE);
                            uploadAdapter.notifyDataSetChanged();
                            // Removes the overlay so the form fields can be touched again.
                            configureIsEditing();
                        }
                    }).show();
                }
            } else {
                Toast.makeText(WgyFinishEventUploadActivity.this, "已经处于编辑状态!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wgy_finish_event_upload);
        toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry a "type" extra. "add" and "show" are handled, and any
        // other value leaves type at "add" with bean null. On recreation the saved "type" is used
        // instead, and it may be "edit".
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            if (intent.getStringExtra("type").equals("add")) {
                type = "add";
            } else if (intent.getStringExtra("type").equals("show")) {
                type = "show";
                bean = (FinishEventBean) intent.getSerializableExtra("EventDetailListBean");
            }
        } else {
            type = savedInstanceState.getString("type");
            // Restores the editing flag from the mode, because isEditing itself is not saved.
            isEditing = type.equals("edit");
            if (type.equals("show") || type.equals("edit")) {
                bean = (FinishEventBean) savedInstanceState.getSerializable("EventDetailListBean");
            }
        }

        uploadDepartTextView = (TextView) findViewById(R.id.tv_upload_depart);
        uploadTypeTextView = (TextView) findViewById(R.id.tv_upload_type);
        uploadKindTextView = (TextView) findViewById(R.id.tv_upload_kind);
        dsrEditText = (EditText) findViewById(R.id.et_dsr);
        phoneNumEditText = (EditText) findViewById(R.id.et_phone_number);
        titleKindTextView = (TextView) findViewById(R.id.tv_title_kind);
        titleEditText = (EditText) findViewById(R.id.et_title);
        eventContentEditText = (EditText) findViewById(R.id.et_event_content);
        eventFinishContentEditText = (EditText) findViewById(R.id.et_event_finish_content);
        photoGridView = (MyGridView) findViewById(R.id.gv_photo);
        bossTextView = (TextView) findViewById(R.id.tv_boss);
        locationTextView = (TextView) findViewById(R.id.tv_event_location);
        uploadBtn = (Button) findViewById(R.id.btn_upload_finish_event);
        totalBackView = findViewById(R.id.view_total_back);

        // The "loginName" stored at login is shown as the reporting party in "add" mode and later
        // sent as "tbdx" in postUploadInfo.
        String loginName = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("loginName", "");
        if(type.equals("add")) {
            uploadDepartTextView.setText(loginName);
            uploadDepartTextView.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            // 开启编辑模式
            isEditing = true;
        } else if(type.equals("show") || type.equals("edit")) {
            // 添加编辑菜单
            toolbar.inflateMenu(R.menu.edit_tool_bar);
            toolbar.setOnMenuItemClickListener(toolBarOnClickListener);

            uploadDepartTextView.setText(bean.getTbdx());
            uploadDepartTextView.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            uploadTypeTextView.setText(bean.getTbsy());
            uploadTypeTextView.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            dsrEditText.setText(bean.getDsr());
            dsrEditText.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            phoneNumEditText.setText(bean.getDsrPhone());
            phoneNumEditText.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            titleKindTextView.setText(bean.getTitlekind());
            titleKindTextView.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            titleEditText.setText(bean.getTitle());
            titleEditText.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            eventContentEditText.setText(bean.getQkjj());
            eventContentEditText.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            eventFinishContentEditText.setText(bean.getCljg());
            eventFinishContentEditText.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
            // The stored names and paths are "|"-separated strings. The pipe is escaped because
            // split takes a regex. For example, names "a.jpg|b.jpg" and paths "p/a.jpg|p/b.jpg"
            // give two old entries and two grid URLs. The loop walks the path array and reads the
            // name at the same index, so there must be at least as many names as paths. Entries
            // with an empty name are skipped.
            if(!bean.getFilesName().equals("") && !bean.getFilesPath().equals("")) {
                Log.i("file",bean.getFilesName() + "----" + bean.getFilesPath());
                String [] filesPathArr = bean.getFilesPath().split("\\|");
                String [] filesNameArr = bean.getFilesName().split("\\|");
                for(int i = 0;i < filesPathArr.length;i++) {
                    if(!filesNameArr[i].equals("")){
                        oldPhotoNameList.add(filesNameArr[i]);
                        oldPhotoPathList.add(filesPathArr[i]);
                        // The server base is prefixed for display. The delete handler strips the
                        // same prefix to find the entry in oldPhotoPathList again.
                        dataList.add(MyApplication.mBaseUrlShortShwg + filesPathArr[i]);
                    }
                }
            }
            Log.i("currentOldCount",String.valueOf(oldPhotoPathList.size()) + "---------");

            // Hidden for viewing; configureIsEditing at the end of onCreate shows it again when
            // the restored mode is "edit".
            uploadBtn.setVisibility(View.GONE);
            String location = "";
            // A location is shown only when x is non-empty, formatted as "x,y".
            if(!bean.getX().equals("")) {
                location = bean.getX() + "," + bean.getY();
            }
            locationTextView.setText(location);
            locationTextView.setTextColor(ContextCompat.getColor(this,R.color.grayColor));
        }

        // Each dictionary picker passes its own boardid. The same value is kept in currentType so
        // that the shared callback can route the answer back to this TextView.
        uploadTypeTextView.setOnClickListener(new typeSelectClickListener("810"));
        uploadKindTextView.setOnClickListener(new typeSelectClickListener("120"));
        titleKindTextView.setOnClickListener(new typeSelectClickListener("140"));
        bossTextView.setOnClickListener(new fgldSelectClickListener());
        uploadAdapter = new photosGridViewAdapter();
        photoGridView.setAdapter(uploadAdapter);
        // Validation, photo upload and form submission all start from this listener.
        uploadBtn.setOnClickListener(new UploadBtnClickListener(0));
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map with from="2". Coordinates come back to this activity only through
                // onNewIntent, as the currentLog and currentLat extras.
                Intent intent = new Intent(WgyFinishEventUploadActivity.this,MapActivity.class);
                intent.putExtra("from","2");
                startActivity(intent);
            }
        });

        // Runs last, after every mode branch has set isEditing, so the overlay and button match
        // the final mode.
        configureIsEditing();
    }

    /**
     * Maps isEditing onto the overlay and the submit button. At alpha 0.01 the overlay stays
     * VISIBLE and laid over the form while the filled values remain readable beneath it.
     */
    private void configureIsEditing() {
        if(isEditing) {
            totalBackView.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.VISIBLE);
        } else {
            totalBackView.setVisibility(View.VISIBLE);
            totalBackView.setAlpha(0.01f);
            uploadBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode always survives recreation. The bean is stored only when one exists, which is
        // in "show" and "edit" modes.
        outState.putString("type",type);
        if(type.equals("show") || type.equals("edit")) {
            outState.putSerializable("EventDetailListBean", bean);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The pattern gives six decimals and no forced leading zero, so 121.4737 becomes
        // "121.473700" and 0.5 becomes ".500000".
        DecimalFormat df = new DecimalFormat("#.000000");
        double logDouble = intent.getDoubleExtra("currentLog",0);
        // log and lat are assigned before the zero check. An intent with no coordinates therefore
        // still sets them, to the formatted zero value.
        log = df.format(logDouble);
        double latDouble = intent.getDoubleExtra("currentLat",0);
        lat = df.format(latDouble);
        // Only a pair of non-zero coordinates updates the map and the location label.
        if(logDouble != 0 && latDouble != 0) {
            unitInfoMap.put("log_lat",log + "," + lat);
            unitInfoMap.put("x",log);
            unitInfoMap.put("y",lat);
            locationTextView.setText(log + "," + lat);
            locationTextView.setTextColor(getResources().getColor(R.color.grayColor));
        }
    }

    /**
     * Posts {"boardid": ..., "pid": "0"} as JSON and shows a non-cancellable spinner.
     * loadTypeListCallback dismisses the spinner and opens the choice dialog.
     */
    private void loadTypeList(String boardid) {
        Map<String,String> params = new HashMap<>();
        params.put("boardid",boardid);
        params.put("pid","0");

        typeListBeanList.clear();
        String url = MyApplication.mBaseUrl + "pubService.asmx/getDictList";
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadTypeListCallback());
    }

    /**
     * Same flow as loadTypeList but with an empty JSON object as the body. The reply is handled by
     * loadFgldListCallback.
     */
    private void loadFgldList() {
        Map<String,String> params = new HashMap<>();
        typeListBeanList.clear();
        String url = MyApplication.mBaseUrl + "/pubService.asmx/getfgld";
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadFgldListCallback());

    }
    // 该handler用于在子线程中发消息通知主线程进行postfile的操作
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent by ImageHandleThread once the file is ready, triggers the
            // upload. postFile runs here on the thread that owns this Handler, not on the worker
            // thread.
            switch (msg.what) {
                case 1:
                    postFile(uploadBtn,index);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void showActionSheet() {
        // 获取文件原始路径的数目
        int count = 0;
        if(dataList != null) {
            for(int i = 0;i < dataList.size();i++) {
                if(dataList.get(i).startsWith("http")) {
                    count++;
                }
            }
        }
        // The config is stored on the application object and handed to GalleryFinal with each open
        // call below.
        application = (MyApplication) getApplicationContext();
        application.functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(6 - count)
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .setSelected(photoDataList)
                .build();
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Button indexes follow setOtherButtonTitles: 0 opens the multi-select
                        // gallery, 1 opens the camera.
                        switch (index) {
                            case 0:
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                                break;
                            case 1:
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, application.functionConfig, mOnCameraHanlderResultCallback);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Gallery result: the returned list is the whole local selection, so photoDataList is replaced
     * rather than appended to.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                photoDataList.clear();
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
                // 先加载网络路径再加载本地路径
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("http")) {
                        tempDataList.add(urlPath);
                    }
                }
                for (int i = 0; i < photoDataList.size(); i++) {
                    tempDataList.add("file://" + photoDataList.get(i).getPhotoPath());
                }
                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(WgyFinishEventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Camera result: the new shot is appended to the existing local picks instead of replacing
     * them. dataList is then rebuilt in the same URL-then-file order.
     */
    private GalleryFinal.OnHanlderResultCallback mOnCameraHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            Log.i("count", String.valueOf(resultList.size()));
            if (resultList != null) {
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
                // 先加载网络路径再加载本地路径
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("http")) {
                        tempDataList.add(urlPath);
                    }
                }
                for (int i = 0; i < photoDataList.size(); i++) {
                    tempDataList.add("file://" + photoDataList.get(i).getPhotoPath());
                }
                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(WgyFinishEventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    // 校验表单完整性
    public boolean checkDismissItem() {
        // Fields are checked in a fixed order and only the first missing one is reported. The
        // reason is matched by its placeholder text "请选择事由", so any other text counts as chosen.
        // The kind, title-kind, person, phone and location fields are not required here.
        boolean bool = false;
        if (uploadTypeTextView.getText().toString().equals("请选择事由")) {
            Toast.makeText(this, "请选择事由!", Toast.LENGTH_SHORT).show();
        } else if (titleEditText.getText().toString().equals("")) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
        } else if (eventContentEditText.getText().toString().equals("")) {
            Toast.makeText(this, "请填写情况简介", Toast.LENGTH_SHORT).show();
        } else if (eventFinishContentEditText.getText().toString().equals("")) {
            Toast.makeText(this, "请填写处理结果", Toast.LENGTH_SHORT).show();
        } else {
            bool = true;
        }
        return bool;
    }


    /**
     * The kind given at construction is copied into uploadKind on each click.
     */
    class UploadBtnClickListener implements View.OnClickListener {
        int kind;
        public UploadBtnClickListener(int kind) {
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            uploadKind = kind;
            if (checkDismissItem()) {
                // newPhotoPathList is rebuilt from scratch on every submit. This keeps it in step
                // with deletions made since the last attempt.
                newPhotoPathList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    String urlStr = dataList.get(i);
                    if (urlStr.startsWith("file://")) {
                        newPhotoPathList.add(urlStr);
                    }
                }
                // 发送新增的照片,先进行照片发送,在进行数据发送
                Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));
                // The maximum is count * 1000 so that inProgress can report whole files plus
                // fractions. For example, 3 photos give a maximum of 3000.
                if (newPhotoPathList.size() > 0) {
                    hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                            .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setLabel("正在上传图片")
                            .setMaxProgress(newPhotoPathList.size() * 1000)
                            .setCancellable(false)
                            .setAutoDismiss(false)
                            .setDimAmount(0.5f)
                            .show();
                    // 开启线程,准备相册文件对象进行上传
                    thread = new ImageHandleThread();
                    thread.start();
                } else {
                    // With no new photos the form goes out at once, carrying any upload strings
                    // left in filesNameStr and filesPathStr.
                    uploadPhotoOrSendEvent();
                }
            }

        }
    }

    // 如果有数据文件则进行文件上传,上传成功后再进行数据上传
    public void uploadPhotoOrSendEvent() {
        // Called after each successful upload, by which point index has already been advanced. It
        // keeps starting worker threads until index reaches the number of new photos.
        if (index < newPhotoPathList.size()) {
            // 开启线程,准备相册文件对象进行上传
            thread = new ImageHandleThread();
            thread.start();
        }
        // 文件上传完成后提交表单数据
        else {
            // 重置上传序号
            index = 0;
            postUploadInfo(uploadBtn);
        }

    }

    /**
     * Worker thread for one photo: decode and downscale, recompress, then write to "UploadFile"
     * plus index. The file is overwritten because isCover is true. The result goes into the shared
     * file field, and the message hands control back to mHandler.
     */
    class ImageHandleThread extends Thread {
        @Override
        public void run() {
            String fileStr = newPhotoPathList.get(index).replace("file://", "");
            Bitmap bitmap = getimage(fileStr);
            String newFileStr = saveBitMapToFile(WgyFinishEventUploadActivity.this, "UploadFile" + index, bitmap, true);
            // A failed save returns null, which postFile treats as a missing file.
            file = newFileStr == null ? null : new File(newFileStr);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    public void postFile(View view, int index) {
        // A missing file aborts the whole chain. index and both buffers are reset and the progress
        // HUD is closed, so the next submit starts again from the first photo.
        if (file == null || !file.exists()) {
            this.index = 0;
            namesb.setLength(0);
            pathsb.setLength(0);
            hud.dismiss();
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
        } else {
            // Posts the prepared file as multipart to upload.aspx. postFileCallback parses the
            // returned fileName and filePath and continues the chain.
            OkHttpUtils.post()
                    .addFile("", "", file)
                    .url(MyApplication.mBaseUrlShwg + "upload.aspx")
                    .tag(this)
                    .build()
                    .execute(new postFileCallback());
        }

    }

    /**
     * Sends the whole form as JSON to addInfo. Mode, server id, user fields from "userInfo", field
     * texts, the kept old photos and the newly uploaded photos go out together.
     */
    public void postUploadInfo(View view) {
        // 正在提交时添加加载的效果
        if (hud != null) {
            // Closes the upload progress bar, if any, before the submit HUD replaces it.
            hud.dismiss();
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(this)
                .setCustomView(imageView)
                .setLabel("正在提交事项!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        // 获取用户登录时的ID,group和用户班组名称
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String departid = sharedPreferences.getString("departid", "");
        String depart = sharedPreferences.getString("depart", "");
        String loginName = sharedPreferences.getString("loginName","");
        Map<String, String> params = new HashMap<String, String>();
        // bh identifies the record being edited; in "add" mode it is sent as "".
        String currentBh = "";
        if(type.equals("edit")) {
            currentBh = bean.getBh();
        }
        params.put("bh",currentBh);
        params.put("action", type);
        params.put("loginid", loginid);
        params.put("departid", departid);
        params.put("depart", depart);
        params.put("tbdx", loginName);
        // 当前用户填写的填报事由
        params.put("tbsy", uploadTypeTextView.getText().toString());
        // 当前用户填写的当事人
        params.put("dsr", dsrEditText.getText().toString() == null ? "" : dsrEditText.getText().toString());
        // 当前用户填写的联系方式
        params.put("dsrPhone", phoneNumEditText.getText().toString() == null ? "" : phoneNumEditText.getText().toString());
        // 当前用户填写的标题
        params.put("title", titleEditText.getText().toString());
        // 添加标题分类字段
        params.put("titlekind",titleKindTextView.getText().toString().equals("请选择标题分类") ? "" : titleKindTextView.getText().toString());
        // 当前用户填写的情况简介
        params.put("qkjj", eventContentEditText.getText().toString());
        // 当前用户填写的处理结果
        params.put("cljg", eventFinishContentEditText.getText().toString());

        // 之前已经上传的照片名称
        String oldFilePath = "";
        String oldFileName = "";
        // Only "edit" sends the old photos that remain. For example, paths [p1, p2] become
        // "p1|p2", and the names are joined the same way. With no old photos left, or in "add"
        // mode, both values stay "".
        if (type.equals("edit")) {
            StringBuffer bf = new StringBuffer();
            StringBuffer namebf = new StringBuffer();
            for (int i = 0; i < oldPhotoPathList.size(); i++) {
                if (i < oldPhotoPathList.size() - 1) {
                    bf.append(oldPhotoPathList.get(i) + "|");
                    namebf.append(oldPhotoNameList.get(i) + "|");
                } else {
                    bf.append(oldPhotoPathList.get(i));
                    namebf.append(oldPhotoNameList.get(i));
                    oldFilePath = bf.toString();
                    oldFileName = namebf.toString();
                    bf.setLength(0);
                    namebf.setLength(0);
                }
            }
        }
        params.put("filesNameVal", oldFileName);
        params.put("filesPathVal", oldFilePath);

        // 将上传到服务器的照片路径和名字传给服务器
        // 之前先调用Handle对数据做处理,使得路径返回之后才能调用该方法
        params.put("filesName", filesNameStr == null ? "" : filesNameStr);
        params.put("filesPath", filesPathStr == null ? "" : filesPathStr);
        // Sent even when no location was picked, as the initial "" or as the value onNewIntent
        // formatted.
        params.put("x", log);
        params.put("y", lat);
        Log.i("filesPath",filesNameStr + "," + filesPathStr + "," + oldFileName + "," + oldFilePath);
        String url = MyApplication.mBaseUrlShwg + "wgy_wcsxsb.asmx/addInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new eventUploadCallBack());
    }

    /**
     * Posts the stored loginid and realName together with the given bh to send_zhzhzx.
     * sendFgldCallBack then shows a result HUD and closes the activity after a delay, whether the
     * call succeeded or failed.
     */
    public void sendToZhzhzxWithEventNumber(String response){
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(this)
                .setCustomView(imageView)
                .setLabel("正在发送给综合指挥中心!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        // 获取用户登录时的ID,group和用户班组名称
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        // 获取用户realname用于向综合指挥平台发送数据
        String realName = sharedPreferences.getString("realName", "");
        Map<String,String> params = new HashMap<>();
        params.put("loginid",loginid);
        params.put("bh", response);
        params.put("realName",realName);
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/send_zhzhzx";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new sendFgldCallBack());
    }

    /**
     * Dismisses whatever HUD the field holds when the two seconds end. If another HUD has replaced
     * it in the meantime, the newer one is the one closed.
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
     * After three seconds this broadcasts "eventUploadSuccessful", closes the HUD and finishes the
     * activity.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("eventUploadSuccessful");
                sendBroadcast(broadcastIntent);
                hud.dismiss();
                finish();
            }
        }, 3000);
    }

    public class photosGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            Log.i("回调图片数量", String.valueOf(dataList.size()));
            // While there are fewer than six photos, one extra cell serves as the add button. For
            // example, 2 photos give 3 cells and 6 photos give 6 cells with no add cell.
            return dataList.size() < 6 ? dataList.size() + 1 : 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled cells keep their holder in the view tag, so the lookups run only when a
            // cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WgyFinishEventUploadActivity.this).inflate(R.layout.item_grid_photos, null);
                holder.imgBtn = (ImageView) convertView.findViewById(R.id.btn_add_photo);
                holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < dataList.size()) {
                if(!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
                Uri uri = Uri.parse(dataList.get(position));
                Glide.with(WgyFinishEventUploadActivity.this)
                        .load(uri)
                        .into(holder.imgBtn);
            } else {
                // The trailing cell is the add slot. Outside "show" it is drawn with an empty
                // image; in "show" mode it is hidden.
                if(!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                    Glide.with(WgyFinishEventUploadActivity.this)
                            .load("")
                            .into(holder.imgBtn);
                } else {
                    holder.imgBtn.setVisibility(View.INVISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners are rebound on every call because a recycled cell may now stand for
            // another position, and the listener captures the position.
            if(!type.equals("show")) {
                holder.deleteBtn.setOnClickListener(new GridItemBtnListener(position));
            } else {
                holder.deleteBtn.setOnClickListener(null);
            }
            holder.imgBtn.setOnClickListener(new GridItemBtnListener(position));
            return convertView;
        }

        class ViewHolder {
            public ImageView imgBtn;
            public Button deleteBtn;
        }
    }

    /**
     * The two constants are the extra keys PhotosViewPagerActivity receives: the tapped index and
     * the full list of shown URIs.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        public static final String CURRENT_POSITION = "currentPosition";
        public static final String CURRENT_LIST = "currentList";
        public int mPosition;

        public GridItemBtnListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_photo) {
                // Tapping a photo cell opens the viewer with a copy of dataList and the tapped
                // position; tapping the trailing add cell opens the picker sheet.
                if (mPosition < dataList.size()) {
                    ArrayList<String> photoPathList = new ArrayList<String>();
                    for (int i = 0; i < dataList.size(); i++) {
                        photoPathList.add(dataList.get(i));
                    }
                    // 这里跳转至查看图像
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(WgyFinishEventUploadActivity.this, PhotosViewPagerActivity.class);
                    intent.putExtra(CURRENT_POSITION, mPosition);
                    intent.putStringArrayListExtra(CURRENT_LIST, photoPathList);
                    startActivity(intent);
                } else {
                    System.out.println("选择图片并进行加载");
                    showActionSheet();
                }
            } else if (v.getId() == R.id.btn_delete_photo) {
                System.out.println("删除该选项对应的图片");
                // Deleting a server photo removes its name and path from the old lists, matched by
                // path after stripping the base prefix. Those lists feed filesNameVal and
                // filesPathVal in "edit" mode.
                String pickUrl = dataList.get(mPosition);
                int index = 0;
                if (pickUrl.startsWith("http")) {
                    for (int i = 0; i < oldPhotoPathList.size(); i++) {
                        String originalUrl = pickUrl.replace(MyApplication.mBaseUrlShortShwg, "");
                        if (originalUrl.equals(oldPhotoPathList.get(i))) {
                            index = i;
                            oldPhotoNameList.remove(index);
                            break;
                        }
                    }
                    oldPhotoPathList.remove(index);
                }
                // Deleting a local photo also removes its PhotoInfo so the next gallery call does
                // not preselect it. The grid entry itself is removed by position right after.
                if (pickUrl.startsWith("file")) {
                    index = 0;
                    for (int i = 0; i < photoDataList.size(); i++) {
                        if (pickUrl.equals("file://" + photoDataList.get(i).getPhotoPath())) {
                            index = i;
                            break;
                        }
                    }
                    Log.i("index", String.valueOf(index));
                    photoDataList.remove(index);
                }
                dataList.remove(mPosition);
                Log.i("deleteCount", String.valueOf(oldPhotoPathList.size()) + "----" + String.valueOf(photoDataList.size()) + "----" + String.valueOf(dataList.size()));
                uploadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The reply is a JSON object whose "d" member is itself a JSON string holding an array, so it
     * is parsed twice. For example, {"d":"[{\"dictName\":\"A\",\"id\":\"1\"}]"} gives ["A"]. The
     * names array returned is parallel to the beans appended to typeListBeanList.
     */
    public class loadTypeListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            List<Object> tradeList = new Gson().fromJson(mapStr, ArrayList.class);
            String[] tradeArr = new String[tradeList.size()];
            for (int i = 0; i < tradeList.size(); i++) {
                Map<String, String> typeListMap = (Map<String, String>) tradeList.get(i);
                TypeListBean bean = new TypeListBean();
                bean.setDictName(typeListMap.get("dictName"));
                bean.setDictValue1(typeListMap.get("dictValue1"));
                bean.setDictValue2(typeListMap.get("dictValue2"));
                bean.setTypeId(typeListMap.get("id"));
                tradeArr[i] = typeListMap.get("dictName");
                typeListBeanList.add(bean);
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(WgyFinishEventUploadActivity.this, "无法加载相关数据,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        /**
         * An empty array only shows a toast. Otherwise currentType picks the TextView and the
         * dialog title, and the row whose name equals the current text is preselected.
         */
        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            final String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String text = "";
                String title = "";
                if (currentType.equals("810")) {
                    text = uploadTypeTextView.getText().toString();
                    title = "请选择事由";
                } else if (currentType.equals("120")) {
                    text = uploadKindTextView.getText().toString();
                    title = "请选择类别";
                } else if (currentType.equals("140")) {
                    text = titleKindTextView.getText().toString();
                    title = "请选择标题分类";
                }
                for (int i = 0; i < tradeArr.length; i++) {
                    if (text.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(WgyFinishEventUploadActivity.this);
                // The preselected row is not copied into currentDialogIndex, so confirming without
                // tapping a row leaves the field as it was.
                builder.setTitle(title).setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialogIndex = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is applied to the TextView that matches currentType. The
                        // index is then cleared for the next dialog.
                        if (currentDialogIndex != -1) {
                            if (currentType.equals("810")) {
                                uploadTypeTextView.setText(tradeArr[currentDialogIndex]);
                                uploadTypeTextView.setTextColor(ContextCompat.getColor(WgyFinishEventUploadActivity.this,R.color.grayColor));
                            } else if (currentType.equals("120")) {
                                uploadKindTextView.setText(tradeArr[currentDialogIndex]);
                                uploadKindTextView.setTextColor(ContextCompat.getColor(WgyFinishEventUploadActivity.this,R.color.grayColor));
                            } else if(currentType.equals("140")) {
                                titleKindTextView.setText(tradeArr[currentDialogIndex]);
                                titleKindTextView.setTextColor(ContextCompat.getColor(WgyFinishEventUploadActivity.this,R.color.grayColor));
                            }
                            currentDialogIndex = -1;
                        }
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                Toast.makeText(WgyFinishEventUploadActivity.this, "无相关数据!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same double parse as loadTypeListCallback. Each entry yields a "userName" for the dialog and
     * a bean with its loginid, appended to fgldListBeanList.
     */
    public class loadFgldListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string,Map.class).get("d");
            List<Object> tradeList = new Gson().fromJson(mapStr, ArrayList.class);
            String[] tradeArr = new String[tradeList.size()];
            for (int i = 0; i < tradeList.size(); i++) {
                Map<String, String> typeListMap = (Map<String, String>) tradeList.get(i);
                FgldListBean bean = new FgldListBean();
                bean.setLoginid(typeListMap.get("loginid"));
                bean.setUserName(typeListMap.get("userName"));
                tradeArr[i] = typeListMap.get("userName");
                fgldListBeanList.add(bean);
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(WgyFinishEventUploadActivity.this, "无法加载相关数据,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            final String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String text = bossTextView.getText().toString();
                String title = "请选择分管领导";

                for (int i = 0; i < tradeArr.length; i++) {
                    if (text.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(WgyFinishEventUploadActivity.this);
                builder.setTitle(title).setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialogIndex = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same dialog index selects both the shown name and the bean whose
                        // loginid becomes currentBossid.
                        if (currentDialogIndex != -1) {
                            bossTextView.setText(tradeArr[currentDialogIndex]);
                            FgldListBean bean = fgldListBeanList.get(currentDialogIndex);
                            currentBossid = bean.getLoginid();
                            bossTextView.setTextColor(ContextCompat.getColor(WgyFinishEventUploadActivity.this,R.color.grayColor));
                            currentDialogIndex = -1;
                        }
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                Toast.makeText(WgyFinishEventUploadActivity.this, "无相关数据!", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Each upload reply is a flat JSON object with "fileName" and "filePath"; onResponse reads
     * both.
     */
    public class postFileCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            Log.i("response-map", map.toString());
            return map;
        }

        /**
         * A failed upload resets the chain so the next submit starts from the first photo with
         * empty buffers. It then shows an error HUD that scheduleDismiss closes after two seconds.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            index = 0;
            hud.dismiss();
            ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // index advances first, so the check below asks whether more photos remain. With two
            // photos the buffers hold "n1|" after the first reply and "n1|n2" after the second,
            // which is then published to filesNameStr and filesPathStr.
            index = index + 1;
            Map<String, String> map = (Map<String, String>) response;
            String fileName = map.get("fileName");
            String filePath = map.get("filePath");
            if (index < newPhotoPathList.size()) {
                namesb.append(fileName + "|");
                pathsb.append(filePath + "|");
            } else {
                namesb.append(fileName);
                pathsb.append(filePath);
                filesNameStr = namesb.toString();
                filesPathStr = pathsb.toString();
                namesb.setLength(0);
                pathsb.setLength(0);
            }
            // Starts the next photo, or submits the form once all are done.
            uploadPhotoOrSendEvent();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // progress is the fraction of the current file. For example, index 1 at 0.5 gives 1500
            // out of 3000 for three photos.
            currentProgress = index + progress;
            int intProgress = (int) (currentProgress * 1000);
            Log.i("progress",String.valueOf(intProgress));
            hud.setProgress(intProgress);
        }
    }


    // 提交表单数据的回调
    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The form reply carries its result in the "d" member; the string is handed to
            // onResponse.
            String string = response.body().string();
            String responseStr = (String) new Gson().fromJson(string,Map.class).get("d");
            Log.i("responseStr", responseStr);
            return responseStr;
        }

        /**
         * A failed submit clears the upload strings and shows an error HUD that closes after two
         * seconds. The old photo lists and dataList are kept as they are.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.i("error001",e.toString());
            filesNameStr = "";
            filesPathStr = "";
            hud.dismiss();
            ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // On success the user sees a confirmation HUD, then scheduleDismissWithActivityDismiss
            // broadcasts the result and closes the activity.
            if (response.toString() != null) {
                response.toString();
                hud.dismiss();
                ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
                imageView.setImageResource(R.drawable.correct);
                hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                        .setCustomView(imageView)
                        .setLabel("事项提交成功!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismissWithActivityDismiss();
            } else {
                hud.dismiss();
                filesNameStr = "";
                filesPathStr = "";
                ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                        .setCustomView(imageView)
                        .setLabel("提交失败,请重新提交!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                scheduleDismiss();
            }
        }
    }

    /**
     * Both outcomes of the send_zhzhzx call show a HUD and then broadcast and finish through
     * scheduleDismissWithActivityDismiss.
     */
    public class sendFgldCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String responseStr = (String) new Gson().fromJson(string,Map.class).get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            hud.dismiss();
            ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送至综合指挥中心失败,\n请自待发送事项中选择该事项并重新发送!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(WgyFinishEventUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(WgyFinishEventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();

        }
    }

    // 字典类型选择
    class typeSelectClickListener implements View.OnClickListener {
        public String boardid;

        public typeSelectClickListener() {
        }

        public typeSelectClickListener(String boardid) {
            this.boardid = boardid;
        }

        @Override
        public void onClick(View v) {
            // currentType and the cleared dialog index must be set before the request so that the
            // callback routes the answer to this picker's field.
            currentType = boardid;
            currentDialogIndex = -1;
            loadTypeList(boardid);
        }
    }

    // 执行时间设置
    class timeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog opens on today's date. onDateSet writes the chosen date into the same
            // Calendar and formats it.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(WgyFinishEventUploadActivity.this,new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    c.set(year, monthOfYear, dayOfMonth);
                    String format = "yyy-MM-dd";
                    DateFormat.format(format, c).toString();
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    // 分管领导选择
    class fgldSelectClickListener implements View.OnClickListener {
        public String boardid;

        public fgldSelectClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Clears any leftover dialog choice before loading the list of fgld names.
            currentDialogIndex = -1;
            loadFgldList();
        }
    }

    // 根据路径获取图像
    private Bitmap getimage(String srcPath) {
        // The first decode reads only the size and returns no pixels. The second decodes with a
        // sample size taken from the longer side against 480×800. A 3000×4000 photo gives 4000/800
        // = 5, which the decoder may round down to a power of two. A square image is scaled by its
        // width.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        // These are the source dimensions filled in by the bounds-only decode above.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // After the sample-size decode, the bitmap is recompressed by JPEG quality in
        // compressImage.
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    // 对图片进行指定大小压缩
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 20 each round while the encoded size is over 100 KB.
        // For example, 250 KB at 100, then 130 KB at 80, then 90 KB at 60 stops the loop. The
        // integer division means anything under 101 KB passes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 20;// 每次都减少20
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is decoded from the final JPEG bytes, so it carries that quality
        // loss. saveBitMapToFile then encodes it once more at quality 90.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    // 保存文件到本地
    public static String saveBitMapToFile(Context context, String fileName,
                                          Bitmap bitmap, boolean isCover) {
        String fileDstPath = null;
        // A missing context, a missing bitmap or an empty name returns null without touching the
        // disk. The caller turns null into a null file, and postFile then aborts the upload chain.
        if (context == null || bitmap == null) {
            return fileDstPath;
        }

        if (TextUtils.isEmpty(fileName)) {
            return fileDstPath;
        }
        FileOutputStream fOut = null;
        try {
            // 存放本地的地址
            File homeDir;
            // The "Mssq" folder is placed on external storage when it is mounted and under the
            // app's internal files directory otherwise. It is created if it does not exist.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                fileDstPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "Mssq"
                        + File.separator + fileName;
                homeDir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "Mssq"
                        + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdirs();
                }
            } else {
                fileDstPath = context.getFilesDir().getAbsolutePath()
                        + File.separator + "Mssq" + File.separator + fileName;
                homeDir = new File(context.getFilesDir().getAbsolutePath()
                        + File.separator + "Mssq" + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdir();
                }
            }

            File file = new File(fileDstPath);
            // An existing file is kept unless isCover is true. The path is returned either way, so
            // with isCover false the caller may get an older file.
            if (!file.exists() || isCover) {
                file.delete();
                fOut = new FileOutputStream(file);
                // Both branches write JPEG at quality 90, whatever the file name ends with.
                if (fileName.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }
                fOut.flush();
                // The bitmap is recycled once written, so the caller must not draw or reuse it
                // afterwards.
                bitmap.recycle();
            }
            Log.i("FileSave", "saveDrawableToFile " + fileName
                    + " success, save path is " + fileDstPath);
            return fileDstPath;

        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
            // Any failure while creating folders or writing returns null, and the finally block
            // still closes the stream if it was opened.
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e);
                }
            }
        }
    }
}
