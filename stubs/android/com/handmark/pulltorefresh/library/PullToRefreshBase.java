/*
 * Unlike the library, this stub tracks no touch or pull gesture. A refresh from the start begins
 * only through setRefreshing, and loading from the end only when a subclass calls pullFromEnd. The
 * labels show only while a refresh runs, not during a pull.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Android-PullToRefresh library (Maven Central serves only 2.1.1, whose
 * setRefreshing starts no refresh): a vertical layout holding the refreshable view between two
 * labels, one shown while refreshing from the start, the other while loading more at the end.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    /** Which ends of the view may start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final V refreshableView;
    private final TextView startLabel;
    private final TextView endLabel;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<V> onRefreshListener;
    private OnRefreshListener2<V> onRefreshListener2;

    protected PullToRefreshBase(Context context, AttributeSet attrs, V refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        startLabel = new TextView(context);
        endLabel = new TextView(context);
        startLabel.setVisibility(GONE);
        endLabel.setVisibility(GONE);
        addView(startLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        onRefreshListener = listener;
    }

    /**
     * Both listeners are kept and OnRefreshListener wins. The library clears the other listener
     * whenever one is set, so there the one set last is the one called.
     */
    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        onRefreshListener2 = listener;
    }

    /** Sets the label of the start and/or end of the view; it shows while that end refreshes. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) {
                    startLabel.setText(label);
                }
                if (includeEnd) {
                    endLabel.setText(label);
                }
            }
        };
    }

    /** Starts a refresh from the start at once, unless one is running. */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        startLabel.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /** Starts loading more from the end, if the mode allows it and no refresh is running. */
    protected void pullFromEnd() {
        if (refreshing || (mode != Mode.PULL_FROM_END && mode != Mode.BOTH)) {
            return;
        }
        refreshing = true;
        endLabel.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        startLabel.setVisibility(GONE);
        endLabel.setVisibility(GONE);
    }
}
