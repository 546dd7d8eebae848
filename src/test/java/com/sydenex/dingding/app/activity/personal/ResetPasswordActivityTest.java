/*
 * Resets a forgotten password with the shared registration helpers. The test registers a user,
 * reaches the reset screen through the login screen's forgot button, resends the code, and sets a
 * new password that the login API then accepts. A pair of passwords that differ is refused first,
 * with a toast, before the matching pair is sent.
 */
package com.sydenex.dingding.app.activity.personal;

import static com.sydenex.dingding.app.activity.personal.RegisterActivityTest.askCode;
import static com.sydenex.dingding.app.activity.personal.RegisterActivityTest.fill;
import static com.sydenex.dingding.app.activity.personal.RegisterActivityTest.next;
import static com.sydenex.dingding.app.activity.personal.RegisterActivityTest.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.gallery.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/** Forgotten password: phone → code (resent after the countdown) → new password twice → login. */
@RunWith(AppTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void forgottenPasswordIsResetWithAResentCode() throws Exception {
        String phone = TestUsers.newPhone();
        TestUsers.register(phone, "oldpass1");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, askCode(R.id.login_forgot_btn, phone));

        // the two minutes' countdown has run out
        ReflectionHelpers.setField(ReflectionHelpers.getField(reset, "mVcodeSendController"), "mLeftTime", 0);
        // The resend is pressed once the field is zeroed, and the code is read only after the sent
        // toast shows, so lastCode returns the resent code.
        reset.findViewById(R.id.register_verify_resend).performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String resent = ApiServer.lastCode(phone);

        fill(reset, resent, R.id.forget_pwd_edt, R.id.forget_pwd_verify_edt, "newpass1", "newpass2");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        fill(reset, resent, R.id.forget_pwd_edt, R.id.forget_pwd_verify_edt, "newpass1", "newpass1");
        Intent back = next(reset);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP is checked by masking because other flags may be set too; with it the existing
        // login screen is returned to rather than a new one stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // Logging in with the MD5 of the new password returns code "0".
        assertEquals("0", TestUsers.call("login", "telephone", phone,
                "passwd", MD5.md5Encode("newpass1")).getString("code"));
    }
}
