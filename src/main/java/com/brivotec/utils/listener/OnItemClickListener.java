/*
 * Callback that receives a tapped list item together with its adapter position.
 */
package com.brivotec.utils.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
