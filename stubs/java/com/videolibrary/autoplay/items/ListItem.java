// Stand-in for the video list library's autoplay item (com.videolibrary.autoplay.items): a row the
// ActiveItemCalculator can make active; activating it is its onItemClick (play).
package com.videolibrary.autoplay.items;

import com.videolibrary.widget.listener.VideoItemListener;

public interface ListItem extends VideoItemListener {
}
