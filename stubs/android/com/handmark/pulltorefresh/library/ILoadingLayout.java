package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the Android-PullToRefresh library (Maven Central serves only 2.1.1, whose
 * setRefreshing starts no refresh): the label shown at one end of the list while it refreshes.
 */
public interface ILoadingLayout {
    /**
     * The library's interface also declares setters for the pull, release and refreshing labels.
     */
    void setLastUpdatedLabel(CharSequence label);
}
