// Stand-in for the IRecyclerView fork's OnLoadMoreListener (obfuscated `d.a_2`): a() = onLoadMore.
package com.aspsine.irecyclerview.d;

public interface a_2 {
    void a();
}
