// Stand-in for the video list library's activatable item (com.videolibrary.scroll.items): told
// when its row becomes the active one and when it stops being it.
package com.videolibrary.scroll.items;

import android.view.View;

public interface ActivatableItem {
    void setActive(View v, int position);

    void deactivate(View v, int position);
}
