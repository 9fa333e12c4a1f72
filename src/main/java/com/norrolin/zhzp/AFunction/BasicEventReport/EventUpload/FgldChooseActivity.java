/*
 * Lets the user pick a unit category, then a unit loaded from the server for that category, and
 * then sends the event passed in by intent to that unit. Picking a category clears any chosen
 * unit. Tapping the unit field clears departList and calls loadDepartInfo, whose callback parses
 * the reply into departList and a parallel name array and shows a chooser that sets departName and
 * departLoginid. The upload button checks both fields and calls uploadFgldInfo, whose callback
 * shows a result HUD; on success it broadcasts and finishes after 2 s. The hud field is shared
 * across these steps and replaced at each one.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.DepartListBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FgldChooseActivity extends AppCompatActivity {
    /**
     * Taken from the intent on first launch and from the saved state after recreation, and written
     * back in onSaveInstanceState.
     */
    EventListDetailBean bean;
    TextView departKindTV,departTV;
    Button uploadBtn;
    /**
     * departLoginid is sent as recPeopleid; both are set together from the chosen DepartListBean
     * and reset to "" when the category changes.
     */
    String departName = "",departLoginid="";
    /**
     * Each new HUD overwrites this field, so any later dismiss acts on the most recently created
     * one.
     */
    KProgressHUD hud;
    Toolbar toolBar;
    String[] departKindArr;

    /**
     * Kept in the same order as the name array shown in the unit chooser, so chooser index i maps
     * directly to departList.get(i).
     */
    List<DepartListBean> departList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fgld_choose);
        //设置头部导航,点击返回
        toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取完整的事项对象
        Intent intent = getIntent();
        // Reading from saved state on recreation keeps the event even if the intent extra is no
        // longer the source.
        if(savedInstanceState == null) {
           bean = (EventListDetailBean) intent.getSerializableExtra("EventDetailBean");
        } else {
            bean = (EventListDetailBean)savedInstanceState.getSerializable("EventDetailBean");
        }

        //页面控件
        departKindTV = (TextView)findViewById(R.id.tv_depart_kind);
        departTV = (TextView)findViewById(R.id.tv_depart);
        uploadBtn = (Button)findViewById(R.id.btn_upload);

        //单位群类
        departKindArr = new String[]{"村", "社区", "党群部门", "政府职能部门", "条线部门", "其它单位", "学校", "镇属公司","全部"};
        //单位群类点击事件
        departKindTV.setOnClickListener(new DepartKindTVOnclickListener());

        //单位列表点击事件
        departTV.setOnClickListener(new DepartTVOnclickListener());

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the text views; departTV text is set and cleared together with
                // departLoginid, so non-empty text implies a unit was picked.
                if(departKindTV.getText().toString().equals("")){//检查单位类别是否为空
                    Toast.makeText(FgldChooseActivity.this,"单位群类不能为空!",Toast.LENGTH_SHORT).show();
                } else if(departTV.getText().toString().equals("")){
                    Toast.makeText(FgldChooseActivity.this,"办理单位不能为空!",Toast.LENGTH_SHORT).show();
                } else {
                    uploadFgldInfo();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EventDetailBean",bean);
    }
    /**
     * 读取服务器上的单位列表
     */
    private void loadDepartInfo() {
        //要进行json请求的参数
        Map<String,String> params = new HashMap<>();
        // Only ssdepart carries a value; every other parameter is sent as an empty string.
        params.put("bh","");
        params.put("loginid","");
        params.put("departid","");
        params.put("startIndex","");
        params.put("number","");
        // For example, choosing "社区" sends ssdepart "社区", while choosing "全部" sends "".
        params.put("ssdepart",departKindTV.getText().toString().equals("全部")?"":departKindTV.getText().toString());//单位群类内容作为请求参数,空值代表请求所有单位列表
        String url = MyApplication.mBaseUrlShwg+"AppService.asmx/getDepartInfoList";
        //显示进度条字符
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)//设置窗口透明度
                .show();//显示
        // Gson turns the params map into the JSON body of a POST.
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadDepartListCallback());
    }

    /**
     * 发送给下一步负责人
     */
    private void uploadFgldInfo() {
        ImageView imageView  = new ImageView(this);
        imageView.setImageResource(R.drawable.suprise);
        // The field now points at this sending HUD, which sendFgldCallBack dismisses before
        // showing its result.
        hud = KProgressHUD.create(FgldChooseActivity.this)
                .setCustomView(imageView)
                .setLabel("正在发送给办理单位!")
                .setDimAmount(0.5f)//设置窗口透明度
                .setCancellable(false)
                .show();
        //获取当前人的个人数据
        SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        String loginid = preferences.getString("loginid","");
        // getString returns "" for either value when it is missing from the preferences.
        String realName = preferences.getString("realName","");
        //封装参数
        Map<String,String> params = new HashMap<>();
        params.put("loginid", loginid);//发送请求者的id
        // bean must be non-null here; it comes from the "EventDetailBean" extra or the saved
        // state.
        params.put("bh", bean.getBh());//本条事项的id
        params.put("realName",realName);//“参与事项处理”列表中名字(是当前人的姓名)
        // The chosen unit's loginid, set in the unit chooser.
        params.put("recPeopleid",departLoginid);
        String url = MyApplication.mBaseUrlShwg+"ms_shwg.asmx/send_zhzhzx";
        // The reply is handled by sendFgldCallBack.
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new sendFgldCallBack());
    }



    class DepartTVOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(departKindTV.getText().toString().equals("")){
                Toast.makeText(FgldChooseActivity.this,"请先选择单位群类!",Toast.LENGTH_SHORT).show();
            }else {
                // Clearing first keeps departList aligned with the new name array, because the
                // callback appends; without it, chooser index i would point at a unit from an
                // earlier load.
                departList.clear();
                loadDepartInfo();
            }
        }
    }
    class DepartKindTVOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // -1 opens the dialog with nothing checked when the current text matches no entry,
            // such as the initial empty text.
            int checkedItem = -1;
            String departKind = departKindTV.getText().toString();
            Log.i("departKindArrLength",departKindArr.length+"11111");
            for(int i = 0;i<departKindArr.length;i++){
                if(departKind.equals(departKindArr[i])){
                    checkedItem=i;
                    break;
                }
            }
            new AlertDialog.Builder(FgldChooseActivity.this)
                    .setTitle("请选择单位群类")
                    .setSingleChoiceItems(departKindArr, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Choosing a category also clears the unit name, loginid and text, so
                            // a unit from another category cannot stay selected.
                            departKindTV.setText(departKindArr[i]);
                            departName = "";
                            departLoginid = "";
                            departTV.setText("");
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * 发送事项回调
     */
    public class sendFgldCallBack extends Callback<Object>{

        @Override
        public Object parseNetworkResponse(Response response, int i) throws Exception {
            // The body is a JSON object whose "d" field holds a string; that string is returned
            // and becomes the value passed to onResponse.
            String responseStr = response.body().string();
            Map<String,String> map = new Gson().fromJson(responseStr,Map.class);
            responseStr = map.get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            // On failure the sending HUD is swapped for an error HUD, which scheduleDismiss closes
            // after 3 s; the screen stays open.
            e.printStackTrace();
            hud.dismiss();
            ImageView imageView = new ImageView(FgldChooseActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(FgldChooseActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送失败,\n请至待发送事项中选择该事项并重新发送!")
                    .setDimAmount(0.5f)//设置窗口透明度
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }


        @Override
        public void onResponse(Object o, int i) {
            // The sending HUD is closed first, because the field is then replaced by the success
            // HUD.
            hud.dismiss();
            ImageView imageView = new ImageView(FgldChooseActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(FgldChooseActivity.this)
                    .setCustomView(imageView)
                    .setLabel("发送成功!")
                    .setDimAmount(0.5f)//设置窗口透明度
                    .setCancellable(false)
                    .show();
            // After the success HUD has shown, the activity broadcasts and finishes after a delay.
            scheduleDismissWithActivityDismiss();
        }
    }
    /**
     * 读取单位列表后的回调函数
     * 回调函数,对单位列表进行处理,加载到一个列表中
     * 同时弹出选项卡,供用户选择
     */
    public class loadDepartListCallback extends Callback<Object>{

        @Override
        public Object parseNetworkResponse(Response response, int i) throws Exception {
            // The "d" field holds a JSON string whose "list" array is the unit list.
            String responseStr = response.body().string();
            Map<String,String> map = new Gson().fromJson(responseStr,Map.class);
            responseStr = map.get("d");
            //取出其中的单位列表
            responseStr = new JSONObject(responseStr).getJSONArray("list").toString();
            JSONArray jsonArray = new JSONArray(responseStr);

            // The array has one name per list entry, in the order the beans are appended to
            // departList.
            String[] tradeArr = new String[jsonArray.length()];
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                // Each entry is mapped to a DepartListBean with Gson before its name is copied
                // out.
                DepartListBean bean = new Gson().fromJson(temp.toString(), DepartListBean.class);
                departList.add(bean);
                tradeArr[x] = bean.getDepartName();
            }
            // This String[] is the Object that onResponse receives and casts back.
            return tradeArr;
            }
        @Override
        public void onError(Call call, Exception e, int i) {
            Log.i("error",e.toString());
            // Closes the loading HUD and leaves the previous unit selection unchanged.
            hud.dismiss();
            Toast.makeText(FgldChooseActivity.this,"无法加载单位列表,请检查网络!",Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onResponse(Object o, int i) {
            hud.dismiss();
            // The cast holds because parseNetworkResponse returns a String[].
            String[] tradeImCust = (String[])o;
            // An empty list shows a toast instead of a dialog.
            if(tradeImCust.length!=0) {
                //默认的选中项
                int checkedItem = -1;
                // The current unit is preselected when its name is present; for example, if
                // departTV shows the name at index 2, the dialog opens with item 2 checked.
                String currentDepart = departTV.getText().toString();
                for (int x = 0; x < tradeImCust.length; x++) {
                    if (currentDepart.equals(tradeImCust[x])) {
                        checkedItem = x;
                        break;
                    }
                }
                new AlertDialog.Builder(FgldChooseActivity.this)
                        .setTitle("单位列表")
                        .setSingleChoiceItems(tradeImCust, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Index i picks the matching bean because departList and
                                // tradeImCust share their order.
                                DepartListBean bean = departList.get(i);
                                departName = bean.getDepartName();
                                departLoginid = bean.getLoginid();
                                departTV.setText(departName);
                                dialogInterface.dismiss();
                            }
                        }).show();
            }else {
                Toast.makeText(FgldChooseActivity.this,"单位列表为空!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The Handler uses the calling thread's Looper; hud is read when the task runs, so it closes
     * whichever HUD the field holds 3000 ms later.
     */
    private void scheduleDismiss(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭对话框
               hud.dismiss();
            }
        },3000);
    }
    /**
     * After 2000 ms it sends two broadcasts, closes the HUD and finishes the activity, in that
     * order.
     */
    private void scheduleDismissWithActivityDismiss(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Broadcast with action "removeInitialLoadStatus" and no extras.
                Intent intent = new Intent();
                intent.setAction("removeInitialLoadStatus");
                sendBroadcast(intent);

                // Broadcast with action "finishActivity" and no extras.
                Intent goBackIntent = new Intent();
                goBackIntent.setAction("finishActivity");
                sendBroadcast(goBackIntent);

                //关闭对话框
                hud.dismiss();
                //关闭当前活动
                finish();
            }
        },2000);
    }
}
