/*
 * Receives each httpRequest result on the handler's thread; null after an IOException.
 */
package com.norrolin.zhzp.httpConnectionWrapper;

/**
 * This interface defines the callback for message handler
 */
public interface httpRequestCallback {
    public void onResponse(httpResponse response);
}
