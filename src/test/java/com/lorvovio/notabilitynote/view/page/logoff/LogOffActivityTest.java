/*
 * Robolectric tests of the deregistration screen against a local AppServer. setUp writes the
 * session the screen reads, starts the server on main_url's port with one account that matches
 * that session, and builds the activity. Tests click through ButterKnife handlers, idle the main
 * looper for the countdown, and wait for the toasts raised when server replies reach the main
 * thread.
 */
package com.lorvovio.notabilitynote.view.page.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lorvovio.notabilitynote.R;
import com.lorvovio.notabilitynote.view.page.common.ZhuxiaoActivity;

import java.net.URI;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LogOffActivityTest {
    /**
     * Must match both the stored phone and the account given to the server.
     */
    private static final String PHONE = "13800000000";
    private SharedPreferences session;
    private AppServer server;
    private LogOffActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The session that login leaves
        session = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are settled before the activity is built.
        session.edit().putString("phone", PHONE).putString("token", "t7").putInt("user_id", 7).commit();
        // The account reads phone:password:token:userId, matching the stored token and id and the
        // password that commit types. Taking the port from main_url makes the app's Retrofit calls
        // reach this server.
        server = new AppServer(URI.create(context.getString(R.string.main_url)).getPort(), PHONE + ":secret:t7:7");
        // setup runs create, start and resume, so the screen is laid out before any step.
        activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's server.
        server.stop();
    }

    @Test
    public void opensWithStoredPhoneAndBackLeaves() {
        // The phone field is filled from the stored session.
        assertEquals(PHONE, text(R.id.et_phone));
        assertEquals("注销即表示您已经同意《注销告知》", text(R.id.tv_contract));
        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeLinkOpensNotice() {
        // The test clicks the first ClickableSpan in the text as a tap on the notice link.
        TextView contract = activity.findViewById(R.id.tv_contract);
        ((Spanned) contract.getText()).getSpans(0, contract.length(), ClickableSpan.class)[0].onClick(contract);
        // Robolectric records the intent without launching anything, so the test builds
        // ZhuxiaoActivity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ZhuxiaoActivity notice = Robolectric.buildActivity(ZhuxiaoActivity.class, intent).setup().get();
        assertEquals(ZhuxiaoActivity.class.getName(), intent.getComponent().getClassName());
        click(notice.findViewById(R.id.iv_back));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void getCodeLocksButtonForCountdownWhileServerSendsCode() throws Exception {
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        click(getCode);
        // The countdown shows 60 right after the tap, before the server's reply.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // The toast comes only once the HTTP reply arrives, which is why awaitToast polls.
        assertEquals("已发送", awaitToast());
        // The server keeps the code it made for this phone.
        assertNotNull(server.sentCode(PHONE));
        // Exactly one second of virtual time is one tick, from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        // Allow for the ticks' drift
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // By 61 seconds the count has passed 0, and the button has its label back and is enabled.
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void commitNeedsEveryFieldAndTheSentCode() throws Exception {
        // Only the phone is filled at this point, and the screen asks for the code.
        click(activity.findViewById(R.id.tv_commit));
        assertEquals("请输入验证码", awaitToast());
        // A wrong code is refused by the server, and the session must stay as it was.
        commit("000000");
        assertEquals("验证码错误", awaitToast());
        assertFalse(activity.isFinishing());
        assertEquals("t7", session.getString("token", null));
        // A valid code needs a send first; awaitToast takes away its toast.
        click(activity.findViewById(R.id.tv_get_code));
        awaitToast();
        // The code the server made for this phone, so this commit succeeds.
        commit(server.sentCode(PHONE));
        // The loading dialog is up while the request is in flight, since commit does not idle.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注销成功", awaitToast());
        assertTrue(activity.isFinishing());
        // The token is cleared to empty and the id set to -1. The default of 0 in getInt shows
        // that -1 was written.
        assertEquals("", session.getString("token", null));
        assertEquals(-1, session.getInt("user_id", 0));
    }

    private static void click(View view) {
        view.performClick();
        // ButterKnife takes the next click once the main thread has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the code and the password of the server's account, then clicks without idling, so the
     * caller can see the loading dialog before the reply.
     */
    private void commit(String code) {
        ((TextView) activity.findViewById(R.id.et_code)).setText(code);
        ((TextView) activity.findViewById(R.id.et_pwd)).setText("secret");
        activity.findViewById(R.id.tv_commit).performClick();
    }

    /** Runs the main thread until a toast, such as the server's reply, shows; takes it away. */
    private String awaitToast() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. Sleeping gives the network thread time,
        // and idling runs the reply's callbacks on the main looper.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout this is null, which fails the caller's assertEquals.
        String text = ShadowToast.getTextOfLatestToast();
        // The reset makes the next call wait for a new toast instead of finding this one.
        ShadowToast.reset();
        return text;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
