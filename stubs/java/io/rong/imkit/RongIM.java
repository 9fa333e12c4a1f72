// Stand-in for the RongCloud IM kit (io.rong.imkit): the chat service cannot be had here.
// connect accepts a token of the stand-in server's form "<userId>.<nonce>" and reports the user id.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static RongIM instance;
    private String currentUserId;

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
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
}
