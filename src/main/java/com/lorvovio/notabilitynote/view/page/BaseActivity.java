/*
 * Base for screens. setContentView also runs the ButterKnife binding and initView. BaseView is
 * implemented with a short toast and a modal ProgressDialog.
 */
package com.lorvovio.notabilitynote.view.page;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * setContentView binds the views (ButterKnife), then calls initView.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Holds only the latest dialog, so each showLoading should be paired with one cancelLoading.
     */
    private ProgressDialog loading;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);
        // android.R.id.content is the frame that holds the inflated layout, so initView gets the
        // layout's parent, not its root.
        initView(findViewById(android.R.id.content));
    }

    public abstract void initView(View view);

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        loading = ProgressDialog.show(this, null, "加载中...");
    }

    @Override
    public void cancelLoading() {
        // Before any showLoading this does nothing.
        if (loading != null) {
            loading.dismiss();
        }
    }
}
