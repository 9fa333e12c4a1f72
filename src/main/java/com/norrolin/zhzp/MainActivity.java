/*
 * Runs a login screen that sends the typed username and password as a JSON POST and routes the
 * reply to the UI through a Handler. The server's "d" field holds either a status code "1" to "6",
 * shown as a message, or a JSON user profile, which is saved to preferences and passed to
 * HomePageNew. Stored credentials from the "prefsname" preferences prefill the fields on start.
 * The single hud field is shared by every path and is replaced each time a new progress or result
 * overlay is shown. The my_* fields carry the profile from the network callback to the success
 * branch.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrolin.zhzp.httpConnectionWrapper.httpRequest;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestCallback;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestFactory;
import com.norrolin.zhzp.httpConnectionWrapper.httpResponse;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.norrolin.zhzp.imageResourceLoader.CustomDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.okhttp.MediaType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the login form, the current overlay and the last parsed profile as instance state; the
 * static preferences handle is only usable after onCreate has assigned it.
 */
public class MainActivity extends Activity {

    String word;
    Timer timer2;
String name;
String log_judge="";
httpRequest req;
KProgressHUD hud;
ProgressDialog pr;
    private ImageView image_back;
    private ImageView imagetop;
    private ImageView iamgeusername;
    private ImageView imagepassword;
    private EditText username;
    private EditText password;
    public String log_name;
    public String log_pas;
    private Button login;
    private ImageView main_back;
    public static final MediaType JSON =MediaType.parse("application/json; charset=utf-8");
    ConnectionDetector cd;


    public Map<View,int[]> images;
    public static final String PREFS_NAME = "prefsname";
    public static final String USERID_KEY = "userid";
    public static final String USERID_PASSWORD = "password";
    public static final String REMEMBER_USERID_KEY = "remember";
    public static final String REMEMBER_USERID_PASSWORD = "remember1";
    /**
     * Static and assigned in onCreate; every save and get helper below dereferences it, so none of
     * them may run before onCreate.
     */
    public static SharedPreferences sharedPreferences = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Must be looked up before initView, because initView attaches the click listener to this
        // button.
        login=(Button) findViewById(R.id.login);
        initView();
        // Mode 0 is Context.MODE_PRIVATE; this is the file that holds the saved username, password
        // and the two remember flags.
        sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        // getUserName returns null when nothing was saved yet, and TextView.setText treats null as
        // empty text, so a first launch shows blank fields.
        username.setText(getUserName());
        password.setText(getUserPassword());
        log_name=getUserName();
        log_pas=getUserPassword();
	/* 获取当前应用程序的虚拟机所分配的最大可用内存 */
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        Log.d("TAG", "Max memory is " + maxMemory + "KB");
        // Only reports a missing connection with a toast; login stays possible and the click still
        // sends the request.
        if(!cd.isConn(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"无网络或网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }else {
            if(cd.isConn(getApplicationContext())) {
            }
        }


    }

    /**
     * setCompoundDrawables uses each drawable's own bounds, so setBounds must come first or the
     * icons would have no size; the user icon is 80x80 and the password icon 85x80 pixels.
     */
    public void initView() {
        username = (EditText)findViewById(R.id.login_username);
        Drawable left = getResources().getDrawable(R.drawable.login_user);
        left.setBounds(0, 0, 80, 80);
        username.setCompoundDrawables(left, null, null, null);
        password = (EditText)findViewById(R.id.login_password);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Drawable left1 = getResources().getDrawable(R.drawable.login_password);
        left1.setBounds(0, 0, 85, 80);
        password.setCompoundDrawables(left1, null, null, null);
        login.setOnClickListener(new click());
    }



    /**
     * Turns a click into a login request and turns the reply into UI changes; its own Handler is
     * what the network callback posts to.
     */
    class click implements View.OnClickListener{

        /**
         * Created with no Looper argument, so it binds to the thread that builds this listener,
         * the main thread during onCreate; handleMessage therefore runs on the UI thread. Codes 1
         * to 6 mirror the server's "d" values and 7 means a parsed profile.
         */
        Handler m_hHander = new Handler(){
            public void handleMessage(Message msg){
                switch(msg.what){
                    case 0:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The spinner from onClick is closed before a non-cancellable error
                        // overlay takes its place in hud.
                        hud.dismiss();
                        ImageView imageView1 = new ImageView(MainActivity.this);
                        imageView1.setImageResource(R.drawable.error);
                        hud=KProgressHUD.create(MainActivity.this)

                                .setCustomView(imageView1)
                                .setLabel("账号密码错误!")

                                .setDimAmount(0.5f)
                                .setCancellable(false)

                                .show();
                        // The error overlay cannot be cancelled by the user, so this closes it
                        // after one second.
                        scheduleDismiss();
                        break;
                    case 2:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "该账号的关联工作人员没有设置单位，请联系管理员设置好后再登录", Toast.LENGTH_SHORT).show()  ;
                        break;
                    case 3:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "该账号没有设置关联工作人员，请联系管理员设置好后再登录", Toast.LENGTH_SHORT).show()  ;
                        break;
                    case 4:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "该账号没有设置关联单位，请联系管理员设置好后再登录", Toast.LENGTH_SHORT).show()  ;
                        break;
                    case 5:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show()  ;
                        break;
                    case 6:
                        hud.dismiss();
                        Toast.makeText(MainActivity.this, "该账号尚未审核通过", Toast.LENGTH_SHORT).show()  ;
                        break;
                    case 7:
                        getRemember();
                        // Both remember flags are stored as true and the typed name and password
                        // are written with commit, so later launches prefill them.
                        saveRemember(true);
                        saveUserName(username.getText().toString());
                        getRemember1();
                        saveRemember1(true);
                        saveUserPassword(password.getText().toString());
                        // The profile goes to a separate "userInfo" file, written asynchronously
                        // by apply, with the same seven values that are later passed as extras.
                        SharedPreferences userInfoSharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor userEditor = userInfoSharedPreferences.edit();
                        userEditor.putString("loginid", my_loginid);
                        userEditor.putString("loginName", my_loginName);
                        userEditor.putString("realName", my_realName);
                        userEditor.putString("kind", my_kind);
                        userEditor.putString("departid", my_departid);
                        userEditor.putString("depart", my_depart);
                        userEditor.putString("role", my_role);
                        userEditor.apply();
                        hud.dismiss();
                        ImageView imageView = new ImageView(MainActivity.this);
                        imageView.setImageResource(R.drawable.correct);
                        hud=KProgressHUD.create(MainActivity.this)

                                .setCustomView(imageView)
                                .setLabel("登录成功!")

                                .setDimAmount(0.5f)
                                .setCancellable(false)

                                .show();
                        // The Timer runs its task on its own background thread one second later,
                        // which keeps the success overlay visible for that time.
                        timer2=new Timer();//子线程延迟更新ui
                        timer2.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                Intent intent = new Intent(MainActivity.this,HomePageNew.class);
                                intent.putExtra("my_loginid", my_loginid);
                                intent.putExtra("my_loginName", my_loginName);
                                intent.putExtra("my_kind", my_kind);
                                intent.putExtra("my_role", my_role);
                                intent.putExtra("my_realName", my_realName);
                                intent.putExtra("my_departid", my_departid);
                                intent.putExtra("my_depart", my_depart);
                                startActivity(intent);
                                // Finishing this screen keeps it out of the back stack once the
                                // home page starts.
                                MainActivity.this.finish();
                            }
                        }, 1000);


                        break;

                    default:
                        break;
                }
            }
        };

        @Override
        public void onClick(View v) {
            // Sends only when both fields are non-empty; otherwise landing reports the first empty
            // field, checking the username first.
            if(!username.getText().toString().equals("")&&!password.getText().toString().equals("")) {
                hud=KProgressHUD.create(MainActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

                         .setDetailsLabel("正在登陆...").setCancellable(false).setAnimationSpeed(2)

                        .setDimAmount(0.5f)

                        .show();
                // The spinner is shown before send, so every reply path must dismiss hud.
                send();
            }else{
                landing();
            }
        }
        public void send(){
            username.getText().toString();
            password.getText().toString();
                JSONObject jsonObject =new JSONObject();

                try {
                    jsonObject.put("username",username.getText().toString());
                    jsonObject.put("password",password.getText().toString());
                    jsonObject.put("source","android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Posts a JSON body such as {"username":"a","password":"b","source":"android"} to the
            // login path under Request_head.URLBASE_HOST.
            OkHttpUtils.postString()
                    .url(Request_head.URLBASE_HOST+ "/webService/AppService.asmx"+"/login")
                    .mediaType(Request_head.JSON)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is read once into a string; a body that is not a JSON
                            // object makes the JSONObject constructor throw here.
                            String string = response.body().string();
                            JSONObject  jsonObject=new JSONObject(string);

                            return jsonObject;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ImageView imageView = new ImageView(MainActivity.this);
                            imageView.setImageResource(R.drawable.error);
                            hud.dismiss();
                            hud=KProgressHUD.create(MainActivity.this)

                                    .setCustomView(imageView)
                                    .setLabel("登录失败!")

                                    .setDimAmount(0.5f)
                                    .setCancellable(false)

                                    .show();
                            scheduleDismiss();
                        }

                        @Override
                        public void onResponse(Object object, int id) {
                            try {
                                JSONObject jsonObject= (JSONObject) object;
                                // This local shadows the field of the same name; getString throws
                                // JSONException when "d" is absent, which skips every branch
                                // below.
                                String log_judge=jsonObject.getString("d");
                                // Each status string maps to the same message code, for example
                                // "d":"5" sends what 5, which shows the wrong username or password
                                // toast.
                                if (log_judge.equals("1")){
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    m_hHander .sendMessage(msg);
                                }else if(log_judge.equals("2")){
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    m_hHander.sendMessage(msg);
                                }else if(log_judge.equals("3")){
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    m_hHander.sendMessage(msg);
                                }else if(log_judge.equals("4")){
                                    Message msg = Message.obtain();
                                    msg.what = 4;
                                    m_hHander.sendMessage(msg);
                                }else if(log_judge.equals("5")){
                                    Message msg = Message.obtain();
                                    msg.what = 5;
                                    m_hHander.sendMessage(msg);
                                }
                                else if(log_judge.equals("6")){
                                    Message msg = Message.obtain();
                                    msg.what = 6;
                                    m_hHander.sendMessage(msg);
                                }
                                // "d" is parsed again as an object; for a status string such as
                                // "5" this throws and the catch below runs, so message 7 is only
                                // sent when "d" holds a JSON object like {"loginid":"12",...}.
                                JSONObject jsonObject1=new JSONObject(jsonObject.optString("d"));
                                // optString returns an empty string for a missing key, so absent
                                // profile fields become "" rather than null.
                                my_loginid=jsonObject1.optString("loginid");
                                my_loginName=jsonObject1.optString("loginName");
                                my_kind=jsonObject1.optString("kind");
                                my_role=jsonObject1.optString("role");
                                my_realName=jsonObject1.optString("realName");
                                my_departid=jsonObject1.optString("departid");
                                my_depart=jsonObject1.optString("depart");
                                if(my_loginid!=null) {
                                    Message msg = Message.obtain();
                                    msg.what = 7;
                                    m_hHander.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

        }
    }
    /**
     * Asks the version service, with the argument "2", whether an update exists; only a 200 reply
     * whose "d" is the string "true" opens the upgrade dialog.
     */
    public void SendUp() {
            String.valueOf(Config.localVersion);
            httpRequest req =httpRequestFactory.checkNewVer_ad("2",new httpRequestCallback() {

                @Override
                public void onResponse(httpResponse response) {
                    if (response != null && response.status()==200) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            String result=jsonObject.getString("d");
                            if(result.equals("true")){
                                CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
                                builder.setTitle("软件升级");
                                builder.setMessage("发现新版本,建议立即更新使用");
                                builder.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button hands the download address to
                                        // whatever app handles ACTION_VIEW, then closes the
                                        // dialog.
                                        Intent viewIntent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("http://portal.example/app.apk"));
                                        startActivity(viewIntent);
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
            // The request is built with its callback first and only starts here; the dialog
            // appears when the reply arrives.
            req.send();
        }


    /**
     * Reached only when at least one field is empty; length counts the characters currently in
     * each EditText.
     */
    public void landing(){
        if(username.length()<=0){
            Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
        }else if(password.length()<=0){
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit writes synchronously and its boolean result is ignored; the same holds for the three
     * savers below.
     */
    private void saveUserName(String userid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USERID_KEY, userid);
        editor.commit();
    }

    private void saveUserPassword(String password) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USERID_PASSWORD, password);
        editor.commit();
    }

    private void saveRemember(boolean remember) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(REMEMBER_USERID_KEY, remember);
        editor.commit();
    }

    private void saveRemember1(boolean remember1) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(REMEMBER_USERID_PASSWORD, remember1);
        editor.commit();
    }

    /**
     * Returns null when no username has been saved, which leaves the field blank in onCreate.
     */
    private String getUserName() {
        return sharedPreferences.getString(USERID_KEY, null);
    }

    private String getUserPassword() {
        return sharedPreferences.getString(USERID_PASSWORD, null);
    }

    /**
     * Defaults to true when the flag was never written; getRemember1 follows the same rule for its
     * own key.
     */
    private boolean getRemember() {
        return sharedPreferences.getBoolean(REMEMBER_USERID_KEY, true);
    }

    private boolean getRemember1() {
        return sharedPreferences.getBoolean(REMEMBER_USERID_PASSWORD, true);
    }


    /**
     * Written by the login callback and read by message 7 and the timer task; they start as empty
     * strings until a profile is parsed.
     */
    String my_loginid="";
    String my_loginName="";
    String my_kind="";
    String my_role="";
    String my_realName="";
    String my_departid="";
    String my_depart="";
    /**
     * Inside click, the field of the same name shadows this one, so login replies are handled
     * there; this handler only lists code 1 and does nothing for it.
     */
    Handler m_hHander = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1:
                    break;
            }
        }
    };

    /**
     * Starting at 0 makes the first back press always exceed the 2000 ms window and show the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within two seconds exits: pressing at t and again at t+1500 exits,
            // while t+2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
              this.finish();
                // finish closes this screen, then System.exit ends the whole process.
                System.exit(0);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Dismisses whatever hud refers to one second after the call, so an overlay that replaced hud
     * in that second would be the one closed.
     */
    private void scheduleDismiss() {
        final Handler handler  = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 1000);
    }
}
