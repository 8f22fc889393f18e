/*
 * Row holder for a selectable entry: a title plus an icon that switches between a checked drawable
 * and an unchecked radio-button drawable.
 */
package com.belvalin.adapters.vh.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.res.AppResources.Drawables;
import com.belvalin.res.AppResources.IdRes;

public class CheckableViewHolder extends BaseViewHolder {

    public TextView titleView;
    public ImageView imageView;

    public CheckableViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(IdRes.textView);
        imageView = (ImageView) itemView.findViewById(IdRes.imageView);
    }

    /**
     * The holder keeps no checked state, so the binding code must call showChecked or
     * showUnchecked on every bind.
     */
    public void showChecked() {
        imageView.setImageResource(Drawables.check_or_selected);
    }

    public void showUnchecked() {
        imageView.setImageResource(Drawables.radio_button_normal);
    }
}
