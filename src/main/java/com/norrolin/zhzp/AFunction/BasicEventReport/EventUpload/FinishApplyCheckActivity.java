package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FinishApplyCheckActivity extends AppCompatActivity {
    /**
     * Compressed copy of the photo at index, written by ImageHandleThread and read by postFile
     * once message 1 arrives; null when saving failed.
     */
    public File file;
    /**
     * Created during activity construction without a Looper argument, so it is bound to the main
     * thread; it turns the worker thread's "image ready" signal into an upload started on the main
     * thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //图片处理完成后开始上传
                case 1:
                    // postFile sends whatever the shared file field holds, which is the photo the
                    // last ImageHandleThread run just saved.
                    postFile(uploadBtn, index);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * "notification" makes a successful submit finish the detail screen directly, and any other
     * value makes it send broadcasts instead; it is read without a null check, so it must be set.
     */
    String fromType;
    EventDetailBean detailBean;
    KProgressHUD hud;
    EventListDetailBean detailListBean;
    EditText checkSuggestionEditText;
    TextView signBossTextView;
    TextView statusTextView;
    MyGridView photoGridView;
    Button uploadBtn;
    int currentDialogIndex = -1;
    MyApplication application;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private photosGridViewAdapter uploadAdapter;
    private List<String> dataList = new ArrayList<String>();
    /**
     * Local photos currently picked; handed back to the gallery as its selection, replaced by
     * gallery results and appended to by camera results.
     */
    private List<PhotoInfo> photoDataList = new ArrayList<PhotoInfo>();
    /**
     * Parallel to oldPhotoPathList: a deletion removes the same position from both lists.
     */
    private List<String> oldPhotoNameList = new ArrayList<String>();
    private List<String> oldPhotoPathList = new ArrayList<String>();
    private List<String> newPhotoNameList = new ArrayList<String>();
    private List<String> newPhotoPathList = new ArrayList<String>();
    /**
     * Position in newPhotoPathList of the photo being processed; it rises by one per successful
     * upload and is reset to 0 on completion or any failure.
     */
    private int index;
    private float currentProgress;
    /**
     * Collect the server's file names and paths, joined by "|", until the last photo is uploaded.
     */
    private StringBuffer namesb = new StringBuffer();
    private StringBuffer pathsb = new StringBuffer();
    /**
     * Joined results sent with the form; null until an upload batch finishes, and sent as "" in
     * that case.
     */
    String filesNameStr;
    String filesPathStr;

    /**
     * "show" hides the delete buttons and the add cell; any other value leaves the grid editable.
     */
    String type = "add";
    /**
     * A Thread can be started only once, so a new instance is created for every photo.
     */
    public ImageHandleThread thread = new ImageHandleThread();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_apply_check);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Restored state takes precedence over the intent so the beans survive recreation;
        // detailListBean must be non-null because it is read a few lines below.
        Intent intent = getIntent();
        //页面重建时从保存的状态中恢复数据
        if (savedInstanceState == null){
            fromType = intent.getStringExtra("type");
            detailListBean = (EventListDetailBean) intent.getSerializableExtra("EventDetailListBean");
            detailBean = (EventDetailBean) intent.getSerializableExtra("EventDetailBean");

        }else {
            fromType = savedInstanceState.getString("type");
            detailListBean = (EventListDetailBean) savedInstanceState.getSerializable("EventDetailListBean");
            detailBean = (EventDetailBean) savedInstanceState.getSerializable("EventDetailBean");
        }

        checkSuggestionEditText = (EditText) findViewById(R.id.et_check_suggestion);
        signBossTextView = (TextView) findViewById(R.id.tv_sign_boss);
        statusTextView = (TextView) findViewById(R.id.tv_status);
        uploadBtn = (Button) findViewById(R.id.btn_check_upload);

        signBossTextView.setText(detailListBean.getFgld());
        signBossTextView.setTextColor(ContextCompat.getColor(this, R.color.grayColor));
        statusTextView.setOnClickListener(statusOnClickListener);
        uploadBtn.setOnClickListener(uploadBtnClickListener);

        photoGridView = (MyGridView) findViewById(R.id.gv_photo);
        uploadAdapter = new photosGridViewAdapter();
        photoGridView.setAdapter(uploadAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putSerializable("EventDetailListBean",detailListBean);
        outState.putSerializable("EventDetailBean",detailBean);
        outState.putString("type",fromType);
    }

    View.OnClickListener statusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looks up the shown text in the status array so the dialog opens with it pre-checked;
            // the placeholder text matches nothing and leaves index at -1, so no item is checked.
            final String[] statusArr = getResources().getStringArray(R.array.status);
            int index = -1;
            for (int i = 0; i < statusArr.length; i++) {
                String text = statusTextView.getText().toString();
                if (text.equals(statusArr[i])) {
                    index = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(FinishApplyCheckActivity.this).setTitle("请选择审批状态")
                    .setSingleChoiceItems(statusArr, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Setting the text is the only record of the choice; checkDismissItem
                            // and postUploadInfo read it back from this view.
                            statusTextView.setText(statusArr[which]);
                            statusTextView.setTextColor(ContextCompat.getColor(FinishApplyCheckActivity.this,R.color.grayColor));
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();

        }
    };

    public View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is uploaded or sent until a real status has been chosen.
            if (checkDismissItem()) {
                // Clearing first drops photos that were deleted since the previous press.
                newPhotoPathList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    Log.i("datalist", String.valueOf(dataList.size()));
                    String urlPath = dataList.get(i);
                    //收集所有以file://开头的文件
                    if (urlPath.startsWith("file://")){
                        newPhotoPathList.add(urlPath);
                    }
                }

                Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));

                if (newPhotoPathList.size() > 0) {
                    // Each photo is worth 1000 progress units, matching inProgress, which reports
                    // (index + fraction) * 1000; with 3 photos and the second one half sent, the
                    // bar shows 1500 of 3000. The HUD is neither cancellable nor auto-dismissed,
                    // so it stays up across all uploads until postUploadInfo or a failure closes
                    // it.
                    hud = KProgressHUD.create(FinishApplyCheckActivity.this)
                            .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setLabel("正在上传图片")
                            .setMaxProgress(1000 * newPhotoPathList.size())
                            .setCancellable(false)
                            .setAutoDismiss(false)
                            .setDimAmount(0.5f)
                            .show();

                    // Starts the chain at the current index, which every finished or failed batch
                    // has reset to 0.
                    thread = new ImageHandleThread();
                    thread.start();
                } else {
                    // With no local photos, index 0 is not below size 0, so this goes straight to
                    // postUploadInfo.
                    uploadPhotoOrSendEvent();
                }
            }
        }
    };

    private void postUploadInfo() {
        // hud is null when nothing was uploaded before and no earlier HUD was created.
        if (hud != null) {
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

        // Only "同意" maps to "2"; every other chosen status is sent as "1".
        String status = "1";
        if (statusTextView.getText().toString().equals("同意")){
            status = "2";
        }

        // Sent as one JSON object of strings built with Gson.
        Map<String,String> params = new HashMap<>();
        params.put("loginid",detailListBean.getFgldID());
        params.put("bh",detailListBean.getBh());
        params.put("id",detailBean.getId());
        params.put("checkStatus",status);
        params.put("content",checkSuggestionEditText.getText().toString());
        params.put("filesName", (filesNameStr == null) ? "" : filesNameStr);
        params.put("filesPath", (filesPathStr == null) ? "" : filesPathStr);

        Log.i("spyj",detailListBean.getFgldID()+
                "," + detailListBean.getBh()+
                "," + detailBean.getId()+
                "," + status+
                "," + checkSuggestionEditText.getText().toString());

        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_ldcjsp";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new eventChangeCallBack());
    }

    /**
     * Handles the form submission; parseNetworkResponse reads the body once as a string, and
     * onResponse does not inspect it, so any response that reaches onResponse is shown as a
     * success.
     */
    class eventChangeCallBack extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String responseStr = response.body().string();
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Swaps the submit HUD for an error HUD that scheduleDismiss hides after 2 s; the
            // activity stays open so the user can press upload again.
            hud.dismiss();


            ImageView imageView = new ImageView(FinishApplyCheckActivity.this);
            imageView.setImageResource(R.drawable.error);

            hud = KProgressHUD.create(FinishApplyCheckActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {


            ImageView imageView = new ImageView(FinishApplyCheckActivity.this);
            imageView.setImageResource(R.drawable.correct);

            hud.dismiss();
            hud = KProgressHUD.create(FinishApplyCheckActivity.this)
                    .setCustomView(imageView)
                    .setLabel("提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            // On success the screen closes after the same 2 s delay.
            scheduleDismissWithActivityDismiss();
        }
    }

    private void scheduleDismiss() {
        // The Runnable reads the hud field when it runs, so after 2000 ms it dismisses whichever
        // HUD is current at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("fromType",fromType);
                //来源是信息推送
                if (fromType.equals("notification")) {
                    if (EventDetailActivity.detailActivity != null) {
                        EventDetailActivity.detailActivity.finish();
                    }

                    finish();
                }
                //其他来源：通过广播通知相关页面
                else {
                    // Otherwise completion is announced through the "finishActivity" and
                    // "removeInitialLoadStatus" broadcast actions before this screen closes.
                    Intent intent = new Intent();
                    intent.setAction("finishActivity");
                    sendBroadcast(intent);

                    Intent listIntent = new Intent();
                    listIntent.setAction("removeInitialLoadStatus");
                    sendBroadcast(listIntent);

                    hud.dismiss();
                    finish();
                }
            }
        }, 2000);
    }

    private Boolean checkDismissItem() {
        Boolean b;
        // An empty status or the placeholder "请选择" counts as no status.
        if (statusTextView.getText().toString().equals("") || statusTextView.getText().toString().equals("请选择")) {
            Toast.makeText(FinishApplyCheckActivity.this, "状态不能为空!", Toast.LENGTH_SHORT).show();
            b = false;
        } else {
            b = true;
        }

        return b;
    }

    public void showActionSheet() {
        int count;
        count = 0;
        // Counts server images so that they plus new picks fit the grid's six cells; with 2 "http"
        // entries the picker allows at most 4.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).startsWith("http")) {
                    count += 1;
                }

            }
        }

        // The config is stored on the application object and reused by both buttons of the sheet.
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

        ActionSheet.createBuilder(FinishApplyCheckActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                        // Button 0 opens multi-select from the gallery and button 1 opens the
                        // camera, each with its own result callback.
                        switch (i) {
                            case 0: {
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                                break;
                            }

                            case 1: {
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, application.functionConfig, mOnCameraHanlderResultCallback);
                                break;
                            }
                        }
                    }
                })
                .show();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // The gallery returns the whole selection, so photoDataList is replaced rather than
            // extended.
            if (resultList != null) {
                photoDataList.clear();
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
                //将网络图片原样加入新列表
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("http")) {
                        tempDataList.add(urlPath);
                    }
                }

                //将选择的本地图片加入新列表
                for (int i = 0; i < photoDataList.size(); i++) {
                    tempDataList.add("file://" + photoDataList.get(i).getPhotoPath());
                }
                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(FinishApplyCheckActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private GalleryFinal.OnHanlderResultCallback mOnCameraHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            Log.i("count", String.valueOf(resultList.size()));
            if (resultList != null) {
                // Camera results are appended, so earlier picks stay alongside the new shot.
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
                //将网络图片原样加入新列表
                for (int i = 0; i < dataList.size(); i++) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("http")) {
                        tempDataList.add(urlPath);
                    }
                }

                //将之前的数据连同新拍摄的图片一起加入新列表
                for (int i = 0; i < photoDataList.size(); i++) {
                    tempDataList.add("file://" + photoDataList.get(i).getPhotoPath());
                }
                dataList = tempDataList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(FinishApplyCheckActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One listener per grid cell, bound to the position the adapter was drawing.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        /**
         * These constant values match the literal extra keys used when starting the photo viewer.
         */
        public static final String CURRENT_LIST = "currentList";
        public static final String CURRENT_POSITION = "currentPosition";
        public int mPosition;

        public GridItemBtnListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_add_photo) {
                // A position inside dataList opens the viewer on a copy of the whole list; the
                // position equal to dataList.size() is the add cell and opens the picker.
                if (mPosition < dataList.size()) {
                    ArrayList<String> photoPathList = new ArrayList<String>();
                    for (int i = 0; i < dataList.size(); i++) {
                        photoPathList.add(dataList.get(i));
                    }
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(FinishApplyCheckActivity.this, PhotosViewPagerActivity.class);
                    intent.putExtra("currentPosition", mPosition);
                    intent.putStringArrayListExtra("currentList", photoPathList);
                    startActivity(intent);
                } else {
                    System.out.println("选择图片并进行加载");
                    showActionSheet();
                }
            } else if (view.getId() == R.id.btn_delete_photo) {
                System.out.println("删除该选项对应的图片");
                String pickUrl = dataList.get(mPosition);
                int index;
                //包含http表示该图片来自服务器，从已有图片的名称和路径列表中去除
                if (pickUrl.startsWith("http")) {
                    index = 0;
                    for (int i = 0; i < oldPhotoPathList.size(); i++) {
                        String originalUrl = pickUrl.replace(MyApplication.mBaseUrlShort, "");
                        if (originalUrl.equals(oldPhotoPathList.get(i))) {
                            oldPhotoNameList.remove(i);
                            index = i;
                            break;
                        }
                    }
                    oldPhotoPathList.remove(index);
                }

                //包含file://表示该图片是选择的将要上传的图片，因此要根据列表获取指定路径
                //将要删除的图片从已选图片中去除
                if (pickUrl.startsWith("file")){
                    index = 0;
                    for (int j = 0; j < photoDataList.size(); j++) {
                        if (pickUrl.equals("file://" + photoDataList.get(j).getPhotoPath())) {
                            index = j;
                            break;
                        }
                    }
                    Log.i("index", String.valueOf(index));
                    photoDataList.remove(index);
                }

                // Removal happens by position; only photo cells are editable through a delete
                // button, so mPosition is a valid position in dataList here.
                dataList.remove(mPosition);
                Log.i("deleteCount", String.valueOf(oldPhotoPathList.size()) + "----" + String.valueOf(photoDataList.size()) + "----" + String.valueOf(dataList.size()));
                uploadAdapter.notifyDataSetChanged();
            }

        }
    }

    public class photosGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            Log.i("回调图片数量", String.valueOf(dataList.size()));
            //最多显示6项，未满时多出一项用于添加图片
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
            // Recycled views reuse their holder, so every branch below sets both visibilities
            // explicitly.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FinishApplyCheckActivity.this).inflate(R.layout.item_grid_photos, null);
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
                Glide.with(FinishApplyCheckActivity.this).load(uri).into(holder.imgBtn);
            } else if (!type.equals("show")) {
                //最后一项为添加按钮
                holder.imgBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setVisibility(View.INVISIBLE);
                // Loading "" clears any image left behind in a recycled view.
                Glide.with(FinishApplyCheckActivity.this).load("").into(holder.imgBtn);
            } else {
                holder.imgBtn.setVisibility(View.INVISIBLE);
                holder.deleteBtn.setVisibility(View.INVISIBLE);
            }

            // Listeners are set on every bind because a recycled view would otherwise keep the
            // listener for its old position.
            if (!type.equals("show")) {
                holder.deleteBtn.setOnClickListener(new GridItemBtnListener(position));
            } else {
                holder.deleteBtn.setOnClickListener(null);
            }
            holder.imgBtn.setOnClickListener(new GridItemBtnListener(position));
            return convertView;
        }

        class ViewHolder {
            public Button deleteBtn;
            public ImageView imgBtn;
        }
    }

    class ImageHandleThread extends Thread {

        @Override
        public void run() {
            String fileStr = newPhotoPathList.get(index).replace("file://", "");

            Bitmap bitmap = getimage(fileStr);
            // Named "UploadFile" plus the index and always overwritten, so slots from earlier
            // batches are reused.
            String newFileStr = saveBitMapToFile(FinishApplyCheckActivity.this, "UploadFile" + String.valueOf(index), bitmap, true);
            file = newFileStr == null ? null : new File(newFileStr);


            // Hands control back to the main thread, where mHandler starts the upload.
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    public void uploadPhotoOrSendEvent() {
        // One step of the upload loop: with 2 photos, index 0 and index 1 each start a thread, and
        // index 2 sends the form and resets index to 0.
        if (index < newPhotoPathList.size()) {
            thread = new ImageHandleThread();
            thread.start();
        } else {
            index = 0;
            postUploadInfo();
        }
    }

    public void postFile(View view, int index) {
        // A missing file aborts the whole batch: the loop state is reset, the HUD closes, and no
        // form is sent.
        if (file == null || !file.exists()) {
            this.index = 0;
            namesb.setLength(0);
            pathsb.setLength(0);
            hud.dismiss();
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        String str = MyApplication.mBaseUrlShwg + "upload.aspx";

        // Multipart upload with empty field and file names; tag(this) groups these requests under
        // this activity.
        OkHttpUtils.post()
                .addFile("", "", file)
                .url(str)
                .tag(this)
                .build()
                .execute(new postFileCallback());
    }

    public class postFileCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // The server's JSON is read as a map expected to hold "fileName" and "filePath".
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            Log.i("response-map", map.toString());
            return map;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Resets all loop state so the next press starts from the first photo; this error HUD
            // is cancellable, unlike the progress HUD.
            e.printStackTrace();
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            index = 0;
            hud.dismiss();

            ImageView imageView = new ImageView(FinishApplyCheckActivity.this);
            imageView.setImageResource(R.drawable.error);

            hud = KProgressHUD.create(FinishApplyCheckActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .show();

            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // Incremented first, so index now counts uploaded photos, and the check below detects
            // the last one.
            index += 1;
            Map<String, String> map = (Map<String, String>) response;
            String fileName = map.get("fileName");
            String filePath = map.get("filePath");

            // Every photo except the last is followed by "|"; 3 uploads give "a|b|c".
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
            // Adds the current file's fraction to the finished count; for example, index 1 with
            // progress 0.25 gives 1250.
            currentProgress = index + progress;
            int intProgress = (int) (currentProgress * 1000);
            Log.i("progress", String.valueOf(intProgress));
            hud.setProgress(intProgress);
        }
    }

    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Targets roughly 480 wide for landscape and 800 tall for portrait; square images count as
        // landscape. A 3000x4000 photo gives (int)(4000/800) = 5, and 1920x1080 gives
        // (int)(1920/480) = 4. Per the BitmapFactory docs, the decoder may round this down to a
        // power of two.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards the case where the integer division yields 0.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;

        bm = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bm);
    }

    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Lowers JPEG quality in steps of 20 from 100 until the kilobyte count, using integer
        // division, is at most 100.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 20;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the compressed bytes makes the returned pixels carry the JPEG loss;
        // saveBitMapToFile encodes them again at quality 90, so the saved size can differ from the
        // 100 KB target.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    public static String saveBitMapToFile(Context context, String fileName, Bitmap bitmap, boolean isCover) {
        // Returns null for a missing context, bitmap or name; otherwise it returns the destination
        // path, or null if writing threw.
        if (context == null || bitmap == null) {
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        String fileDstPath = null;
        FileOutputStream fOut = null;
        try {
            File dirFile;
            File file;
            // Uses the "Ljhbjc" folder on external storage when it is mounted, or else in the
            // app's internal files directory; the internal branch uses mkdir because its parent
            // directory exists.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileDstPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator + fileName;
                dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator);

                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            } else {
                fileDstPath = context.getFilesDir().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator + fileName;
                dirFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "Ljhbjc" + File.separator);

                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
            }

            file = new File(fileDstPath);
            // An existing file is kept as is unless isCover is true; in that case its path is
            // still returned.
            if (!file.exists() || isCover) {

                file.delete();
                fOut = new FileOutputStream(file);

                // Both branches write JPEG at quality 90 whatever the name's extension.
                if (fileName.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }
                fOut.flush();
                // Recycles the caller's bitmap, so the caller must not draw it afterwards.
                bitmap.recycle();
                bitmap = null;
            }

            Log.i("FileSave", "saveDrawableToFile " + fileName + " success, save path is " + fileDstPath);
        } catch (Exception e) {
            fileDstPath = null;
            Log.e("FileSave", "saveDrawableToFile: " + fileName + " , error", e);
        } finally {
            // The stream is closed in finally, so it is closed on both success and failure.
            if (fOut != null) {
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

}
