/*
 * Drives the settings tab of MainTabActivity under Robolectric, clicking its rows and checking the
 * screens they start, the preferences they write and what logging out clears. Both tests log users
 * in through TestUsers, build the activity with setup(), switch to the settings tab and idle the
 * main looper so posted work has run before anything is asserted. Dialog buttons are reached
 * through click, which uses find to walk a dialog's view tree for a TextView with exactly the
 * label, clicks it and idles the looper again. State is read back through the LoginHelper and
 * PreferencesHelper singletons, so each step sees what the steps before it left.
 */
package com.sydenex.dingding.app.fragments;

import static com.sydenex.dingding.TestUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.FeedbackActivity;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.activity.personal.AddPetActivity;
import com.sydenex.dingding.app.activity.personal.LoginActivity;
import com.sydenex.dingding.app.activity.personal.MyPetDetailActivity;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.ChatMessageModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.db.FriendDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (name, avatar, pet, notification switch, Weibo/QQ binding, feedback) and logging out. */
@RunWith(AppTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void settingsTab() throws Exception {
        // A first login whose session the next call ends, so the tab below has to show the second
        // user and not a leftover one.
        TestUsers.login();
        UserModel me = TestUsers.login(); // after the first user's log out
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // Switching tabs posts work to the main looper, and idling runs it before the name is
        // read.
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me.getNickname(), text(main, R.id.setting_name));
        // With no pet yet, the info row opens a dialog instead of a screen, and its add-pet button
        // starts AddPetActivity.
        main.findViewById(R.id.setting_item_info).performClick();
        click(ShadowDialog.getLatestDialog(), "添加宠物");
        assertEquals(AddPetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once a pet exists, pause and resume make the tab reload, so the avatar and the name now
        // come from the pet.
        TestUsers.addPet("旺财");
        controller.pause().resume();
        ImageView avatar = (ImageView) main.findViewById(R.id.setting_head_img);
        // The avatar loads asynchronously, so the test polls until the drawable is no longer the
        // default pet icon.
        TestServer.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_pet_icon);
        assertEquals("旺财", text(main, R.id.setting_name));
        // With a pet, the same row starts MyPetDetailActivity directly, with no dialog.
        main.findViewById(R.id.setting_item_info).performClick();
        assertEquals(MyPetDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One click on the notification row leaves the stored switch off.
        main.findViewById(R.id.setting_item_notification).performClick();
        assertFalse(PreferencesHelper.getInstance().getNotificationSwitch());
        // A fresh MainTabActivity shows the closed switch icon, so the tab takes the state from
        // preferences and not from the first activity.
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        again.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.setting_switch_close, shadowOf(((ImageView) again.findViewById(
                R.id.setting_item_notification_switch)).getDrawable()).getCreatedFromResId());

        // Binding Weibo leaves login type 101, and after pause and resume the Weibo hint is
        // visible.
        main.findViewById(R.id.setting_item_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, LoginHelper.getInstance().getLoginInfo().getLoginType());
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_weibo_hint).getVisibility());
        // Binding QQ afterwards changes the type to 102 and leaves a non-empty other id, then
        // shows the QQ hint.
        main.findViewById(R.id.setting_item_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, LoginHelper.getInstance().getLoginInfo().getLoginType());
        assertFalse(LoginHelper.getInstance().getLoginInfo().getOtherId().isEmpty());
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_qq_hint).getVisibility());

        // The intent the feedback row started is replayed into a real FeedbackActivity so its
        // views can be driven.
        main.findViewById(R.id.setting_item_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // An empty box only brings a toast. Once text is entered, sending shows a different toast
        // after the looper idles and finishes the screen.
        feedback.findViewById(R.id.feedback_tv).performClick();
        assertEquals("你还有没有输入反馈消息哦～", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("希望多一些商家");
        feedback.findViewById(R.id.feedback_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("非常感谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logOutClearsUserAndChat() throws Exception {
        // The first user becomes the friend of the second, who stays logged in.
        UserModel friend = TestUsers.login();
        UserModel me = TestUsers.login();
        // A friend row and a chat source for that friend give the logout local data to clear.
        new FriendDBManager().addFriend(friend);
        ChatMessageModel chat = new ChatMessageModel();
        chat.setUserId(friend.getUid());
        new ChatMessageDBManager().addMessageSource(chat);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The logout button asks first, and cancel must leave the session untouched.
        main.findViewById(R.id.loginout).performClick();
        click(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(LoginHelper.getInstance().isLogin());
        main.findViewById(R.id.loginout).performClick();
        // Confirming starts LoginActivity, finishes the main screen and ends the session. It also
        // empties both tables, whose getters then return null rather than an empty list.
        click(ShadowDialog.getLatestDialog(), "退出");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(LoginHelper.getInstance().isLogin());
        assertNull(new FriendDBManager().getFriends());
        assertNull(new ChatMessageDBManager().getAllMessageSource());
        // A text message sent afterwards to the friend's IM id ends with status FAIL, so chat
        // sending stops working once logged out.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("在吗"));
        message.setReceipt(friend.getImid());
        EMChatManager.getInstance().sendMessage(message, TestUsers.NONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EMMessage.Status.FAIL, message.status);
    }

    /**
     * Clicks the button whose text equals label and idles the main looper so the click's handler
     * and the work it posts finish before the caller asserts. If no view matches, find returns
     * null and the click throws NullPointerException.
     */
    private static void click(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search: a TextView, which includes Button, with exactly this text is returned.
     * Otherwise each child of a ViewGroup is searched in order and the first hit wins, and null
     * means nothing matched.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
