/*
 * Reaching the last row by scrolling starts loading more on its own here; the library's list
 * starts it only on a pull past the end in PULL_FROM_END or BOTH mode.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the Android-PullToRefresh library (Maven Central serves only 2.1.1, whose
 * setRefreshing starts no refresh): a ListView that loads more once the user scrolls to its last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean atEnd;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                // a drag that starts on the last row, e.g. on a list shorter than the screen
                if (state == SCROLL_STATE_TOUCH_SCROLL && atEnd) {
                    pullFromEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                boolean end = totalCount > 0 && first + visibleCount >= totalCount;
                // a moved list reaching its last row (also by setSelection), not a relayout while there
                if (end && (scrollState != SCROLL_STATE_IDLE || !atEnd && first > 0)) {
                    pullFromEnd();
                }
                atEnd = end;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
