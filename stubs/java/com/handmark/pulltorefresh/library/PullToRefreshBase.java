// Stand-in for Android-PullToRefresh's PullToRefreshBase: a layout around a refreshable view that
// reports pulls from its start or end to an OnRefreshListener2 until onRefreshComplete().
// A user's pull gesture is pull(Mode.PULL_FROM_START) or pull(Mode.PULL_FROM_END).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends may be pulled; as the current mode, which end was pulled last.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener2<T> listener;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 下拉（PULL_FROM_START）或上拉（PULL_FROM_END）松手：模式允许且未在刷新时，开始刷新并通知监听。
     */
    public void pull(Mode from) {
        if (refreshing || (mode != from && mode != Mode.BOTH)) {
            return;
        }
        currentMode = from;
        refreshing = true;
        if (listener != null) {
            if (from == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * 代码触发的下拉刷新。
     */
    public void setRefreshing() {
        pull(Mode.PULL_FROM_START);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
