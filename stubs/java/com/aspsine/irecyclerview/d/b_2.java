// Stand-in for the IRecyclerView fork's OnRefreshListener (obfuscated `d.b_2`): a() = onRefresh.
package com.aspsine.irecyclerview.d;

public interface b_2 {
    void a();
}
