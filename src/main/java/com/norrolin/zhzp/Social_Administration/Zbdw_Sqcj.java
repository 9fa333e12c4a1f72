/*
 * Lets the user write a request text, attach up to four images from the camera or a picker screen,
 * and submit it for the record in info_bh. The static list MyAdapter.mSelectedImage holds the
 * chosen image URIs and is shared by the popup, the grid adapter, the upload code and the exit
 * paths. With no images, up_cj sends the text alone through an asynchronous request. With images,
 * a background thread uploads each one, joins the returned names and paths with "|", and sends one
 * final request. Results come back as Handler messages: 1 for success, -1 to close the progress
 * dialog.
 */
package com.norrolin.zhzp.Social_Administration;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Zbdw_Sqcj extends AbsListViewBaseActivity {
    /**
     * User and department fields come from the intent extras or the saved state; of these, the
     * submission requests send only my_loginid, together with info_bh.
     */
    String my_loginid = "", my_loginName = "", my_kind = "", my_role = "", my_realName = "", my_departid = "", my_depart = "";
    private Toolbar mToolbar;
    private EditText cjsq_content;
    // 网络请求
    ProgressDialog pr;
    /**
     * The most recent request; it is reassigned for each image upload and again for the final
     * submission.
     */
    httpRequest req;
    ConnectionDetector cd;
    // popwind
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View parentView;
    private static final int TAKE_PICTURE = 1;
    /**
     * URI of the file the camera app is asked to write; photo() sets it before each capture.
     */
    private Uri mUri;
    private GridView show_gv;
    private Button add_pic, updata;
    private mainAdapter adapter;// 自定义的适配器
    //json对象,图片上传服务器
    private PicBean picBean;
    List<PicBean> my_imagelist = new ArrayList<PicBean>();
    DisplayImageOptions options;
    List<String>  edit_pathlist=new ArrayList<String>();
    /**
     * Image count seen by the last getView call; onRestart compares it with the shared list to
     * decide whether to refresh the grid.
     */
    int my_size;
    /**
     * Bitmap being uploaded; it is recycled before the next decode, after a successful submit and
     * on the back key.
     */
    Bitmap bitmap = null;
    /**
     * Target file of the pending camera capture. It is saved in onSaveInstanceState so that
     * onActivityResult still has it if the activity is recreated while the camera app runs.
     */
    String path;
    /**
     * Countdown of images still to upload; the final submission fires only when it reaches 0.
     */
    int number = 0;
    /**
     * Buffers for the "|"-joined server paths and names; uploadImagesSync empties both at the
     * start of each run.
     */
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    String info_bh;
    String f_name01,f_path01,m_f_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbdw_sqcj);
        Intent my_intent = getIntent();
        // A fresh launch reads the intent extras. A recreated activity reads the saved bundle
        // instead, which is also the only place path is restored from.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");// 把用户ID赋值
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
            info_bh= my_intent.getStringExtra("info_bh");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");// 把用户ID赋值
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
            info_bh= savedInstanceState.getString("info_bh");
            path = savedInstanceState.getString("path");
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        cjsq_content = (EditText) findViewById(R.id.cjsq_content);
        show_gv = (GridView) findViewById(R.id.show_gv);
        add_pic = (Button) findViewById(R.id.add_pic);
        updata = (Button) findViewById(R.id.updata);
        updata.setOnClickListener(new up_cj());
        initview();
        add_pic.setOnClickListener(new add_pic_click());
        // The adapter counts and reads the static shared list itself, so images added by another
        // screen show up after notifyDataSetChanged.
        adapter = new mainAdapter(this, MyAdapter.mSelectedImage);
        show_gv.setAdapter(adapter);
        show_gv.setOnItemClickListener(new add_gv_itemclick());
    }

    /**
     * 保存activity状态，防止activity切换前后台时数据丢失
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind", my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart", my_depart);
        outState.putString("info_bh", info_bh);
        outState.putString("path", path);
    }

    /**
     * Builds the bottom popup with camera, gallery and cancel buttons; tapping the popup's
     * background also dismisses it.
     */
    public void initview() {
        parentView = getLayoutInflater().inflate(R.layout.item_published_grida,
                null);
        pop = new PopupWindow(Zbdw_Sqcj.this);
        View view = getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can dismiss it, which
        // setOutsideTouchable needs on older Android versions.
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
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Four images is the limit; at exactly four, the popup closes with a toast instead
                // of opening the camera.
                if (MyAdapter.mSelectedImage.size() == 4) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    Toast.makeText(getApplicationContext(), "图片张数已满", Toast.LENGTH_SHORT).show();
                } else {
                    photo();
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyAdapter.mSelectedImage.size() == 4) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                    Toast.makeText(getApplicationContext(), "图片张数已满", Toast.LENGTH_SHORT).show();
                } else {
                    // Show_pic is started without a result request; changes to the shared list are
                    // picked up in onRestart.
                    Intent intent = new Intent(Zbdw_Sqcj.this,
                            Show_pic.class);
                    intent.putExtra("text", "取消");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_translate_in,
                            R.anim.activity_translate_out);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Refreshes only when the count changed. For example, the grid drew 2 images, and the list
        // holds 3 after returning, so the grid redraws.
        if (my_size != MyAdapter.mSelectedImage.size()) {
            adapter.notifyDataSetChanged();
        }
        super.onRestart();
    }


    /**
     * Creates the LJ_Images folder if needed and names the file with the current milliseconds. It
     * passes the file as EXTRA_OUTPUT so the camera writes the full image there.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(Environment.getExternalStorageDirectory() + "/LJ_Images");
        if (file.exists() == false) {
            file.mkdirs();
        }
        path =file.getAbsolutePath()+ "/cameraImg" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
        mUri = Uri.fromFile(new File(path));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is RESULT_OK. An image is accepted only while fewer than four are
        // selected.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (MyAdapter.mSelectedImage.size() < 4 && resultCode == -1) {
                    //这里是进行那些有知觉通过相册选择照片的操作
                    if (data != null && data.getData() != null) {
                        // When the result carries a data URI, it is added only if a "data" extra
                        // is also present. The break then leaves the switch without refreshing the
                        // grid.
                        if (data.hasExtra("data")) {
                            Uri uri = data.getData();
                            MyAdapter.mSelectedImage.add(uri.toString());
                        }
                        break;
                    }
                    //这里是进行相机拍摄之后的操作
                    MyAdapter.mSelectedImage.add("file://" + path);
                    adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes the activity but, unlike the back key, leaves the shared
        // selection list as it is.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //GridView的配置
    public class mainAdapter extends BaseAdapter {
        List<String> list;
        Context context;
        private LayoutInflater inflater;// 动态布局映射

        public mainAdapter(Context context, List<String> list) {
            super();
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes from the static list rather than from the list passed to the
            // constructor.
            return MyAdapter.mSelectedImage.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads the path directly from the shared list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mainAdapter.ViewHolder holder;
            // Reuses recycled rows and keeps their ImageView in a holder, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_main_item, parent, false);
                holder = new mainAdapter.ViewHolder();
                holder.group_image_main = (ImageView) convertView.findViewById(R.id.group_image_main);
                convertView.setTag(holder);
            } else {
                holder = (mainAdapter.ViewHolder) convertView.getTag();
            }
            // Records the size each time a row is drawn, for the check in onRestart.
            my_size = MyAdapter.mSelectedImage.size();
            String path = MyAdapter.mSelectedImage.get(position);
            imageLoader.displayImage(path, holder.group_image_main, options, new ImageLoadingListener() {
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

    //    给图片添加监听器，预览图片
    class add_gv_itemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only the tapped index is passed to the preview screen.
            Intent intent = new Intent(Zbdw_Sqcj.this, Main_previewActivity.class);
            intent.putExtra("position", position);
            // 传数据
            startActivity(intent);
        }
    }
    class add_pic_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 加这个可以从下面弹起
            ll_popup.startAnimation(AnimationUtils.loadAnimation(Zbdw_Sqcj.this,
                    R.anim.activity_translate_in));
            // 在底部弹出
            // Shown at the tapped button's window: parentView is never attached, so it has no window token.
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Created during activity construction, so its messages are handled on the main thread.
     * Message 1 closes the dialog, clears the selection, recycles the bitmap and finishes. Message
     * -1 only closes the dialog; it is sent on failures and by the 30-second timer.
     */
    Handler m_hHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pr.dismiss();//关闭进度条
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    MyAdapter.mSelectedImage.clear();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    System.gc();
                    finish();
                    break;
                case -1:
                    pr.dismiss();
                    break;
            }
        }
    };

      /**
       * A single instance serves as both the click listener and the upload Runnable, so
       * uploadThread persists between clicks and can be checked for a running upload.
       */
      class up_cj implements View.OnClickListener, Runnable {
        private Thread uploadThread;
        @Override
        public void onClick(View arg0) {
            if (ConnectionDetector.isConn(getApplicationContext()) == false) {
                Toast.makeText(getApplicationContext(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                if (ConnectionDetector.isConn(getApplicationContext())) {
                    // With no images selected, the text goes out on the asynchronous path;
                    // otherwise the upload thread handles everything.
                    if (MyAdapter.mSelectedImage.size() == 0) {
                        SendText();
                        //进度条
                        pr = new ProgressDialog(Zbdw_Sqcj.this);
                        pr.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pr.setCancelable(false);  //设置是否按返回键取消
                        pr.setCanceledOnTouchOutside(false);  //设置点击进度对话框外的区域对话框不消失
                        pr.setTitle("提示");
                        pr.setMessage("上传中...");
                        pr.show();
                        // A one-shot timer sends -1 after 30 seconds, which closes the progress
                        // dialog whatever the request's outcome.
                        Timer timer1 = new Timer();
                        timer1.schedule(new TimerTask() {
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = -1;
                                m_hHander.sendMessage(msg);
                            }
                        }, 30 * 1000);
                    } else {
                        // A second tap while the upload thread is still alive shows a toast and
                        // starts nothing.
                        if (uploadThread != null && uploadThread.isAlive()) {
                            Toast.makeText(getApplicationContext(), "上传中...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        uploadThread = new Thread(this);
                        uploadThread.start();
                        //进度条
                        pr = new ProgressDialog(Zbdw_Sqcj.this);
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
                        }, 30 * 1000);


                    }
                }
            }

        }


        @Override
        public void run() {
            uploadImagesSync();

        }

        /**
         * Runs on the upload thread. Each image is decoded, compressed and uploaded synchronously.
         * If a decode fails, -1 is sent and the loop stops. If an upload fails, -1 is sent but the
         * loop goes on; number then never reaches 0, so the final request is not sent.
         */
        private void uploadImagesSync() {

            //作为判断条件/
            number = MyAdapter.mSelectedImage.size();
            my_imagelist.clear();
            sb1.setLength(0);
            sb2.setLength(0);
            for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = getimage(MyAdapter.mSelectedImage.get(i).replace("file://", ""));
                if (bitmap == null) {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    m_hHander.sendMessage(msg);
                    break;
                }
                req = httpRequestFactory.requestForUploadImage(bitmap, null);
                httpResponse response = req.sendSync();
                if (response != null && response.status() == 200) {
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(response.body());

                        picBean = new PicBean();
                        picBean.setFileName(jsonObject2.getString("fileName"));
                        picBean.setFilePath(jsonObject2.getString("filePath"));
                        picBean.setFileExt(jsonObject2.getString("fileExt"));
                        my_imagelist.add(picBean);
                        // With three images, number counts 3, 2, 1, 0, and the third successful
                        // upload triggers the final request.
                        number = number - 1;
                        if (number == 0) {
                            for (int x = 0; x < my_imagelist.size(); x++) {
                                sb1.append("|" + my_imagelist.get(x).getFilePath());
                            }
                            // substring(1) drops the leading separator, so "|a|b" becomes "a|b".
                            // Names and paths stay in the same order because both loops walk
                            // my_imagelist.
                            String f_path = sb1.toString().substring(1);
                            //  获取上传的文件名称
                            for (int j = 0; j < my_imagelist.size(); j++) {
                                String f_str=sb2.append("|" + my_imagelist.get(j).getFileName()).toString();
                            }
                            String f_name = sb2.toString().substring(1);
                            req = httpRequestFactory.ms_sqcj("",my_loginid,info_bh,
                                    "add",f_name,f_path,cjsq_content.getText().toString(),null);
                            httpResponse responseAdd = req.sendSync();
                            if (responseAdd != null && responseAdd.status() == 200) {
                                try {
                                    // Success requires "d" to equal this exact text. Any other
                                    // value sends no message, so the dialog stays open until the
                                    // timer closes it.
                                    if(new JSONObject(responseAdd.body()).getString("d").equals("申请成功")) {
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
            System.gc();

        }
        /**
         * Sends the text with empty file name and path fields. Success here means "d" is any
         * non-empty string, and the callback reports it through the Handler.
         */
        public void SendText() {
                req = httpRequestFactory.ms_sqcj("",my_loginid,info_bh,
                        "add","","",cjsq_content.getText().toString(),new httpRequestCallback() {

                    @Override
                    public void onResponse(httpResponse response) {
                        if (response != null && response.status() == 200) {
                            try {
                                if(!new JSONObject(response.body()).getString("d").equals("")){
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
    /**
     * Decodes in two passes. The first reads only the bounds: it returns no bitmap but fills
     * outWidth and outHeight. An unreadable file leaves both at -1, so the factor stays 1 and the
     * second decode returns null.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // The longer side picks the divisor. A 4000x3000 image gives 4000/480 = 8.33, so the
        // factor is 8. A 3000x4000 image gives 4000/800 = 5. A square image is scaled by its
        // width.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so a factor of 5 decodes at one
        // quarter of the width and height.
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap == null ? null : compressImage(bitmap);
    }

    /**
     * Encodes the image as JPEG at quality 100, then lowers the quality by 10 while the result is
     * over 200 KB. The check divides whole kilobytes, so up to 205,823 bytes still passes. Because
     * the loop runs while quality is at least 10, the last pass can reach quality 0.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 200 && options >= 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the compressed bytes back into a new Bitmap; the input bitmap is not recycled
        // here.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    //定义重写onKeyDown()方法，返回值为TRUE
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops pending image loads, clears the shared selection and recycles the
        // bitmap before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imageLoader.stop();
            MyAdapter.mSelectedImage.clear();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            this.finish();
        }
        // Returns true for every key, so default key handling is skipped for all keys, not only
        // for back.
        return true;
    }
}
