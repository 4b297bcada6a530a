/*
 * Replacement for the SmartRefreshLayout library's RefreshLayout interface (com.scwang.smartrefresh),
 * written from its callers: the members the composition pages call on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Whether reaching the bottom of the content loads more by itself. */
    void setEnableAutoLoadMore(boolean enabled);

    /** Ends a load-more and stops further ones until the next refresh. */
    void finishLoadMoreWithNoMoreData();
}
