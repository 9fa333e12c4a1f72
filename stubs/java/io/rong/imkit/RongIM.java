// Stand-in for the RongCloud IM kit (io.rong.imkit): the chat service cannot be had here.
// connect accepts a token of the stand-in server's form "<userId>.<nonce>" and reports the user id.
// The conversation screens are the app's own activities, started by the intents
// rong://<package>/conversationlist and rong://<package>/conversation/private?targetId=…&title=…;
// their fragments (io.rong.imkit.fragment) show what RongIMClient keeps on the device, and the
// user names the app hands to refreshUserInfoCache.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM instance;
    private String currentUserId;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final List<OnChangeListener> listeners = new ArrayList<>();

    /** Told when the conversations, their messages or the cached user names change. */
    public interface OnChangeListener {
        void onChange();
    }

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    /**
     * Gives the kit the context its device store lives in; called once, when the app starts, which
     * leaves the kit not connected and with no cached user names.
     */
    public static synchronized void init(Context context) {
        instance = new RongIM();
        RongIMClient.init(context);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No server is asked. A token counts only when a dot follows a non-empty prefix:
                // "u42.x" connects as user "u42", while "abc", ".x" or null gives
                // onTokenIncorrect. The real kit checks the token with the RongCloud server and
                // can also report onError.
                int dot = token == null ? -1 : token.indexOf('.');
                if (dot <= 0) {
                    callback.onTokenIncorrect();
                } else {
                    im.currentUserId = token.substring(0, dot);
                    callback.onSuccess(im.currentUserId);
                }
            }
        });
        return im;
    }

    public void addOnChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (OnChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange();
        }
    }

    /** Opens the conversation list; the map names the conversation types it shows. */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist");
        if (supportedConversation != null) {
            for (Map.Entry<String, Boolean> type : supportedConversation.entrySet()) {
                uri.appendQueryParameter(type.getKey(), String.valueOf(type.getValue()));
            }
        }
        start(context, uri.build());
    }

    /** Opens the private chat with targetUserId, titled title. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        start(context, uri);
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(currentUserId, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(currentUserId, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(currentUserId, type, targetId, callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, String text, final RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().sendMessage(currentUserId, type, targetId, text, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                callback.onSuccess(message);
                changed();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(currentUserId, type, targetId);
    }

    /** Keeps the user's name for the conversation screens, and shows it there. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        changed();
    }

    /** The cached user, or null. */
    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }
}
