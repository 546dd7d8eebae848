/*
 * Drives the main tab activity under Robolectric against the test server: tab switching and the
 * publish menu, the nearby list sorted by distance, the paged feed with refresh and the hot tab,
 * liking with its notification, and sharing a post with images. Each test first builds its users
 * and posts through TestUsers. It then builds the activity, gives it a location fix with
 * TestUsers.locate and polls with TestServer.waitFor, since the lists fill in after the calls
 * return. The private helpers read row text and grid counts straight from adapters, and pull fakes
 * the downward drag that brings a new post to the top of the feed.
 */
package com.sydenex.dingding.app.activity;

import static com.sydenex.dingding.TestUsers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.chat.MessagesActivity;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.activity.searchuser.SearchFriendActivity;
import com.sydenex.dingding.app.activity.store.StoreListActivity;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.tasks.AddApproveTask;
import com.sydenex.dingding.app.tasks.AddCommentTask;
import com.sydenex.dingding.views.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main tabs, the news feed, likes and sharing from a feed row, nearby users (then the feed). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainTabActivityTest {

    /**
     * Each step checks one control. The settings tab swaps which fragment is hidden, and the
     * center button opens the publish panel, whose video button starts the publish screen with
     * intent_key "video". Messages, search and the discover category tagged "4" each start their
     * own activity.
     */
    @Test
    public void tabsPublishMenuAndEntries() throws Exception {
        TestUsers.withPet("Me");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_setting).performClick();
        TestUsers.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("news").isHidden());
        assertTrue(!main.getSupportFragmentManager().findFragmentByTag("setting").isHidden());

        main.findViewById(R.id.centerButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish_rl).getVisibility());
        main.findViewById(R.id.btn_video).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by its own click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("intent_key"));

        main.findViewById(R.id.main_tab_messages).performClick();
        assertEquals(MessagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_tab_discover).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_discover_layout).getVisibility());
        main.findViewById(R.id.main_tab_search).performClick();
        assertEquals(SearchFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The category buttons are found by view tag, and the same tag string comes back as the
        // store list's category extra.
        main.findViewById(R.id.main_tab_discover_layout).findViewWithTag("4").performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra(StoreListActivity.INTENT_CATEGORY));
    }

    /**
     * Two other users are placed 0.02 and 0.003 degrees of latitude north of the viewer. The list
     * must put the nearer one first, opening a row must show that user's profile, and a reused row
     * must not keep the previous user's signature.
     */
    @Test
    public void nearbyUsersByDistanceOpenProfile() throws Exception {
        // For a non-negative nanoTime the base latitude varies per run between 20.00 and 29.99
        // while the longitude stays 100; only the offsets below decide the distances.
        double lat = 20 + (System.nanoTime() % 1000) / 100.0, lng = 100;
        UserModel far = TestUsers.login();
        TestUsers.placeAt(lat + 0.02, lng);
        UserModel near = TestUsers.login();
        TestUsers.placeAt(lat + 0.003, lng);
        // The third login is the viewer; its post gives the feed something to load once the nearby
        // check is done.
        TestUsers.login();
        TestUsers.publish("nearby news", 0);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        TextView hint = (TextView) main.findViewById(R.id.main_tab_nearby_hint);
        // Before any fix the hint shows the locating text, and the nearby list stays empty until
        // the fix given next.
        assertEquals("正在定位您的位置...", hint.getText());
        TestUsers.locate(lat, lng);
        ListView list = (ListView) main.findViewById(R.id.main_tab_nearby_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_discover_layout).getVisibility());
        assertEquals(near.getNickname(), text(list, 0, R.id.nearby_item_name_txt));
        // Worked distance: 0.003 degrees of latitude is about 0.003 × 111.2 km ≈ 333 m, shown as
        // 330米; the 0.02 degrees below is about 2224 m, shown as 2.22公里.
        assertEquals("330米", text(list, 0, R.id.nearby_item_distance_txt));
        assertEquals(far.getNickname(), text(list, 1, R.id.nearby_item_name_txt));
        assertEquals("2.22公里", text(list, 1, R.id.nearby_item_distance_txt));
        ((UserModel) list.getAdapter().getItem(0)).setDescription("签名");
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.nearby_item_signature_txt)).getText().toString());

        // performItemClick with no view uses only the position, so position 0 is the nearer user.
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PetDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(near.getUid(), ((UserModel) profile.getSerializableExtra("intent_user")).getUid());

        // The feed waited for the same fix, which the discover page's listener took: shown again, it loads.
        main.findViewById(R.id.main_tab_news).performClick();
        // Index 0 is the first feed list; more than 2 entries means at least one post, as the
        // adapter count carries 2 extra entries (the hot tab check below subtracts them).
        XListView feed = TestUsers.feedList(main, 0);
        TestServer.waitFor(() -> feed.getAdapter().getCount() > 2);
    }

    /**
     * A user logged in without a pet is stopped at both entry points: the center button leaves the
     * publish panel invisible and shows a dialog, and the like button on a feed row shows a dialog
     * too.
     */
    @Test
    public void withoutPetPublishAndLikeAskForPet() throws Exception {
        TestUsers.withPet("Author");
        TestUsers.publish("no pet here", 0);
        TestUsers.login();
        MainTabActivity main = TestUsers.openFeed();
        main.findViewById(R.id.centerButton).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.publish_rl).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the first dialog makes the last check meaningful: if the like opened nothing,
        // the latest dialog would be this dismissed one and the assertion would fail.
        ShadowDialog.getLatestDialog().dismiss();
        row(TestUsers.feedList(main, 0), 0).findViewById(R.id.pet_detail_like_num_text_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Twelve posts by the viewer fill the first page: 12 rows plus the 2 extra entries give 14.
     * The Author's older post, with 2 images, one like and one comment, arrives with the next
     * page. After a new post, a pull cuts the list back to one page with that post on top.
     */
    @Test
    public void feedPagesRefreshAndHotTab() throws Exception {
        TestUsers.withPet("Author");
        NewsModel news = TestUsers.publish("hello feed", 2);
        // The like and the comment are added while Author is still the user, before withPet
        // switches to the viewer.
        TestUsers.run(l -> new AddApproveTask(RuntimeEnvironment.getApplication(), news.getId(), l));
        TestUsers.run(l -> new AddCommentTask(RuntimeEnvironment.getApplication(), news.getId(), "nice", "0", "0", l));
        TestUsers.withPet("Viewer");
        for (int i = 0; i < 12; i++) {
            TestUsers.publish("mine " + i, 0);
        }
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        XListView list = TestUsers.feedList(main, 0);
        // Until a fix arrives, the message view beside the list shows the locating text.
        assertEquals("正在定位您的位置信息...", ((TextView) ((View) list.getParent()).findViewById(R.id.message_tv)).getText());
        TestUsers.locate(30.0, 120.0);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("mine 11", text(row(list, 0)));
        // Six minutes pass on the main looper before a second fix 0.01 degrees (about 1.1 km)
        // away. The count must still be 14, so that fix does not append another copy of the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        TestUsers.locate(30.01, 120.0);
        // The sleep and settle give any request the new fix starts time to finish before the count
        // is read.
        Thread.sleep(500);
        TestUsers.settle();
        assertEquals(14, list.getAdapter().getCount());

        // loadMore and the pull together bring in the second page; the wait is for any entry past
        // 14.
        TestUsers.loadMore(list);
        pull(list, 400);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 14);
        // Row 12, just after the twelve own posts, is the Author's post, with 2 images, 1 like
        // avatar and the comment "nice".
        View row = row(list, 12);
        assertEquals("hello feed", text(row));
        assertEquals(news.getUserModel().getNickname(), ((TextView) row.findViewById(R.id.username)).getText());
        assertEquals(2, grid(row, R.id.image_grid_view));
        assertEquals(1, grid(row, R.id.pet_detail_like_grid_view));
        ListView comments = (ListView) row.findViewById(R.id.pet_detail_comment_listview);
        assertEquals("nice", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment)).getText());
        ((NewsModel) list.getAdapter().getItem(list.getHeaderViewsCount() + 11)).setUserModel(null);
        row = list.getAdapter().getView(list.getHeaderViewsCount() + 11, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.username)).getText().toString());

        // After a new post the pull must put it first and leave one page of 12 plus 2, so the
        // second page is dropped.
        TestUsers.publish("fresh news", 0);
        pull(list, 400);
        TestServer.waitFor(() -> "fresh news".equals(text(row(list, 0))));
        assertEquals(14, list.getAdapter().getCount());

        // The hot tab has its own list at index 1; its count less the 2 extra entries is 12 rows.
        main.findViewById(R.id.feed_tab_hot).performClick();
        XListView hot = TestUsers.feedList(main, 1);
        TestServer.waitFor(() -> hot.getAdapter().getCount() > 2);
        assertEquals(12, hot.getAdapter().getCount() - 2);
    }

    /**
     * The like button toggles. The first click shows the success toast, sets the count to 1 and
     * fills the like grid, and the author, once logged in to chat, gets a notification naming the
     * fan and the post. A second click shows the cancel toast and sets the count back to 0.
     */
    @Test
    public void likeUnlikeAndAuthorNotified() throws Exception {
        UserModel author = TestUsers.withPet("Author");
        TestUsers.publish("like me", 0);
        TestUsers.withPet("Fan");
        MainTabActivity main = TestUsers.openFeed();
        XListView list = TestUsers.feedList(main, 0);
        row(list, 0).findViewById(R.id.pet_detail_like_num_text_view).performClick();
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.pet_detail_like_num_text_view)).getText().toString());
        assertEquals(1, grid(row(list, 0), R.id.pet_detail_like_grid_view));

        TestUsers.switchChat(author);
        // The notification is the fan's nickname, a fixed phrase, then the post text in
        // parentheses.
        assertEquals("Fan赞了你的动态 (like me)", TestUsers.lastNotification());

        row(list, 0).findViewById(R.id.pet_detail_like_num_text_view).performClick();
        TestServer.waitFor(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.pet_detail_like_num_text_view)).getText().toString());
    }

    /**
     * Sharing a post without images starts nothing. Sharing one with two images starts a chooser
     * that wraps a send intent, whose text is the post and whose stream is a single bitmap of both
     * images.
     */
    @Test
    public void shareSplicesImagesForTheChooser() throws Exception {
        TestUsers.withPet("Author");
        TestUsers.publish("nothing to see", 0);
        TestUsers.publish("share me", 2);
        TestUsers.withPet("Sharer");
        MainTabActivity main = TestUsers.openFeed();
        XListView list = TestUsers.feedList(main, 0);
        // Row 1 is the earlier post "nothing to see", with no images; peekNextStartedActivity
        // checks without removing anything from the queue.
        row(list, 1).findViewById(R.id.pet_detail_share_image_view).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());

        row(list, 0).findViewById(R.id.pet_detail_share_image_view).performClick();
        // The chooser starts some time after the click, so the test polls for it.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri is read back as a file path and decoded.
        Bitmap spliced = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The spliced image is 640 wide and 480 + 640 = 1120 high: the images share one width and
        // are stacked, so the height is the sum of their two heights.
        assertEquals(640, spliced.getWidth());
        assertEquals(480 + 640, spliced.getHeight());
    }

    /**
     * Post text of a feed row that has already been built.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.pet_detail_feed_text_view)).getText().toString();
    }

    /**
     * Builds the view for an adapter position from scratch (null convertView) and reads one text
     * view from it.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Counts a grid's adapter items but returns 0 for a grid that is not VISIBLE, so a hidden grid
     * reads the same as an empty one.
     */
    private static int grid(View row, int id) {
        View grid = row.findViewById(id);
        return grid.getVisibility() == View.VISIBLE ? ((AdapterView<?>) grid).getAdapter().getCount() : 0;
    }

    /**
     * Fakes a downward drag at x = 100 from y = 10 to distance: a DOWN, then a MOVE every 30 px
     * with event time t + y, then an UP at distance. For 400 the moves fall at 10, 40, … 400,
     * fourteen in all.
     */
    public static void pull(ListView list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= distance; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + distance, MotionEvent.ACTION_UP, 100, distance, 0));
    }
}
