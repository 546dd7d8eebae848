/*
 * Tests registration from the login screen and the password rules, and supplies the helpers that
 * ResetPasswordActivityTest reuses. askCode starts at the login screen, enters a phone on the
 * verification-code page and returns the intent for the screen that comes next. open checks that
 * this intent names the expected screen and builds it, fill types the code and both passwords and
 * presses next, and next waits for the screen a step starts. The code sent to the phone is read
 * back from stubserver.ApiServer, so the real code is entered without a handset.
 */
package com.sydenex.dingding.app.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login → register → phone → code sent → code and password twice → logged in, main tabs. */
@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    /**
     * The one-element array lets the lambda keep the intent it polls for; getNextStartedActivity
     * removes the intent from Robolectric's queue, so it has to be kept the moment it is not null.
     */
    static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the flow reached some screen other than the one the caller means to
        // open.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** From the login screen's button (register or forgot) to the screen after the phone page. */
    static Intent askCode(int button, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        GetVerificationCodeActivity vcode = open(GetVerificationCodeActivity.class,
                shadowOf(login).getNextStartedActivity());
        // The next button starts disabled while the phone field is empty.
        assertFalse(vcode.findViewById(R.id.top_bar_next_btn).isEnabled());
        ((TextView) vcode.findViewById(R.id.register_phone_edt)).setText(phone);
        vcode.findViewById(R.id.top_bar_next_btn).performClick();
        // Sending the code is a server call, so the following screen is waited for rather than
        // read at once.
        return next(vcode);
    }

    static void fill(Activity screen, String code, int pwd, int pwdVerify, String p1, String p2) {
        ((TextView) screen.findViewById(R.id.register_verify_code_edt)).setText(code);
        ((TextView) screen.findViewById(pwd)).setText(p1);
        ((TextView) screen.findViewById(pwdVerify)).setText(p2);
        screen.findViewById(R.id.top_bar_next_btn).performClick();
    }

    private static void fill(RegisterActivity screen, String code, String p1, String p2) {
        fill(screen, code, R.id.register_verify_pwd_edt, R.id.register_verify_pwd_verify_edt, p1, p2);
    }

    @Test
    public void registerFromLoginScreenLogsInToMainTabs() throws Exception {
        String phone = TestUsers.newPhone();
        RegisterActivity register = open(RegisterActivity.class, askCode(R.id.login_register_btn, phone));
        // The code is the last one the stub server sent to this phone; 16 characters is the
        // longest password accepted, since 17 is refused in the next test.
        fill(register, stubserver.ApiServer.lastCode(phone), "sixteen-chars-16", "sixteen-chars-16");

        assertEquals(MainTabActivity.class.getName(), next(register).getComponent().getClassName());
        assertTrue(LoginHelper.getInstance().isLogin());
        assertEquals(phone, LoginHelper.getInstance().getUserInfo().getTelephone());
        // Logging in through the API with the MD5 of the password returns code "0", showing the
        // server stored this password.
        assertEquals("0", TestUsers.call("login", "telephone", phone,
                "passwd", com.sydenex.dingding.gallery.utils.MD5.md5Encode("sixteen-chars-16")).getString("code"));
    }

    @Test
    public void passwordRulesAndWrongCodeAreRefused() throws Exception {
        String phone = TestUsers.newPhone();
        RegisterActivity register = open(RegisterActivity.class, askCode(R.id.login_register_btn, phone));
        String code = stubserver.ApiServer.lastCode(phone);
        // Each local rule has its own toast, in this order: empty code, 5 characters, 17
        // characters, then two passwords that differ.
        fill(register, "", "secret1", "secret1");
        assertEquals("请输入验证码~", ShadowToast.getTextOfLatestToast());
        // 5 and 17 characters sit just outside the 6 to 16 range, and both get the same toast.
        fill(register, code, "12345", "12345");
        assertEquals("请输入6到16位的密码", ShadowToast.getTextOfLatestToast());
        fill(register, code, "seventeen-chars17", "seventeen-chars17");
        assertEquals("请输入6到16位的密码", ShadowToast.getTextOfLatestToast());
        fill(register, code, "secret1", "secret2");
        assertEquals("两次密码输入不一样~", ShadowToast.getTextOfLatestToast());
        // The wrong code is whichever of two fixed values differs from the real one, so it can
        // never match by chance.
        fill(register, code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
        // Only the wrong code goes to the server, so only this toast needs a wait.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen and leaves the user logged out.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(LoginHelper.getInstance().isLogin());
    }
}
