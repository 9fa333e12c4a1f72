// Stand-in for the RongCloud IM kit's chat screen (io.rong.imkit.fragment.ConversationFragment):
// the messages between the current user and the targetId of the activity's
// rong://<package>/conversation/private?targetId=…&title=… intent, in a plain list, with a text box
// and a send button. Messages are kept on the device by the stand-in; opening the chat marks the
// other user's messages read.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment {
    private final List<Message> messages = new ArrayList<>();
    private String targetId;
    private String title;
    private ListView listView;
    private EditText inputET;

    private final RongIM.OnChangeListener changeListener = new RongIM.OnChangeListener() {
        @Override
        public void onChange() {
            refresh();
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Message message = messages.get(position);
            String sender;
            if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                sender = "我";
            } else {
                UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                sender = info != null && info.getName() != null ? info.getName()
                        : (title != null && !title.isEmpty() ? title : message.getSenderUserId());
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(sender);
            ((TextView) view.findViewById(android.R.id.text2)).setText(message.getText());
            return view;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            title = uri.getQueryParameter("title");
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(inflater.getContext());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputET = new EditText(inflater.getContext());
        inputET.setHint("请输入消息");
        inputBar.addView(inputET, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendBtn = new Button(inflater.getContext());
        sendBtn.setText("发送");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(sendBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void send() {
        String text = inputET.getText().toString();
        if (text.trim().isEmpty() || targetId == null) {
            return;
        }
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, text, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                inputET.setText("");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Every error gives this one toast, whatever its code, while the real kit leaves
                // the failed message in the list with a resend mark.
                Toast.makeText(getActivity(), "消息发送失败,聊天服务未连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addOnChangeListener(changeListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeOnChangeListener(changeListener);
    }

    private void refresh() {
        if (targetId == null) {
            return;
        }
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
        // The whole conversation loads in one call, whereas the real kit pages older messages in
        // as the user pulls the list down.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
