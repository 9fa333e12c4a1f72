// Stand-in for the RongCloud IM client (io.rong.imlib): the chat service cannot be had here.
// Only the members the app calls, and the device store the stand-in's screens use: text messages
// are kept on the device (SharedPreferences "rong_im_store", one JSON array), so every user who
// logs in on this device sees the conversations he is part of.
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    /**
     * Only three codes exist here, while the real enum has many more.
     */
    public enum ErrorCode {UNKNOWN, RC_NET_UNAVAILABLE, TOKEN_INCORRECT}

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    private static RongIMClient instance;
    private Context context;

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static void init(Context context) {
        // This only keeps the application context for the device store and connects to nothing,
        // unlike the real client, which goes through the RongCloud service.
        getInstance().context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        if (context == null) {
            throw new IllegalStateException("RongIM.init was not called");
        }
        return context.getSharedPreferences("rong_im_store", Context.MODE_PRIVATE);
    }

    private synchronized List<Message> load() {
        List<Message> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences().getString("messages", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                messages.add(new Message(o.getInt("id"), o.getString("sender"), o.getString("receiver"),
                        o.getString("text"), o.getLong("time"), o.getBoolean("read")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return messages;
    }

    private synchronized void save(List<Message> messages) {
        JSONArray array = new JSONArray();
        try {
            for (Message m : messages) {
                JSONObject o = new JSONObject();
                o.put("id", m.getMessageId());
                o.put("sender", m.getSenderUserId());
                o.put("receiver", m.getReceiverUserId());
                o.put("text", m.getText());
                o.put("time", m.getSentTime());
                o.put("read", m.isRead());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences().edit().putString("messages", array.toString()).commit();
    }

    private static boolean between(Message m, String userId, String targetId) {
        return (m.getSenderUserId().equals(userId) && m.getReceiverUserId().equals(targetId))
                || (m.getSenderUserId().equals(targetId) && m.getReceiverUserId().equals(userId));
    }

    /** Sends a text from userId to targetId: it is kept on the device, unread for the receiver. */
    public synchronized void sendMessage(String userId, Conversation.ConversationType type, String targetId, String text, ResultCallback<Message> callback) {
        // A null userId always comes back as RC_NET_UNAVAILABLE, and nothing goes over the
        // network; the real client takes no userId argument and sends as the connected user
        // through the RongCloud service.
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        List<Message> messages = load();
        int id = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).getMessageId() + 1;
        Message message = new Message(id, userId, targetId, text, System.currentTimeMillis(), false);
        messages.add(message);
        save(messages);
        callback.onSuccess(message);
    }

    /** The messages between userId and targetId, oldest first. */
    public void getHistoryMessages(String userId, Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        // Every message between the two users comes back in one call, while the real client pages
        // by an oldest message id and a count.
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        List<Message> found = new ArrayList<>();
        for (Message m : load()) {
            if (between(m, userId, targetId)) {
                found.add(m);
            }
        }
        callback.onSuccess(found);
    }

    /** Marks what targetId sent to userId as read. */
    public synchronized void clearMessagesUnreadStatus(String userId, Conversation.ConversationType type, String targetId) {
        if (userId == null) {
            return;
        }
        List<Message> messages = load();
        boolean changed = false;
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (!m.isRead() && m.getSenderUserId().equals(targetId) && m.getReceiverUserId().equals(userId)) {
                messages.set(i, new Message(m.getMessageId(), m.getSenderUserId(), m.getReceiverUserId(), m.getText(), m.getSentTime(), true));
                changed = true;
            }
        }
        if (changed) {
            save(messages);
        }
    }

    /** userId's conversations, the latest first: one per other user, with its last text and unread count. */
    public void getConversationList(String userId, ResultCallback<List<Conversation>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        Map<String, Message> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Message m : load()) {
            String other;
            if (m.getSenderUserId().equals(userId)) {
                other = m.getReceiverUserId();
            } else if (m.getReceiverUserId().equals(userId)) {
                other = m.getSenderUserId();
            } else {
                continue;
            }
            latest.put(other, m);
            int count = unread.containsKey(other) ? unread.get(other) : 0;
            if (!m.isRead() && m.getReceiverUserId().equals(userId)) {
                count++;
            }
            unread.put(other, count);
        }
        List<Map.Entry<String, Message>> entries = new ArrayList<>(latest.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Message>>() {
            @Override
            public int compare(Map.Entry<String, Message> a, Map.Entry<String, Message> b) {
                return Integer.compare(b.getValue().getMessageId(), a.getValue().getMessageId());
            }
        });
        List<Conversation> conversations = new ArrayList<>();
        for (Map.Entry<String, Message> e : entries) {
            conversations.add(new Conversation(Conversation.ConversationType.PRIVATE, e.getKey(),
                    e.getValue().getText(), e.getValue().getSentTime(), unread.get(e.getKey())));
        }
        callback.onSuccess(conversations);
    }

    /** How many messages to userId are unread. */
    public void getTotalUnreadCount(String userId, ResultCallback<Integer> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        int count = 0;
        for (Message m : load()) {
            if (!m.isRead() && m.getReceiverUserId().equals(userId)) {
                count++;
            }
        }
        callback.onSuccess(count);
    }
}
