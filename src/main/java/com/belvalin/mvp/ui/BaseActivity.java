/*
 * Base activity that sets the layout from getLayoutId() and then calls initViews(). It forwards
 * every permission result to the PermissionHelper singleton.
 */
package com.belvalin.mvp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvalin.permission.PermissionHelper;

/**
 * Sets the layout of getLayoutId() and then calls initViews().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews(), so that views looked up there already exist.
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result reaches the helper after the framework's own handling.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
