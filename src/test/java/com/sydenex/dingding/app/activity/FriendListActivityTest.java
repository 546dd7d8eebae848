/*
 * Checks that follows made before login show up in the friend list. Three users are registered and
 * me follows two of them with AddFollowTask. me then logs in through the LoginActivity form, and
 * the test waits until FriendDBManager holds two friends. It opens the friend list from
 * MessagesActivity, filters it by name, and checks that a row starts the chat and closes the list.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.activity.chat.MessagesActivity;
import com.sydenex.dingding.app.activity.personal.LoginActivity;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.AddFollowTask;
import com.sydenex.dingding.db.FriendDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The friend list (follows fetched at login) with a name filter; a row opens the chat. */
@RunWith(AppTestRunner.class)
public class FriendListActivityTest {

    @Test
    public void filterByNameAndOpenChat() throws Exception {
        UserModel first = TestUsers.register();
        UserModel second = TestUsers.register();
        UserModel me = TestUsers.register();
        // AddFollowTask is given only the peer's uid, so the follower must be the user logged in
        // here.
        TestUsers.logIn(me);
        for (UserModel peer : new UserModel[]{first, second}) {
            TestUsers.run(l -> new AddFollowTask(RuntimeEnvironment.getApplication(), peer.getUid(), l));
        }
        // The form login uses "secret1", the password register() set for every user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_user_name)).setText(me.getTelephone());
        ((TextView) login.findViewById(R.id.login_user_pwd)).setText("secret1");
        login.findViewById(R.id.login_us_btn).performClick();
        // getFriends may return null before anything is stored, so it is checked before its size
        // is read.
        TestServer.waitFor(() -> new FriendDBManager().getFriends() != null && new FriendDBManager().getFriends().size() == 2);

        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        messages.findViewById(R.id.view_friend_list).performClick();
        // The friend list is built from the intent that MessagesActivity started.
        FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        // Lets the list's posted loads run before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.pet_list_list_view);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.top_search_edt)).setText(second.getNickname());
        // Filtering by the second user's nickname must leave exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.top_search_edt)).setText("没有这个人");
        // A name that matches nobody must still leave one row, and the next line requires it to be
        // the earlier match.
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_tv);
        assertEquals(second.getNickname(), name.getText().toString());

        // The item click uses position 0 with no view. It must start ChatActivity with the second
        // user's chat id and uid, and finish the list.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(second.getImid(), chat.getStringExtra(ChatActivity.KEY_CHAT_TO));
        assertEquals(second.getUid(), chat.getStringExtra(ChatActivity.KEY_UID));
        assertTrue(screen.isFinishing());
    }
}
