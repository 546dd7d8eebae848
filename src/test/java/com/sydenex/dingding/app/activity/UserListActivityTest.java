/*
 * Checks the fans and follows lists under Robolectric against the test server. One test makes a
 * user follow another and opens the followed user's profile. From there it follows the fans entry
 * into the list and opens the fan's profile from a row. The other test opens both lists for a
 * newly made user and waits for each list's empty message.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.AddFollowTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The fans and follows lists of a user; a row opens that profile. */
@RunWith(AppTestRunner.class)
public class UserListActivityTest {

    @Test
    public void fansListFromProfileOpensTheFansProfile() throws Exception {
        UserModel star = TestUsers.withPet("明星");
        String fan = "粉丝" + System.nanoTime();
        TestUsers.withPet(fan);
        // The fan's nickname carries nanoTime so it is unique; run returns the follow task's
        // result, whose status must be true.
        assertTrue(TestUsers.run(l -> new AddFollowTask(RuntimeEnvironment.getApplication(), star.getUid(), l)).getStatus());

        Intent intent = new Intent().putExtra("intent_user_id", star.getUid());
        PetDetailActivity profile = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        // The fans entry is waited for because the profile fills in after loading.
        TestServer.waitFor(() -> profile.findViewById(R.id.pet_detail_fans_layout) != null);
        profile.findViewById(R.id.pet_detail_fans_layout).performClick();
        intent = shadowOf(profile).getNextStartedActivity();
        // The intent the profile started is given to a real UserListActivity.
        UserListActivity fans = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        final ListView list = (ListView) fans.findViewById(R.id.user_list_lv);
        // The list holds 3 adapter entries with the fan at position 1, under the fans title.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(fan, ((UserModel) list.getAdapter().getItem(1)).getNickname());

        // Clicking position 1 must start the fan's profile, with the fan passed as intent_user.
        list.performItemClick(null, 1, 0);
        intent = shadowOf(fans).getNextStartedActivity();
        assertEquals(PetDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fan, ((UserModel) intent.getSerializableExtra("intent_user")).getNickname());
    }

    @Test
    public void emptyListsSaySo() throws Exception {
        UserModel me = TestUsers.withPet("独行");

        // intent_type picks the list: 101 is the follows list and 100 the fans list, and each
        // shows its own empty message in message_tv.
        Intent intent = new Intent().putExtra("intent_uid", me.getUid()).putExtra("intent_type", 101);
        UserListActivity follows = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        TextView message = (TextView) follows.findViewById(R.id.message_tv);
        TestServer.waitFor(() -> "您还没有添加好友哦".equals(message.getText().toString()));

        intent = new Intent().putExtra("intent_uid", me.getUid()).putExtra("intent_type", 100);
        UserListActivity fans = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        TextView fansMessage = (TextView) fans.findViewById(R.id.message_tv);
        TestServer.waitFor(() -> "暂无粉丝".equals(fansMessage.getText().toString()));
    }
}
