/*
 * Shows one emergency announcement handed over by the list screen and lets the user open its
 * attachments. The announcement bean arrives as an Intent extra or from saved state, and its
 * title, HTML body and poster fill three text views. Its bh number drives a JSON POST whose reply
 * FilesCallback parses into filesList, and the nested adapter renders one clickable name per file.
 * A click routes by file extension: images go to an in-app preview, text and office documents are
 * downloaded to external storage and handed to an external viewer app, and anything else gets a
 * warning and the preview. The progress HUD field is shared, and whichever step shows it relies on
 * its own callback to dismiss it.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.Common.ImagePreviewActivity;
import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyAnnouncementBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.FilesBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyAnnouncementDetailActivity extends AppCompatActivity {

    Toolbar toolBar;
    /**
     * Announcement being shown; set in onCreate before any view is filled and written back in
     * onSaveInstanceState so it survives activity recreation.
     */
    EmergencyAnnouncementBean bean;
    TextView titleTV;
    TextView nrTV;
    TextView sbrTV;

    /**
     * Parallel arrays produced by initViewPager from the pipe-separated name and path strings.
     */
    String[] nameArr;
    String[] pathArr;
    ListViewForScrollView fjLV;

    /**
     * Shared by the attachment load and the document download; each show replaces this reference
     * and the matching callback dismisses whichever HUD the field then holds.
     */
    KProgressHUD hud;
    /**
     * Replaced wholesale by FilesCallback.onResponse; the adapter reads this field on every call,
     * so the new list is picked up after notifyDataSetChanged.
     */
    ArrayList<FilesBean> filesList = new ArrayList<>();
    ImageLvAdapter imageLvAdapter = new ImageLvAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_announcement_detail);

        //初始化Toolbar;
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A fresh start reads the bean from the extra the list screen put under this key; after
        // recreation the copy saved in onSaveInstanceState is used, so both places must use the
        // same key.
        Intent intent = getIntent();
        //加载信息
        if (savedInstanceState == null) {
            bean = (EmergencyAnnouncementBean) intent.getSerializableExtra("emergencyAnnouncementBean");
        } else
            bean = (EmergencyAnnouncementBean) savedInstanceState.getSerializable("emergencyAnnouncementBean");

        // Needs bean set first, because it reads the bean's fields and starts the attachment
        // request.
        initViewPager();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emergencyAnnouncementBean", bean);
    }

    private void initViewPager() {
        //读取文件列表；
        String filesName = "";
        String filesPath = "";

        // Trims one leading and one trailing '|' so the split below gives no empty first or last
        // entry, e.g. '|a.pdf|b.jpg|' becomes 'a.pdf|b.jpg' and splits into two items. Each check
        // tests one string but trims both, so names and paths must carry separators in the same
        // places.
        if (filesName.startsWith("|")) {
            filesName = filesName.substring(1, filesName.length());
            filesPath = filesPath.substring(1, filesPath.length());
        }

        if (filesPath.endsWith("|")) {
            filesPath = filesPath.substring(0, filesPath.length() - 1);
            filesName = filesName.substring(0, filesName.length() - 1);
        }
        // The pipe is escaped because split takes a regular expression, where a bare '|' is
        // alternation and would split between every character.
        nameArr = filesName.split("\\|");
        pathArr = filesPath.split("\\|");

        //初始化 文件列表 ListView；
        titleTV = (TextView) findViewById(R.id.tv_title);
        nrTV = (TextView) findViewById(R.id.tv_nr);
        sbrTV = (TextView) findViewById(R.id.tv_sbr);

        fjLV = (ListViewForScrollView) findViewById(R.id.lv_img);
        // Attached while filesList is still empty; rows appear once the file request returns.
        fjLV.setAdapter(imageLvAdapter);

        //读取文件
        titleTV.setText(bean.getTitle());
        // Decoded twice. The first pass turns entity-escaped markup such as "&lt;p&gt;" into
        // literal tags, and the second pass renders those tags.
        nrTV.setText(Html.fromHtml(Html.fromHtml(bean.getInfo()).toString()));
        sbrTV.setText(bean.getPosperson());
        // Runs last, after the views are bound, because its callbacks update the HUD and the
        // adapter.
        loadFiles();
    }


    private void loadFiles() {
        Map<String, String> params = new HashMap<>();
        String filesBh = bean.getBh();
        // With an empty bh there is no request and no HUD, and the attachment list stays empty.
        // The body is a JSON object with a single entityId field, built by Gson from the map.
        if (!filesBh.equals("")) {
            params.put("entityId", filesBh);

            // Not cancellable, so the screen stays blocked until FilesCallback.onError or
            // onResponse dismisses it.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();

            String url = MyApplication.mBaseUrlShwg + "file.asmx/getImageSetForEntity";
            OkHttpUtils.postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new FilesCallback());
        }
    }


    //文件列表回调;
    public class FilesCallback extends Callback<Object> {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The reply is a JSON object whose d field holds another JSON document as a string, so
            // it is decoded twice: Gson pulls out d, then org.json reads its imageInfoSet array,
            // and each element is mapped to a FilesBean with Gson. The returned list is the object
            // onResponse receives.
            String string = response.body().string();
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("imageInfoSet");
            ArrayList<FilesBean> tempFilesList = new ArrayList<>();

            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                FilesBean filesBean = new Gson().fromJson(temp.toString(), FilesBean.class);
                tempFilesList.add(filesBean);
            }
            return tempFilesList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ImageView errorView = new ImageView(EmergencyAnnouncementDetailActivity.this);
            errorView.setImageResource(R.drawable.error);
            // Dismisses the HUD shown by loadFiles; filesList keeps its previous contents.
            hud.dismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            // Swaps in the parsed list instead of appending, so a repeated load replaces earlier
            // rows.
            filesList = (ArrayList<FilesBean>) response;
            imageLvAdapter.notifyDataSetChanged();
        }
    }



    ///////////////////////////////ListView Adapter ///////////////////////////////////

    class ImageLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per attachment in the current filesList.
            return filesList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the list has none to recycle, and the holder kept in its
            // tag avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmergencyAnnouncementDetailActivity.this).inflate(R.layout.item_list_law_pic, null);
                holder.imgNameTV = (TextView) convertView.findViewById(R.id.tv_img_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FilesBean bean = filesList.get(position);
            final String name = bean.getName();
            // The bean's path is appended to the short base URL to form the address used for both
            // preview and download.
            final String path = MyApplication.mBaseUrlShortShwg + bean.getPath();
            holder.imgNameTV.setText(name);
            // The listener is rebuilt on every bind so a recycled row opens the file at its
            // current position, not the one it first showed.
            holder.imgNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extension tests are case-sensitive and accept only all-lower or all-upper
                    // forms, e.g. 'map.JPG' opens the preview, while 'plan.Pdf' matches neither
                    // list and falls to the unknown-format branch.
                    if (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jepg")
                            || name.endsWith("PNG") || name.endsWith("JPG") || name.endsWith("JEPG")
                            || name.endsWith("bmp") || name.endsWith("BMP")) {
                        Intent intent = new Intent(EmergencyAnnouncementDetailActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("strUrl", path);
                        startActivity(intent);
                    } else if (name.endsWith("text") || name.endsWith("txt") || name.endsWith("doc") ||
                            name.endsWith("docx") || name.endsWith("xls") || name.endsWith("xlsx") ||
                            name.endsWith("pdf") || name.endsWith("ppt") || name.endsWith("pptx") ||

                            name.endsWith("TEXT") || name.endsWith("TXT") || name.endsWith("DOC") ||
                            name.endsWith("DOCX") || name.endsWith("XLS") || name.endsWith("XLSX") ||
                            name.endsWith("PDF") || name.endsWith("PPT") || name.endsWith("PPTX")) {
                        // startDownload dismisses this HUD, either when the target path is refused
                        // or in the download callbacks.
                        hud = KProgressHUD.create(EmergencyAnnouncementDetailActivity.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel("正在加载数据!")
                                .setCancellable(false)
                                .setDimAmount(0.5f)
                                .show();

                        startDownload(name, path);
                    } else {
                        // Unrecognised names still go to the image preview, after a warning toast.
                        Toast.makeText(EmergencyAnnouncementDetailActivity.this, "未知格式,可能无法打开!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(EmergencyAnnouncementDetailActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("strUrl", path);
                        startActivity(intent);
                    }
                }
            });

            return convertView;

        }

        class ViewHolder {
            public TextView imgNameTV;
        }
    }


    private void startDownload(final String name, String path) {
        Uri.parse(path);

        // The attachment's own name becomes the file name, so it is checked first: a name such as
        // '../x.pdf' resolves outside the download folder and is refused with a failure toast,
        // after dismissing the HUD the click showed.
        String folder = Environment.getExternalStorageDirectory() + "/zhzpFileDownload/";
        if (!isInsideFolder(new File(folder), new File(folder, name))) {
            hud.dismiss();
            Toast.makeText(EmergencyAnnouncementDetailActivity.this, "下载失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tagged with the activity so the request can be cancelled by tag through OkHttpUtils; the
        // file lands under the folder and name checked above.
        OkHttpUtils.get()
                .url(path)
                .tag(this)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/zhzpFileDownload/", name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud.dismiss();
                        Log.e("errorpath", e.toString());

                        Toast.makeText(EmergencyAnnouncementDetailActivity.this, "下载失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        hud.dismiss();
                        // Rebuilds the saved path from the same folder and name that FileCallBack
                        // was given, then hands it to the viewer.
                        String urlStr = Environment.getExternalStorageDirectory() + "/zhzpFileDownload/" + name;
                        jumpToWps(urlStr);
                    }
                });
    }

    private boolean isInsideFolder(File folder, File target) {
        try {
            // Canonical paths resolve '..' segments and symbolic links before comparing. The
            // trailing separator keeps out siblings that share a prefix: for base '/sd/dl/',
            // '/sd/dl2/a.pdf' fails while '/sd/dl/a.pdf' passes, and a name that resolves to the
            // folder itself also fails. Any IOException counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //用WPS打开文件
    private void jumpToWps(String path) {
        // Builds an explicit VIEW intent aimed at a fixed package and activity of an external
        // document app, carrying the bundle extras below.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal"); // 打开模式
        bundle.putBoolean("SendCloseBroad", true); // 关闭时是否发送广播
        bundle.putString("ThirdPackage", getPackageName()); //第三方应用的包名，用于恢复文档使用
        bundle.putBoolean("ClearTrace", true); //清除打开记录

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");

        // 设置打开的文件路径
        File file = new File(path);
        if (file == null || !file.exists()) {
            System.out.println("文件为空或者不存在");
            Toast.makeText(this, "未找到文件", Toast.LENGTH_SHORT).show();
        }

        Uri uri = Uri.fromFile(file);
        Log.i("uri", uri.toString());
        intent.setData(uri);
        intent.putExtras(bundle);

        // If the target app is not installed, startActivity throws ActivityNotFoundException and a
        // dialog offers to open an install page in the browser; choosing no just closes the
        // dialog.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            System.out.println("打开wps异常：" + e.toString());
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("需要安装wps才能打开该文档,是否安装?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://hoplink.ksosoft.com/50he4l"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
            e.printStackTrace();
        }
    }

}
