package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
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

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.SubDepartDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.TypeListBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.WgyDepartBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.WgyListBean;
import com.norrolin.zhzp.AFunction.Common.MyGridView;
import com.norrolin.zhzp.AFunction.Common.PhotosViewPagerActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件上报-->选择网格员
 */

public class ChooseWgyActivity extends AppCompatActivity {

    /**
     * Set by the worker thread to the compressed copy of the photo being uploaded, or null when
     * saving failed; postFile reads it on the main thread after the handler message arrives.
     */
    public File file;
    /**
     * A new thread is created for each photo, and each run handles only the newPhotoPathList entry
     * at index.
     */
    public ImageHandleThread thread;
    // 相机
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * Request code passed to the multi-select gallery; the camera uses REQUEST_CODE_CAMERA, and
     * each has its own result callback.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    // 用于存储选择后回传的urlPathList
    private List<String> dataList = new ArrayList<>();
    /**
     * Draws dataList plus, below six photos, one extra "add" cell.
     */
    private photosGridViewAdapter uploadAdapter;
    private List<PhotoInfo> photoDataList = new ArrayList<PhotoInfo>();
    /**
     * Names of photos already on the server, kept index-aligned with oldPhotoPathList so a
     * deletion removes the matching pair.
     */
    private List<String> oldPhotoNameList = new ArrayList<>();
    /**
     * Server paths without the mBaseUrlShort prefix; in "edit" mode these are joined with "|" and
     * put before the newly uploaded paths.
     */
    private List<String> oldPhotoPathList = new ArrayList<>();
    // 相册对应filesName以及filesPath
    private List<String> newPhotoNameList = new ArrayList<>();
    private List<String> newPhotoPathList = new ArrayList<>();
    /**
     * Completed photo count plus the fraction of the current upload, for example 1.5 while the
     * second photo is halfway done.
     */
    private float currentProgress;
    /**
     * Position in newPhotoPathList of the photo being processed; it is reset to 0 when the chain
     * finishes or aborts, so the next submit starts from the first photo.
     */
    private int index;
    /**
     * Accumulate the server-returned names and paths, joined with "|", while the chain runs; they
     * are cleared once copied into filesNameStr/filesPathStr or on failure.
     */
    private StringBuffer namesb = new StringBuffer();
    private StringBuffer pathsb = new StringBuffer();
    // 上传后服务器返回的文件名及文件路径
    String filesNameStr;
    /**
     * Only complete after the last photo's upload has succeeded; postUploadInfo reads both
     * strings.
     */
    String filesPathStr;
    /**
     * Replaced by each load, upload or submit step; the callbacks and the delayed dismiss
     * runnables act on whichever instance is current when they run.
     */
    KProgressHUD hud;
    // Application
    MyApplication application;
    /**
     * Filled by the parse callbacks in response order, so the position of a dialog item equals the
     * index of its bean.
     */
    List<WgyDepartBean> wgyDepartBeanList = new ArrayList<>();
    List<WgyListBean> wgyBeanList = new ArrayList<>();
    List<TypeListBean> typeListBeanList = new ArrayList<>();
    /**
     * -1 means no choice has been made yet in the urgency dialog; confirming with -1 leaves
     * degreeTV unchanged.
     */
    int currentDialogIndex = -1;
    /**
     * Name and id of the selected grid-worker department; picking a new department also clears the
     * selected worker.
     */
    String wgyDepartName = "";
    String wgyDepartId = "";
    String wgyName = "";
    String wgyId = "";
    // 事项信息
    String eventBh;
    /**
     * Deadline text shown in timeTV and saved across recreation.
     */
    String clsx;
    /**
     * "edit" makes postUploadInfo include the old server photos; "show" hides the delete buttons
     * and the add cell in the grid.
     */
    String type;
    String degree;
    // Intent中传过来的值
    String from;
    /**
     * Sent as "departid" when loading the worker list.
     */
    String departId;
    TextView zbdwTV;
    TextView xbdwTV;
    TextView wgyDepartTV;
    TextView wgyTV;
    TextView degreeTV;
    TextView timeTV;
    Button uploadBtn;
    MyGridView photoGridView;
    EditText pbyjET;
    IntentFilter myIntentFilter02;
    BroadcastReceiver receiver;
    /**
     * Lead unit set by the "getSingleChooseCompany" broadcast together with zbdwTV's text;
     * postUploadInfo reads its loginid, and checkDismissItem's non-empty check on zbdwTV is what
     * guarantees it was set.
     */
    SubDepartDetailBean subDepartBean;
    /**
     * Co-units replaced as a whole by the "getMutiChooseCompany" broadcast; their loginids are
     * comma-joined for "xbdwID".
     */
    List<SubDepartDetailBean> subDepartBeanList = new ArrayList<>();
    /**
     * Gallery result: replaces the whole local selection, then rebuilds dataList with server
     * entries first and local ones after. Example: dataList [http a, file x], user now picks y and
     * z, giving [http a, file y, file z].
     */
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

                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ChooseWgyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Camera result: adds to the existing selection instead of replacing it, so earlier picks
     * stay. Example: photoDataList [x], a new photo c gives dataList [server entries…, file x,
     * file c].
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
            Toast.makeText(ChooseWgyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    // 提交按钮:先上传本地图片,再提交事项
    public View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkDismissItem()) {
                // Cleared first so paths from an earlier, failed attempt are not uploaded twice.
                newPhotoPathList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    Log.i("datalist", String.valueOf(dataList.size()));
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("file://")) {
                        newPhotoPathList.add(urlPath);
                    }
                }
                Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));
                if (newPhotoPathList.size() > 0) {
                    // The maximum is the photo count times 1000 to match the scaling in
                    // postFileCallback.inProgress; with 2 photos the maximum is 2000, and halfway
                    // through the second photo the bar shows (1 + 0.5) * 1000 = 1500.
                    hud = KProgressHUD.create(ChooseWgyActivity.this).setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setLabel("正在上传图片").setMaxProgress(newPhotoPathList.size() * 1000)
                            .setCancellable(false).setAutoDismiss(false).setDimAmount(0.5f).show();
                    thread = new ImageHandleThread();
                    thread.start();
                } else {
                    // No local photos, so index (0) is not below the empty list's size and the
                    // call goes straight to postUploadInfo.
                    uploadPhotoOrSendEvent();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wgy);
        // 初始化标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseWgyActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // A fresh start reads the launch extras, while recreation reads the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            eventBh = intent.getStringExtra("eventBh");
            type = intent.getStringExtra("type");
            clsx = intent.getStringExtra("clsx");
            degree = intent.getStringExtra("degree");
            from = intent.getStringExtra("from");
            departId = intent.getStringExtra("departId");
        } else {
            eventBh = savedInstanceState.getString("eventBh");
            type = savedInstanceState.getString("type");
            clsx = savedInstanceState.getString("clsx");
            degree = savedInstanceState.getString("degree");
            from = savedInstanceState.getString("from");
            departId = intent.getStringExtra("departId");
        }
        // 主办单位
        zbdwTV = (TextView) findViewById(R.id.tv_depart_kind);
        zbdwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser in single mode, preselecting the current lead unit; the result
                // comes back as a "getSingleChooseCompany" broadcast, not as an activity result.
                Intent intent = new Intent(ChooseWgyActivity.this, BldwChooseListActivity.class);
                if (subDepartBean != null) intent.putExtra("subDepartBean", subDepartBean);
                intent.putExtra("jumpType", "single");
                ChooseWgyActivity.this.startActivity(intent);
            }
        });
        xbdwTV = (TextView) findViewById(R.id.tv_depart_sub_kind);
        xbdwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi mode with the current co-units; the result arrives as a
                // "getMutiChooseCompany" broadcast.
                Intent intent = new Intent(ChooseWgyActivity.this, BldwChooseListActivity.class);
                if (subDepartBeanList != null && subDepartBeanList.size() > 0) {
                    intent.putExtra("subDepartBeanList", (Serializable) subDepartBeanList);
                }
                intent.putExtra("jumpType", "mutipie");
                ChooseWgyActivity.this.startActivity(intent);
            }
        });
        // 网格员名称按钮
        wgyTV = (TextView) findViewById(R.id.tv_wgy);
        // Tapping fetches the worker list and shows it as a single-choice dialog.
        wgyTV.setOnClickListener(new WgyChoose());
        // 批办意见
        pbyjET = (EditText) findViewById(R.id.et_pbyj);
        // 紧急程度
        degreeTV = (TextView) findViewById(R.id.tv_upload_degree);
        // Prefilled from the launch values; the urgency and deadline listeners can overwrite them.
        degreeTV.setText(degree);
        degreeTV.setOnClickListener(new typeSelectClickListener());
        // 处理时限
        timeTV = (TextView) findViewById(R.id.tv_time_suggestion);
        timeTV.setText(clsx);
        timeTV.setOnClickListener(new timeOnClickListener());
        // 图片区域
        photoGridView = (MyGridView) findViewById(R.id.gv_photo);
        uploadAdapter = new photosGridViewAdapter();
        photoGridView.setAdapter(uploadAdapter);
        // 设置按钮UI
        uploadBtn = (Button) findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(uploadBtnClickListener);
        // 动态注册广播接收器
        updataBoradcastReceiver();
    }

    /**
     * Registers one Receiver for both chooser actions and keeps it in a field so onDestroy can
     * unregister that same instance; it is meant to be called once per activity instance.
     */
    public void updataBoradcastReceiver() {
        // 实例化过滤器并设置要过滤的广播
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("getSingleChooseCompany");
        myIntentFilter02.addAction("getMutiChooseCompany");
        // 注册广播接收器
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled (repeats are ignored); when launched from
        // "eventUpload" a confirmation dialog decides whether to finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (from.equals("eventUpload")) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前未选择网格员,若点击\"确定\",将退出该界面!\n" +
                        "后续请前往\"未发送事项\"中重新选择网格员或者提交给综合指挥中心!").setPositiveButton
                        ("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                ChooseWgyActivity.this.finish();
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("eventBh", eventBh);
        outState.putString("type", type);
        outState.putString("clsx", clsx);
        outState.putString("degree", degree);
        outState.putString("from", from);
        outState.putString("departId", departId);
    }

    /**
     * Posts an empty JSON object; loadPoliceStationListCallback appends the parsed departments,
     * which is why the list is cleared first.
     */
    public void loadWgyDepart() {
        wgyDepartBeanList.clear();
        Map<String, String> params = new HashMap();
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/getWgyDepart";
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!").setCancellable(false).setDimAmount(0.5f).show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new
                Gson().toJson
                (params)).build().execute(new loadPoliceStationListCallback());
    }

    /**
     * Only departid carries a value and the other filters are sent empty; loadPoliceListCallback
     * appends results, so the list is cleared first.
     */
    public void loadWgy() {
        wgyBeanList.clear();
        Map<String, String> params = new HashMap();
        params.put("bh", "");
        params.put("loginid", "");
        params.put("departid", departId);
        params.put("startIndex", "");
        params.put("number", "");
        params.put("query", "");
        String url = MyApplication.mBaseUrlShwg + "AppService.asmx/getUserInfoList";
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!").setCancellable(false).setDimAmount(0.5f).show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new
                Gson().toJson
                (params)).build().execute(new loadPoliceListCallback());
    }

    /**
     * Shows the spinner and requests the dictionary; loadTypeListCallback turns the response into
     * the urgency dialog.
     */
    private void loadTypeList(String boardid) {
        Map<String, String> params = new HashMap();
        params.put("boardid", boardid);
        params.put("pid", "0");
        typeListBeanList.clear();
        String url = MyApplication.mBaseUrlShwg + "pubService.asmx/getDictList";
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!").setCancellable(false).setDimAmount(0.5f).show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new
                Gson().toJson
                (params)).build().execute(new loadTypeListCallback());
    }

    /**
     * Limits the picker so the grid never exceeds six photos: server photos count against the
     * limit, for example 2 "http" entries leave room for 4 picks. The config is stored on the
     * application object and carries the current selection for preselection.
     */
    public void showActionSheet() {
        //计算选择照片的数量
        int count = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).startsWith("http")) {
                    count++;
                }
            }
        }
        application = (MyApplication) getApplicationContext();
        application.functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(6 -
                count).setEnableCamera(true).setEnableEdit(false).setEnableRotate(true)
                .setCropSquare(true).setEnablePreview(true).setSelected(photoDataList).build();
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle
                ("取消").setOtherButtonTitles("打开相册", "拍照").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Position 0 is the album and 1 the camera, matching the order given to
                        // setOtherButtonTitles.
                        switch (index) {
                            case 0:
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                                break;
                            case 1:
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, application.functionConfig, mOnCameraHanlderResultCallback);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Checks the lead unit, instructions, urgency and deadline in that order, toasts the first
     * empty one and returns true only when all four have text; co-units and the grid worker are
     * not required.
     */
    public boolean checkDismissItem() {
        boolean temp = false;
        if (zbdwTV.getText().toString().equals("")) {
            Toast.makeText(ChooseWgyActivity.this, "请选择主办单位!", Toast.LENGTH_SHORT).show();
        } else if (pbyjET.getText().toString().equals("")) {
            Toast.makeText(ChooseWgyActivity.this, "批办意见不能为空!", Toast.LENGTH_SHORT).show();
        } else if (degreeTV.getText().toString().equals("")) {
            Toast.makeText(ChooseWgyActivity.this, "请确定紧急程度!", Toast.LENGTH_SHORT).show();
        } else if (timeTV.getText().toString().equals("")) {
            Toast.makeText(ChooseWgyActivity.this, "请确定处理时限!", Toast.LENGTH_SHORT).show();
        } else {
            temp = true;
        }
        return temp;
    }

    /**
     * Drives the upload chain: while index is below the number of local photos it starts the next
     * worker thread, otherwise it resets index and submits the event.
     */
    public void uploadPhotoOrSendEvent() {
        if (index < newPhotoPathList.size()) {
            thread = new ImageHandleThread();
            thread.start();
        } else {
            index = 0;
            // 事项上报
            postUploadInfo(uploadBtn);
        }
    }

    /**
     * A missing compressed file aborts the whole chain by resetting index and both buffers and
     * dismissing the HUD, so nothing is submitted; otherwise the file goes up as multipart with
     * empty field and file names.
     */
    public void postFile(View view, int position) {
        if (file == null || !file.exists()) {
            index = 0;
            namesb.setLength(0);
            pathsb.setLength(0);
            hud.dismiss();
            Toast.makeText(ChooseWgyActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils.post().addFile("", "", file).url(MyApplication.mBaseUrlShwg + "upload.aspx")
                .tag(this).build().execute(new postFileCallback());
    }

    /**
     * Dismisses the HUD two seconds later, reading the hud field when the runnable runs.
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
     * After three seconds it broadcasts "finishActivity" and "removeInitialLoadStatus" so the
     * screens listening for them can react, then dismisses the HUD and closes this screen.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // 发送广播,子活动关闭,父活动也一并关闭
                Intent one = new Intent();        //创建Intent对象
                one.setAction("finishActivity");
                sendBroadcast(one);
                Intent two = new Intent();        //创建Intent对象
                two.setAction("removeInitialLoadStatus");
                sendBroadcast(two);
                hud.dismiss();
                ChooseWgyActivity.this.finish();
            }
        }, 3000);
    }

    /**
     * First decodes only the bounds, then subsamples toward about 480x800. Example: a 3000x4000
     * portrait gives (int)(4000/800) = 5, a 4000x3000 landscape gives (int)(4000/480) = 8, and a
     * small image keeps 1; the decoder may round the factor down to a power of two.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Starts at JPEG quality 100 and lowers it in steps of 20 (80, 60, 40, 20…) until the bytes
     * fit in 100 KB by integer division. For example, 103424 bytes (101 KB) continues while 102400
     * bytes (100 KB) stops. The result is decoded back into a Bitmap, which saveBitMapToFile
     * encodes again at quality 90.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环降低质量,直到不超过100k
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 20;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    //线程：压缩当前待上传的图片并保存,然后通知Handler上传该文件
    class ImageHandleThread extends Thread {
        @Override
        public void run() {
            String fileStr = newPhotoPathList.get(index).replace("file://", "");
            Bitmap bitmap = getimage(fileStr);
            // Naming by index keeps each photo of one submit in its own file, and overwriting
            // means a later submit replaces files from an earlier one.
            String newFileStr = saveBitMapToFile(ChooseWgyActivity.this, "UploadFile" + index, bitmap, true);
            // A null path leaves file null, and postFile then aborts the chain.
            file = newFileStr == null ? null : new File(newFileStr);
            Message message = new Message();
            message.what = 1;
            // Hands off to mHandler so the network call and HUD updates happen on the thread that
            // created the handler, the activity's main thread.
            mHandler.sendMessage(message);
        }
    }

    /**
     * 保存文件
     *
     * @param bitmap
     * @param coverExisting 覆盖已存在的文件
     * @return 保存路径,失败时为null
     */
    public static String saveBitMapToFile(Context context, String fileName, Bitmap bitmap, boolean coverExisting) {
        // With no context, no bitmap or an empty name, null is returned and nothing is written.
        if (context == null || bitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String fileDstPath = null;
        FileOutputStream fOut = null;
        try {
            // External storage is used when it is mounted, otherwise the app's internal files
            // directory, each under a "Ljhbjc" subfolder; the external path may need several
            // directories created, hence mkdirs.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 获取SD卡的临时目录
                fileDstPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "Ljhbjc" + File.separator + fileName;
                File homeDir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "Ljhbjc" + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdirs();
                }
            } else {
                fileDstPath = context.getFilesDir().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator + fileName;
                File homeDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator);
                if (!homeDir.exists()) {
                    homeDir.mkdir();
                }
            }
            File file = new File(fileDstPath);
            // An existing file is kept when coverExisting is false, and its path is still
            // returned.
            if (file.exists() && !coverExisting) {
                //Exist
            } else {
                file.delete();
                fOut = new FileOutputStream(file);
                // Both branches write JPEG at quality 90, whatever the file name's extension.
                if (fileName.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }
                fOut.flush();
                // The bitmap is recycled after writing, so callers must not draw or reuse it
                // afterwards.
                bitmap.recycle();
            }
            Log.i("FileSave", "saveDrawableToFile " + fileName + " success, save path is " + fileDstPath);
            return fileDstPath;
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e1) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e1);
                }
            }

        }
        return null;
    }

    /**
     * Swaps the upload progress HUD for the submit HUD, then builds the request from the stored
     * login, the chosen units, the form fields and the merged photo lists.
     */
    public void postUploadInfo(View view) {
        if (hud != null) {
            hud.dismiss();
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(this).setCustomView(imageView).setLabel
                ("正在提交事项!").setDimAmount(0.5f).setCancellable(false).show();

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        // The user's login id and real name come from the "userInfo" preferences; a missing key
        // gives "".
        String loginid = sharedPreferences.getString("loginid", "");
        sharedPreferences.getString("departid", "");
        sharedPreferences.getString("depart", "");
        String realName = sharedPreferences.getString("realName", "");

        String xbdwIdStr = "";
        // Co-unit loginids are comma-joined and the trailing comma dropped, for example [A, B]
        // gives "A,B", while no co-units give "".
        for (int j = 0; j < subDepartBeanList.size(); j++) {
            SubDepartDetailBean subDepartDetailBeanInner = subDepartBeanList.get(j);
            xbdwIdStr = xbdwIdStr + subDepartDetailBeanInner.getLoginid() + ",";
        }
        if (xbdwIdStr.endsWith(",")) {
            xbdwIdStr = xbdwIdStr.substring(0, xbdwIdStr.length() - 1);
        }


        Map<String, String> params = new HashMap();
        params.put("bh", eventBh);
        params.put("loginid", loginid);
        params.put("realName", realName);
        params.put("zbdwID", subDepartBean.getLoginid());
        params.put("xbdwID", xbdwIdStr);
        params.put("fgldspyj", pbyjET.getText().toString());
        params.put("dj", degreeTV.getText().toString());
        params.put("clsx", timeTV.getText().toString());
        // 这部分需要同时用到oldPhotoPathList以及newPhotoPathList的数据
        String oldFilePath = "";
        String oldFileName = "";

        // In edit mode the remaining server photos are joined with "|", for example ["p1", "p2"]
        // gives "p1|p2"; with no old photos both strings stay "".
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


        String totalFilesNameStr;
        String totalFilesPathStr;
        // Merge rules: old "p1|p2" with new "n1" gives "p1|p2|n1"; old photos with no new upload
        // give the old string only; without old photos only the new string (or "") is sent.
        if (!oldFilePath.equals("")) {
            if (filesPathStr == null || filesPathStr.equals("")) {
                totalFilesNameStr = oldFileName == null ? "" : oldFileName;
                totalFilesPathStr = oldFilePath == null ? "" : oldFilePath;
            } else {
                totalFilesNameStr = oldFileName + "|" + filesNameStr;
                totalFilesPathStr = oldFilePath + "|" + filesPathStr;
            }
        } else {
            totalFilesNameStr = filesNameStr == null ? "" : filesNameStr;
            totalFilesPathStr = filesPathStr == null ? "" : filesPathStr;
        }

        params.put("filesName", totalFilesNameStr == null ? "" : totalFilesNameStr);
        params.put("filesPath", totalFilesPathStr == null ? "" : totalFilesPathStr);
        Log.i("filesPathStr", eventBh + "," + loginid + "," + xbdwIdStr + "," + realName + "," + wgyId + "," + pbyjET.getText().toString() +
                "," + degreeTV.getText().toString() + "," + timeTV.getText().toString() + "," + totalFilesNameStr + "," +
                totalFilesPathStr);
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/assignDepart";
        // eventUploadCallBack handles both the success screen and the network error.
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new eventUploadCallBack());
    }

    /**
     * Created per grid cell by the adapter; the same listener serves both the image button and the
     * delete button and tells them apart by view id.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        // 图片浏览器的Intent参数名
        public static final String CURRENT_LIST = "currentList";
        public static final String CURRENT_POSITION = "currentPosition";
        public int mPosition;

        public GridItemBtnListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_photo) {
                // A photo cell opens the viewer with a copy of dataList and the tapped position;
                // the extra cell at position == dataList.size() opens the picker instead.
                if (mPosition < dataList.size()) {
                    ArrayList<String> photoPathList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        photoPathList.add(dataList.get(i));
                    }
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(ChooseWgyActivity.this,
                            PhotosViewPagerActivity.class);
                    intent.putExtra(CURRENT_POSITION, mPosition);
                    intent.putStringArrayListExtra(CURRENT_LIST, photoPathList);
                    startActivity(intent);
                } else {
                    System.out.println("选择图片并进行加载");
                    showActionSheet();
                }
            } else if (v.getId() == R.id.btn_delete_photo) {
                System.out.println("删除该选项对应的图片");
                // For a server photo the mBaseUrlShort prefix is stripped to match
                // oldPhotoPathList, and the name and path at the match are removed (the path at 0
                // when nothing matches). For a local photo the matching photoDataList entry goes,
                // so the picker no longer preselects it. The grid entry itself is always removed.
                int index = 0;
                String pickUrl = dataList.get(mPosition);
                if (pickUrl.startsWith("http")) {
                    for (int i = 0; i < oldPhotoPathList.size(); i++) {
                        String originalUrl = pickUrl.replace(MyApplication.mBaseUrlShort, "");
                        if (originalUrl.equals(oldPhotoPathList.get(i))) {
                            index = i;
                            oldPhotoNameList.remove(i);
                            break;
                        }
                    }
                    oldPhotoPathList.remove(index);
                }
                if (pickUrl.startsWith("file")) {
                    index = 0;
                    for (int i = 0; i < photoDataList.size(); i++) {
                        if (pickUrl.equals("file://" + photoDataList.get(i)
                                .getPhotoPath())) {
                            index = i;
                            break;
                        }
                    }
                    Log.i("index", String.valueOf(index));
                    photoDataList.remove(index);
                }
                dataList.remove(mPosition);
                Log.i("deleteCount", String.valueOf(oldPhotoPathList.size()) + "----" + String
                        .valueOf(photoDataList.size()) + "----" + String.valueOf(dataList.size()));
                uploadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles one photo upload: the body is parsed into a map holding "fileName" and "filePath".
     */
    public class postFileCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = new Gson().fromJson(string, Map.class);
            Log.i("response-map", map.toString());
            return map;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A failed upload drops the partial results and resets index, so the next submit
            // starts from the first photo; the error HUD closes after two seconds.
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            index = 0;
            hud.dismiss();
            ImageView imageView = new ImageView(ChooseWgyActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(ChooseWgyActivity.this).setCustomView(imageView).setLabel
                    ("你的网络有问题,请稍后重试!").setDimAmount(0.5f).show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // Incrementing first lets the comparison decide the separator. With 3 photos: after
            // the first "n1|", after the second "n1|n2|", and after the third index equals 3, "n3"
            // is appended and "n1|n2|n3" is published.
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

        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress reports only the current file's fraction, so index is added to turn it into
            // overall progress on the count * 1000 scale set for the HUD.
            currentProgress = index + progress;
            int intProgress = (int) (currentProgress * 1000);
            Log.i("progress", String.valueOf(intProgress));
            hud.setProgress(intProgress);
        }
    }

    /**
     * Shows the photos in dataList order plus one trailing add cell while there are fewer than
     * six.
     */
    public class photosGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.i("回调图片数量", String.valueOf(dataList.size()));
            // 0 photos give 1 cell (add only), 5 photos give 6 cells, and 6 photos give 6 cells
            // with no add cell.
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
                convertView = LayoutInflater.from(ChooseWgyActivity.this).inflate(R.layout
                        .item_grid_photos, null);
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
                Glide.with(ChooseWgyActivity.this).load(uri).into(holder.imgBtn);
            } else {
                // The add cell gets an empty load, which clears any photo left from a recycled
                // view; in "show" mode it is hidden entirely.
                if (!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                    Glide.with(ChooseWgyActivity.this).load("").into(holder.imgBtn);
                } else {
                    holder.imgBtn.setVisibility(View.INVISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners are rebound on every call because recycled views would otherwise keep the
            // position of an earlier cell.
            if (!type.equals("show")) {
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
     * Receives the chooser results: the single action sets the lead unit, and the multi action
     * replaces the co-units and shows their names comma-joined (trailing comma removed).
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11", "--------");
            if (intent.getAction().equals("getSingleChooseCompany")) {
                subDepartBean = (SubDepartDetailBean) intent.getSerializableExtra
                        ("subDepartBean");
                zbdwTV.setText(subDepartBean.getDepartName());
            }

            if (intent.getAction().endsWith("getMutiChooseCompany")) {
                subDepartBeanList = (List<SubDepartDetailBean>) intent
                        .getSerializableExtra("subDepartBeanList");
                String searchResultTVStr = "";
                for (int j = 0; j < subDepartBeanList.size(); j++) {
                    SubDepartDetailBean subDepartDetailBeanInner = subDepartBeanList.get(j);
                    searchResultTVStr += subDepartDetailBeanInner.getDepartName() + ",";
                }
                if (searchResultTVStr.endsWith(",")) {
                    searchResultTVStr = searchResultTVStr.substring(0, searchResultTVStr.length() -
                            1);
                }
                xbdwTV.setText(searchResultTVStr);
            }
        }
    }

    /**
     * The body's "d" field becomes the response; any response that parses leads to the success HUD
     * and the closing sequence.
     */
    public class eventUploadCallBack extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Both joined upload strings are cleared; the next submit rebuilds newPhotoPathList
            // and uploads all local photos again.
            filesNameStr = "";
            filesPathStr = "";
            hud.dismiss();
            ImageView imageView = new ImageView(ChooseWgyActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(ChooseWgyActivity.this).setCustomView(imageView).setLabel
                    ("你的网络有问题,请稍后重试!").setDimAmount(0.5f).setCancellable(false).show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(ChooseWgyActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(ChooseWgyActivity.this).setCustomView(imageView).setLabel
                    ("事项提交成功!").setDimAmount(0.5f).setCancellable(false).show();
            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * Receives what == 1 from ImageHandleThread and starts the upload of the photo at index; any
     * other code is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    postFile(uploadBtn, index);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens a date picker set to today; the chosen date is written to timeTV followed by "
     * 23:59:59", so the deadline means the end of that day.
     */
    class timeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(ChooseWgyActivity.this, new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int
                        dayOfMonth) {
                    c.set(year, monthOfYear, dayOfMonth);
                    String timeStr = DateFormat.format("yyy-MM-dd", c).toString();
                    timeTV.setText(timeStr + " 23:59:59");
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Resets the pending dialog choice before loading, so a choice left from an earlier dialog
     * cannot be applied.
     */
    class typeSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String boardid = "130";
            currentDialogIndex = -1;
            loadTypeList(boardid);
        }
    }

    /**
     * Fetches the department list and shows it as a single-choice dialog.
     */
    class WgyDepartChoose implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadWgyDepart();
        }
    }

    class WgyChoose implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadWgy();
        }
    }

    /**
     * The response's "d" field is parsed, but the dialog always offers the three labels built
     * here, and typeListBeanList holds matching beans in the same order.
     */
    public class loadTypeListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            List arrayList = (ArrayList) new Gson().fromJson(mapStr, ArrayList.class);
            // 先添加普通
            typeListBeanList.clear();
            typeListBeanList.add(new TypeListBean("一般", "", "", ""));
            typeListBeanList.add(new TypeListBean("紧急", "", "", ""));
            typeListBeanList.add(new TypeListBean("特急", "", "", ""));
            String[] tradeArr = new String[]{"一般", "紧急", "特急"};
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(ChooseWgyActivity.this, "无法加载相关数据,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            // 关闭提示对话框
            hud.dismiss();
            String[] tradeArr = (String[]) response;
            // The entry equal to the current urgency text is preselected; -1 selects nothing.
            if (tradeArr.length != 0) {
                int index = -1;
                String text = degreeTV.getText().toString();
                String title = "请选择紧急程度";
                for (int i = 0; i < tradeArr.length; i++) {
                    if (text.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (ChooseWgyActivity.this);
                builder.setTitle(title).setSingleChoiceItems(tradeArr, index, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tap; the chosen label is applied on confirm,
                                // and the index is reset afterwards.
                                currentDialogIndex = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentDialogIndex != -1) {
                            degreeTV.setText(tradeArr[currentDialogIndex]);
                            currentDialogIndex = -1;
                        }
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                Toast.makeText(ChooseWgyActivity.this, "无相关数据!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * "d" holds a JSON object whose "list" entries become WgyListBean objects; each login name
     * goes into the array at the same index, so a dialog position maps straight to wgyBeanList.
     */
    public class loadPoliceListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            String[] tradeArr = new String[jsonArray.length()];
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                WgyListBean companyDetailBean = new Gson().fromJson(temp.toString(), WgyListBean
                        .class);
                wgyBeanList.add(companyDetailBean);
                tradeArr[x] = companyDetailBean.getLoginName();
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(ChooseWgyActivity.this, "无法加载网格员人员列表,请检查网络!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            // 关闭提示对话框
            hud.dismiss();
            // An empty list shows a toast instead of the dialog; otherwise the current worker, if
            // present in the list, is preselected.
            String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String text = wgyTV.getText().toString();
                for (int i = 0; i < tradeArr.length; i++) {
                    if (text.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (ChooseWgyActivity.this);
                builder.setTitle("网格员名单").setSingleChoiceItems(tradeArr, index, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping an entry immediately stores the worker's name and id,
                                // shows the name and closes the dialog.
                                WgyListBean bean = wgyBeanList.get(which);
                                wgyName = bean.getLoginName();
                                wgyId = bean.getLoginid();
                                wgyTV.setText(wgyName);
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                Toast.makeText(ChooseWgyActivity.this, "网格员名单为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same parsing as the worker list but into WgyDepartBean objects, with the department name as
     * each label.
     */
    public class loadPoliceStationListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            String[] tradeArr = new String[jsonArray.length()];
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                WgyDepartBean companyDetailBean = new Gson().fromJson(temp.toString(),
                        WgyDepartBean.class);
                wgyDepartBeanList.add(companyDetailBean);
                tradeArr[x] = companyDetailBean.getDepart();
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
            Toast.makeText(ChooseWgyActivity.this, "无法加载网格员部门列表,请检查网络!", Toast
                    .LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            // 关闭提示对话框
            hud.dismiss();
            String[] tradeArr = (String[]) response;
            if (tradeArr.length != 0) {
                int index = -1;
                String text = wgyDepartTV.getText().toString();
                for (int i = 0; i < tradeArr.length; i++) {
                    if (text.equals(tradeArr[i])) {
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (ChooseWgyActivity.this);
                builder.setTitle("所在部门").setSingleChoiceItems(tradeArr, index, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing a department also clears the selected worker, since
                                // that worker belonged to the previous department.
                                WgyDepartBean bean = wgyDepartBeanList.get(which);
                                wgyDepartName = bean.getDepart();
                                wgyDepartId = bean.getDepartid();
                                wgyDepartTV.setText(wgyDepartName);
                                wgyTV.setText("");
                                wgyName = "";
                                wgyId = "";
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                Toast.makeText(ChooseWgyActivity.this, "网格员部门列表为空!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
