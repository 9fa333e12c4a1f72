/*
 * Shows the chat conversation history screen and fills in display names for the people in it. On
 * create, it asks RongIM for the local conversation list. For each conversation, it posts one
 * lookup by the target's login id to the user-info web service. loadPoliceListCallback parses the
 * reply and writes the first login name found into RongIM's user-info cache, keyed by that same
 * id. The web requests run independently of each other, so the names may arrive in any order.
 */
package com.norrolin.zhzp.AFunction.OnlineChat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.WgyListBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationListActivity extends FragmentActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        titleTV.setText("聊天记录");

        // The conversation list is delivered asynchronously to onSuccess or onError. The screen
        // title and back navigation are already set up before it arrives.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversationList) {
                // A null list is skipped entirely, and an empty list sends no requests.
                if (conversationList != null) {
                    for (int i = 0 ; i < conversationList.size(); i++) {
                        Conversation conversation = conversationList.get(i);
                        String targetUserId = conversation.getTargetId();
                        String targetUserName = conversation.getObjectName();
                        Log.i("userName",targetUserName);
                        // This fires one web request per conversation, so ten conversations mean
                        // ten concurrent lookups.
                        loadInfoWithUserId(targetUserId);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            // Builds a paged query that asks for at most one record whose loginid equals the
            // conversation's target id. All other filters are left empty.
            public void loadInfoWithUserId(final String userId){
                Map<String,String> params = new HashMap<String,String>();
                params.put("bh","");
                params.put("loginid",userId);
                params.put("departid","");
                params.put("startIndex","0");
                params.put("number","1");
                params.put("query","");

                String url = MyApplication.mBaseUrlShwg+"AppService.asmx/getUserInfoList";
                // The id is handed to the callback because the parsed reply holds only names.
                // Without the id, the cache entry could not be keyed.
                OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(params)).build().execute(new loadPoliceListCallback(userId));
            }
        });
    }
    /**
     * Holds the user id that the request was made for, so that the name in the reply can be
     * matched back to it.
     */
    public class loadPoliceListCallback extends Callback<Object>{
        String userId;
        public loadPoliceListCallback(String userId){
            this.userId = userId;
        }
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String jsonResult = response.body().string();
            // The body is double-encoded. The outer JSON has a string field "d", and that string
            // is itself JSON with a "list" array. A reply without "d" or "list" throws here and
            // goes to onError.
            Map map = new Gson().fromJson(jsonResult,Map.class);
            String mapStr = (String) map.get("d");
            JSONObject jsonObject = new JSONObject(mapStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            String[] tradeArr = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = (JSONObject) jsonArray.get(i);
                WgyListBean companyDetailBean = new Gson().fromJson(temp.toString(), WgyListBean.class);
               // Only the login name of each record is kept, in reply order.
               tradeArr[i] = companyDetailBean.getLoginName();
            }
            return tradeArr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error",e.toString());
        }

        @Override
        public void onResponse(Object response, int id) {
            String[] tradeArr = (String[]) response;
            // An empty array means no user matched, and the cache is then left untouched.
            if(tradeArr.length!=0){
                String name = tradeArr[0];
                // Registers the name under the conversation's target id with no portrait URI, so
                // RongIM can show the name in place of the bare id.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId,name,null));
            }
        }
    }
}
