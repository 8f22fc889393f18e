// Stand-in for the video list library's item listener (com.videolibrary.widget.listener): a video
// row's click (play it) and long click.
package com.videolibrary.widget.listener;

import android.view.View;

public interface VideoItemListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
