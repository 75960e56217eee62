/*
 * Screen opened from the deregistration notice link. It only shows its layout, and its back arrow
 * acts like the system back key.
 */
package com.lorvovio.notabilitynote.view.page.common;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lorvovio.notabilitynote.R;
import com.lorvovio.notabilitynote.view.page.BaseActivity;

public class ZhuxiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
    }

    /**
     * No views need setup beyond the binding.
     */
    @Override
    public void initView(View view) {

    }

    /**
     * Bound by ButterKnife during BaseActivity's setContentView.
     */
    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }
}
