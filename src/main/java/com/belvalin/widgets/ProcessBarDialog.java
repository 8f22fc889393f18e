/*
 * Shows a dialog with the processbar_dialog_layout, styled with election_dialog_style unless a
 * theme is passed; initWidget sets nothing up, so the layout appears as inflated.
 */
package com.belvalin.widgets;

import android.content.Context;

import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.res.AppResources;

public class ProcessBarDialog extends BaseDialog {

    public ProcessBarDialog(Context context) {
        this(context, AppResources.StyleRes.election_dialog_style);
    }

    public ProcessBarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initWidget() {
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.processbar_dialog_layout;
    }
}
