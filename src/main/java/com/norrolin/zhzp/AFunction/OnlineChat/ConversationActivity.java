/*
 * Shows a chat screen whose only own logic is the toolbar: the back arrow finishes, and the title
 * comes from the launching URI.
 */
package com.norrolin.zhzp.AFunction.OnlineChat;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norrolin.zhzp.R;

/**
 * 单聊: the private chat that RongIM.startPrivateChat opens
 * (rong://<package>/conversation/private?targetId=…&title=…); the chat fragment is in the layout.
 */
public class ConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.tv_navi_titile);
        // getData is null when the screen is started without a URI, such as by an explicit intent;
        // the null check avoids calling getQueryParameter on it.
        Uri uri = getIntent().getData();
        String title = uri == null ? null : uri.getQueryParameter("title");
        // A missing and an empty title both fall back to 在线聊天.
        titleTV.setText(title == null || title.equals("") ? "在线聊天" : title);
    }
}
