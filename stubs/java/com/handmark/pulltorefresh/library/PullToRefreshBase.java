// Stand-in for com.handmark.pulltorefresh.library (not served): a vertical layout holding the
// refreshable view, with a loading row at its start (pull down) and one at its end (pull up).
// Pulling past the threshold, or setRefreshing(), shows the refreshing label and calls the
// listener; onRefreshComplete() hides the row again (and does nothing when no refresh runs).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private LoadingRow header;
    private LoadingRow footer;
    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean showIndicator = true;
    private boolean refreshing;
    private boolean refreshingFromStart;
    private int touchSlop;
    private int threshold;
    private float initialY;
    private boolean pulling;
    private boolean pullingFromStart;
    private boolean pastThreshold;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 56 dp of raw finger travel, whereas the library
        // measures the pull against the size of its loading layout.
        threshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = new LoadingRow(context, "下拉刷新", "松开刷新");
        footer = new LoadingRow(context, "上拉加载", "松开加载");
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the inner view; headerRow() and footerRow() are ready to be placed in it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The pull-down loading row, in a frame that stays in place when the row is hidden. */
    protected View headerRow() {
        return header.frame;
    }

    protected View footerRow() {
        return footer.frame;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setShowIndicator(boolean showIndicator) {
        // The flag is only stored and no indicator is ever drawn here, unlike the library, which
        // shows pull indicators when it is set.
        this.showIndicator = showIndicator;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdated = label;
                if (includeEnd) footer.lastUpdated = label;
                refreshRows();
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
                refreshRows();
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
                refreshRows();
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
                refreshRows();
            }
        };
    }

    /** Shows the refreshing row at the start (or the end, when only pulling up is allowed) and calls the listener. */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefreshing(mode.allowsStart() || !mode.allowsEnd());
        }
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            header.hide();
            footer.hide();
        }
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        refreshingFromStart = fromStart;
        (fromStart ? footer : header).hide();
        (fromStart ? header : footer).show(LoadingRow.REFRESHING);
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (refreshingFromStart) {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private void refreshRows() {
        header.update();
        footer.update();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a refresh runs, every touch goes straight to the inner view, so it keeps
        // scrolling; the library by default eats move events while refreshing unless scrolling
        // while refreshing is enabled.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!pulling && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        pulling = true;
                        pullingFromStart = true;
                    } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        pulling = true;
                        pullingFromStart = false;
                    }
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float distance = pullingFromStart ? event.getY() - initialY : initialY - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pastThreshold = distance > threshold;
                LoadingRow row = pullingFromStart ? header : footer;
                row.show(pastThreshold ? LoadingRow.RELEASE : LoadingRow.PULL);
                if (!pullingFromStart) {
                    scrollToEnd();
                }
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // A release past the threshold starts a refresh even when no listener is set, and
                // the refreshing row then stays up until onRefreshComplete(); the library
                // refreshes on release only when a listener is registered.
                if (distance > threshold) {
                    startRefreshing(pullingFromStart);
                } else {
                    header.hide();
                    footer.hide();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.hide();
                footer.hide();
                return true;
            default:
                return true;
        }
    }

    private void scrollToEnd() {
        if (refreshableView instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) refreshableView;
            list.setSelection(list.getCount() - 1);
        }
    }

    /** One loading row: its labels, shown as a text row while pulling or refreshing. */
    private static class LoadingRow {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        final FrameLayout frame;
        final TextView text;
        CharSequence pull;
        CharSequence release;
        CharSequence refreshingLabel = "正在加载...";
        CharSequence lastUpdated;
        int state = -1;

        LoadingRow(Context context, CharSequence pull, CharSequence release) {
            this.pull = pull;
            this.release = release;
            frame = new FrameLayout(context);
            text = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.DKGRAY);
            text.setVisibility(GONE);
            frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(int state) {
            this.state = state;
            update();
            text.setVisibility(VISIBLE);
        }

        void hide() {
            state = -1;
            text.setVisibility(GONE);
        }

        void update() {
            if (state < 0) {
                return;
            }
            CharSequence label = state == PULL ? pull : state == RELEASE ? release : refreshingLabel;
            text.setText(lastUpdated == null || lastUpdated.length() == 0 ? label : label + "\n" + lastUpdated);
        }
    }
}
