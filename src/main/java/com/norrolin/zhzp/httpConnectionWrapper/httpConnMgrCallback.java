/*
 * Called by httpConnMgr's handler with each completed request's httpResponse.
 */
package com.norrolin.zhzp.httpConnectionWrapper;

/**
 * This interface defines the callback for message handler
 */
public interface httpConnMgrCallback {
    public void onResponse(httpResponse response);
}
