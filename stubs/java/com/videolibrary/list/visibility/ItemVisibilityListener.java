// Stand-in for the video list library's visibility listener (com.videolibrary.list.visibility):
// a row told when it comes into view and when it leaves it.
package com.videolibrary.list.visibility;

import android.view.View;

public interface ItemVisibilityListener {
    void onItemVisible(View view, int position);

    void onItemHidden(View view, int position);
}
