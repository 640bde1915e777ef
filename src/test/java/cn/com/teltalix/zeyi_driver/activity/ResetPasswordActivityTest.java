/*
 * Tests password reset. requestCode clears the server's captchas, opens the screen, waits for the
 * new captcha, and types its answer with the phone. It then taps the SMS-code button a given
 * number of times and waits for one toast per tap. Tests submit with the server's code or a wrong
 * one, type lettered input, leave the captcha empty or wrong, or destroy the screen during the
 * countdown. Each then checks the toast and the stored password or SMS code.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Looper;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordActivityTest extends AppTestCase {

    private static final String PHONE = "13800000001";

    /** Opens the screen, reads the captcha it loaded from the stand-in and taps for an SMS code this many times before the answers. */
    private ActivityController<ResetPasswordActivity> requestCode(int taps) throws Exception {
        server.captchas.clear();
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ResetPasswordActivity activity = controller.get();
        waitFor(() -> !server.captchas.isEmpty());
        // Takes the last value; after the clear the map is expected to hold only the captcha this
        // screen loaded.
        List<String> codes = new ArrayList<>(server.captchas.values());
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.confirm_img, codes.get(codes.size() - 1));
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < taps; i++) {
            activity.findViewById(R.id.code).performClick();
        }
        // Each tap gets one toast, so the count rises by exactly taps once every request has
        // answered.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + taps);
        // The latest toast being the validity message shows that the last tap got an SMS code
        // sent.
        assertEquals("验证码有效期为十五分钟，请尽快使用！", ShadowToast.getTextOfLatestToast());
        return controller;
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ResetPasswordActivity activity = requestCode(1).get();
        type(activity, R.id.ed_code, server.smsCodes.get(PHONE));
        type(activity, R.id.ed_password, "654321");
        activity.findViewById(R.id.submit).performClick();

        waitForToast("重置密码成功");
        assertTrue(activity.isFinishing());
        // The server row stores the new password exactly as typed.
        assertEquals("654321", server.find("drivers", "phone", PHONE).get("password").getAsString());
    }

    @Test
    public void aWrongCodeIsRefusedAndThePasswordStays() throws Exception {
        // Read before the screen opens, so it is compared against the value the refused reset must
        // leave.
        String before = server.find("drivers", "phone", PHONE).get("password").getAsString();
        ResetPasswordActivity activity = requestCode(1).get();
        // Chooses whichever of two codes differs from the one the server sent, so the wrong code
        // can never match by chance.
        String wrong = server.smsCodes.get(PHONE).equals("111111") ? "222222" : "111111";
        type(activity, R.id.ed_code, wrong);
        type(activity, R.id.ed_password, "999999");
        activity.findViewById(R.id.submit).performClick();

        waitForToast("短信验证码错误");
        assertFalse(activity.isFinishing());
        assertEquals(before, server.find("drivers", "phone", PHONE).get("password").getAsString());
    }

    @Test
    public void aPhoneOrCodeWithLettersIsRefused() {
        // No captcha wait is needed: the lettered phone and code are refused on the screen before
        // any request, so the toasts are read straight after each tap.
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity, R.id.ed_phone, "a3800000001");
        type(activity, R.id.ed_code, "123456");
        type(activity, R.id.ed_password, "654321");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("手机号必须是数字", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.ed_code, "a23456");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("验证码必须是数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownOfTwoTapsStopsWithTheScreen() throws Exception {
        // Two taps start the countdown twice; both must stop once the screen is destroyed.
        ActivityController<ResetPasswordActivity> controller = requestCode(2);
        ResetPasswordActivity activity = controller.get();
        String shown = text(activity, R.id.code);
        controller.destroy();
        // Three seconds of looper time after the destroy; unchanged text means that no countdown
        // ticked on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(activity, R.id.code));
    }

    @Test
    public void aWrongCaptchaGetsNoSmsCode() throws Exception {
        server.captchas.clear();
        // Removed first, so the assertNull below shows that no code was sent to this phone.
        server.smsCodes.remove(PHONE);
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        waitFor(() -> !server.captchas.isEmpty());
        type(activity, R.id.ed_phone, PHONE);
        // This answer is refused by the server, as the captcha-error toast below confirms.
        type(activity, R.id.confirm_img, "abcd");
        activity.findViewById(R.id.code).performClick();

        waitForToast("图片验证码错误");
        assertNull(server.smsCodes.get(PHONE));
    }

    @Test
    public void anEmptyCaptchaSendsNothing() throws Exception {
        server.smsCodes.remove(PHONE);
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity, R.id.ed_phone, PHONE);
        activity.findViewById(R.id.code).performClick();

        assertEquals("图片验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request that did start time to land before checking that no SMS code was
        // stored.
        Thread.sleep(200);
        assertNull(server.smsCodes.get(PHONE));
    }
}
