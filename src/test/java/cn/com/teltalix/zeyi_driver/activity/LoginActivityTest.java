/*
 * Drives the login screen through Robolectric against the test server from AppTestCase. It covers
 * password and SMS-code logins, refusals for a wrong password, for a fleet owner and for non-digit
 * input, and the countdown on the code button. Each test types into the phone and password fields,
 * clicks, then waits for a toast or a started screen, because the request answers off the main
 * thread. A successful login is checked by loggedIn, which reads both the started intent and the
 * headers OkHttpUtils keeps for later requests.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Looper;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.utils.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensTheMainScreen() throws Exception {
        type(activity, R.id.ed_phone, "13800000001");
        type(activity, R.id.ed_pwd, "654321");
        activity.findViewById(R.id.login).performClick();
        waitForToast("账号或密码错误");
        // A refused login must start nothing, and the same screen is reused for the second attempt
        // below.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.ed_pwd, "123456");
        activity.findViewById(R.id.login).performClick();
        // Phone 13800000001 belongs to driver 1, which loggedIn checks against both the auth
        // header and the server's session.
        loggedIn("1");
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        // The switch toggles between password and code mode; in code mode the password field's
        // label changes and the same field takes the code.
        activity.findViewById(R.id.login_switchover).performClick();
        assertEquals("验证码", text(activity, R.id.tv_pwd));
        type(activity, R.id.ed_phone, "13800000002");
        activity.findViewById(R.id.code).performClick();
        waitForToast("验证码发送成功");

        // The code is whatever the test server recorded as sent to this phone, so the test never
        // fixes its value.
        type(activity, R.id.ed_pwd, server.smsCodes.get("13800000002"));
        activity.findViewById(R.id.login).performClick();
        loggedIn("2");
    }

    @Test
    public void aFleetOwnerIsRefused() throws Exception {
        type(activity, R.id.ed_phone, "13900000003");
        type(activity, R.id.ed_pwd, "123456");
        activity.findViewById(R.id.login).performClick();
        waitForToast("您不是司机，无法登录");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A refused account must leave no auth headers behind for later requests.
        assertTrue(OkHttpUtils.getHeaders().isEmpty());
    }

    @Test
    public void aPhoneOrCodeWithLettersIsRefused() {
        type(activity, R.id.ed_phone, "a3800000001");
        type(activity, R.id.ed_pwd, "123456");
        activity.findViewById(R.id.login).performClick();
        // Read at once, without waiting: the digit check runs before any request, so the toast is
        // already shown.
        assertEquals("手机号必须是数字", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.login_switchover).performClick();
        type(activity, R.id.ed_phone, "a3800000002");
        type(activity, R.id.ed_pwd, "123456");
        activity.findViewById(R.id.login).performClick();
        assertEquals("手机号必须是数字", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, "13800000002");
        // Code mode checks the phone first, so the phone is corrected here to reach the check on
        // the code.
        type(activity, R.id.ed_pwd, "a23456");
        activity.findViewById(R.id.login).performClick();
        assertEquals("验证码必须是数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownStopsWithPasswordModeAndWithTheScreen() throws Exception {
        // Uses its own controller, unlike the shared field, so that the screen can be destroyed
        // below.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        screen.findViewById(R.id.login_switchover).performClick();
        type(screen, R.id.ed_phone, "13800000002");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.code).performClick();
        screen.findViewById(R.id.code).performClick();
        // Each tap on the code button shows one toast, so counting from the value taken before the
        // taps waits for both answers.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        screen.findViewById(R.id.login_switchover).performClick();
        // Advancing the paused main looper by three seconds would run any pending countdown ticks,
        // yet the button must show its initial label, so leaving code mode reset it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", text(screen, R.id.code));

        screen.findViewById(R.id.login_switchover).performClick();
        screen.findViewById(R.id.code).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        String shown = text(screen, R.id.code);
        // Destroying the screen must cancel the countdown: the label is captured first and must
        // not change during the next three seconds.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(screen, R.id.code));
    }

    private void loggedIn(String id) throws Exception {
        // Login answers asynchronously, so the next started screen is polled for before it is
        // taken.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isRestart", false));
        assertTrue(activity.isFinishing());
        assertEquals(id, OkHttpUtils.getHeaders().get(Const.ZEYI_AUTH_ID));
        // The token sent in the headers must name a session that the test server holds for this
        // same driver, e.g. id "1" matching 1L.
        assertEquals(Long.valueOf(id), server.sessions.get(OkHttpUtils.getHeaders().get(Const.ZEYI_AUTH_TOKEN)));
    }
}
