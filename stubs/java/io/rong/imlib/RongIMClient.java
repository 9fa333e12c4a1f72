// Stand-in for the RongCloud IM client (io.rong.imlib): the chat service cannot be had here.
// Only the members the app calls.
package io.rong.imlib;

public class RongIMClient {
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
}
