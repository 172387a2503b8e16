/*
 * Adds load-more to pull-to-refresh: a scroll listener on each ListView child calls loadMore,
 * which sets the loading flag and only then notifies the listener. The host must call
 * setLoading(false) once the page arrives, or no further page is ever requested.
 */
package com.weltavel.housekeeping.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout around a ListView that also asks for more rows when the list is scrolled to
 * its end, holds at least itemCount rows and is not loading already.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Zero by default, so any non-empty list scrolled to its end can fire.
     */
    private int mItemCount;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                ((ListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Example: setItemCount(10) with 10 rows, first visible 3 and 7 visible
                        // gives 3 + 7 >= 10, so it fires; a totalItemCount of 0 never does.
                        if (totalItemCount > 0 && totalItemCount >= mItemCount
                                && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private void loadMore() {
        if (!isLoading && mOnLoadMoreListener != null) {
            // Set before the callback, so scroll events raised during it cannot request the same
            // page twice.
            setLoading(true);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
