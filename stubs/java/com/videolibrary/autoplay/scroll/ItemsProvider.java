// Stand-in for the video list library's item source (com.videolibrary.autoplay.scroll): the list
// item at an adapter position, or null when that row is no autoplay item.
package com.videolibrary.autoplay.scroll;

import com.videolibrary.autoplay.items.ListItem;

public interface ItemsProvider {
    int getItemCount();

    ListItem getListItem(int position);
}
