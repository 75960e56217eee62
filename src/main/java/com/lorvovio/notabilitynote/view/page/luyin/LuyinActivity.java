/*
 * Recording screen with start, stop, play and pause icons, a wave animation, an elapsed-time label
 * and a save button, all driven by a LuyinActivityPresenter. Taps are forwarded to the presenter,
 * which reports back through showName, showState, showProgress and close. showState decides which
 * single control icon is visible and whether the wave animates. Saving asks for a title in a
 * dialog first. The activity also loads a banner ad into container and an interstitial ad keyed by
 * "LuyinActivity", and destroys that interstitial in onDestroy.
 */
package com.lorvovio.notabilitynote.view.page.luyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.viterbi.basecore.ad.AdShowUtils;
import com.lorvovio.notabilitynote.R;
import com.lorvovio.notabilitynote.util.TimeUtil;
import com.lorvovio.notabilitynote.view.custom.WaveView;
import com.lorvovio.notabilitynote.view.page.BaseActivity;

public class LuyinActivity extends BaseActivity implements LuyinActivityContract.View {

    @BindView(R.id.wv)
    WaveView wv;
    @BindView(R.id.iv_pause)
    ImageView ivPause;
    @BindView(R.id.iv_luyin_start)
    ImageView ivLuyinStart;
    @BindView(R.id.iv_luyin_stop)
    ImageView ivLuyinStop;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.container)
    FrameLayout container;
    private LuyinActivityContract.Presenter presenter;

    private String TAG = LuyinActivity.class.getSimpleName();
    @BindView(R.id.tv_save)
    Button tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luyin);
    }

    @Override
    public void initView(View view) {
        presenter = new LuyinActivityPresenter(this);
        // The presenter is bound before the ads load, so its first callbacks only touch views
        // already bound.
        presenter.takeView(this, getIntent().getExtras());
        AdShowUtils.getInstance().loadBannerAd(this, "", container);
        // The interstitial is looked up by the key "LuyinActivity", the same key onDestroy uses to
        // release it.
        AdShowUtils.getInstance().loadInterstitialAD(this,AdShowUtils.getInstance().getInterstitialAdKey("LuyinActivity"));

    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the superclass tears the activity down; the
        // interstitial is released after.
        presenter.dropView();
        super.onDestroy();
        AdShowUtils.getInstance().destoryInterstitalAd("LuyinActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeView();
    }

    @Override
    protected void onPause() {
        // The wave is stopped on every pause, whatever the state; it animates again only when
        // showState later reports 1 or 3.
        wv.setWaveEnable(false);
        presenter.pauseView();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showName(String name) {
        tvName.setText(name);
    }

    /**
     * Exactly one of the four control icons is visible per state: 1 shows the stop icon, 2 the
     * play icon, 3 the pause icon, and any other value the start icon. The wave animates only for
     * 1 and 3.
     */
    @Override
    public void showState(int state) {
        switch (state) {
            case 1:
                ivLuyinStart.setVisibility(View.INVISIBLE);
                ivLuyinStop.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.INVISIBLE);
                ivPause.setVisibility(View.INVISIBLE);
                wv.setWaveEnable(true);
                break;
            case 2:
                ivLuyinStart.setVisibility(View.INVISIBLE);
                ivLuyinStop.setVisibility(View.INVISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.INVISIBLE);
                wv.setWaveEnable(false);
                break;
            case 3:
                ivLuyinStart.setVisibility(View.INVISIBLE);
                ivLuyinStop.setVisibility(View.INVISIBLE);
                ivPlay.setVisibility(View.INVISIBLE);
                ivPause.setVisibility(View.VISIBLE);
                wv.setWaveEnable(true);
                break;
            default:
                ivLuyinStart.setVisibility(View.VISIBLE);
                ivLuyinStop.setVisibility(View.INVISIBLE);
                ivPlay.setVisibility(View.INVISIBLE);
                ivPause.setVisibility(View.INVISIBLE);
                wv.setWaveEnable(false);
                break;
        }
    }

    @Override
    public void showProgress(int pro) {
        // The label text comes entirely from TimeUtil.getDuration applied to the presenter's
        // value.
        tvProgress.setText(TimeUtil.getDuration(pro));
    }

    @Override
    public void close() {
        finish();
    }

    @OnClick({R.id.iv_back, R.id.iv_luyin_start, R.id.iv_luyin_stop, R.id.iv_pause, R.id.iv_play, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_luyin_start:
                presenter.startLuyin();
                break;
            case R.id.iv_luyin_stop:
                presenter.stopLuyin();
                break;
            case R.id.iv_pause:
                presenter.pause();
                break;
            case R.id.iv_play:
                presenter.play();
                break;
            case R.id.tv_save:
                // Saving goes through a title prompt rather than straight to the presenter.
                doSave();
                break;
        }
    }

    /**
     * Builds a non-cancelable title prompt from dialog_input; presenter.save is reached only with
     * a non-empty title.
     */
    private void doSave() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        EditText et = view.findViewById(R.id.et);
        et.setHint("请输入标题");
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("请输入标题")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = et.getText().toString();
                        // An empty title shows a message and returns before dismiss, but
                        // AlertDialog still closes after its button listener runs, so the prompt
                        // goes away with nothing saved.
                        if (TextUtils.isEmpty(title)) {
                            showMessage("请输入标题");
                            return;
                        }
                        presenter.save(title);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        // Centering is applied to the window of the dialog that show() has just displayed.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
    }
}
