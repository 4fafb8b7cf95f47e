// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (not served by any registry): the type the refresh and
// load-more listeners receive; the app calls the finish* methods on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
