/*
 * Holds the views of one comment row: the creator's avatar, name and time, the content, the like
 * count, a reply area, a tips layout and a divider. Every lookup runs once in the constructor
 * through BaseViewHolder.findViewById, so binding code only reads these fields. The reply layout
 * starts hidden, so binding code must show it when a reply is to be displayed.
 */
package com.belvalin.adapters.vh.recycler.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.common.BaseViewHolder;
import com.belvalin.res.AppResources.IdRes;
import com.belvalin.widgets.text.TouchConsumeTextView;

public class CommentViewHolder extends BaseViewHolder {
    public View replyRowView;
    public View replyLayout;
    public TextView replyTextView;
    public ImageView creatorImageView;
    public TextView creatorNameView;
    public TextView timeView;
    public TouchConsumeTextView contentView;
    public TextView likeView;
    public View tipsLayout;
    public View dividerView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        creatorImageView = (ImageView) findViewById(IdRes.comment_creator_imgview);
        creatorNameView = (TextView) findViewById(IdRes.comment_creator_name_tv);
        timeView = (TextView) findViewById(IdRes.comment_time_tv);
        contentView = (TouchConsumeTextView) findViewById(IdRes.comment_content_tv);
        likeView = (TextView) findViewById(IdRes.comment_like_tv);
        // replyRowView and replyLayout are separate views. Only the inner replyLayout is hidden
        // below; the row keeps its inflated visibility.
        replyRowView = findViewById(IdRes.comment_replay_rl);
        replyLayout = findViewById(IdRes.comment_replay_layout);
        replyLayout.setVisibility(View.GONE);
        replyTextView = (TextView) findViewById(IdRes.comment_replay_tv);
        tipsLayout = findViewById(IdRes.comments_tips_layout);
        dividerView = findViewById(IdRes.comment_divide_line_view);
    }
}
