// Stand-in for com.bigkoo.alertview (not served).
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
