// Stand-in for the IRecyclerView fork's OnLoadMoreListener: onLoadMore() when the list reaches its end.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
