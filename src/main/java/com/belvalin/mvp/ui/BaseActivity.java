package com.belvalin.mvp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout of getLayoutId() and then calls initViews().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
