/*
 * Robolectric test of the conversation list for a logged-in user who has received one message from
 * each of two other users. It checks the order, name, last text and unread count of each row, and
 * that opening a conversation clears its unread count on return. It then checks that deleting
 * removes a row and that black-listing removes a row and keeps later messages from that user out
 * of the list. The helpers read only visible text, and drive the long-press menu by calling the
 * list's listener directly and picking a dialog item.
 */
package com.sydenex.dingding.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The messages list: last message, time, unread count; open, delete, black list. */
@RunWith(AppTestRunner.class)
public class MessagesActivityTest {

    /**
     * Returns null for a hidden view, so that an assertion can tell hidden from empty.
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.isShown() ? view.getText().toString() : null;
    }

    /**
     * The position is passed as both position and id. The main looper is idled afterwards so that
     * the list reflects the chosen action.
     */
    private static void longClick(ListView list, int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ((ShadowAlertDialog) shadowOf(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationsOpenDeleteAndBlackList() throws Exception {
        UserModel first = TestUsers.register();
        UserModel second = TestUsers.register();
        UserModel me = TestUsers.register();
        TestUsers.logIn(me);
        TestUsers.receive(first, me, "你好");
        TestUsers.receive(second, me, "在吗");

        ActivityController<MessagesActivity> screen = Robolectric.buildActivity(MessagesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.get().findViewById(R.id.messages_list_view);
        // One row per sender, the first sender's conversation on top.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(first.getNickname(), text(row, R.id.message_name_tv));
        assertEquals("你好", text(row, R.id.message_content_tv));
        assertEquals("1", text(row, R.id.message_unread_count_tv));

        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getImid(), open.getStringExtra(ChatActivity.KEY_CHAT_TO));
        screen.pause();
        // Opening and pausing the chat marks its messages read, and the list shows this after
        // resume and an idle.
        Robolectric.buildActivity(ChatActivity.class, open).setup().pause();
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        row = list.getChildAt(0);
        assertEquals(null, text(row, R.id.message_unread_count_tv));
        assertFalse(text(row, R.id.message_time_tv).isEmpty());

        // Menu item 0 deletes the conversation at once.
        longClick(list, 0, 0);
        assertEquals(1, list.getChildCount());
        assertEquals(second.getNickname(), text(list.getChildAt(0), R.id.message_name_tv));

        // Menu item 1 asks for confirmation, then black-lists the user.
        longClick(list, 0, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        // A new message from the black-listed user must not bring the row back, even after a
        // resume.
        TestUsers.receive(second, me, "还在吗");
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
