// Stand-in for com.handmark.pulltorefresh.library (not served): the labels of a pull-to-refresh
// loading row, as the app sets them through getLoadingLayoutProxy(...).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
