/*
 * Screen for reviewing a change request on a reported event and submitting the review. It takes
 * the event beans from the launching intent or from saved state. Depending on which change items
 * the request's type string names (deadline, degree, host unit, co-host units), it makes each
 * matching field pickable or shows the existing value in gray. Units are picked in
 * BldwChooseListActivity and come back through a broadcast receiver. The degree list and staff
 * list come from web calls that share the single hud field. On upload the fields are validated,
 * merged with the unchanged values from the beans and posted as JSON; after success the screen
 * closes itself, and possibly the screens below it, two seconds later.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.DepartDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.DepartKindBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.SubDepartDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.TypeListBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.WgyDepartBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.WgyListBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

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

public class ChangeApplyCheckActivity extends AppCompatActivity {
    /**
     * Free-text review opinion; checkDismiss rejects an empty value, and the text is sent as the
     * "content" parameter.
     */
    EditText checkSuggestionTextView;
    TextView signBossTextView;
    TextView degreeConfirmTextView;
    TextView xbdwTextView;
    TextView xbdwKindTextView;
    TextView xbdwTV;
    TextView endTime;
    Button uploadBtn;
    Button cleanXbdwBtn;
    /**
     * Bound to the tv_zbdw view, so it shows the host unit name; the receiver writes it for single
     * picks and checkDismiss requires it to be filled.
     */
    TextView wgyTV;
    /**
     * Shared progress indicator: each request or upload assigns a new one here, and the callbacks
     * and delayed runnables dismiss whichever instance is current at that moment.
     */
    KProgressHUD hud;
    EventDetailBean detailBean;
    EventListDetailBean detailListBean;

    List<DepartKindBean> departKindBeanList = new ArrayList<>();
    List<DepartDetailBean> departDetailBeanList = new ArrayList<>();
    List<TypeListBean> typeListBeanList = new ArrayList<>();
    String zbdwKindId = "";
    String xbdwKindId = "";

    String currentZbdwId = "";
    String currentXbdwId = "";
    List<String> currentXbdwList = new ArrayList<>();
    List<String> currentXbdwIdList = new ArrayList<>();


    List<String> tempXbdwList = new ArrayList<>();
    List<String> tempXbdwIdList = new ArrayList<>();
    String xbdwDepartNameTotal = "";
    String xbdwDepartIdTotal = "";


    String currentType;
    String currentFrom;
    String currentIdFrom;
    /**
     * Index picked in the degree dialog, with -1 meaning nothing picked yet; the click listener
     * resets it before each load so an earlier pick does not carry over.
     */
    int currentDialogIndex = -1;

    String wgyDepartName="";
    String wgyDepartId="";
    String wgyName="";
    String wgyId = "";
    /**
     * Host unit delivered by the "getSingleChooseCompany" broadcast; it stays null until that
     * arrives and is both sent back to the picker as the preselection and used for d_zbdwID.
     */
    SubDepartDetailBean subDepartBean;
    List<WgyDepartBean> wgyDepartBeanList=new ArrayList<>();
    List<WgyListBean> wgyBeanList = new ArrayList<>();
    /**
     * Co-host units delivered by the "getMutiChooseCompany" broadcast; each broadcast replaces the
     * whole list, which then feeds the picker preselection and d_xbdwID.
     */
    List<SubDepartDetailBean> subDepartBeanList = new ArrayList<>();
    //用户初始传递的数据

    String fromType;
    BroadcastReceiver receiver;
    IntentFilter myIntentFilter02;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_apply_check);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化数据
        Intent intent = getIntent();
        // A null bundle means a first launch, so the values come from the intent extras; after
        // recreation they come from the keys written in onSaveInstanceState.
        if(savedInstanceState == null){
            fromType = intent.getStringExtra("type");
            detailListBean = (EventListDetailBean) intent.getSerializableExtra("EventDetailListBean");
            detailBean = (EventDetailBean) intent.getSerializableExtra("EventDetailBean");
        }else{
            fromType = savedInstanceState.getString("type");
            detailListBean = (EventListDetailBean) savedInstanceState.getSerializable("EventDetailListBean");
            detailBean = (EventDetailBean) savedInstanceState.getSerializable("EventDetailBean");
        }

        wgyTV = (TextView) findViewById(R.id.tv_zbdw);
        xbdwTV = (TextView) findViewById(R.id.tv_xbdw);

        checkSuggestionTextView = (EditText) findViewById(R.id.et_check_suggestion);
        signBossTextView = (TextView) findViewById(R.id.tv_sign_boss);
        degreeConfirmTextView = (TextView) findViewById(R.id.tv_degree_confirm);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        uploadBtn = (Button) findViewById(R.id.btn_check_upload);




        //添加部门type
        List<String> kindList = new ArrayList<>();
        kindList.add("村");
        kindList.add("社区");
        kindList.add("党群部门");
        kindList.add("政府职能部门");
        kindList.add("条线部门");
        kindList.add("其他单位");
        kindList.add("学校");
        kindList.add("镇属公司");
        List<String> kindIdList = new ArrayList<>();
        kindIdList.add("8");
        kindIdList.add("9");
        kindIdList.add("10");
        kindIdList.add("11");
        kindIdList.add("12");
        kindIdList.add("13");
        kindIdList.add("346");
        kindIdList.add("347");
        for(int i=0;i<kindList.size();i++){
            DepartKindBean bean = new DepartKindBean();
            bean.setKind(kindList.get(i));
            bean.setKindId(kindIdList.get(i));
            departKindBeanList.add(bean);
        }
        //获取数据

        String changeItemStr = detailBean.getoType2();
        // Only a deadline change gets the date picker; otherwise the current deadline is shown
        // read-only.
        if(changeItemStr.contains("变更期限")){
            endTime.setOnClickListener(new timeOnClickListener());
        }else {
            // Turns a value shaped like "Y/M/D 0:00:00" into "Y-M-D" for display; values with any
            // other time part keep it.
            String time = detailListBean.getClsxjy().replaceAll("/","-");
            time = time.replaceAll(" 0:00:00","");
            endTime.setText(time);
            endTime.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
        }


        // The listener's "130" is passed on as the dictionary board id, and loadTypeListCallback
        // treats that id as the degree list.
        if(changeItemStr.contains("变更等级")){
            degreeConfirmTextView.setOnClickListener(new typeSelectClickListener("130"));
        }else {
            degreeConfirmTextView.setText(detailListBean.getDjjy());
            degreeConfirmTextView.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
        }

        // The picker gets the current host unit so it can preselect it; the picked unit arrives
        // later through the Receiver, not as an activity result.
        if(changeItemStr.contains("变更主办单位")){
            wgyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChangeApplyCheckActivity.this,BldwChooseListActivity.class);
                    if(subDepartBean!=null){
                        intent.putExtra("subDepartBean",subDepartBean);
                    }
                    intent.putExtra("jumpType","single");
                    startActivity(intent);
                }
            });
        }else {
            wgyTV.setText(detailListBean.getZbdw());
            wgyTV.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
        }

        // Same as the host-unit case, but in multi-choice mode; the whole co-host list is passed
        // so the picker can restore earlier picks.
        if(changeItemStr.contains("变更协办单位")){
            xbdwTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChangeApplyCheckActivity.this,BldwChooseListActivity.class);
                    // The list is sent only when non-empty, so a first open starts the picker with
                    // nothing selected.
                    if(subDepartBeanList!=null&&subDepartBeanList.size()>0){
                        intent.putExtra("subDepartBeanList", (Serializable) subDepartBeanList);
                    }
                    intent.putExtra("jumpType","mutipie");
                    startActivity(intent);
                }
            });

        }else {
            xbdwTV.setText(detailListBean.getXbdw());
            xbdwTV.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
        }

        // The signing leader is always read-only, whatever change items are present.
        signBossTextView.setText(detailListBean.getFgld());
        signBossTextView.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));



        uploadBtn.setOnClickListener(uploadBtnClickListener);



        // Registered after the views are bound, because the Receiver writes straight into wgyTV
        // and xbdwTV.
        updataBoradcastReceiver();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or a recreated screen gets null beans.
        outState.putSerializable("EventDetailListBean",detailListBean);
        outState.putSerializable("EventDetailBean",detailBean);
        outState.putString("type",fromType);
    }

    /**
     * One receiver handles both picker results; the action string decides which field gets
     * updated.
     */
    public void updataBoradcastReceiver(){
        myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("getSingleChooseCompany");
        myIntentFilter02.addAction("getMutiChooseCompany");
        receiver = new Receiver();
        registerReceiver(receiver,myIntentFilter02);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(receiver);
    }

    class WgyChoose implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //先获取选中部门的网格员
            loadWgy();
        }
    }
    class WgyDepartChoose implements View.OnClickListener{
        @Override
        public void onClick(View v) {

        }
    }
    /**
     * Clears the cached staff first so the names array built in the callback stays index-aligned
     * with wgyBeanList.
     */
    public void loadWgy(){
        wgyBeanList.clear();
        Map<String,String> params = new HashMap<>();
        params.put("bh","");
        params.put("loginid","");
        // Only the department id is filled, taken from the signing leader's id; the other filters
        // are sent as empty strings.
        params.put("departid",detailListBean.getFgldID());
        params.put("startIndex","");
        params.put("number","");
        params.put("query","");
        String url = MyApplication.mBaseUrlShwg+"AppService.asmx/getUserInfoList";
        hud = KProgressHUD.create(ChangeApplyCheckActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new ChangeApplyCheckActivity.loadPoliceListCallback());
    }
    public class loadPoliceListCallback extends Callback<Object>{

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The body is a JSON object whose "d" field holds a second JSON document as a string,
            // which holds the "list" array.
            String string = response.body().string();
            Map<String,String> allRes = new Gson().fromJson(string,Map.class);
            String mapStr = allRes.get("d");

            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // tradeArr[x] and wgyBeanList's x-th entry describe the same person, which is what
            // lets the dialog index be used straight into wgyBeanList.
            String[] tradeArr = new String[jsonArray.length()];
            for(int x =0;x<jsonArray.length();x++){
                JSONObject temp = (JSONObject) jsonArray.get(x);
                WgyListBean companyDetailBean = new Gson().fromJson(temp.toString(),WgyListBean.class);
                wgyBeanList.add(companyDetailBean);
                tradeArr[x] = companyDetailBean.getLoginName();
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error",e.toString());
            hud.dismiss();
            Toast.makeText(ChangeApplyCheckActivity.this,"无法加载网格员人员列表,请检查网络!",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            String[] tradeArr = (String[])response;

            // Preselects the entry whose name equals the current text; with no match the index
            // stays -1 and nothing is checked.
            if(tradeArr.length!=0){
                int index = -1;
                String text = wgyTV.getText().toString();
                for(int i=0;i<tradeArr.length;i++){
                    if(text.equals(tradeArr[i])){
                        index = i;
                        break;
                    }
                }
                // Picking a row applies it at once and closes the dialog, so this list has no
                // confirm button.
                new AlertDialog.Builder(ChangeApplyCheckActivity.this)
                        .setTitle("网格员名单")
                        .setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                WgyListBean bean = wgyBeanList.get(i);
                                wgyName = bean.getLoginName();
                                wgyId = bean.getLoginid();
                                wgyTV.setText(wgyName);
                                dialogInterface.dismiss();
                            }
                        })
                        .show();

            }else{
                Toast.makeText(ChangeApplyCheckActivity.this,"网格员名单为空!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //加载类型
    private void loadTypeList(String boardid){
        // The parent id is fixed to "0", and the previous type list is cleared before the request
        // so the results don't pile up across clicks.
        Map<String,String> params = new HashMap<>();
        params.put("boardid",boardid);
        params.put("pid","0");
        typeListBeanList.clear();
        String url = MyApplication.mBaseUrlShwg+"pubService.asmx/getDictList";
        hud = KProgressHUD.create(ChangeApplyCheckActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new ChangeApplyCheckActivity.loadTypeListCallback());
    }

    /**
     * Stores the board id so the shared callback can tell which list it is handling.
     */
    class typeSelectClickListener implements View.OnClickListener{
        public String boardid;
        public typeSelectClickListener(){

        }
        public typeSelectClickListener(String boardid){
            this.boardid = boardid;
        }
        @Override
        public void onClick(View v) {
            //在这先加载类型
            currentType = boardid;
            currentDialogIndex = -1;
            loadTypeList(boardid);
        }
    }

    public class loadTypeListCallback extends Callback<Object>{

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map<String,String> allResult = new Gson().fromJson(string,Map.class);
            String dStr = allResult.get("d");
            // Here "d" holds a JSON array string, and Gson turns each element into a Map.
            List<Object> tradeList = new Gson().fromJson(dStr,ArrayList.class);
            String[] tradeArr;
            // For any board id other than "130", every dictionary entry becomes a bean and its
            // dictName becomes a row; for "130" the server list is ignored and the three fixed
            // degree names are used instead.
            if(!currentType.equals("130")){
                tradeArr = new String[tradeList.size()];
                for(int i =0;i<tradeList.size();i++){
                    Map<String,String> typeListMap = (Map<String, String>) tradeList.get(i);
                    TypeListBean bean = new TypeListBean();
                    bean.setDictName(typeListMap.get("dictName"));
                    bean.setDictValue1(typeListMap.get("dictValue1"));
                    bean.setDictValue2(typeListMap.get("dictValue2"));
                    bean.setTypeId(typeListMap.get("id"));
                    tradeArr[i] = typeListMap.get("dictName");
                    typeListBeanList.add(bean);
                }
            }else{
                typeListBeanList.clear();
                typeListBeanList.add(new TypeListBean("一般","","",""));
                typeListBeanList.add(new TypeListBean("紧急","","",""));
                typeListBeanList.add(new TypeListBean("特急","","",""));
                tradeArr = new String[]{"一般","紧急","特急"};
            }


            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error",e.toString());
            hud.dismiss();
            Toast.makeText(ChangeApplyCheckActivity.this,"无法加载相关数据,请检查网络设置!",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            final String[] tradeArr = (String[])response;

            if(tradeArr.length!=0){
                int index = -1;
                String text="";
                String title = "";
                // Only the degree list gets a title and a preselected row; for any other board the
                // title is empty and nothing is preselected.
                if(currentType.equals("130")){
                    text = degreeConfirmTextView.getText().toString();
                    title = "请选择紧急程度";
                }
                for(int i=0;i<tradeArr.length;i++){
                    if(text.equals(tradeArr[i])){
                        index = i;
                        break;
                    }
                }
                AlertDialog.Builder builder =  new AlertDialog.Builder(ChangeApplyCheckActivity.this);
                builder.setTitle(title)
                        .setSingleChoiceItems(tradeArr, index, new DialogInterface.OnClickListener() {
                            // Tapping a row only records the index; the text changes when the
                            // confirm button is pressed.
                            public void onClick(DialogInterface dialogInterface, int i) {
                                currentDialogIndex = i;
                            }
                        })        //设置单选菜单项
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {    //添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming without tapping a row leaves the field unchanged, and
                                // Cancel never changes it.
                                if(currentDialogIndex!=-1){
                                    if(currentType.equals("130")){
                                        degreeConfirmTextView.setText(tradeArr[currentDialogIndex]);
                                        degreeConfirmTextView.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();

            }else{
                Toast.makeText(ChangeApplyCheckActivity.this,"无相关数据!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates first, then builds every parameter by taking the edited value when the change item
     * is present and otherwise the current value from detailListBean.
     */
    View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkDismiss()){
                // Closes any indicator left over from a load so two indicators are never shown at
                // once.
                if(hud!=null){
                    hud.dismiss();
                }
                ImageView imageView = new ImageView(ChangeApplyCheckActivity.this);
                imageView.setImageResource(R.drawable.suprise);
                hud = KProgressHUD.create(ChangeApplyCheckActivity.this)
                        .setCustomView(imageView)
                        .setLabel("正在提交事项!")
                        .setDimAmount(0.5f)
                        .setCancellable(false)
                        .show();
                String changeItemStr = detailBean.getoType2();
                String endTimeStr ;
                // Picked dates are stored as "<date> 23:59:59"; cutting at the first space sends
                // only "<date>". The unchanged deadline from getClsx is cut the same way.
                if(changeItemStr.contains("变更期限")){
                    endTimeStr = endTime.getText().toString();
                    if(endTimeStr.indexOf(" ")>=0){
                        int index = endTimeStr.indexOf(" ");
                        endTimeStr = endTimeStr.substring(0,index);
                    }
                }else{
                    endTimeStr = detailListBean.getClsx();
                    if(endTimeStr.indexOf(" ")>=0){
                        int index = endTimeStr.indexOf(" ");
                        endTimeStr = endTimeStr.substring(0,index);
                    }
                }
                String degree;
                if(changeItemStr.contains("变更等级")){
                    degree = degreeConfirmTextView.getText().toString();
                }else{
                    degree = detailListBean.getDj();
                }
                String zbdwIdStr;
                // Matches any type string containing "主办单位", and then reads the id of the unit
                // picked through the single-choice broadcast.
                if(changeItemStr.contains("主办单位")){
                    zbdwIdStr = subDepartBean.getLoginid();
                }else{
                    zbdwIdStr = detailListBean.getZbdwID();
                }
                String xbdwIdStr = "";
                if(changeItemStr.contains("变更协办单位")){
                    // Joins the ids with commas and drops the last one, so ids "a" and "b" become
                    // "a,b"; an empty list gives "".
                    for(int j = 0; j< subDepartBeanList.size(); j++){
                        SubDepartDetailBean subDepartDetailBeanInner = subDepartBeanList.get(j);
                        xbdwIdStr = xbdwIdStr + subDepartDetailBeanInner.getLoginid() + ",";
                    }
                    if(xbdwIdStr.endsWith(",")){
                        xbdwIdStr = xbdwIdStr.substring(0, xbdwIdStr.length()-1 );
                    }
                }else{
                    xbdwIdStr = detailListBean.getXbdwID();
                }
                Map<String,String> params = new HashMap<>();
                // The signing leader's id is sent as "loginid", together with the event's bh and
                // id.
                params.put("loginid",detailListBean.getFgldID());
                params.put("bh",detailListBean.getBh());
                params.put("id",detailBean.getId());
                params.put("d_clsx",endTimeStr);
                params.put("d_dj",degree);
                params.put("d_zbdwID",zbdwIdStr);
                params.put("d_xbdwID",xbdwIdStr);
                Log.i("d_zbdwID", zbdwIdStr);
                params.put("content",checkSuggestionTextView.getText().toString());
                Log.i("biangengshenpi",detailListBean.getFgldID()+","+detailListBean.getBh()+","+detailBean.getId()+","+endTimeStr+","+degree+","+zbdwIdStr+"|"+xbdwIdStr+","+checkSuggestionTextView.getText().toString());
                String url = MyApplication.mBaseUrlShwg+"ms_shwg.asmx/ms_ldfkps";
                // The request body is the params map serialized as JSON; eventChangeCallBack
                // handles the result.
                OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new eventChangeCallBack());
            }
        }
    };


    class eventChangeCallBack extends Callback<Object>{


        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Returns the raw body text; onResponse shows success without reading it.
            String responseStr = response.body().string();
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            hud.dismiss();
            ImageView imageView = new ImageView(ChangeApplyCheckActivity.this);
            imageView.setImageResource(R.drawable.error);
            // Swaps the upload indicator for an error image; scheduleDismiss hides it two seconds
            // later and the screen stays open for another attempt.
            hud = KProgressHUD.create(ChangeApplyCheckActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            ImageView imageView = new ImageView(ChangeApplyCheckActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud.dismiss();
            hud = KProgressHUD.create(ChangeApplyCheckActivity.this)
                    .setCustomView(imageView)
                    .setLabel("提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            // The success indicator stays on screen until the delayed close runs.
            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * Hides whatever hud holds when the two seconds are up, even if the field has been replaced by
     * then.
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
     * After two seconds it closes this screen plus, depending on fromType, other screens either
     * directly or by broadcast.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.i("fromType",fromType);
                // When opened from a notification, the detail and change-list screens are finished
                // through their static references if they exist.
                if(fromType.equals("notification")){
                    if(EventDetailActivity.detailActivity!=null){
                        EventDetailActivity.detailActivity.finish();
                    }
                    if(UnHandleChangeListActivity.unhandleListActivity!=null){
                        UnHandleChangeListActivity.unhandleListActivity.finish();
                    }
                    ChangeApplyCheckActivity.this.finish();
                }else{
                    // Otherwise other screens are told through the "finishActivity" and
                    // "removeInitialLoadStatus" broadcasts, presumably to close or refresh
                    // themselves.
                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1.setAction("finishActivity");
                    sendBroadcast(broadcastIntent1);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("removeInitialLoadStatus");
                    ChangeApplyCheckActivity.this.sendBroadcast(broadcastIntent);
                    hud.dismiss();
                    ChangeApplyCheckActivity.this.finish();
                }

            }
        }, 2000);
    }

    /**
     * Checks the fields in a fixed order and only shows the message for the first one that is
     * missing, so only one toast appears per tap.
     */
    private Boolean checkDismiss(){
        Boolean b = true;
        // The host unit counts as missing when its text is empty or still the "请选择主办单位" prompt.
        if(wgyTV.getText().toString().equals("")||wgyTV.getText().toString().equals("请选择主办单位")){
            b = false;
            Toast.makeText(ChangeApplyCheckActivity.this,"请选择主办单位!",Toast.LENGTH_SHORT).show();
        }else if(checkSuggestionTextView.getText().toString().equals("")){
            b = false;
            Toast.makeText(ChangeApplyCheckActivity.this,"请填写审批意见!",Toast.LENGTH_SHORT).show();
        } else if(degreeConfirmTextView.getText().toString().equals("")){
            b = false;
            Toast.makeText(ChangeApplyCheckActivity.this,"请选择紧急程度!",Toast.LENGTH_SHORT).show();
        } else if(endTime.getText().toString().equals("")){
            b = false;
            Toast.makeText(ChangeApplyCheckActivity.this,"请选择处理时限!",Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    class timeOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Opens on today's date; the same Calendar is set to the chosen day and then
            // formatted.
            Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(
                    ChangeApplyCheckActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            c.set(year, monthOfYear, dayOfMonth);
                            String timeStr = DateFormat.format("yyy-MM-dd", c).toString();
                            // The time of day is always 23:59:59 on the picked day, and the upload
                            // cuts it off at the first space.
                            endTime.setText(timeStr+" 23:59:59");
                            endTime.setTextColor(ContextCompat.getColor(ChangeApplyCheckActivity.this,R.color.grayColor));
                        }
                    },
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Receives the picks from BldwChooseListActivity and updates both the saved beans and the
     * visible text.
     */
    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11","--------");
            if(intent.getAction().equals("getSingleChooseCompany")){
                // Stores the single pick for the upload and shows its department name in the
                // host-unit field.
                subDepartBean = (SubDepartDetailBean) intent.getSerializableExtra("subDepartBean");
                wgyTV.setText(subDepartBean.getDepartName());
            }
            // Uses endsWith rather than equals, so any action ending in "getMutiChooseCompany" is
            // handled here.
            if(intent.getAction().endsWith("getMutiChooseCompany")){
                subDepartBeanList = (List<SubDepartDetailBean>) intent.getSerializableExtra("subDepartBeanList");
                String searchResultTVStr = "";
                // Joins the department names with commas and drops the last comma, so names A and
                // B are shown as "A,B".
                for(int j = 0; j < subDepartBeanList.size(); j++){
                    SubDepartDetailBean subDepartDetailBeanInner = subDepartBeanList.get(j);
                    searchResultTVStr = searchResultTVStr + subDepartDetailBeanInner.getDepartName() + ",";
                }
                if(searchResultTVStr.endsWith(",")){
                    searchResultTVStr = searchResultTVStr.substring(0, searchResultTVStr.length() - 1);
                }
                xbdwTV.setText(searchResultTVStr);
            }

        }
    }
}
