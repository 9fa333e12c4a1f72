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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.FgldListBean;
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

public class EventUploadActivity extends AppCompatActivity {
    /**
     * Form views bound in onCreate. Several text views double as the stored selection:
     * checkDismissItem validates their text and postUploadInfo sends it as the field values.
     */
    TextView uploadDepartTextView;
    TextView uploadTypeTextView;
    TextView subUploadKindTextView;
    TextView uploadKindTextView;
    TextView uploadDegreeTextView;
    TextView timeSuggestionTextView;
    EditText dsrEditText;
    EditText phoneNumEditText;
    TextView titleKindTextView;
    EditText eventContentEditText;
    EditText addressEditText;
    TextView bossTextView;
    TextView locationTextView;
    MyGridView photoGridView;
    EditText titleEditText;
    Button uploadBtn;


    /**
     * Rebuilt for each dictionary request: loadTypeList clears it and the parser appends one bean
     * per returned entry, or the three fixed levels when currentType is "130", in the same order
     * as the dialog items.
     */
    List<TypeListBean> typeListBeanList = new ArrayList<>();
    /**
     * Copy of the first non-empty list loaded for type "830". typeSelectClickListener searches it
     * by name for the id that becomes the pid of a "999" sub-type request, so the type dialog must
     * have loaded once before a sub-type can be looked up.
     */
    List<TypeListBean> mainKindTypeListBeanList = new ArrayList<>();
    /**
     * Beans from getfgld, appended by the parser in the same order as the names shown in the
     * leader dialog, so the dialog position picks the matching loginid in the OK handler.
     */
    List<FgldListBean> fgldListBeanList = new ArrayList<>();
    /**
     * Board id of the dictionary dialog in flight. typeSelectClickListener sets it before the
     * request, and both the parser and onResponse read it to choose the list handling, dialog
     * title and target text view.
     */
    String currentType = "";
    /**
     * loginid of the chosen leader, sent as fgldID. It stays "" until the leader dialog's OK
     * button runs with an item tapped.
     */
    String currentBossid = "";
    /**
     * -1 means no choice. Dialog item taps set it and it returns to -1 once the choice is applied;
     * fgldSelectClickListener also resets it before each leader request, so an earlier tap is not
     * reused.
     */
    int currentDialogIndex = -1;


    /**
     * Either add or edit, taken from the intent or saved state and sent as the action parameter;
     * the adapter compares it with show to hide delete buttons and the empty add cell.
     */
    String type = "add";

    /**
     * Event being edited. It is set only in edit mode and kept across recreation by
     * onSaveInstanceState, and its bh is sent back on submit.
     */
    EventListDetailBean bean;

    /**
     * Request codes handed to GalleryFinal with the camera and gallery callbacks.
     */
    private static final int REQUEST_CODE_CAMERA = 1000;
    private static final int REQUEST_CODE_GALLERY = 1001;
    private List<String> dataList = new ArrayList<>();
    private photosGridViewAdapter uploadAdapter;


    private List<PhotoInfo> photoDataList = new ArrayList<>();

    /**
     * Parallel lists of kept server photos in edit mode. Deleting an http entry removes one
     * position from both, and postUploadInfo joins them with '|' into filesNameVal and
     * filesPathVal, so their order and length must stay matched.
     */
    private List<String> oldPhotoNameList = new ArrayList<>();
    private List<String> oldPhotoPathList = new ArrayList<>();

    private List<String> newPhotoNameList = new ArrayList<>();
    private List<String> newPhotoPathList = new ArrayList<>();


    MyApplication application;
    /**
     * A new ImageHandleThread is created for every photo, because a Thread object can only be
     * started once.
     */
    public ImageHandleThread thread = new ImageHandleThread();

    /**
     * Collect the server-returned names and paths over one upload round, with '|' between items.
     * They are cleared when the last photo finishes or when a round fails.
     */
    private StringBuffer namesb = new StringBuffer();
    private StringBuffer pathsb = new StringBuffer();

    /**
     * Joined names and paths of the last finished round, sent as filesName and filesPath. Every
     * failure path resets them to "", so a later submit does not send stale uploads.
     */
    String filesNameStr;
    String filesPathStr;

    /**
     * Coordinates formatted to six decimals by onNewIntent. They stay "" until a map result
     * arrives and are sent as x and y.
     */
    String log = "";
    String lat = "";

    /**
     * The single progress dialog on screen. Each step dismisses the current one before creating
     * the next, and the delayed dismiss runnables act on whatever hud holds when they fire.
     */
    private KProgressHUD hud;
    /**
     * Position in newPhotoPathList of the photo being processed. The worker thread and mHandler
     * read it, postFileCallback.onResponse advances it, and it returns to 0 when a round completes
     * or fails.
     */
    private int index;
    /**
     * Compressed copy written by the worker thread for the current photo, or null when saving
     * failed; postFile reads it later on the main thread.
     */
    public File file;

    /**
     * Photos finished plus the fraction of the current request, e.g. 1.5 halfway through the
     * second photo.
     */
    private float currentProgress;

    /**
     * Receives the picked location under log_lat, x and y in onNewIntent.
     */
    Map<String, String> unitInfoMap = new HashMap<>();

    /**
     * Which button started the submit: 0 ends with a success dialog and finish, 1 opens
     * ChooseWgyActivity. It is copied from the listener's kind on every click.
     */
    int uploadKind = -1;

    /**
     * Restores the mode, binds views, prefills the form in edit mode and wires every picker and
     * the upload button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_upload);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();
        // A fresh start reads the mode from the intent, so the type extra must be present because
        // equals is called on it. After recreation the mode and bean come from the bundle written
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (intent.getStringExtra("type").equals("add")) {
                type = "add";
            } else if (intent.getStringExtra("type").equals("edit")) {
                type = "edit";
                bean = (EventListDetailBean) intent.getSerializableExtra("EventDetailListBean");
            }
        } else {
            type = savedInstanceState.getString("type");
            if (type.equals("edit")) {
                bean = (EventListDetailBean) savedInstanceState.getSerializable("EventDetailListBean");
            }
        }

        uploadDepartTextView = (TextView) findViewById(R.id.tv_upload_depart);
        uploadTypeTextView = (TextView) findViewById(R.id.tv_upload_type);
        subUploadKindTextView = (TextView) findViewById(R.id.tv_upload_sub_type);
        uploadKindTextView = (TextView) findViewById(R.id.tv_upload_kind);
        uploadDegreeTextView = (TextView) findViewById(R.id.tv_upload_degree);
        timeSuggestionTextView = (TextView) findViewById(R.id.tv_time_suggestion);
        dsrEditText = (EditText) findViewById(R.id.et_dsr);
        phoneNumEditText = (EditText) findViewById(R.id.et_phone_number);
        titleKindTextView = (TextView) findViewById(R.id.tv_title_kind);
        titleEditText = (EditText) findViewById(R.id.et_title);
        eventContentEditText = (EditText) findViewById(R.id.et_event_content);
        photoGridView = (MyGridView) findViewById(R.id.gv_photo);
        bossTextView = (TextView) findViewById(R.id.tv_boss);
        locationTextView = (TextView) findViewById(R.id.tv_event_location);
        addressEditText = (EditText) findViewById(R.id.et_address);
        uploadBtn = (Button) findViewById(R.id.btn_upload_zhzhzx);

        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        String loginName = sharedPreferences.getString("loginName", "");
        // Both modes show the login name as the reporting unit in gray. Edit mode also copies each
        // stored value of the bean into its field.
        if (type.equals("add")) {
            uploadDepartTextView.setText(loginName);
            uploadDepartTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));
        } else if (type.equals("edit")) {
            uploadDepartTextView.setText(loginName);
            uploadDepartTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            uploadTypeTextView.setText(bean.getTbsy());
            uploadTypeTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            uploadKindTextView.setText(bean.getKind());
            uploadKindTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            uploadDegreeTextView.setText(bean.getDjjy());
            uploadDegreeTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            timeSuggestionTextView.setText(bean.getClsxjy());
            timeSuggestionTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            dsrEditText.setText(bean.getDsr());
            dsrEditText.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            phoneNumEditText.setText(bean.getDsrPhone());
            phoneNumEditText.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            titleKindTextView.setText(bean.getTitlekind());
            titleKindTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            titleEditText.setText(bean.getTitle());
            titleEditText.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            eventContentEditText.setText(bean.getInfo());
            titleEditText.setTextColor(ContextCompat.getColor(this, R.color.grayColor));

            // Server photos are stored as two '|'-joined strings with matching positions; the
            // split pattern escapes the pipe because split takes a regex. The loop runs over the
            // paths and indexes the names with the same i, so the name string needs at least as
            // many parts. For example, names "a.jpg|b.jpg" with paths "p/a.jpg|p/b.jpg" add two
            // entries to each old list and two http URLs to dataList.
            if (!bean.getFilesName().equals("") && !bean.getFilesPath().equals("")) {

                Log.i("file", bean.getFilesName() + "----" + bean.getFilesPath());
                String[] filesPathArr = bean.getFilesPath().split("\\|");
                String[] filesNameArr = bean.getFilesName().split("\\|");

                for (int i = 0; i < filesPathArr.length; i++) {
                    if (!filesNameArr[i].equals("")) {
                        oldPhotoNameList.add(filesNameArr[i]);
                        oldPhotoPathList.add(filesPathArr[i]);

                        dataList.add(MyApplication.mBaseUrlShortShwg + filesPathArr[i]);
                    }
                }
            }
            Log.i("currentOldCount", String.valueOf(oldPhotoPathList.size()) + "---------");
        }

        // Each dictionary field gets its own board id. "999" marks the sub-type field, which later
        // queries board "830" with the chosen type's id as pid.
        uploadTypeTextView.setOnClickListener(new typeSelectClickListener("830"));
        subUploadKindTextView.setOnClickListener(new typeSelectClickListener("999"));
        uploadKindTextView.setOnClickListener(new typeSelectClickListener("120"));
        uploadDegreeTextView.setOnClickListener(new typeSelectClickListener("130"));
        titleKindTextView.setOnClickListener(new typeSelectClickListener("140"));

        timeSuggestionTextView.setOnClickListener(new timeOnClickListener());

        bossTextView.setOnClickListener(new fgldSelectClickListener());

        uploadAdapter = new photosGridViewAdapter();
        photoGridView.setAdapter(uploadAdapter);

        // Kind 0 is the only value given to this listener, so with this wiring a successful submit
        // shows the success dialog and closes the screen.
        uploadBtn.setOnClickListener(new UploadBtnClickListener(0));

        // MapActivity is started with from set to "0"; the chosen point comes back through
        // onNewIntent in the currentLog and currentLat extras.
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventUploadActivity.this, MapActivity.class);
                intent.putExtra("from", "0");
                startActivity(intent);
            }
        });


    }

    /**
     * Saves the mode and, in edit mode, the bean, which are exactly the values onCreate reads back
     * from a non-null bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        if (type.equals("edit")) {
            outState.putSerializable("EventDetailListBean", bean);
        }
    }


    /**
     * Formats both coordinates with six decimals, e.g. 113.5 becomes "113.500000". Missing extras
     * default to 0.0. log and lat are overwritten either way, but the map entries and label change
     * only when both values are non-zero.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DecimalFormat df = new DecimalFormat("#.000000");
        double logDouble = intent.getDoubleExtra("currentLog", 0.0);
        log = df.format(logDouble);
        double latDouble = intent.getDoubleExtra("currentLat", 0.0);
        lat = df.format(latDouble);

        if (!(logDouble == 0.0) && !(latDouble == 0.0)) {
            unitInfoMap.put("log_lat", log + "," + lat);
            unitInfoMap.put("x", log);
            unitInfoMap.put("y", lat);

            locationTextView.setText(log + "," + lat);
            locationTextView.setTextColor(getResources().getColor(R.color.grayColor));
        }


    }

    /**
     * Asks getDictList for one board's entries under pid and shows a non-cancellable spinner that
     * loadTypeListCallback dismisses on either outcome. typeListBeanList is cleared first because
     * the parser appends to it.
     */
    private void loadTypeList(String boardid, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("boardid", boardid);
        params.put("pid", pid);

        typeListBeanList.clear();
        String url = MyApplication.mBaseUrl + "pubService.asmx/getDictList";
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new loadTypeListCallback());
    }

    /**
     * Posts an empty JSON object to getfgld; loadFgldListCallback dismisses the spinner on success
     * or error.
     */
    private void loadFgldList() {
        Map<String, String> params = new HashMap<>();
        typeListBeanList.clear();
        String url = MyApplication.mBaseUrl + "/pubService.asmx/getfgld";
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new loadFgldListCallback());
    }


    /**
     * Limits a new pick to six minus the server photos, e.g. two http entries leave four. The
     * current local picks go in as preselected, so a gallery result is the complete local set and
     * replaces photoDataList.
     */
    public void showActionSheet() {
        int count = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).startsWith("http")) {
                    count++;
                }
            }
        }

        // The config is kept on the application object and passed to GalleryFinal again when a
        // button is pressed.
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

                        // Index 0 is the first extra button, which opens the multi-select gallery;
                        // index 1 opens the camera. Both use the same config and limit.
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

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                photoDataList.clear();
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("http")) {
                        tempDataList.add(urlPath);
                    }
                }
                for (int i = 0; i < photoDataList.size(); i++) {
                    tempDataList.add("file://" + photoDataList.get(i).getPhotoPath());
                }
                // dataList is replaced by the new list rather than edited in place. The adapter
                // and click listeners read the field on each use, so they see the new contents.
                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(EventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Camera result: appends the new shots to the existing local picks instead of replacing them,
     * then rebuilds dataList the same way as the gallery callback.
     */
    private GalleryFinal.OnHanlderResultCallback mOnCameraHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            Log.i("count", String.valueOf(resultList.size()));
            if (resultList != null) {
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<>();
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
            Toast.makeText(EventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checks required fields in order and toasts only the first one missing: type, sub-type, time
     * limit (still showing its placeholder), title, then content. Returns true only when all five
     * pass.
     */
    public boolean checkDismissItem() {
        boolean z = false;
        if (uploadTypeTextView.getText().toString().isEmpty() || uploadTypeTextView.getText().toString() == null) {
            Toast.makeText(this, "请选择事项类型!", Toast.LENGTH_SHORT).show();
        } else if (subUploadKindTextView.getText().toString().isEmpty() || subUploadKindTextView.getText().toString() == null) {
            Toast.makeText(this, "请选择事项子类型!", Toast.LENGTH_SHORT).show();
        } else if (timeSuggestionTextView.getText().toString().equals("必填")) {
            Toast.makeText(this, "请选择建议时限!", Toast.LENGTH_SHORT).show();
        } else if (titleEditText.getText().toString().isEmpty() || titleEditText.getText().toString() == null) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
        } else if (eventContentEditText.getText().toString().isEmpty() || eventContentEditText.getText().toString() == null) {
            Toast.makeText(this, "请填写情况简介", Toast.LENGTH_SHORT).show();
        } else {
            z = true;
        }
        return z;
    }

    /**
     * kind is copied into uploadKind on each click and read by eventUploadCallBack when the submit
     * returns.
     */
    class UploadBtnClickListener implements View.OnClickListener {
        int kind;

        public UploadBtnClickListener(int kind) {
            super();
            this.kind = kind;

        }


        @Override
        public void onClick(View view) {
            uploadKind = kind;
            if (checkDismissItem()) {
                // 重新提交时避免重复上传上次收集的图片
                newPhotoPathList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);

                    if (urlPath.startsWith("file://")) {
                        newPhotoPathList.add(urlPath);
                    }
                }
                Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));

                // The bar uses 1000 units per photo, e.g. three photos give a maximum of 3000,
                // matching inProgress, which multiplies photos done plus the current fraction by
                // 1000.
                if (newPhotoPathList.size() > 0) {
                    hud = KProgressHUD.create(EventUploadActivity.this)
                            .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setLabel("正在上传图片")
                            .setMaxProgress(newPhotoPathList.size() * 1000)
                            .setCancellable(false)
                            .setAutoDismiss(false)
                            .setDimAmount(0.5f)
                            .show();

                    // Each finished or failed round leaves index at 0, so a new round starts from
                    // the first photo; the worker handles newPhotoPathList.get(index).
                    thread = new ImageHandleThread();
                    thread.start();
                } else {
                    // With no local photos the form is sent at once: index 0 is not below a size
                    // of 0, so uploadPhotoOrSendEvent goes straight to postUploadInfo.
                    uploadPhotoOrSendEvent();
                }

            }
        }
    }

    /**
     * Bound to one grid position. The image and delete buttons of a cell share this class and are
     * told apart by view id.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        public final static String CURRENT_LIST = "currentList";
        public final static String CURRENT_POSITION = "currentPosition";

        public int mPosition;

        public GridItemBtnListener(int position) {
            super();
            mPosition = position;
        }


        @Override
        public void onClick(View view) {
            // Tapping a filled cell opens the viewer at that position over a copy of dataList;
            // tapping the trailing add cell opens the picker sheet.
            if (view.getId() == R.id.btn_add_photo) {
                if (mPosition < dataList.size()) {
                    // 点击图片,进入图片浏览器
                    ArrayList<String> photoPathList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        photoPathList.add(dataList.get(i));
                    }
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(EventUploadActivity.this, PhotosViewPagerActivity.class);
                    intent.putExtra(CURRENT_POSITION, mPosition);
                    intent.putStringArrayListExtra(CURRENT_LIST, photoPathList);
                    startActivity(intent);
                } else {
                    // 选择图片并进行加载
                    System.out.println("选择图片并进行加载");
                    showActionSheet();
                }
            } else if (view.getId() == R.id.btn_delete_photo) {
                System.out.println("删除该选项对应的图片");
                // Deletion keeps the lists in step. dataList loses the tapped position, an http
                // entry also drops its stored name and path, and a file entry drops its PhotoInfo
                // so a later gallery pick does not preselect it again.
                String pickUrl = dataList.get(mPosition);

                if (pickUrl.startsWith("http")) {
                    int index = 0;
                    for (int i = 0; i < oldPhotoPathList.size(); i++) {
                        // Stripping the base URL prefix recovers the stored path, which is then
                        // compared with oldPhotoPathList.
                        String originalUrl = pickUrl.replace(MyApplication.mBaseUrlShortShwg, "");
                        if (originalUrl.equals(oldPhotoPathList.get(i))) {
                            oldPhotoNameList.remove(i);
                            index = i;
                            break;
                        }
                    }
                    oldPhotoPathList.remove(index);
                }
                if (pickUrl.startsWith("file")) {
                    int index = 0;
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
     * Grid adapter over dataList. Cells are built from item_grid_photos and recycled through a
     * ViewHolder tag.
     */
    public class photosGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            Log.i("回调图片数量", String.valueOf(dataList.size()));
            // Shows one extra add cell while there are fewer than six photos, e.g. four photos
            // give five cells; at six the grid has no add cell.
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EventUploadActivity.this).inflate(R.layout.item_grid_photos, null);
                holder.imgBtn = (ImageView) convertView.findViewById(R.id.btn_add_photo);
                holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < dataList.size()) {
                if (!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);

                } else {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);

                }
                Uri uri = Uri.parse(dataList.get(position));
                Glide.with(EventUploadActivity.this).load(uri).into(holder.imgBtn);
            } else {
                if (!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                    Glide.with(EventUploadActivity.this).load("").into(holder.imgBtn);
                } else {
                    holder.imgBtn.setVisibility(View.INVISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }


            }
            // Listeners are rebound on every call because a recycled cell may now stand for a
            // different position.
            if (!type.equals("show")) {
                holder.deleteBtn.setOnClickListener(new GridItemBtnListener(position));
            } else {
                holder.deleteBtn.setOnClickListener(null);
            }
            holder.imgBtn.setOnClickListener(new GridItemBtnListener(position));
            return convertView;
        }

        /**
         * Cached view lookups stored as the cell's tag so a recycled cell skips findViewById.
         */
        class ViewHolder {
            public ImageView imgBtn;
            public Button deleteBtn;

        }
    }

    /**
     * Drives the photo loop: while index is below the list size it starts a fresh worker for the
     * photo at index, otherwise it resets index and submits the form. The button calls it when
     * there are no photos, and postFileCallback calls it after each successful post.
     */
    public void uploadPhotoOrSendEvent() {
        if (index < newPhotoPathList.size()) {
            thread = new ImageHandleThread();
            thread.start();
        } else {
            index = 0;
            postUploadInfo(uploadBtn);
        }
    }

    /**
     * Runs on the main thread through mHandler after the worker has set file, so it sees the copy
     * of the current photo.
     */
    public void postFile(View view, final int index) {
        File file = this.file;
        // A copy that could not be saved or is gone ends the round as a failed upload does, so a
        // retry starts again from the first photo.
        if (file == null || !file.exists()) {
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            this.index = 0;
            hud.dismiss();
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the compressed copy as a multipart file to upload.aspx; postFileCallback reports
        // progress and receives the stored name and path.
        OkHttpUtils.post()
                .addFile("", "", file)
                .url(MyApplication.mBaseUrlShwg + "upload.aspx")
                .tag(this)
                .build()
                .execute(new postFileCallback());
    }

    /**
     * Replaces any progress dialog with the submit dialog, then builds the ms_addobj body from the
     * stored login values, the form fields, the kept server photos and the photos uploaded in this
     * round.
     */
    public void postUploadInfo(View view) {
        if (hud != null) {
            hud.dismiss();
        }
        ImageView imageView = new ImageView(EventUploadActivity.this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(EventUploadActivity.this)
                .setCustomView(imageView)
                .setLabel("正在提交事项!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String departid = sharedPreferences.getString("departid", "");
        String departName = sharedPreferences.getString("depart", "");
        String loginName = sharedPreferences.getString("loginName", "");
        String realName = sharedPreferences.getString("realName", "");

        Map<String, String> params = new HashMap<>();
        params.put("loginid", loginid);
        params.put("realName", realName);
        params.put("departid", departid);
        // depart carries the login name, the same text shown in the reporting unit field.
        params.put("depart", loginName);
        params.put("tbsy", uploadTypeTextView.getText().toString());
        params.put("tbsy1", "");
        params.put("kind", subUploadKindTextView.getText().toString());
        params.put("djjy", uploadDegreeTextView.getText().toString());
        params.put("clsxjy", timeSuggestionTextView.getText().toString());
        params.put("dsr", (dsrEditText.getText().toString() == null) ? "" : dsrEditText.getText().toString());
        params.put("dsrPhone", (phoneNumEditText.getText().toString() == null) ? "" : phoneNumEditText.getText().toString());
        params.put("title", titleEditText.getText().toString());
        // The title category placeholder is sent as "" so an unset category is empty on the
        // server.
        params.put("titlekind", titleKindTextView.getText().toString().equals("请选择标题分类") ? "" : titleKindTextView.getText().toString());
        params.put("info", eventContentEditText.getText().toString());
        params.put("address", addressEditText.getText().toString());
        // The leader picked in the 分管领导 dialog ("" when none was picked).
        params.put("fgldID", currentBossid);


        StringBuffer bf = new StringBuffer();
        StringBuffer namebf = new StringBuffer();

        String oldFilePath = "";
        String oldFileName = "";

        // In edit mode the kept server photos are joined with '|', e.g. paths p1 and p2 give
        // "p1|p2"; the strings are captured as the last item is appended. With no kept photos both
        // stay "".
        if (type.equals("edit")) {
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

        // filesName and filesPath carry only the photos uploaded in this round; when none was
        // uploaded they are null or "" and go out as "".
        params.put("filesName", (filesNameStr == null) ? "" : filesNameStr);
        params.put("filesPath", (filesPathStr == null) ? "" : filesPathStr);

        params.put("x", log);
        params.put("y", lat);
        params.put("infoClass", "");
        // action tells the service whether this adds or edits. bh is the edited event's number,
        // and "" for a new one.
        params.put("action", type);
        String currentBh = "";
        if (type.equals("edit")) {
            currentBh = bean.getBh();
        }
        params.put("bh", currentBh);
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_addobj";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new eventUploadCallBack());
    }


    /**
     * Posts the given event number with the login id and real name to send_zhzhzx;
     * sendFgldCallBack closes the screen after either outcome.
     */
    public void sendToZhzhzxWithEventNumber(String response) {
        ImageView imageView = new ImageView(EventUploadActivity.this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(EventUploadActivity.this)
                .setCustomView(imageView)
                .setLabel("正在发送给综合指挥中心!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String realName = sharedPreferences.getString("realName", "");


        Map<String, String> params = new HashMap<>();
        params.put("loginid", loginid);
        params.put("bh", response);
        params.put("realName", realName);

        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/send_zhzhzx";
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new sendFgldCallBack());
    }

    /**
     * Handles one photo post. Each success moves to the next photo, and a failure abandons the
     * whole round.
     */
    public class postFileCallback extends com.zhy.http.okhttp.callback.Callback<Object> {

        /**
         * Reads the body as a JSON object into a map; onResponse then takes fileName and filePath
         * from it.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();

            Map<String, String> map = new Gson().fromJson(string, Map.class);
            Log.i("response-map", map.toString());
            return map;
        }


        /**
         * A failed photo abandons the round: gathered names and paths and index are reset so the
         * next press starts again at the first photo. An error dialog is then shown for two
         * seconds.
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

            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        /**
         * Counts the photo as done before checking whether it was the last. With three photos, the
         * first two responses append with a trailing '|', and the third makes index 3, appends
         * without a separator and publishes the joined strings.
         */
        @Override
        public void onResponse(Object response, int id) {
            index++;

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
            uploadPhotoOrSendEvent();
        }

        /**
         * progress is the current request's 0 to 1 fraction. With index 1 and progress 0.5 on
         * three photos, the bar shows 1500 of 3000.
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            currentProgress = index + progress;
            int intProgress = (int) (currentProgress * 1000);
            Log.i("progress", String.valueOf(intProgress));
            hud.setProgress(intProgress);
        }
    }

    /**
     * Handles the ms_addobj reply and chooses the ending by uploadKind.
     */
    public class eventUploadCallBack extends com.zhy.http.okhttp.callback.Callback<Object> {

        /**
         * The service wraps its answer in a "d" field. That string is returned and, for kind 1,
         * passed on as eventBh.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            String responseStr = map.get("d");
            Log.i("responseStr", responseStr);
            return responseStr;
        }

        /**
         * Clears the uploaded names and paths, then shows a two-second error dialog; the screen
         * stays open for another try.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            filesNameStr = "";
            filesPathStr = "";
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交失败,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // For kind 0 a success dialog shows and the screen closes after three seconds. For
            // kind 1 the removeInitialLoadStatus broadcast goes out at once, and after two seconds
            // ChooseWgyActivity opens with the result, level and time limit before this screen
            // finishes.
            if (response.toString() != null) {
                final String result = response.toString();
                hud.dismiss();

                if (uploadKind == 0) {
                    ImageView imageView = new ImageView(EventUploadActivity.this);
                    imageView.setImageResource(R.drawable.correct);
                    hud = KProgressHUD.create(EventUploadActivity.this)
                            .setCustomView(imageView)
                            .setLabel("发送成功!")
                            .setDimAmount(0.5f)
                            .setCancellable(false)
                            .show();
                    scheduleDismissWithActivityDismiss();
                } else if (uploadKind == 1) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("removeInitialLoadStatus");
                    EventUploadActivity.this.sendBroadcast(broadcastIntent);
                    ImageView imageView = new ImageView(EventUploadActivity.this);
                    imageView.setImageResource(R.drawable.correct);
                    hud = KProgressHUD.create(EventUploadActivity.this)
                            .setCustomView(imageView)
                            .setLabel("事项发送成功,请选择网格员进行处理!")
                            .setDimAmount(0.5f)
                            .setCancellable(false)
                            .show();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            Intent intent = new Intent(EventUploadActivity.this, ChooseWgyActivity.class);
                            intent.putExtra("eventBh", result);
                            intent.putExtra("type", "add");
                            intent.putExtra("from", "eventUpload");
                            intent.putExtra("degree", uploadDegreeTextView.getText().toString());
                            intent.putExtra("clsx", timeSuggestionTextView.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
            } else {
                hud.dismiss();
                filesNameStr = "";
                filesPathStr = "";
                ImageView imageView = new ImageView(EventUploadActivity.this);
                imageView.setImageResource(R.drawable.error);
                hud = KProgressHUD.create(EventUploadActivity.this)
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
     * Handles the send_zhzhzx reply; both outcomes close the screen through
     * scheduleDismissWithActivityDismiss.
     */
    public class sendFgldCallBack extends com.zhy.http.okhttp.callback.Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");
            return responseStr;
        }

        /**
         * Failure still closes the screen after three seconds; its message tells the user to
         * resend the event from the pending list.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送至综合指挥中心失败,\n请至待发送事项中选择该事项并重新发送!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * Turns a dictionary reply into dialog items and shows the single-choice dialog for
     * currentType.
     */
    public class loadTypeListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {

        /**
         * The "d" field is itself a JSON array string, so it is parsed a second time into maps.
         * Each entry adds a bean, and its dictName becomes a dialog item at the same position.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            List<Object> tradeList = new Gson().fromJson(mapStr, ArrayList.class);

            String[] tradeArr;
            // For board "130" the reply is ignored and three fixed levels are used, both as beans
            // and as item labels.
            if (!currentType.equals("130")) {
                tradeArr = new String[tradeList.size()];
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
            } else {
                typeListBeanList.clear();
                typeListBeanList.add(new TypeListBean("一般", "", "", ""));
                typeListBeanList.add(new TypeListBean("紧急", "", "", ""));
                typeListBeanList.add(new TypeListBean("特急", "", "", ""));
                tradeArr = new String[]{"一般", "紧急", "特急"};
            }


            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(EventUploadActivity.this, "无法加载相关数据,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        /**
         * Preselects the item whose text matches the field's current text, or none (-1) when
         * nothing matches, such as while the field shows its placeholder.
         */
        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            final String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String s = "";
                String title = "";
                if (currentType.equals("830")) {
                    s = uploadTypeTextView.getText().toString();
                    title = "请选择事项类型";
                    // Copied only while empty, so the first non-empty type list stays as the
                    // lookup for sub-type ids.
                    if (mainKindTypeListBeanList.size() == 0) {
                        mainKindTypeListBeanList.addAll(typeListBeanList);
                    }
                } else if (currentType.equals("120")) {
                    s = uploadKindTextView.getText().toString();
                    title = "请选择类别";
                } else if (currentType.equals("130")) {
                    s = uploadDegreeTextView.getText().toString();
                    title = "请选择紧急程度";
                } else if (currentType.equals("140")) {
                    s = titleKindTextView.getText().toString();
                    title = "请选择标题分类";
                } else if (currentType.equals("999")) {
                    s = subUploadKindTextView.getText().toString();
                    title = "请选择事项子类型";
                }
                for (int i = 0; i < tradeArr.length; i++) {
                    if (s.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(EventUploadActivity.this);
                builder.setTitle(title)
                        .setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                currentDialogIndex = i;

                                if (currentDialogIndex != -1) {
                                    if (currentType.equals("830")) {
                                        uploadTypeTextView.setText(tradeArr[currentDialogIndex]);
                                        uploadTypeTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    } else if (currentType.equals("120")) {
                                        uploadKindTextView.setText(tradeArr[currentDialogIndex]);
                                        uploadKindTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    } else if (currentType.equals("130")) {
                                        uploadDegreeTextView.setText(tradeArr[currentDialogIndex]);
                                        uploadDegreeTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    } else if (currentType.equals("140")) {
                                        titleKindTextView.setText(tradeArr[currentDialogIndex]);
                                        titleKindTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    } else if (currentType.equals("999")) {
                                        subUploadKindTextView.setText(tradeArr[currentDialogIndex]);
                                        subUploadKindTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    }
                                    currentDialogIndex = -1;
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(EventUploadActivity.this, "无相关数据!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads leaders into fgldListBeanList and shows a dialog where a tap only selects and OK
     * applies the choice.
     */
    public class loadFgldListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {

        /**
         * Uses the same double decoding as the dictionary list. Each entry adds a bean with
         * loginid and userName, and userName is the dialog label.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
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
            Toast.makeText(EventUploadActivity.this, "无法加载相关数据,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        /**
         * The item matching the current leader text is preselected, or none (-1) when nothing
         * matches; cancel leaves the current leader unchanged.
         */
        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            final String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String s = "";
                String title = "";

                s = bossTextView.getText().toString();
                title = "请选择分管领导";

                for (int i = 0; i < tradeArr.length; i++) {
                    if (s.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(EventUploadActivity.this);
                builder.setTitle(title)
                        .setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                currentDialogIndex = i;

                            }
                        })

                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The tapped index picks both the label and the bean, so
                                // fgldListBeanList must be in the same order as tradeArr. Pressing
                                // OK without a tap does nothing.
                                if (currentDialogIndex != -1) {
                                    bossTextView.setText(tradeArr[currentDialogIndex]);
                                    FgldListBean bean = fgldListBeanList.get(currentDialogIndex);
                                    currentBossid = bean.getLoginid();
                                    bossTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));
                                    currentDialogIndex = -1;
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(EventUploadActivity.this, "无相关数据!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Holds the board id of one field; pid is recomputed on every click.
     */
    class typeSelectClickListener implements View.OnClickListener {

        public String boardid;
        public String pid;

        public typeSelectClickListener() {
            super();
        }

        public typeSelectClickListener(String boardid) {
            super();
            this.boardid = boardid;
        }

        @Override
        public void onClick(View view) {
            // A sub-type needs a type first. Its pid is the id of the type whose name matches the
            // type field, looked up in mainKindTypeListBeanList, or "0" when no name matches.
            // Other fields always use pid "0".
            if (boardid.equals("999")) {
                Log.i("uploadTypeTextView", uploadTypeTextView.getText().toString() + "11111");
                if (uploadTypeTextView.getText().toString().equals("") || uploadTypeTextView.getText().toString() == null) {
                    Toast.makeText(EventUploadActivity.this, "请先选择事项类型!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    currentType = "999";
                    pid = "0";
                    for (int i = 0; i < mainKindTypeListBeanList.size(); i++) {
                        TypeListBean bean = mainKindTypeListBeanList.get(i);
                        if (bean.getDictName().equals(uploadTypeTextView.getText().toString())) {
                            pid = bean.getTypeId();
                            break;
                        }
                    }
                }
            } else {
                currentType = boardid;
                pid = "0";
            }

            Log.i("boardid--pid", boardid + pid);
            // Sub-type requests go to board "830" with the type's id as pid, so one board serves
            // both levels.
            loadTypeList(currentType.equals("999") ? "830" : boardid, pid);
        }
    }

    class fgldSelectClickListener implements View.OnClickListener {

        public String boardid;

        @Override
        public void onClick(View view) {
            // Clears any earlier tap so OK without a fresh tap leaves the leader unchanged.
            currentDialogIndex = -1;
            loadFgldList();
        }
    }

    /**
     * Opens a date picker at today. The chosen date is shown with 23:59:59 appended, and that text
     * is sent as clsxjy and passed on as clsx.
     */
    class timeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(EventUploadActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    // The picker's month is zero-based, as Calendar.set expects, so the three
                    // values pass through unchanged.
                    c.set(i, i1, i2);
                    String timeStr = DateFormat.format("yyy-MM-dd", c).toString();

                    timeSuggestionTextView.setText(timeStr + " 23:59:59");
                    timeSuggestionTextView.setTextColor(ContextCompat.getColor(EventUploadActivity.this, R.color.grayColor));

                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Dismisses whatever hud holds after two seconds; the error and failure dialogs that leave the
     * screen open use it.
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
     * Created with the activity on the main thread, so the worker's message is handled there.
     * Message 1 is the only one handled, and it posts the file for the current index.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    postFile(uploadBtn, index);
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Runs the decode, compress and save off the main thread for the photo at index, then sends
     * message 1 so the upload starts on the main thread. Each copy is named UploadFile plus the
     * index, so the photos of a round get separate files and a later round overwrites them.
     */
    class ImageHandleThread extends Thread {
        @Override
        public void run() {
            String fileStr = newPhotoPathList.get(index).replace("file://", "");
            Bitmap bitmap = getimage(fileStr);
            String newFileStr = saveBitMapToFile(EventUploadActivity.this, "UploadFile" + index, bitmap, true);
            // A failed save leaves file null, which postFile treats as a failed upload.
            file = newFileStr == null ? null : new File(newFileStr);


            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with the
     * sample size worked out below. compressImage then re-encodes the result.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        //此处获取的bitmap为null，因为 newOpts 此时 inJustDecodeBounds 被设置为 true，节省内存
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //想要固定高
        float hh = 800f;
        //想要固定宽
        float ww = 480f;
        // The sample size compares the longer side with 480 for landscape or 800 for portrait. A
        // 4000x3000 image gives 4000 / 480 = 8 (truncated from 8.33), and 3000x4000 gives 4000 /
        // 800 = 5. A square image is scaled by its width. The decoder may round the
        // value down to a power of two.
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//再次加载，可以发现bitmap不为null
        return compressImage(bitmap);//再压缩一次
    }

    /**
     * Encodes as JPEG at quality 100, then drops the quality by 20 per pass until the size, in
     * whole KB, is 100 or less. For example, 250 KB at 100 and 140 KB at 80 continue, and 90 KB at
     * 60 stops.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 20;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // The final bytes are decoded into a new Bitmap, so the limit applies to the encoded form,
        // not to the bitmap that is returned.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    /**
     * 保存Bitmap到Mssq目录（有SD卡时在外部存储，否则在本程序的files目录）
     */
    public static String saveBitMapToFile(Context context, String fileName, Bitmap bitmap, boolean isCover) {
        // Returns null for a missing context, bitmap or name and on any write error, so callers
        // treat null as failure.
        if (context == null || bitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String fileDstPath = null;
        FileOutputStream fOut = null;
        try {
            // Uses external storage when it is mounted, otherwise the app's files directory, and
            // creates the Mssq folder when it is missing.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否可以对SDcard进行操作
                fileDstPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mssq" + File.separator + fileName;
                File homepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mssq" + File.separator);
                if (!homepath.exists()) {
                    homepath.mkdirs();
                }
            } else {
                fileDstPath = context.getFilesDir().getAbsolutePath() + File.separator + "Mssq" + File.separator + fileName;
                File homepath = new File(context.getFilesDir().getAbsolutePath() + File.separator + "Mssq" + File.separator);
                if (!homepath.exists()) {
                    homepath.mkdir();
                }
            }
            File dstFile = new File(fileDstPath);
            // Writes when the file is new or when isCover allows an overwrite; otherwise the
            // existing file's path is returned untouched. After writing, the bitmap is recycled,
            // so the caller must not use it again.
            if (!dstFile.exists() || (dstFile.exists() && isCover)) {
                dstFile.delete();
                fOut = new FileOutputStream(dstFile);
                if (fileName.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }
                fOut.flush();
                bitmap.recycle();
            }
            Log.i("FileSave", "saveDrawableToFile " + fileName + " success, save path is " + fileDstPath);
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
            fileDstPath = null;
        } finally {
            if (fOut != null) {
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
     * After three seconds, broadcasts removeInitialLoadStatus, dismisses hud and finishes the
     * screen. The kind 0 submit success and both send_zhzhzx outcomes end here.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("removeInitialLoadStatus");
                EventUploadActivity.this.sendBroadcast(broadcastIntent);
                hud.dismiss();
                finish();

            }
        }, 3000);
    }
}
