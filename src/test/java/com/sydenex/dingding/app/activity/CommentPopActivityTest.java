/*
 * Drives the comment window the way a user would: a tap on a row's comment count starts
 * CommentPopActivity for a result, send builds that window from the started intent and types the
 * text, and finish presses send and hands the window's result back to the host. The assertions
 * then redraw the comment list inside the feed row. send must follow the tap that started the
 * window, and finish must follow send, because send only peeks at the started intent and finish
 * consumes it.
 */
package com.sydenex.dingding.app.activity;

import static com.sydenex.dingding.TestUsers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Comment on a news item, reply to a commenter and to an @user; the comment shows in the row. */
@RunWith(AppTestRunner.class)
public class CommentPopActivityTest {

    @Test
    public void commentAndRepliesShowInTheFeedRow() throws Exception {
        // The author publishes one item with one picture. withPet then logs the author out and
        // logs Talker in, so Talker is the one who comments.
        TestUsers.withPet("Author");
        TestUsers.publish("talk", 1);
        UserModel me = TestUsers.withPet("Talker");
        // openFeed opens the nearby feed after a fix at 30 N 120 E, the point where publish placed
        // the item.
        MainTabActivity main = TestUsers.openFeed();
        ListView list = TestUsers.feedList(main, 0);

        row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view).performClick();
        // A comment of only spaces must leave the send button disabled.
        CommentPopActivity pop = send(main, "   ");
        assertFalse(pop.findViewById(R.id.send).isEnabled());
        ((EditText) pop.findViewById(R.id.comments)).setText("first!");
        finish(main, pop);
        // The count reads "1" and the comment shows at position 0. The later assertions also read
        // position 0, which requires the newest comment to be listed first.
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view)).getText());
        assertEquals("first!", comment(list, 0, R.id.comment));

        // Tapping Talker's own comment opens a reply window addressed to Talker, which is why the
        // title is "@Talker".
        comments(list).getAdapter().getView(0, null, comments(list)).performClick();
        pop = send(main, "reply");
        assertEquals("@Talker", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        finish(main, pop);
        assertEquals("reply", comment(list, 0, R.id.comment));
        assertEquals("Talker", comment(list, 0, R.id.at_comment_pet_name));

        // Each call to getView with a null view builds fresh views from the adapter's current
        // data.
        View reply = comments(list).getAdapter().getView(0, null, comments(list));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.comment_pet_name_repay).getVisibility());
        reply.findViewById(R.id.at_comment_pet_name).performClick();
        // Tapping the @ name starts an activity for a result that carries the addressed user's uid
        // as at_uid.
        assertEquals(me.getUid(), shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("at_uid"));

        row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view).performClick();
        finish(main, send(main, "[at noon] walk"));
        // Text that starts with a bracketed part must come back unchanged.
        assertEquals("[at noon] walk", comment(list, 0, R.id.comment));
    }

    @Test
    public void commentFromTheProfileTimelineShowsThere() throws Exception {
        UserModel author = TestUsers.withPet("Author");
        TestUsers.publish("timeline", 0);
        TestUsers.withPet("Visitor");
        Activity profile = Robolectric.buildActivity(PetDetailActivity.class,
                new Intent().putExtra("intent_user_id", author.getUid())).setup().get();
        ListView list = (ListView) profile.findViewById(R.id.pet_detail_list);
        // The wait ends once at least one timeline row is loaded beyond the list's header and
        // footer rows.
        TestServer.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        row(list, 0).findViewById(R.id.pet_detail_comment_num_text_view).performClick();
        finish(profile, send(profile, "from profile"));
        assertEquals("from profile", comment(list, 0, R.id.comment));
    }

    /** The comment window the host started, with this text typed in. */
    static CommentPopActivity send(Activity host, String text) {
        // This only peeks, so finish can still take the same started intent with getNext.
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(CommentPopActivity.REQUEST_SEND_COMMENT, started.requestCode);
        CommentPopActivity pop = Robolectric.buildActivity(CommentPopActivity.class, started.intent).setup().get();
        ((EditText) pop.findViewById(R.id.comments)).setText(text);
        return pop;
    }

    /** Sends the comment and hands the window's result back to the host, as Android does. */
    static void finish(Activity host, CommentPopActivity pop) throws Exception {
        pop.findViewById(R.id.send).performClick();
        // waitFor keeps running the main looper until the window finishes, which it does only
        // after the send is answered.
        TestServer.waitFor(pop::isFinishing);
        // The host gets its original request intent plus the window's result code and data, as
        // onActivityResult would.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
                shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
    }

    private static ListView comments(ListView feed) {
        // The helper always reads the comments of feed row 0.
        return (ListView) row(feed, 0).findViewById(R.id.pet_detail_comment_listview);
    }

    private static String comment(ListView feed, int position, int id) {
        ListView comments = comments(feed);
        return ((TextView) comments.getAdapter().getView(position, null, comments).findViewById(id)).getText().toString();
    }
}
