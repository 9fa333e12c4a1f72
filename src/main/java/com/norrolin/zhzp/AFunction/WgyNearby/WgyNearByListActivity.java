/*
 * Shows a pull-to-refresh list of nearby people fetched from a location-based web service, and
 * lets the user call, text or chat with one of them. A delayed refresh in onCreate starts
 * loadEventList, which posts the stored coordinates; loadEventListCallback parses and filters the
 * reply into patorlDetailList, and listAdapter renders it. Before any chat opens,
 * configureIfNeedNewToken checks whether the token saved in the tokenInfo preferences belongs to
 * the current loginid. If it does not, getNewToken requests a new one, and
 * loadRecentTradeListCallback stores it and then opens a private chat for type "0" or the
 * conversation list for type "1".
 */
package com.norrolin.zhzp.AFunction.WgyNearby;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网格员周边
 */
public class WgyNearByListActivity extends AppCompatActivity {

    Toolbar toolBar;
    PullToRefreshListView patorlListView;
    /**
     * Set to 0 on pull-down and then to 1 when loadEventList starts a first load.
     */
    int index = 1;
    /**
     * While true, loadEventList empties the list before requesting, so a refresh replaces the rows
     * instead of appending to them.
     */
    Boolean isFirstLoad = true;
    /**
     * Backing data for listAdapter; every change here is followed by notifyDataSetChanged, as in
     * loadEventList and onResponse.
     */
    List<WgyNearByBean> patorlDetailList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgy_nearby);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolBar.inflateMenu(R.menu.chat_list_tool_bar);
        toolBar.setOnMenuItemClickListener(toolBarOnClickListener);

        patorlListView = (PullToRefreshListView) findViewById(R.id.lv_patorl_list);
        // BOTH enables pull-down and pull-up; only pull-down actually reloads data.
        patorlListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy addresses only the pull-up footer, while (true, true) sets the
        // texts on both header and footer.
        patorlListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        patorlListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        patorlListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        patorlListView.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        patorlListView.setOnRefreshListener(emergencyPatorlListRefreshListener);
        patorlListView.setAdapter(listAdapter);
        patorlListView.setOnItemClickListener(emergencyPatorlItemClickListener);
        patorlListView.setShowIndicator(false);

        // The first load comes from a programmatic refresh after 500 ms rather than a direct
        // loadEventList call, so it runs through onPullDownToRefresh and shows the refreshing
        // header.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patorlListView.setRefreshing();
            }
        }, 500);
    }

    /**
     * The add item opens the chat conversation list, and it fetches a token first when the stored
     * one does not belong to the current user.
     */
    public Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.item_add) {
                // With a matching stored token the list opens at once; otherwise getNewToken with
                // type "1" opens it from its callback once the token is saved.
                if (configureIfNeedNewToken() == false) {
                    String token = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE).getString("token", "");
                    RongImConnectToChatList(token);
                } else {
                    getNewToken("1", "", "");
                }
            }
            // Returns true for every item, which marks the click as consumed.
            return true;
        }
    };

    PullToRefreshBase.OnRefreshListener2 emergencyPatorlListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Setting isFirstLoad makes loadEventList clear the old rows, so a pull-down replaces
            // the list.
            isFirstLoad = true;
            index = 0;
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up loads nothing more; it only ends the refresh animation after one second, so
            // the footer does not keep spinning.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    patorlListView.onRefreshComplete();
                }
            }, 1000);
        }
    };

    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return patorlDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views keep their TextView references in a ViewHolder tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(WgyNearByListActivity.this).inflate(R.layout.item_wgy_nearby, null);
                holder.companyNameTV = (TextView) view.findViewById(R.id.tv_company_name);
                holder.jcryNameTV = (TextView) view.findViewById(R.id.tv_jcry);
                holder.jrrqTV = (TextView) view.findViewById(R.id.tv_jc_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            WgyNearByBean bean = patorlDetailList.get(i);
            holder.companyNameTV.setText("姓名: " + bean.getWgyName());
            // A distance that is null or not numeric would make parseDouble throw here.
            double distanceDouble = Double.parseDouble(bean.getDistance());
            String distanceTotal = null;
            // Above 1 the value is truncated to whole kilometres: 2.7 gives "2公里内".
            if (distanceDouble > 1) {
                int distanceInt = (int) distanceDouble;
                distanceTotal = String.valueOf(distanceInt) + "公里内";
            } else {
                // Up to 1 the value is rounded up to the next hundred metres: 0.34 becomes 3.4,
                // then 3, then 4, giving "400米以内".
                double distanceM = distanceDouble * 10;
                int distanceInt = (int) distanceM;
                distanceInt++;
                distanceTotal = distanceInt + "00米以内";
            }
            holder.jcryNameTV.setText(distanceTotal);
            // The relocation time is turned into a relative label such as minutes or days ago; an
            // unparseable time yields null text.
            String dlsj = DateFormatUtils.getTimesToNow(bean.getRelocateTime());
            holder.jrrqTV.setText(dlsj);

            return view;
        }

        class ViewHolder {
            public TextView companyNameTV;
            public TextView jcryNameTV;
            public TextView jrrqTV;
        }
    };

    AdapterView.OnItemClickListener emergencyPatorlItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            // The refreshable list reports positions one higher than the data index, so position i
            // maps to element i - 1.
            final WgyNearByBean bean = patorlDetailList.get(i - 1);
            // The action-sheet positions 0, 1 and 2 follow the order of this button array: call,
            // text, chat.
            new AlertView("请选择需要进行的操作", null, "取消", null,
                    new String[]{"拨打电话", "发送短信", "在线聊天"},
                    WgyNearByListActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        new AlertDialog.Builder(WgyNearByListActivity.this).setTitle("拨打电话").setMessage("即将拨打电话给"+bean.getWgyName()+"("+bean.getPhone()+")")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // ACTION_CALL dials immediately without showing the
                                        // dialer, which needs the CALL_PHONE permission.
                                        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + bean.getPhone()));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消",null).show();
                    } else if (position == 1) {
                        new AlertDialog.Builder(WgyNearByListActivity.this).setTitle("发送短信").setMessage("即将发送短信给"+bean.getWgyName()+"("+bean.getPhone()+")")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // SENDTO with an smsto URI opens a messaging app with the
                                        // recipient already filled in.
                                        Uri smsToUri = Uri.parse("smsto://"+bean.getPhone());
                                        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                                        startActivity(mIntent);

                                    }
                                }).setNegativeButton("取消",null).show();
                    } else if (position == 2) {
                        new AlertDialog.Builder(WgyNearByListActivity.this).setTitle("在线聊天").setMessage("在线聊天对方可能不会立即响应,如有紧急情况,建议直接拨打电话!")
                                .setPositiveButton("继续在线聊天", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String chatLoginid = bean.getLoginid();
                                        String chatPerson = bean.getWgyName();
                                        // Same token check as the toolbar, but type "0" makes the
                                        // callback open a private chat with this person.
                                        if (configureIfNeedNewToken() == false) {
                                            String token = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE).getString("token", "");
                                            RongImConnectToSingleChat(token, chatLoginid, chatPerson);
                                        } else {
                                            getNewToken("0", chatLoginid, chatPerson);
                                        }
                                    }
                                }).setNegativeButton("取消",null).show();
                    }
                }
            }).show();
        }
    };

    public void loadEventList() {
        // A first load resets the counter and empties the visible list before the request goes
        // out.
        if (isFirstLoad) {
            index = 1;
            patorlDetailList.clear();
            listAdapter.notifyDataSetChanged();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        String x = sharedPreferences.getString("x", "");
        String y = sharedPreferences.getString("y", "");
        // Both coordinates must already be stored in the location preferences; if either is empty,
        // no request is made.
        if (!x.equals("") && !y.equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("x", x);
            params.put("y", y);
            // The query sends an empty loginid and fixed distance and days values as strings.
            params.put("loginid", "");
            params.put("distance", "10");
            params.put("days", "2");

            String url = MyApplication.mBaseUrlShwg + "xcheck.asmx/get_nears";
            // The map is serialized by Gson into a JSON body and posted, and loadEventListCallback
            // receives the reply.
            OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).tag(this).build()
                    .execute(new loadEventListCallback());
        } else {
            // Ending the refresh here stops the spinner that the failed attempt started.
            Toast.makeText(this, "定位失败,无法获取周边网格员信息!", Toast.LENGTH_SHORT).show();
            patorlListView.onRefreshComplete();
        }
    }

    public class loadEventListCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = new Gson().fromJson(string, Map.class);
            String mapStr = (String) map.get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            List<WgyNearByBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                // Each element is mapped to a bean by Gson, matching JSON keys to the bean's field
                // names.
                WgyNearByBean yaBean = new Gson().fromJson(temp.toString(), WgyNearByBean.class);
                // The current user's realName is read from the userInfo preferences on every pass
                // of the loop.
                String realName = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("realName", "");
                // Entries named like the signed-in user or admin are dropped; a reply of five
                // people that includes the user shows four.
                if (!yaBean.getWgyName().equals(realName)&& !yaBean.getWgyName().equals("admin")){
                    tempList.add(yaBean);
                }
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On a network or parse failure the list keeps its current rows; only the spinner
            // stops and a toast is shown.
            Log.i("error", e.toString());
            patorlListView.onRefreshComplete();
            Toast.makeText(WgyNearByListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            // The filtered list from parseNetworkResponse is appended, so it depends on
            // loadEventList having cleared old rows for a refresh.
            List<WgyNearByBean> list = (List<WgyNearByBean>) response;
            patorlDetailList.addAll(list);
            listAdapter.notifyDataSetChanged();
            patorlListView.onRefreshComplete();
        }
    }

    /*
     * 连接RongIM
     */
    public void RongImConnectToSingleChat(String token, String chatLoginid, String chatPerson) {
        // Opens a private chat whose target id is chatLoginid and whose title is chatPerson.
        RongIM.getInstance().startPrivateChat(this, chatLoginid, chatPerson);
    }

    public void RongImConnectToChatList(String token) {
        Map<String, Boolean> hashMap = new HashMap<>();
        // Private conversations are listed one by one instead of being grouped into a single
        // aggregated entry.
        hashMap.put(Conversation.ConversationType.PRIVATE.getName(), false);
        RongIM.getInstance().startConversationList(this, hashMap);
    }

    /*
     *判断token需不需要更新.
     */
    public boolean configureIfNeedNewToken() {
        // A new token is needed unless the stored token is non-empty and was issued for the
        // loginid now in userInfo; switching accounts therefore forces a fetch.
        SharedPreferences sharedPreferences = MyApplication.getObjectContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String realName = sharedPreferences.getString("realName", "");

        SharedPreferences tokenSharedPreferences = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
        String token = tokenSharedPreferences.getString("token", "");
        String tokenLoginid = tokenSharedPreferences.getString("tokenLoginid", "");
        if (tokenLoginid.equals(loginid) && !token.equals("")) {
            return false;
        }
        return true;
    }

    /*
     * 获取新的token
     */
    public void getNewToken(String type, String chatLoginid, String chatPerson) {
        Map<String, String> headerParams = new HashMap<>();
        Random r = new Random();
        // Nonce is a random number from 10000 to 19999, sent as text.
        String Nonce = (r.nextInt(10000) + 10000) + "";
        // Timestamp is in whole seconds, not milliseconds.
        String Timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        headerParams.put("App-Key", "YOUR_APP_KEY");
        headerParams.put("Nonce", Nonce);
        headerParams.put("Timestamp", Timestamp);
        // The signature is the SHA-1 hex of the app secret followed by the nonce and the
        // timestamp, so all three values sent must be the same ones hashed here.
        headerParams.put("Signature", sha1("YOUR_APP_SECRET" + Nonce + Timestamp));
        headerParams.put("Content-Type", "application/x-www-form-urlencoded");
        headerParams.put("charset", "utf-8");
        SharedPreferences sharedPreferences = MyApplication.getObjectContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String loginid = sharedPreferences.getString("loginid", "");
        String realName = sharedPreferences.getString("realName", "");
        Map<String, String> params = new HashMap<>();
        // The token is requested for the current loginid and realName, with an empty portrait URI.
        params.put("userId", loginid);
        params.put("name", realName);
        params.put("portraitUri", "");
        String url = Request_head.server("http://api.cn.ronghub.com") + "/user/getToken.json";
        OkHttpUtils.post().url(url).headers(headerParams).params(params).build()
                .execute(new loadRecentTradeListCallback(type, chatLoginid, chatPerson));
    }

    /**
     * Returns the SHA-1 digest as lowercase hex, two characters per byte and 40 in all.
     */
    private String sha1(String data) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA1");
            md.update(data.getBytes());
            byte[] bits = md.digest();
            for (int i = 0; i < bits.length; i++) {
                // Java bytes are signed, so 256 is added to negative values: byte -1 becomes 255
                // and prints as "ff".
                int a = bits[i];
                if (a < 0) {
                    a += 256;
                }
                // Values below 16 get a leading zero, so byte 10 prints as "0a" and every byte
                // keeps two characters.
                if (a < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(a));
            }
        } catch (Exception e) {
        }
        return (buf.toString());
    }

    /**
     * Carries the chat target and the type through the token request, so the chat opened after the
     * token arrives matches the one the user asked for.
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
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The reply is parsed into a generic map and checked in onResponse.
            String jcStr = response.body().string();
            Map<String, Object> map = new Gson().fromJson(jcStr, Map.class);
            return map;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // The application context is used for the toast, so it still works after the activity
            // has closed.
            Toast.makeText(MyApplication.getObjectContext(), "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            Map<String, Object> map = (Map<String, Object>) response;
            // Both token and userId must be present; a reply without either leaves the stored
            // token unchanged.
            if (response == null || map.get("token") == null || map.get("userId") == null) {
                Toast.makeText(MyApplication.getObjectContext(), "获取token失败", Toast.LENGTH_SHORT).show();
            } else {
                String token = (String) map.get("token");
                String tokenLoginid = (String) map.get("userId");
                SharedPreferences tokenInfoSharedPreferences = MyApplication.getObjectContext().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor tokenEditor = tokenInfoSharedPreferences.edit();
                tokenEditor.putString("tokenLoginid", tokenLoginid);
                tokenEditor.putString("token", token);
                // apply writes the preferences asynchronously, while the next
                // configureIfNeedNewToken call in this process still sees the new values.
                tokenEditor.apply();

                    Log.i("getToken", tokenLoginid);
                // Type "0" opens a private chat with the saved target and "1" opens the
                // conversation list; any other value only stores the token.
                if (type.equals("0")) {
                    RongImConnectToSingleChat(token, chatLoginid, chatPerson);
                    Log.i("chatLoginid", chatLoginid + chatPerson);
                } else if (type.equals("1")) {
                    RongImConnectToChatList(token);
                }

            }
        }
    }
}
