/*
 * Shows one emergency plan's details and its attachment list, and opens each attachment according
 * to its file type. The plan bean comes from the intent extra or from saved state. onCreate fills
 * the text views, then loadFiles posts the plan's file key to a web service. FilesCallback parses
 * the reply into FilesBean objects and swaps them into filesList, which ImageLvAdapter renders as
 * tappable rows. A tap previews images in ImagePreviewActivity, or downloads documents to external
 * storage and hands them to an external viewer through startDownload and jumpToWps. One progress
 * HUD field is shared: each request path shows it, and the matching callback dismisses it.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan;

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
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyPlanBean;
import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.FilesBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a single plan; all state lives in fields because the adapter and the network
 * callbacks are inner classes that read and write them directly.
 */
public class EmergencyPlanDetailActivity extends AppCompatActivity {

    /**
     * Starts empty, so the list shows zero rows until FilesCallback.onResponse replaces this
     * reference with the parsed list.
     */
    ArrayList<FilesBean> filesList = new ArrayList<>();

    Toolbar toolBar;
    String[] nameArr;
    String[] pathArr;

    TextView titleTV;
    TextView yalxTV;
    TextView bmfzrTV;
    TextView sbsjTV;
    TextView lxdhTV;
    TextView yanrTV;
    ListViewForScrollView fjLV;


    /**
     * Created at field initialisation so it exists before initViewPager attaches it to the list
     * view.
     */
    ImageLvAdapter imageLvAdapter = new ImageLvAdapter();

    /**
     * Reassigned each time a load or download starts; the callbacks dismiss whichever instance was
     * shown last.
     */
    KProgressHUD hud;

    /**
     * Must be set before initViewPager runs, since every text view and the file request read from
     * it.
     */
    EmergencyPlanBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_plan_detail);

        toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // On a fresh start the plan comes from the launching intent; after recreation it comes
        // from the bundle written in onSaveInstanceState under the same key.
        if(savedInstanceState==null) {
            bean = (EmergencyPlanBean)intent.getSerializableExtra("emergencyPlanDetailBean");
        }else{
            bean = (EmergencyPlanBean)savedInstanceState.getSerializable("emergencyPlanDetailBean");
        }


        // Called only after bean is assigned, because it dereferences bean immediately.
        initViewPager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole plan so a recreated activity can rebuild the screen without the intent.
        outState.putSerializable("emergencyPlanDetailBean",bean);
    }

    private void initViewPager() {

        String filesName = "";

        String filesPath = "";

        // A leading separator is stripped from both strings together, so names and paths stay
        // aligned index by index. For example, "|a|b" becomes "a|b".
        if(filesName.startsWith("|")){
            filesName = filesName.substring(1,filesName.length());
            filesPath = filesPath.substring(1,filesPath.length());

        }

        // A trailing separator is likewise removed from both strings. Because both strings start
        // empty here, neither branch runs, and each split yields a one-element array holding "".
        if(filesPath.endsWith("|")){
            filesPath = filesPath.substring(0,filesPath.length()-1);
            filesName = filesName.substring(0,filesName.length()-1);
        }

        nameArr = filesName.split("\\|");
        pathArr = filesPath.split("\\|");

        titleTV = (TextView) findViewById(R.id.tv_title);
        yalxTV  = (TextView) findViewById(R.id.tv_yalx);
        bmfzrTV = (TextView) findViewById(R.id.tv_bmfzr);
        sbsjTV  = (TextView) findViewById(R.id.tv_sbsj);
        lxdhTV  = (TextView) findViewById(R.id.tv_lxdh);
        yanrTV  = (TextView) findViewById(R.id.tv_yanr);

        fjLV = (ListViewForScrollView)findViewById(R.id.lv_img);
        // The adapter reads filesList on every call, so binding it now is fine even though the
        // data arrives later.
        fjLV.setAdapter(imageLvAdapter);

        titleTV.setText(bean.getTitle());
        yalxTV.setText(bean.getYaType());
        bmfzrTV.setText(bean.getBmName());
        sbsjTV.setText(bean.getSbTime());
        lxdhTV.setText(bean.getLxTel());
        // The content arrives HTML-escaped, so it is decoded twice: the first pass turns
        // "&lt;b&gt;x&lt;/b&gt;" into "<b>x</b>", and the second renders that markup as bold "x".
        yanrTV.setText(Html.fromHtml(Html.fromHtml(bean.getYaContent()).toString()));

        // Runs last, after the views exist, because the callback refreshes the adapter attached
        // above.
        loadFiles();
    }

    private void loadFiles() {

        String url;

        Map<String,String> params = new HashMap<String,String>();
        String filesBh = bean.getFilesbh();

        // An empty file key means the plan has no attachments, so no request is sent and no HUD is
        // shown. The callback's hud.dismiss therefore only runs when this branch created one.
        if(!filesBh.equals("")){
            params.put("entityId",filesBh);
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
            // The body is a JSON object, for example {"entityId":"<key>"}, produced by serialising
            // the params map with Gson.
            url = MyApplication.mBaseUrlShwg+"file.asmx/getImageSetForEntity";
            OkHttpUtils.postString()
                        .url(url)
                        .mediaType(MyApplication.JSONMdeiaType)
                        .content(new Gson().toJson(params))
                        .build()
                        .execute(new FilesCallback());
        }
    }

    /**
     * Callers must have shown hud first, because both the early return and the callbacks dismiss
     * it.
     */
    private void startDownload(String name,String url) {

        Uri loadFile = Uri.parse(url);

        // getName keeps only the last path segment, so "docs/plan.doc" becomes "plan.doc". Empty,
        // "." and ".." are refused, which keeps the written file directly inside the download
        // folder.
        final String fileName = new File(name).getName();
        if(fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")){
            hud.dismiss();
            Toast.makeText(EmergencyPlanDetailActivity.this,"下载失败！",Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is tagged with this activity, so OkHttpUtils can cancel it by that tag.
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory()+"/zhzpFileDownload/",fileName)
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        hud.dismiss();
                        Log.e("errorpath",e.toString());
                        Toast.makeText(EmergencyPlanDetailActivity.this,"下载失败！",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File response, int id)
                    {
                        hud.dismiss();
                        // Rebuilds the same path the FileCallBack wrote to: the external storage
                        // root plus the folder and the checked file name.
                        String urlStr = Environment.getExternalStorageDirectory()+"/zhzpFileDownload/"+ fileName;
                        jumpToWps(urlStr);
                    }

                });

    }

    private void jumpToWps(String path) {
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal");// 打开模式
        bundle.putBoolean("SendCloseBroad", true);// 关闭时是否发送广播
        bundle.putString("ThirdPackage", getPackageName());// 第三方包名
        bundle.putBoolean("ClearTrace", true);// 关闭时，清除使用记录

        // NEW_TASK lets the viewer run in its own task, separate from this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // An explicit package and class name target one specific viewer app. If it is not
        // installed, startActivity throws ActivityNotFoundException, which leads to the install
        // prompt below.
        intent.setClassName("cn.wps.moffice_eng","cn.wps.moffice.documentmanager.PreStartActivity2");

        File file = new File(path);
        if(file==null || !file.exists())
        {
            System.out.println("文件为空或者不存在");
            Toast.makeText(this,"未找到文件",Toast.LENGTH_SHORT).show();
        }

        Uri uri = Uri.fromFile(file);
        Log.i("uri", uri.toString());
        intent.setData(uri);
        intent.putExtras(bundle);
        // 跳转到wps中,打开文件
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            System.out.println("打开wps异常："+e.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setTitle("提示")
                    .setMessage("需要安装wps才能打开该文档,是否安装?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 通过浏览器下载安装包
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://hoplink.ksosoft.com/50he4l"));
                            startActivity(viewIntent);
                        }
                    })
                    .setNegativeButton("否",null)
                    .show();
            e.printStackTrace();

        }
    }

    /**
     * Renders each attachment as a clickable name row; the row count follows filesList.size().
     */
    class ImageLvAdapter extends BaseAdapter{

        class ViewHolder{
            public TextView imgNameTV;
        }

        @Override
        public int getCount() {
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

            ViewHolder holder;//内部控件的对象封装类
            // Standard holder reuse: a new row is inflated only when no recycled view is offered,
            // and recycled rows get their cached TextView back from the tag.
            if (convertView == null) {
                // 创建实例
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmergencyPlanDetailActivity.this).inflate(R.layout.item_list_law_pic, null);// 通过LayoutInflater将xml中定义的视图实例化到一个view中
                holder.imgNameTV = (TextView) convertView.findViewById(R.id.tv_img_name);
                //对象的标签，标签内包含有内容
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            FilesBean bean = filesList.get(position);

            final String name = bean.getName();
            final String path = MyApplication.mBaseUrlShortShwg+bean.getPath();

            holder.imgNameTV.setText(name);
            // The listener is replaced on every bind because rows are recycled. It captures this
            // position's final name and full URL.
            holder.imgNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image types are checked first, by suffix in all-lowercase or all-uppercase
                    // only. "a.jpg" previews directly, while "a.Jpg" matches no branch and falls
                    // to the unknown-format path.
                    if(name.endsWith("png")||name.endsWith("jpg")||name.endsWith("jepg")
                            ||name.endsWith("PNG")||name.endsWith("JPG")||name.endsWith("JEPG")
                            ||name.endsWith("bmp")||name.endsWith("BMP"))
                    {
                        // 预览图片
                        Intent intent = new Intent(EmergencyPlanDetailActivity.this,ImagePreviewActivity.class);
                        intent.putExtra("strUrl",path);
                        startActivity(intent);
                    }else if(name.endsWith("text")||name.endsWith("txt")||name.endsWith("doc")||name.endsWith("docx")
                            ||name.endsWith("xls")||name.endsWith("xlsx")|| name.endsWith("pdf")||name.endsWith("ppt")||name.endsWith("pptx")
                            ||name.endsWith("TEXT")||name.endsWith("TXT")||name.endsWith("DOC")||name.endsWith("DOCX")
                            ||name.endsWith("XLS")||name.endsWith("XLSX")||name.endsWith("PDF")||name.endsWith("PPT")||name.endsWith("PPTX")) {

                        // Shown before startDownload, since that method and its callbacks dismiss
                        // it.
                        hud = KProgressHUD.create(EmergencyPlanDetailActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("正在加载数据!")
                        .setCancellable(false)
                        .setDimAmount(0.5f)
                        .show();
                        // 开始下载
                        startDownload(name,path);
                    }else{
                        // Unrecognised types still open in the image previewer, after a toast
                        // warns the user that opening may fail.
                        Toast.makeText(EmergencyPlanDetailActivity.this,"未知格式,可能无法打开!",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(EmergencyPlanDetailActivity.this,ImagePreviewActivity.class);
                        intent.putExtra("strUrl",path);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Handles the attachment-list reply: parsing happens in parseNetworkResponse, and onResponse
     * receives its return value.
     */
    public class FilesCallback extends Callback<Object>{
        @Override
        public void onBefore(Request request, int id)
        {

        }

        @Override
        public void onAfter(int id)
        {

        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception
        {
            // The reply is an object whose "d" member is itself a JSON string. For example,
            // {"d":"{\"imageInfoSet\":[{...}]}"} is decoded twice: once by Gson into a map, then
            // by JSONObject.
            String jsonStr = response.body().string();
            Map jsonMap = new Gson().fromJson(jsonStr, Map.class);
            String d = (String)jsonMap.get("d");
            JSONObject jsonObject = new JSONObject(d);
            JSONArray jsonArray = jsonObject.getJSONArray("imageInfoSet");
            ArrayList<FilesBean> tempFilesList = new ArrayList<>();
            // Each array element is turned back into text and mapped onto FilesBean by Gson, so
            // field names must match the bean's properties.
            for(int x=0;x<jsonArray.length();x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                FilesBean filesBean = new Gson().fromJson(temp.toString(), FilesBean.class);
                tempFilesList.add(filesBean);
            }
            return tempFilesList;
        }

        @Override
        public void onError(Call call, Exception e, int id)
        {
            e.printStackTrace();
            ImageView imageView = new ImageView(EmergencyPlanDetailActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud.dismiss();
        }

        @Override
        public void onResponse(Object response, int id)
        {
            hud.dismiss();
            // Replaces the list reference instead of appending to it; the adapter picks up the new
            // list on the notify call below.
            filesList =(ArrayList<FilesBean>) response;
            imageLvAdapter.notifyDataSetChanged();
        }
    }

}
