/*
 * Robolectric tests of the recording screen. Clicks drive the presenter, and the main looper is
 * idled in whole seconds so the progress tick runs. Which one of the four buttons is visible tells
 * the state.
 */
package com.lorvovio.notabilitynote.view.page.luyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovio.notabilitynote.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuyinActivityTest {
    private LuyinActivity activity;

    @Before
    public void setUp() {
        // The device's part: a recording plays for 3 seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity = Robolectric.buildActivity(LuyinActivity.class).setup().get();
    }

    @Test
    public void opensReadyToRecordWithBanner() {
        assertTrue(text(R.id.tv_name).startsWith("录音"));
        assertEquals("00:00", text(R.id.tv_progress));
        assertShown(R.id.iv_luyin_start);
        // The one child is the banner that AdShowUtils adds to the container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void recordCountsSecondsUntilStopped() {
        click(R.id.iv_luyin_start);
        assertShown(R.id.iv_luyin_stop);
        // Ticks at 0, 1000 and 2000 ms of virtual time, so the last one shows 00:02.
        idle(2);
        assertEquals("00:02", text(R.id.tv_progress));
        click(R.id.iv_luyin_stop);
        assertShown(R.id.iv_play);
    }

    @Test
    public void playFollowsPlaybackUntilPausedOrEnded() {
        click(R.id.iv_luyin_start);
        click(R.id.iv_luyin_stop);
        click(R.id.iv_play);
        assertShown(R.id.iv_pause);
        // One second in, the player's position is 1000 ms.
        idle(1);
        assertEquals("00:01", text(R.id.tv_progress));
        click(R.id.iv_pause);
        assertShown(R.id.iv_play);
        click(R.id.iv_play);
        // Resuming from 1 s, three more seconds run past the 3 s end, and the completion listener
        // brings back the play button.
        idle(3);
        assertShown(R.id.iv_play);
    }

    @Test
    public void saveKeepsRecordingUnderTitleOnlyWithTitle() throws Exception {
        click(R.id.iv_luyin_start);
        click(R.id.iv_luyin_stop);
        // The device's recorder has written its file
        File recording = new File(activity.getFilesDir(), text(R.id.tv_name) + ".m4a");
        // One byte is enough, since the rename does not look at content.
        Files.write(recording.toPath(), new byte[]{1});
        // An empty title is refused before anything is renamed.
        confirmTitle("");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertTrue(recording.exists());
        confirmTitle("会议");
        // After the rename, nothing is left under the old name.
        assertFalse(recording.exists());
        assertTrue(new File(activity.getFilesDir(), "会议.m4a").exists());
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    private void confirmTitle(String title) {
        // Opens the save dialog, types the title and presses its positive button (button1).
        // idle(0) lets the click's results run.
        click(R.id.tv_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et)).setText(title);
        dialog.findViewById(android.R.id.button1).performClick();
        idle(0);
    }

    private void assertShown(int shown) {
        // Exactly one of the four buttons is VISIBLE and the rest are INVISIBLE (not GONE), which
        // is how the screen shows the state.
        for (int id : new int[]{R.id.iv_luyin_start, R.id.iv_luyin_stop, R.id.iv_play, R.id.iv_pause}) {
            assertEquals(id == shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // ButterKnife takes the next click once the main thread has run
        idle(0);
    }

    private static void idle(int seconds) {
        // Advances virtual time and runs every task that falls due, including the presenter's
        // reposted tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
