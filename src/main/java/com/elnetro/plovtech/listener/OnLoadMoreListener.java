/*
 * Same shape as LoadMoreListener: one void onLoadMore without arguments.
 */
package com.elnetro.plovtech.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
