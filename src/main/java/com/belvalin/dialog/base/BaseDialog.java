/*
 * Subclasses give a layout id and a binding step. onCreate sets that layout before it calls
 * initWidget.
 */
package com.belvalin.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** A dialog showing the layout of getLayoutId(); initWidget binds its views. */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initWidget, or initWidget would find none of the
        // layout's views.
        setContentView(getLayoutId());
        initWidget();
    }

    protected abstract int getLayoutId();

    protected abstract void initWidget();
}
