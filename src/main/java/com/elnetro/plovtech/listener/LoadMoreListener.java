/*
 * One callback, onLoadMore, taking no arguments and returning nothing.
 */
package com.elnetro.plovtech.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
