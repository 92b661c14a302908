/*
 * Base for screens: onCreate sets the layout from getLayoutID and then calls initView, initData
 * and initListener in that order. showDialog and dismissDialog share one lazily built loading
 * dialog, which the user cannot cancel.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaria.caa.ipebg.intelRecruitApp.R;

/**
 * Sets the layout from getLayoutID, then runs initView, initData and initListener in that order.
 * showDialog/dismissDialog show and hide one loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Uses the runtime subclass's simple name, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    private ProgressDialog loadingDialog;

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView so that subclasses can look up views in it.
        setContentView(getLayoutID());
        initView();
        initData();
        initListener();
    }

    public void showDialog() {
        // Built once and then reused, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.waiting));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
