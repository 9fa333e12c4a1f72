/*
 * Collects a completion reply for an event, lets the user attach up to nine photos, uploads the
 * new photos one at a time and then submits the reply with the photo names and paths as JSON.
 * onCreate picks add or edit mode from the intent or saved state and, in edit mode, loads existing
 * server photos into dataList, which the grid adapter renders with a trailing add cell. On the
 * upload tap, local entries are copied to newPhotoPathList and a chain starts: ImageHandleThread
 * shrinks and saves the photo at index, mHandler calls postFile on the main thread, and
 * postFileCallback records the result and calls uploadPhotoOrSendEvent. That method either starts
 * the next thread or resets index and calls postUploadInfo. The thread, handler and callbacks
 * share index, file, the name and path buffers and the progress dialog, so one photo is in flight
 * at a time.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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

public class FinishReplyActivity extends AppCompatActivity {

    /**
     * Mode string, set to "add" or "edit" in onCreate and sent as the "action" parameter; the
     * adapter also checks for "show", which hides delete buttons and the add cell.
     */
    String type = "add";
    /**
     * Value of the "type2" extra; after a successful submit, "notification" closes the detail
     * screen directly, and anything else sends broadcasts instead.
     */
    String fromType;
    MyGridView gridView;
    TextView applyDepart;
    EditText finishApplyEditText;
    Button uploadBtn;
    EventDetailBean bean;
    EventListDetailBean listDetailBean;
    /**
     * Pipe-joined names and paths returned by the upload service, published only once the last new
     * photo has uploaded and cleared again on either network error.
     */
    String filesNameStr;
    String filesPathStr;

    private KProgressHUD hud;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private List<String> dataList = new ArrayList<>();
    /**
     * Local picks, passed to the gallery as the preselection so reopening it shows them checked;
     * the gallery result replaces this list, and camera results are appended to it.
     */
    private List<PhotoInfo> photoDataList = new ArrayList<>();
    /**
     * Parallel to oldPhotoPathList, index for index; deletion removes from both at the same
     * position to keep them aligned.
     */
    private List<String> oldPhotoNameList = new ArrayList<>();
    private List<String> oldPhotoPathList = new ArrayList<>();
    private List<String> newPhotoNameList = new ArrayList<>();
    private List<String> newPhotoPathList = new ArrayList<>();
    private photosGridViewAdapter uploadAdapter;
    /**
     * Position in newPhotoPathList of the photo being processed, read by the worker thread and
     * advanced by postFileCallback; reset to 0 when a batch finishes or fails.
     */
    private int index;
    /**
     * Written by the worker thread and read by postFile on the main thread once the handler
     * message arrives.
     */
    public File file;
    public ImageHandleThread thread = new ImageHandleThread();
    private float currentProgress;
    /**
     * Accumulate server names and paths across one batch; cleared when the batch completes or
     * fails so a retry starts empty.
     */
    private StringBuffer namesb = new StringBuffer();
    private StringBuffer pathsb = new StringBuffer();
    MyApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_reply);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //接受intent
        Intent intent = getIntent();

        //判断资源恢复情况
        if (savedInstanceState == null) {
            // The "type" extra must be present; if it is neither "add" nor "edit", type stays
            // "add" and no bean is read.
            if (intent.getStringExtra("type").equals("add")) {
                type = "add";
                listDetailBean = (EventListDetailBean) intent.getSerializableExtra("EventListDetailBean");
                fromType = intent.getStringExtra("type2");
            } else if (intent.getStringExtra("type").equals("edit")) {
                type = "edit";
                bean = (EventDetailBean) intent.getSerializableExtra("EventDetailBean");
                listDetailBean = (EventListDetailBean) intent.getSerializableExtra("EventListDetailBean");
                fromType = intent.getStringExtra("type2");
            }
        } else {
            // Restores from the bundle written by onSaveInstanceState, which holds the mode, type2
            // and beans but not the photo lists.
            type = savedInstanceState.getString("type");
            if (type.equals("edit")) {
                fromType = savedInstanceState.getString("type2");
                bean = (EventDetailBean) savedInstanceState.getSerializable("EventDetailBean");
                listDetailBean = (EventListDetailBean) savedInstanceState.getSerializable("EventListDetailBean");
            } else if (type.equals("add")) {
                fromType = savedInstanceState.getString("type2");
                listDetailBean = (EventListDetailBean) savedInstanceState.getSerializable("EventListDetailBean");
            }
        }

        //初始化资源
        finishApplyEditText = (EditText) findViewById(R.id.et_finish_apply);
        gridView = (MyGridView) findViewById(R.id.gv_photo);
        applyDepart = (TextView) findViewById(R.id.tv_apply_depart);
        uploadBtn = (Button) findViewById(R.id.btn_upload);
        uploadAdapter = new photosGridViewAdapter();
        gridView.setAdapter(uploadAdapter);

        //读取sharedPreferences文件
        getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("depart", "");

        //初始化资源或者进行数据绑定
        if (type.equals("add")) {
            applyDepart.setText(listDetailBean.getZbdw());
            applyDepart.setTextColor(ContextCompat.getColor(this, R.color.grayColor));
        } else if (type.equals("edit")) {
            finishApplyEditText.setText(bean.getContent());
            finishApplyEditText.setTextColor(ContextCompat.getColor(this, R.color.grayColor));
            applyDepart.setText(listDetailBean.getZbdw());
            applyDepart.setTextColor(ContextCompat.getColor(this, R.color.grayColor));
            // Existing attachments arrive as parallel pipe-separated strings; split takes a regex,
            // so the bar is escaped. For names "a.jpg|b.jpg" and paths "p/a.jpg|p/b.jpg", two
            // server URLs are built by prefixing MyApplication.mBaseUrlShortShwg. The loop runs
            // over the path count and reads names at the same index, so both strings need the same
            // number of parts; entries with an empty name are skipped.
            if (!bean.getFilesName().equals("") && !bean.getFilesPath().equals("")) {
                Log.i("file", bean.getFilesName() + "----" + bean.getFilesPath());
                String filesPathArr[] = bean.getFilesPath().split("\\|");
                String filesNameArr[] = bean.getFilesName().split("\\|");
                for (int i = 0; i < filesPathArr.length; ++i) {
                    if (!filesNameArr[i].equals("")) {
                        oldPhotoNameList.add(filesNameArr[i]);
                        oldPhotoPathList.add(filesPathArr[i]);
                        dataList.add(MyApplication.mBaseUrlShortShwg + filesPathArr[i]);
                    }
                }

            }
        }

        uploadBtn.setOnClickListener(uploadBtnClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //存储基本资源
        outState.putString("type", type);
        outState.putString("type2", fromType);
        outState.putSerializable("EventListDetailBean", listDetailBean);
        if (type.equals("edit")) {
            outState.putSerializable("EventDetailBean", bean);
        }
    }

    /**
     * Limits the gallery selection to the slots left after server photos. With 3 server photos the
     * maximum is 6; local picks are not counted because they are passed as the preselection and
     * come back in the gallery result.
     */
    public void showActionSheet() {

        int count = 0;
        if (dataList != null) {
           for (int i = 0; i < dataList.size(); ++i) {
                if (dataList.get(i).startsWith("http")) {
                    ++count;
                }
           }
        }

        // The config is stored on the application object and read again by the sheet listener when
        // a button is pressed.
        application = (MyApplication) getApplicationContext();
        application.functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(9 - count)
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .setSelected(photoDataList)
                .build();

        ActionSheet.createBuilder(FinishReplyActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Button 0 opens the multi-select gallery and button 1 the camera, each
                        // with its own result callback.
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

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                photoDataList.clear();
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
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
            Toast.makeText(FinishReplyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The camera returns only the new shot, so it is appended to the existing local picks before
     * dataList is rebuilt the same way as for the gallery.
     */
    private GalleryFinal.OnHanlderResultCallback mOnCameraHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            Log.i("count", String.valueOf(resultList.size()));
            if (resultList != null) {
                photoDataList.addAll(resultList);
                List<String> tempDataList = new ArrayList<String>();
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
            Toast.makeText(FinishReplyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Submission requires non-empty reply text; otherwise a toast asks for it and false is
     * returned.
     */
    public boolean checkDismissItem() {
        boolean bl = false;
        if (finishApplyEditText.getText().toString().equals("")) {
            Toast.makeText(FinishReplyActivity.this, "请填写处结申请!", Toast.LENGTH_SHORT).show();
        } else {
            bl = true;
        }
        return bl;
    }

    public View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkDismissItem()) {
                // Only local photos need uploading; server photos are sent later by path in
                // postUploadInfo.
                newPhotoPathList.clear();
                for (int i = 0; i < dataList.size(); ++i) {
                    String urlPath = dataList.get(i);
                    if (urlPath.startsWith("file://")) {
                        newPhotoPathList.add(urlPath);
                    }
                }
                Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));
                if (newPhotoPathList.size() > 0) {
                    // The maximum is 1000 per photo to match the scaling in inProgress; 3 photos
                    // give a maximum of 3000.
                    hud = KProgressHUD.create(FinishReplyActivity.this)
                            .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setLabel("正在上传图片")
                            .setMaxProgress(1000 * newPhotoPathList.size())
                            .setCancellable(false)
                            .setAutoDismiss(false)
                            .setDimAmount(0.5f)
                            .show();
                    // A Thread can be started only once, so each photo gets a new instance.
                    thread = new ImageHandleThread();
                    thread.start();
                } else {
                    // With no new photos, index is still 0, so this goes straight to
                    // postUploadInfo.
                    uploadPhotoOrSendEvent();
                }
            }
        }
    };

    /**
     * Drives the chain: called after each successful upload, it starts the next photo or, once
     * index reaches the list size, resets index and submits the reply.
     */
    public void uploadPhotoOrSendEvent() {
        if (index < newPhotoPathList.size()) {
            thread = new ImageHandleThread();
            thread.start();
        } else {
            index = 0;
            postUploadInfo();
        }
    }

    /**
     * 根据 sourcePath 压缩图片
     *
     * @param srcPath 源文件路径
     * @return Bitmap
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode reads only the dimensions and returns no bitmap; the second decode uses
        // the computed sample size.
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Picks a whole-number sample size so the long side lands near 480 wide or 800 tall. A
        // 1920x1080 landscape gives be = 4 (about 480x270). A 1080x1920 portrait gives be = 2
        // (540x960). A square image is scaled by its width. BitmapFactory rounds
        // other values down to a power of two.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A decode failure returns null, so saveBitMapToFile returns null, file becomes null and
        // postFile stops the batch.
        if (bitmap == null) {
            return null;
        }

        return compressImage(bitmap);
    }

    /**
     * 质量压缩方法
     *
     * @param image 压缩的图像对象
     * @return Bitmap 返回压缩后的Bitmap图像
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int quality =100;
        // Re-encodes at 20 points lower quality each time while the output is 101 KB or more;
        // integer division means anything under 103424 bytes stops the loop. The result is decoded
        // back to a Bitmap, and saveBitMapToFile encodes it again at quality 90.
        while (baos.toByteArray().length / 1024 > 100) {//循环判断如果压缩后图片大于100kb,再进行压缩
            baos.reset();//重置baos即清空baos
            quality -= 20;//每次都减少20
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 保存图片到Mssq文件夹下
     *
     * @param context
     * @param fileDrawableName
     * @param bitmapToSave
     * @param cover
     * @return null when fail
     */
    public static String saveBitMapToFile(Context context,
                                          String fileDrawableName, Bitmap bitmapToSave, boolean cover) {
        // Returns null for a missing context, bitmap or file name, and also on any exception while
        // writing.
        if (context == null || bitmapToSave == null) {
            return null;
        }

        if (TextUtils.isEmpty(fileDrawableName)) {
            return null;
        }

        FileOutputStream fOut = null;
        String fileSavePath;

        try {
            // Uses the "Mssq" folder on external storage when it is mounted, creating parent
            // folders, and otherwise a "Mssq" folder under the app's internal files directory.
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                fileSavePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "Mssq" + File.separator + fileDrawableName;
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "Mssq" + File.separator);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                fileSavePath = context.getFilesDir().getAbsolutePath()
                        + File.separator + "Mssq" + File.separator
                        + fileDrawableName;
                File file = new File(context.getFilesDir().getAbsolutePath()
                        + File.separator + "Mssq" + File.separator);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            File saveFile = new File(fileSavePath);
            // The file is written only if it is absent or cover is true; ImageHandleThread passes
            // true, so each batch overwrites UploadFile0, UploadFile1 and so on.
            if (!saveFile.exists() || cover) {
                saveFile.delete();
                fOut = new FileOutputStream(saveFile);

                if (fileDrawableName.endsWith(".jpg")) {
                    bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                } else {
                    bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }

                fOut.flush();

                // The bitmap is recycled after writing, so the caller must not draw it afterwards.
                bitmapToSave.recycle();
            }

            Log.i("FileSave", "saveDrawableToFile " + fileDrawableName
                    + " success, save path is " + fileSavePath);
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + fileDrawableName
                    + " , error", e);
            // On failure the path becomes null; the finally block still closes the stream.
            fileSavePath = null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e);
                }
            }
        }
        return fileSavePath;
    }

    /**
     * Decoding, compressing and writing run off the main thread; the result is handed over through
     * the file field, and message 1 asks the main thread to upload it. Naming by index gives each
     * photo in a batch its own file.
     */
    class ImageHandleThread extends Thread {
        public void run() {
            String fileStr = newPhotoPathList.get(index).replace("file://", "");
            Bitmap bitmap = getimage(fileStr);
            String newFileStr = saveBitMapToFile(FinishReplyActivity.this, "UploadFile" + index, bitmap, true);
            file = (newFileStr == null) ? null : new File(newFileStr);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created with the activity on the main thread, so postFile and the network calls it starts
     * run there.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    postFile(uploadBtn, index);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * If the compressed file is missing, the whole batch is abandoned: index and buffers are reset
     * so the next tap restarts from the first photo.
     */
    public void postFile(View view, int index) {
        //判断文件是否存在
        if (file == null || !file.exists()) {
            this.index = 0;
            namesb.setLength(0);
            pathsb.setLength(0);
            hud.dismiss();
            Toast.makeText(FinishReplyActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends the file as a multipart POST to upload.aspx, tagged with this activity.
        OkHttpUtils.post()
                .addFile("", "", file)
                .url(MyApplication.mBaseUrlShwg + "upload.aspx")
                .tag(this)
                .build()
                .execute(new postFileCallback());
    }

    public class postFileCallback extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            Log.i("response-map", map.toString());
            return map;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            index = 0;
            hud.dismiss();
            ImageView imageView = new ImageView(FinishReplyActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(FinishReplyActivity.this).setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            //更新下标
            ++index;

            //获取返回数据
            Map<String, String> map = (Map<String, String>) response;
            String fileName = map.get("fileName");
            String filePath = map.get("filePath");

            //赋值filesName&filePath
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
            // progress is the fraction of the current file; adding index gives overall progress,
            // scaled by 1000 to match the maximum. The second of 3 photos at half gives 1500 of
            // 3000.
            currentProgress = index + progress;
            int intProgress = (int) (currentProgress * 1000);
            Log.i("progress", String.valueOf(intProgress));
            hud.setProgress(intProgress);
        }
    }

    /**
     * Replaces the progress dialog with a non-cancellable submitting view and sends one JSON
     * request; id is the event id in edit mode and empty when adding.
     */
    private void postUploadInfo() {

        if (hud != null) {
            hud.dismiss();
        }
        ImageView imageView = new ImageView(FinishReplyActivity.this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(FinishReplyActivity.this).setCustomView(imageView)
                .setLabel("正在提交事项!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();

        //组装提交信息
        Map<String, String> params = new HashMap<>();
        String eventId = "";
        if (type.equals("edit")) {
            eventId = bean.getId();
        }
        params.put("id", eventId);
        params.put("loginid", listDetailBean.getZbdwID());
        params.put("bh", listDetailBean.getBh());
        params.put("action", type);
        String oldFilePath = "";
        String oldFileName = "";
        Log.i("oldPhotoPathList", oldPhotoPathList.size() + "---" + oldPhotoPathList.toString());
        // Joins the kept server photos in the same pipe format that onCreate splits; ["p1","p2"]
        // gives "p1|p2", and an empty list leaves both strings empty.
        if (type.equals("edit")) {
            StringBuffer bf = new StringBuffer();
            StringBuffer namebf = new StringBuffer();
            for (int i = 0; i < oldPhotoPathList.size(); ++i) {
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
        Log.i("oldPhotoPathListStr", oldFilePath);
        // The "Val" keys carry server photos kept after deletions, while filesName and filesPath
        // carry the photos uploaded in this batch.
        params.put("filesNameVal", oldFileName);
        params.put("filesPathVal", oldFilePath);
        params.put("filesName", (filesNameStr == null) ? "" : filesNameStr);
        params.put("filesPath", (filesPathStr == null) ? "" : filesPathStr);
        params.put("content", finishApplyEditText.getText().toString());
        Log.i("filesName&Path", oldFilePath + "------" + filesPathStr);

        //提交Event
        String url = MyApplication.mBaseUrlShwg + "ms_shwg.asmx/ms_sqcj";
        // Posts the parameter map as a JSON string using the media type defined on MyApplication.
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new eventUploadCallBack());
    }

    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            // The service wraps its result under "d"; onResponse does not read the returned value.
            String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Clearing the uploaded names means a retry uploads the new photos again before
            // submitting.
            filesNameStr = "";
            filesPathStr = "";
            hud.dismiss();
            ImageView imageView = new ImageView(FinishReplyActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(FinishReplyActivity.this).setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            ImageView imageView = new ImageView(FinishReplyActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud.dismiss();
            hud = KProgressHUD.create(FinishReplyActivity.this).setCustomView(imageView)
                    .setLabel("提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * Closes the current dialog two seconds later; the Handler is created on the main thread, so
     * the runnable runs there.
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
     * After two seconds, the notification path finishes the detail screen held in
     * EventDetailActivity.detailActivity and then this one. Other paths send the "finishActivity"
     * and "removeInitialLoadStatus" broadcasts for receivers elsewhere before closing; fromType
     * must be non-null here.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("fromType", fromType);
                if (fromType.equals("notification")) {
                    if (EventDetailActivity.detailActivity != null) {
                        EventDetailActivity.detailActivity.finish();
                    }
                    FinishReplyActivity.this.finish();
                } else {
                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1.setAction("finishActivity");
                    FinishReplyActivity.this.sendBroadcast(broadcastIntent1);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("removeInitialLoadStatus");
                    FinishReplyActivity.this.sendBroadcast(broadcastIntent);
                    hud.dismiss();
                    FinishReplyActivity.this.finish();
                }
            }
        }, 2000);
    }

    /**
     * One instance per grid cell holds that cell's position and serves both the image and delete
     * buttons, branching on the clicked view's id.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        public int mPosition;
        public static final String CURRENT_POSITION = "currentPosition";
        public static final String CURRENT_LIST = "currentList";

        public GridItemBtnListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_photo) {
                // A position inside dataList opens the viewer at that photo with a copy of the
                // list; the extra add cell opens the pick sheet.
                if (mPosition < dataList.size()) {
                    ArrayList<String> photoPathList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        photoPathList.add(dataList.get(i));
                    }
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(FinishReplyActivity.this,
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
                String pickUrl = dataList.get(mPosition);
                int index = 0;
                // For a server photo, the base URL is stripped to find its path, and the name and
                // path are removed at the same index to keep the old lists parallel.
                if (pickUrl.startsWith("http")) {
                    for (int i = 0; i < oldPhotoPathList.size(); ++i) {
                        String originalUrl = pickUrl.replace(MyApplication.mBaseUrlShortShwg, "");
                        if (originalUrl.equals(oldPhotoPathList.get(i))) {
                            index = i;
                            oldPhotoNameList.remove(i);
                            break;
                        }
                    }
                    oldPhotoPathList.remove(index);
                }
                index = 0;
                // For a local photo, the matching PhotoInfo is removed so the gallery preselection
                // and later rebuilds of dataList do not restore it.
                if (pickUrl.startsWith("file")) {
                    for (int i = 0; i < photoDataList.size(); ++i) {
                        if (pickUrl.equals("file://" + photoDataList.get(i).getPhotoPath())) {
                            index = i;
                            break;
                        }
                    }
                    Log.i("index", String.valueOf(index));
                    photoDataList.remove(index);
                }

                dataList.remove(mPosition);
                Log.i("deleteCount", String.valueOf(oldPhotoPathList.size())  + "----" + String.valueOf(photoDataList.size()) + "----" + String.valueOf(dataList.size()));

                uploadAdapter.notifyDataSetChanged();
            }
        }
    }

    public class photosGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.i("回调图片数量", String.valueOf(dataList.size()));
            // Adds one add cell until nine photos are present; 4 photos give 5 cells, and 9 photos
            // give 9 cells with no add cell.
            return (dataList.size() < 9) ? dataList.size() + 1 : 9;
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
            final int index = position;
            final ViewHolder holder;
            // Reuses the recycled cell's holder so lookups by id happen once per inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FinishReplyActivity.this).inflate(
                        R.layout.item_grid_photos, null);
                holder.imgBtn = (ImageView) convertView
                        .findViewById(R.id.btn_add_photo);
                holder.deleteBtn = (Button) convertView
                        .findViewById(R.id.btn_delete_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells inside dataList show the photo; the extra cell loads an empty source to clear
            // any image left by a recycled view.
            if (index < dataList.size()) {
                if (!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
                Uri uri = Uri.parse(dataList.get(index));
                Glide.with(FinishReplyActivity.this).load(uri).into(holder.imgBtn);
            } else {
                if (!type.equals("show")) {
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                    Glide.with(FinishReplyActivity.this).load("").into(holder.imgBtn);
                } else {
                    holder.imgBtn.setVisibility(View.INVISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners are attached on every bind so a recycled view acts on its current
            // position.
            if (!type.equals("show")) {
                holder.deleteBtn.setOnClickListener(new GridItemBtnListener(
                        index));
            } else {
                holder.deleteBtn.setOnClickListener(null);
            }
            holder.imgBtn.setOnClickListener(new GridItemBtnListener(index));

            return convertView;
        }

        class ViewHolder {
            public ImageView imgBtn;
            public Button deleteBtn;
        }
    }

}
