/*
 * Lets a signed-in user close their account from a form with a prefilled phone field, a
 * verification-code field and a password field, and hands the actual requests to a
 * LogOffActivityPresenter. initView creates the presenter and binds it with takeView. The
 * lifecycle callbacks forward to the presenter, with dropView in onDestroy running before the
 * superclass. The presenter calls back into showPhone, showTimer and close, so the get-code
 * button's label and enabled state are set only through showTimer.
 */
package com.lorvovio.notabilitynote.view.page.logoff;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovio.notabilitynote.R;
import com.lorvovio.notabilitynote.view.page.BaseActivity;
import com.lorvovio.notabilitynote.view.page.common.ZhuxiaoActivity;

public class LogOffActivity extends BaseActivity implements LogOffActivityContract.View {

    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_contract)
    TextView tvContract;

    /**
     * Assigned in initView, and every lifecycle forward below dereferences it, so initView must
     * have run before onResume, onPause, onActivityResult or onDestroy reach this field.
     */
    private LogOffActivityContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
    }

    @Override
    public void initView(View view) {
        // The activity is passed as the presenter's Context and later, through takeView, as its
        // View.
        presenter = new LogOffActivityPresenter(this);
        // The agreement line is plain text with a separately spanned title appended after it, so
        // only the appended part responds to taps; the span runs from index 0 to the full length
        // of that title.
        tvContract.setText("注销即表示您已经同意");
        SpannableString spannableString = new SpannableString("《注销告知》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LogOffActivity.this, ZhuxiaoActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3C73FB"));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContract.append(spannableString);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan and
        // the title would not open ZhuxiaoActivity.
        tvContract.setMovementMethod(LinkMovementMethod.getInstance());
        // Bound last because the presenter's takeView immediately calls showPhone, which needs
        // etPhone already bound.
        presenter.takeView(this, getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // Dropping the view first clears the presenter's reference and the timer callback, so
        // later ticks or network replies skip this destroyed screen.
        presenter.dropView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeView();
    }

    @Override
    protected void onPause() {
        presenter.pauseView();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void close() {
        finish();
    }

    @Override
    public void showPhone(String phone) {
        etPhone.setText(phone);
    }

    /**
     * Receives the remaining seconds from the presenter's code timer: 0 re-enables the button with
     * its original label, while any other value, for example 45, disables it and shows "45s".
     */
    @Override
    public void showTimer(int time) {
        if (time == 0) {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        } else {
            tvGetCode.setEnabled(false);
            tvGetCode.setText(time + "s");
        }

    }


    @OnClick({R.id.iv_back, R.id.tv_commit, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Fields are checked in phone, code, password order, and the first empty one shows a
            // message and stops; note that commit takes its arguments as phone, pwd, code.
            case R.id.tv_commit:
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                    return;
                }
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                    return;
                }
                String pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showMessage("请输入密码");
                    return;
                }
                presenter.commit(phone, pwd, code);
                break;
            case R.id.tv_get_code:
                // Requesting a code needs only a non-empty phone; the code and password fields are
                // not read here.
                String phoneNumber = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showMessage("请输入手机号");
                    return;
                }
                presenter.getCode(phoneNumber);
                break;
        }
    }
}
