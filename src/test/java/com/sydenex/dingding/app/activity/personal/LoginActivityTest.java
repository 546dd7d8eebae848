/*
 * Robolectric tests of logging in against the test server. The phone form is checked for empty
 * fields, a wrong password and a successful login, which must open the main tabs. After that
 * login, users the account follows must reach the local friend table. The Weibo and QQ buttons
 * must each log in with their own login type and end up as different users. The helpers open the
 * phone form and submit a phone and password through it.
 */
package com.sydenex.dingding.app.activity.personal;

import static com.sydenex.dingding.app.activity.personal.RegisterActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.FriendDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in with telephone and password (follows into the friend table), or with Weibo or QQ. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * The login screen first needs this button to show the phone form.
     */
    private LoginActivity form() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_us_view_btn).performClick();
        return login;
    }

    /**
     * Fills both fields and submits at once.
     */
    private void type(LoginActivity login, String phone, String pwd) {
        ((TextView) login.findViewById(R.id.login_user_name)).setText(phone);
        ((TextView) login.findViewById(R.id.login_user_pwd)).setText(pwd);
        login.findViewById(R.id.login_us_btn).performClick();
    }

    @Test
    public void telephoneLoginOpensMainTabsAndStoresFollows() throws Exception {
        String phone = TestUsers.newPhone();
        UserModel me = TestUsers.register(phone, "secret1");
        UserModel friend = TestUsers.register(TestUsers.newPhone(), "secret2");
        // The server call makes the new user follow the other one before the login.
        TestUsers.call("addFellow", "user_id", me.getUid(), "fellow_id", friend.getUid());

        LoginActivity login = form();
        type(login, phone, "secret1");
        // Login opens the main tabs and finishes the login screen.
        assertEquals(MainTabActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(me.getUid(), LoginHelper.getInstance().getUserInfo().getUid());
        // Follows are written to the friend table after the login, so the test waits for them.
        TestServer.waitFor(() -> new FriendDBManager().getRelationship(friend.getUid()));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        String phone = TestUsers.newPhone();
        TestUsers.register(phone, "secret1");
        LoginActivity login = form();
        // The phone number is checked before the password.
        type(login, "", "secret1");
        assertEquals("请输入你的手机号码~", ShadowToast.getTextOfLatestToast());
        type(login, phone, "");
        assertEquals("请输入你的密码~", ShadowToast.getTextOfLatestToast());
        type(login, phone, "secret9");
        // Only the wrong password needs the server, so its message is waited for.
        TestServer.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and leaves no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    @Test
    public void weiboAndQqSignInLogInThroughTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weibo).performClick();
        assertEquals(MainTabActivity.class.getName(), next(login).getComponent().getClassName());
        // A Weibo login records login type 101.
        assertEquals(101, LoginHelper.getInstance().getLoginInfo().getLoginType());
        String weiboUid = LoginHelper.getInstance().getUserInfo().getUid();

        // A fresh login screen is needed for QQ, because the first one has finished.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        assertEquals(MainTabActivity.class.getName(), next(login).getComponent().getClassName());
        // A QQ login records type 102.
        assertEquals(102, LoginHelper.getInstance().getLoginInfo().getLoginType());
        assertTrue(LoginHelper.getInstance().isLogin());
        // QQ logs in as a user different from the Weibo one.
        assertFalse(weiboUid.equals(LoginHelper.getInstance().getUserInfo().getUid()));
    }
}
