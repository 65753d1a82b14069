/*
 * Stand-in for XRefreshView's OnBottomLoadMoreTime (com.andview.refreshview.listener): whether the
 * content is at its bottom, so that a pull-up may load more.
 */
package com.andview.refreshview.listener;

public interface OnBottomLoadMoreTime {
    boolean isBottom();
}
