package com.belvalin.mvp.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Inflates getLayoutId() and calls initViews(), where findView() reaches into the inflated view.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Brings the resources' locale in line with the current default, so texts set afterwards use it.
     */
    protected void refreshConfig() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.getDefault();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
