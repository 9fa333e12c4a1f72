/*
 * Runs the home screen shown after login, wiring a menu toolbar, six feature buttons and a title
 * that first shows a welcome line and later a weather line. At creation it reads the user's
 * identity from the launching intent or the saved bundle, starts a background weather request,
 * posts a version check, asks for location permission and then either connects to RongIM with a
 * stored token or first fetches a new one. Background network callbacks write into fields and post
 * a Message to m_hHander, which updates the title on the main thread. Shared preferences files
 * "userInfo" and "tokenInfo" hold the login and chat-token state that several methods read and
 * write.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageNew extends AppCompatActivity implements OnItemClickListener, OnDismissListener {
    /**
     * Seven identity values handed in by the launching intent; they are written back into the
     * saved-instance bundle so a recreated activity keeps them, and forwarded as extras when
     * opening the social-management screen.
     */
    String my_loginid = "";
    String my_loginName = "";
    String my_kind="";
    String my_role="";
    String my_realName = "";
    String my_departid = "";
    String my_depart="";
    /**
     * Temperature and weather type, filled on the network thread in SendTQ and read later by
     * m_hHander when it builds the title.
     */
    String m_wd="";
    String m_tqtype="";
    String mWay = "";
    ImageButton jjyxBtn,shglBtn,dqdjBtn,bmfwBtn,csjsBtn,dzzwBtn;
    TextView tqTitle;
    Toolbar toolBar;
    private AlertView mAlertView;
    /**
     * Time in milliseconds of the last back press that only showed the exit hint; 0 means no press
     * yet.
     */
    private long exitTime = 0;

//    onCreate方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the toolbar listener field is already set during construction, and
        // tqTitle must be found before SendTQ so the handler has a view to write to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_new);
        Intent my_intent = getIntent();
        //菜单栏
        toolBar = findViewById(R.id.tb_navigation);
        toolBar.inflateMenu(R.menu.base_tool_bar);
        toolBar.setOnMenuItemClickListener(toolBarOnClickListener);
        // A null bundle means a fresh launch, so identity comes from the intent; after recreation
        // it comes from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
        } else {
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
        }
        tqTitle = (TextView) findViewById(R.id.tv_zp_title);
        //获取天气预报
        SendTQ();
        jjyxBtn = (ImageButton) findViewById(R.id.btn_jjyx);
        jjyxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five of the six buttons only show an informational dialog with one button and no
                // listener.
                new AlertView("提示", "该功能暂未开放!", null, new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert, null).show();
            }
        });

        shglBtn = findViewById(R.id.btn_shgl);
        shglBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on all seven identity extras so the next screen receives the same values
                // this one got.
                Intent intent = new Intent(HomePageNew.this,SocialManageMainActivity.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_loginName", my_loginName);
                intent.putExtra("my_kind", my_kind);
                intent.putExtra("my_role", my_role);
                intent.putExtra("my_realName", my_realName);
                intent.putExtra("my_departid", my_departid);
                intent.putExtra("my_depart", my_depart);
                startActivity(intent);
            }
        });
        dqdjBtn = findViewById(R.id.btn_dqdj);
        dqdjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("提示", "该功能暂未开放!", null, new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert, null).show();
            }
        });
        bmfwBtn = findViewById(R.id.btn_bmfw);
        bmfwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("提示", "该功能暂未开放!", null, new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert, null).show();
            }
        });
        csjsBtn = findViewById(R.id.btn_csjs);
        csjsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("提示", "该功能暂未开放!", null, new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert, null).show();
            }
        });
        dzzwBtn = findViewById(R.id.btn_dzzw);
        dzzwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("提示", "该功能暂未开放!", null, new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert, null).show();
            }
        });

        // The version number is read from the package manager; if this package's info cannot be
        // found, the check is skipped and only the stack trace is printed.
        try {
            checkVersion();//版本检查
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // LocationUpdater starts tracking only once onRequestPermissionsResult below receives its
        // request code.
        LocationUpdater.requestPermission(this);//定位权限, 之后开始定位
        // Reuses the stored token when it belongs to the current login; otherwise type "1" asks
        // getNewToken to connect as soon as the new token is saved.
        if (!configureIfNeedNewToken()) {
            SharedPreferences tokenSharedPreferences = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Activity.MODE_PRIVATE);
            String token = tokenSharedPreferences.getString("token", "");
            RongImConnectToChatList(token);//连接融云服务器
        } else {
            getNewToken("1", "", "");
        }
        // Sets the plain welcome line now; when the weather arrives, m_hHander rebuilds the same
        // line and appends date and weather below it.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        //标题头，包括：“姓名[角色]欢迎登陆！”
        String kind = sharedPreferences.getString("kind", "");
        String realName = sharedPreferences.getString("realName", "");
        String welcomeInfo = realName + "[" + kind + "]   欢迎登陆!";
        tqTitle.setText(welcomeInfo);
    }

    //    存储退出前的数据
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back when it gets a non-null bundle.
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind",my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart",my_depart);

    }

    //  右上角菜单：退出当前账号、跳转关于页面
    Toolbar.OnMenuItemClickListener toolBarOnClickListener =new Toolbar.OnMenuItemClickListener() {
        //        点击处理事件
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int menuItemId = item.getItemId();
            if (menuItemId == R.id.item_quit) {
                new AlertView("提示", "确定要退出当前账号?", "取消", new String[]{"确定"}, null, HomePageNew.this, AlertView.Style.Alert,alertViewClickListener).show();
            }
            if (menuItemId == R.id.item_about_us) {
                Intent intent = new Intent(HomePageNew.this,AboutUsActivity.class);
                startActivity(intent);
            }
            // Returns true for every item, so the toolbar treats each click as handled.
            return true;
        }
    };

    OnItemClickListener alertViewClickListener=new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Position 0 is the single "确定" button of the logout dialog; "取消" dismisses without
            // reaching this branch.
            if (position == 0) {
                SharedPreferences.Editor editor;
                editor = MainActivity.sharedPreferences.edit();
                editor.clear();
                editor.commit();
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return here after logout.
                Intent intent = new Intent(HomePageNew.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    };

    //从http://wthrcdn.etouch.cn/weather_mini?citykey=101190404获取天气预报
    public void SendTQ() {
        // The callback runs on an OkHttp worker thread, so results reach the UI only through
        // m_hHander messages.
        OkHttpClient mOkHttpClient =new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(Request_head.server("http://wthrcdn.etouch.cn") + "/weather_mini?citykey=101190404")
                .build();
        //new call
        Call call =mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // handle the failure
                Message msg = Message.obtain();
                // what 0 tells the handler to show the failure toast.
                msg.what = 0;
                m_hHander.sendMessage(msg);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body as text; a body that is not valid JSON ends in the
                // JSONException catch and sends no message.
                String htmlStr =response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(htmlStr);
                    //有数据结果,status==1000,有数据
                    if(jsonObject.optString("status").equals("1000")){
                        // Only status "1000" carries data; any other status sends no message, so
                        // the title keeps just the welcome line.
                        JSONObject jsonObject1 =jsonObject.optJSONObject("data");
                        m_wd= jsonObject1.optString("wendu");
                        JSONArray cityArray =jsonObject1.optJSONArray("forecast");
                        // Index 0 of the forecast array is taken as today's weather type.
                        JSONObject temp = (JSONObject) cityArray.get(0);
                        m_tqtype= temp.optString("type");
                        // what 1 asks the handler to redraw the title with m_wd and m_tqtype.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        m_hHander.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //进入UI线程
    Handler m_hHander=new Handler(){
        // The Handler is created while the activity is constructed on the main thread, so
        // handleMessage runs there and may touch views.
        public void handleMessage(Message msg) {
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
            //标题头，包括：“姓名[角色]欢迎登陆！”
            String kind = sharedPreferences.getString("kind", "");
            String realName = sharedPreferences.getString("realName", "");
            String welcomeInfo = realName + "[" + kind + "]   欢迎登陆!";
            switch (msg.what) {
                case 1:
                    // Formats the current date with slashes, for example "2/03/05"-style digits
                    // separated by "/" followed by "日" in the title.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyy/MM/dd");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    Calendar c = Calendar.getInstance();
                    c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // Calendar numbers weekdays 1 for Sunday to 7 for Saturday; for example 4
                    // selects "星期三" (Wednesday) below.
                    mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

                    if ("1".equals(mWay)) {
                        mWay = "星期日";
                    } else if ("2".equals(mWay)) {
                        mWay = "星期一";
                    } else if ("3".equals(mWay)) {
                        mWay = "星期二";
                    } else if ("4".equals(mWay)) {
                        mWay = "星期三";
                    } else if ("5".equals(mWay)) {
                        mWay = "星期四";
                    } else if ("6".equals(mWay)) {
                        mWay = "星期五";
                    } else if ("7".equals(mWay)) {
                        mWay = "星期六";
                    }
                    // Produces two lines: the welcome text, then date, weekday, temperature with
                    // "℃" and weather type.
                    tqTitle.setText(welcomeInfo + "\n" + str + "日  " + mWay + "  " + m_wd + "℃  " + m_tqtype);
                    break;
                case 0:
                    Toast.makeText(HomePageNew.this, "获取天气失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the ACTION_DOWN of the back key is handled here; other keys and actions go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit: a press at 0 ms shows the hint, a second press at
            // 1500 ms finishes; a second press at 2500 ms only shows the hint again and resets the
            // timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                flag = true;
            } else {
                // finish is followed by System.exit, which ends the whole process rather than just
                // this activity.
                finish();
                // 结束Android进程
                System.exit(0);
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //获取当前版本号
    public String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // Returns the integer versionCode as a string, not the versionName; checkVersion sends
        // this value to the server.
        String version =String.valueOf(packInfo.versionCode);
        return version;
    }

    //请求更新版本
    public void checkVersion() throws PackageManager.NameNotFoundException {
        Map<String, String> params = new HashMap<>();
        String currentVersion=getVersionName();
        params.put("currentVer", currentVersion);
        String url = MyApplication.mBaseUrl+"AppService.asmx/checkNewVer_ad";
        // Posts {"currentVer": code} as JSON; MyUploadCallback decides from the reply whether to
        // show the update dialog.
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new MyUploadCallback());
    }

    //最新版本提示框
    public void showAlertView() {
        // The activity itself is both the item and dismiss listener; onItemClick tells this dialog
        // apart by comparing with mAlertView.
        mAlertView =
                new AlertView("提示", "发现新版本，是否更新？", null, new String[]{"确定"}, null, this, AlertView.Style.Alert, this)
                        .setOnDismissListener(this);
        mAlertView.show();
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // The reference check keeps clicks from any other AlertView that uses this activity as
        // listener out of this logic.
        if (o == mAlertView) {
            if (position != AlertView.CANCELPOSITION) {
                // Any non-cancel button opens the download address with ACTION_VIEW, letting the
                // system pick an app such as a browser.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://download.example/app.apk"));
                startActivity(viewIntent);
            }else if (position == AlertView.CANCELPOSITION) {
                System.exit(0);
            }
        }
    }

    //判断是否需要从新获取token
    public boolean configureIfNeedNewToken() {
        // Compares the login id in "userInfo" with the id the stored token was issued for in
        // "tokenInfo".
        SharedPreferences sharedPreferences = MyApplication.getObjectContext().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String my_loginId = sharedPreferences.getString("loginid", "");
        String my_name = sharedPreferences.getString("realName", "");
        SharedPreferences tokenSharedPreferences = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Activity.MODE_PRIVATE);
        String token = tokenSharedPreferences.getString("token", "");
        String tokenLoginid = tokenSharedPreferences.getString("tokenLoginid", "");
        // Returns false only when the ids match and a token exists; an empty token or a different
        // user forces a new token.
        if (tokenLoginid.equals(my_loginId) && !token.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    //链接RongIm服务器
    public void RongImConnectToChatList(String token) {
        // If the server rejects the token, onTokenIncorrect fetches a new one with type "1", which
        // reconnects after saving it.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                getNewToken("1", "", "");
            }

            //连接融云成功
            @Override
            public void onSuccess(String userId) {
                Log.i("userIdStr", userId);
            }

            //连接融云失败
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("WgyNearByListActivity", "——onError—-" + errorCode);
            }
        });
    }

    //从融云服务器重新获取token
    public void getNewToken(final String type, String chatLoginid, String chatPerson) {
        // Builds the signed request headers: App-Key, Nonce, Timestamp and Signature, the SHA1 hex
        // of secret + Nonce + Timestamp.
        Map<String, String> headerParams = new HashMap<>();
        String Nonce = "";
        String Timestamp = "";
        Random r = new Random();
        // nextInt(10000) gives 0 to 9999, so the nonce is always a five-digit number from 10000 to
        // 19999.
        Nonce = Nonce + (r.nextInt(10000) + 10000);
        // Timestamp is in whole seconds since the epoch, for example 1700000000123 ms becomes
        // "1700000000".
        Timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        headerParams.put("App-Key", "YOUR_APP_KEY");
        headerParams.put("Nonce", Nonce);
        headerParams.put("Timestamp", Timestamp);
        headerParams.put("Signature", sha1("YOUR_APP_SECRET" + Nonce + Timestamp));
        headerParams.put("Content-Type", "application/x-www-form-urlencoded");
        headerParams.put("charset", "utf-8");
        SharedPreferences sharedPreferences = MyApplication.getObjectContext().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String realName = sharedPreferences.getString("realName", "");
        // The token is requested for the login id and real name stored in "userInfo", with an
        // empty portrait.
        String url = Request_head.server("http://api.cn.ronghub.com") + "/user/getToken.json";
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginid);
        params.put("name", realName);
        params.put("portraitUri", "");
        // The callback keeps type, so the response handler knows whether to connect after storing
        // the token.
        OkHttpUtils.post()
                .url(url)
                .headers(headerParams)
                .params(params)
                .build()
                .execute(new loadRecentTradeListCallback(type, chatLoginid, chatPerson));
    }

    /**
     * Handles the token reply: parses it into a map, stores the token with its user id in
     * "tokenInfo", and for type "1" connects to RongIM.
     */
    public class loadRecentTradeListCallback extends Callback<Object> {
        String type;
        String chatLoginid;
        String chatPerson;

        public loadRecentTradeListCallback(String type, String chatLoginid, String chatPerson) {
            this.type = type;
            this.chatLoginid = chatLoginid;
            this.chatPerson = chatPerson;
        }

        @Override
        public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
            // Gson maps the JSON object into a Map, so JSON strings such as token and userId come
            // back as Java Strings.
            String string = response.body().string();
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(string, Map.class);
            return map;
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            //再次异常后信息提示
            Log.i("error", e.toString());
            Toast.makeText(MyApplication.getObjectContext(), "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        //此方法已在UI线程
        @Override
        public void onResponse(Object response, int id) {
            // A reply missing either token or userId is treated as failure and nothing is stored.
            Map<String, Object> map = (Map<String, Object>) response;
            //当前无返回数据
            if (response == null || map.get("token") == null || map.get("userId") == null) {
                Toast.makeText(MyApplication.getObjectContext(), "获取token失败", Toast.LENGTH_SHORT).show();
            } else {
                String token = (String) map.get("token");
                String tokenLoginid = (String) map.get("userId");
                //将token和登录id写入srp
                SharedPreferences tokenInfoSharedPreferences = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor tokenEditor = tokenInfoSharedPreferences.edit();
                tokenEditor.putString("tokenLoginid", tokenLoginid);
                tokenEditor.putString("token", token);
                // apply writes asynchronously; the token is passed directly to
                // RongImConnectToChatList, so the connect does not wait for the write.
                tokenEditor.apply();
                Log.i("getLonelyToken", tokenLoginid);
                Log.i("getToken", tokenLoginid);
                // "0" only stores the token, "1" stores and connects, and any other type only
                // stores.
                if (!type.equals("0")) {
                    if (type.equals("1")) {
                        RongImConnectToChatList(token);
                    }
                }
            }
        }
    }

    //SHA1摘要，结果为十六进制字符串
    private String sha1(String data) {
        // Turns each digest byte into two lowercase hex digits; if the digest cannot be created,
        // the exception is caught and an empty string is returned.
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(data.getBytes());
            byte[] bits = md.digest();
            for (int i = 0; i < bits.length; i++) {
                // Java bytes are signed, so 256 is added to negatives: byte -11 becomes 245 and
                // prints as "f5".
                int a = bits[i];
                if (a < 0)
                    a += 256;
                // Pads values below 16 with a leading zero, so 10 prints as "0a" and every byte
                // yields exactly two characters.
                if (a < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(a));
            }
        } catch (Exception e) {

        }
        return buf.toString();
    }

    //    融云获取未读消息
    public RongIMClient.ResultCallback messageCallBack = new RongIMClient.ResultCallback<Integer>() {
        //未读消息数获取成功时保存到sharedPreferences
        @Override
        public void onSuccess(Integer integer) {
            // Stores the unread-message count under "unreadCountOld" in the "unreadCount"
            // preferences; errors are ignored.
            int unreadCountInt = integer.intValue();
            SharedPreferences userInfoSharedPreferences = getSharedPreferences("unreadCount", Activity.MODE_PRIVATE);
            SharedPreferences.Editor userEditor = userInfoSharedPreferences.edit();
            userEditor.putInt("unreadCountOld", unreadCountInt);
            userEditor.apply();
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };

    /**
     * Handles the version-check reply: the server's boolean "d" field decides whether the update
     * dialog is shown.
     */
    public class MyUploadCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
            String string = response.body().string();
            Gson gson = new Gson();
            // The reply is a JSON object whose "d" entry holds the boolean; Gson yields it as a
            // Boolean.
            Boolean isUpload = (Boolean) gson.fromJson(string, Map.class).get("d");
            return isUpload;
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            //再次异常后信息提示
            Log.i("error", e.toString());
            e.printStackTrace();
        }

        //此方法已在UI线程
        @Override
        public void onResponse(Object response, int id) {
            Boolean returnStr = (Boolean) response;
            // Only true shows the dialog; false leaves the screen unchanged.
            if (returnStr) {
                showAlertView();
            }
        }
    }

    //定位权限获准后开始定位
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts to the location request code only; results for other request codes pass through
        // to the superclass alone.
        if (requestCode == LocationUpdater.REQUEST_LOCATION_PERMISSION) {
            LocationUpdater.start(this);
        }
    }
}
