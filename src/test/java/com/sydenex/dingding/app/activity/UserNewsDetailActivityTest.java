/*
 * Robolectric tests of the news detail screen against the test server: publishing, commenting, the
 * notice sent to the item's author, and how the screen handles a missing or unknown item. Users
 * are created in order through TestUsers, and switchChat moves the chat session to the user who
 * should receive or send next. Each message-driven check therefore depends on which user is
 * current. The shared open helper builds the screen from an intent and blocks until the
 * asynchronously loaded item shows as the single list row.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.PushMessageDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A news CMD message raises a notification that opens the news item, where a comment can be sent. */
@RunWith(AppTestRunner.class)
public class UserNewsDetailActivityTest {

    @Test
    public void commentNoticeOpensTheNews() throws Exception {
        // The item is published right after the author is set up, and the guest set up after it is
        // the one the notice later names as the commenter.
        UserModel author = TestUsers.withPet("Author");
        NewsModel news = TestUsers.publish("notify me", 0);
        TestUsers.withPet("Guest");
        // The detail screen needs both the item id and its owner's id as extras to load the item.
        UserNewsDetailActivity detail = open(new Intent().putExtra("news_id", news.getId())
                .putExtra("news_user_id", news.getUserId()));
        ListView list = (ListView) detail.findViewById(R.id.user_news_detail_lv);
        // Tapping the comment count of row 0 opens CommentPopActivity, which the
        // CommentPopActivityTest helpers fill in, send and close.
        TestUsers.row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view).performClick();
        CommentPopActivity pop = CommentPopActivityTest.send(detail, "hi author");
        CommentPopActivityTest.finish(detail, pop);
        // The sent comment appears in the comment list inside the same row, without reloading the
        // screen.
        ListView comments = (ListView) TestUsers.row(list, 0).findViewById(R.id.pet_detail_comment_listview);
        assertEquals("hi author", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.comment)).getText().toString());

        // The notice is only checked once the session belongs to the author, the receiver of the
        // comment message.
        TestUsers.switchChat(author);
        assertEquals("Guest评论了你的动态 (notify me)", TestUsers.lastNotification());
        // The first posted notification is taken, and its content intent must be enough on its own
        // to reopen the item.
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        detail = open(shadowOf(all.get(0).contentIntent).getSavedIntent());
        list = (ListView) detail.findViewById(R.id.user_news_detail_lv);
        assertEquals("notify me", ((TextView) TestUsers.row(list, 0).findViewById(R.id.pet_detail_feed_text_view)).getText());
        // The reopened item reports one comment: the one sent above.
        assertEquals("1", ((TextView) TestUsers.row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view)).getText());
    }

    @Test
    public void atNoticeOnlyWhenTheSwitchIsOn() throws Exception {
        UserModel author = TestUsers.withPet("Author");
        NewsModel news = TestUsers.publish("quiet", 0);
        UserModel guest = TestUsers.withPet("Guest");
        // With the switch off, an @ message reaches the author but must raise no notification.
        PreferencesHelper.getInstance().setNOtificationSwitch(false);
        EaseMobHelper.getInstance().sendUserNewsMessage(author.getImid(), "quiet", news.getId(), news.getUserId(),
                EaseMobHelper.COMMENT_AT_PERSON);
        TestUsers.switchChat(author);
        assertNull(TestUsers.lastNotification());

        PreferencesHelper.getInstance().setNOtificationSwitch(true);
        // The second message is sent from the guest's session again, with the switch turned back
        // on.
        TestUsers.switchChat(guest);
        EaseMobHelper.getInstance().sendUserNewsMessage(author.getImid(), "quiet", news.getId(), news.getUserId(),
                EaseMobHelper.COMMENT_AT_PERSON);
        TestUsers.switchChat(author);
        assertEquals("Guest发布评论 (quiet) 时@了你", TestUsers.lastNotification());
        // The second message of the same news item refreshes the stored one's time, in seconds as first stored.
        assertEquals(System.currentTimeMillis() / 1000, new PushMessageDBManager().getAllPushMessage().get(0).getMessageTime(), 60);
    }

    @Test
    public void missingOrUnknownNewsSaysSo() throws Exception {
        TestUsers.withPet("Reader");
        // With no extras at all, the failure text is already set when setup returns.
        UserNewsDetailActivity detail = Robolectric.buildActivity(UserNewsDetailActivity.class).setup().get();
        assertEquals("获取动态详情失败", ((TextView) detail.findViewById(R.id.message_tv)).getText().toString());
        // An id the server does not know gets a different text, which only arrives after the
        // server answers, hence the wait.
        TextView message = (TextView) Robolectric.buildActivity(UserNewsDetailActivity.class,
                new Intent().putExtra("news_id", "999999")).setup().get().findViewById(R.id.message_tv);
        TestServer.waitFor(() -> "动态不存在".equals(message.getText().toString()));
    }

    /**
     * setClass is needed because an intent taken from a notification, like one built in the test,
     * is aimed at this screen explicitly here. The helper returns only after the list holds
     * exactly one row, so callers can read row 0 straight away.
     */
    private static UserNewsDetailActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), UserNewsDetailActivity.class);
        UserNewsDetailActivity detail = Robolectric.buildActivity(UserNewsDetailActivity.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.user_news_detail_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        return detail;
    }
}
