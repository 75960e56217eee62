/*
 * Drives recording with a MediaRecorder that writes AAC in MPEG-4, and playback with a MediaPlayer
 * over the same file. An int state is mirrored to the view on every change. takeView picks the
 * file, so it must come before startLuyin, play or save. One tick Runnable on the main looper
 * reports whole seconds while recording or playing; stop, pause, completion and dropView remove
 * it.
 */
package com.lorvovio.notabilitynote.view.page.luyin;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a file of the app, plays it back and keeps it under a title.
 */
public class LuyinActivityPresenter extends LuyinActivityContract.Presenter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LuyinActivityContract.View view;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File file;
    /**
     * Starts at 0 and takes the showState codes of the contract.
     */
    private int state;
    /**
     * Uptime rather than wall-clock time, so a change to the device clock doesn't skew the count.
     */
    private long startTime;

    // On each whole second: the time recorded, or the playback position
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // In state 3 it reads the player's position, otherwise the uptime since recording
            // began. player is non-null in state 3 because only play sets that state.
            long elapsed = state == 3 ? player.getCurrentPosition() : SystemClock.uptimeMillis() - startTime;
            if (null != view) {
                view.showProgress((int) (elapsed / 1000));
            }
            // Waits until just past the next whole second. For example, 2350 ms elapsed shows 2
            // and waits 650 ms, so late runs don't make the shown second drift.
            handler.postDelayed(this, 1000 - elapsed % 1000);
        }
    };

    public LuyinActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(LuyinActivityContract.View view, Bundle bundle) {
        this.view = view;
        // The timestamp has one-second resolution, so two screens opened within the same second
        // get the same file.
        String name = "录音" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        file = new File(context.getFilesDir(), name + ".m4a");
        view.showName(name);
        view.showProgress(0);
        // On first attach the state is still 0, so the screen opens in its new-recording look.
        view.showState(state);
    }

    @Override
    public void dropView() {
        // Removes the tick first, then releases whichever media objects exist. They stay in their
        // fields, so dropView ends the presenter's use.
        handler.removeCallbacks(tick);
        if (null != recorder) {
            recorder.release();
        }
        if (null != player) {
            player.release();
        }
        view = null;
    }

    @Override
    public void startLuyin() {
        // Fails without the microphone permission, which the app asks for before this screen
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order (source, format, encoder, file, then prepare and
            // start) and throws IllegalStateException otherwise.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A failure at any step releases the half-set recorder and leaves the state unchanged.
            recorder.release();
            recorder = null;
            view.showMessage("录音失败");
            return;
        }
        // The clock starts only once start has succeeded, so the first tick shows 0.
        startTime = SystemClock.uptimeMillis();
        setState(1);
        handler.post(tick);
    }

    @Override
    public void stopLuyin() {
        // Needs a running recording, since only a successful startLuyin leaves recorder non-null.
        // The progress keeps the last second shown.
        handler.removeCallbacks(tick);
        recorder.stop();
        recorder.release();
        recorder = null;
        setState(2);
    }

    @Override
    public void pause() {
        // Only valid while playing, since play creates the player.
        handler.removeCallbacks(tick);
        player.pause();
        // State 2 also means recorded, and a later play resumes from the paused position.
        setState(2);
    }

    @Override
    public void play() {
        // The player is created once and reused: a later play resumes after a pause, or starts
        // over after completion.
        if (null == player) {
            player = new MediaPlayer();
            try {
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
            } catch (IOException e) {
                // Only IOException is caught. The player is dropped so that the next play tries
                // afresh.
                player.release();
                player = null;
                view.showMessage("播放失败");
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On a natural end the tick stops and the view goes back to state 2, with the
                    // progress left at its last second.
                    handler.removeCallbacks(tick);
                    setState(2);
                }
            });
        }
        player.start();
        setState(3);
        // Each play posts the tick anew; pause and completion remove it.
        handler.post(tick);
    }

    @Override
    public void save(String title) {
        // A live recording is stopped first, so the file is complete before the rename.
        if (state == 1) {
            stopLuyin();
        }
        // Same folder, with the title plus .m4a; for example, 会议 gives 会议.m4a.
        File target = new File(file.getParentFile(), title + ".m4a");
        // A file already under that name counts as failure rather than being overwritten. If
        // renameTo returns false, the recording also keeps its timestamped name.
        if (target.exists() || !file.renameTo(target)) {
            view.showMessage("保存失败");
        } else {
            view.showMessage("已保存为" + title);
            view.close();
        }
    }

    /**
     * The one place the state changes, so an attached view always hears of it.
     */
    private void setState(int state) {
        this.state = state;
        if (null != view) {
            view.showState(state);
        }
    }

    @Override
    public void resumeView() {
        if (null != view) {
            view.showState(state);
        }
    }
}
