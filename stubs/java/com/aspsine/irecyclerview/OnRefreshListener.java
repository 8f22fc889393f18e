// Stand-in for the IRecyclerView fork's OnRefreshListener: onRefresh() when the list is pulled to refresh.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
