/*
 * Drives the publish screen under Robolectric, with the test server behind it and the Places
 * shadow from LocationActivityTest installed. Tests prepare a user with a pet and a location fix
 * through TestUsers, then start PublishActivity from the main tab's menu or directly. They answer
 * each activity it starts for a result with receiveResult, press send and wait for it to finish.
 * Success is checked in three places: the nearby feed through inFeed, the chat CMD broadcast the
 * @-friend receives, and the server's nearby share list. The last test checks the two refusals
 * before sending.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.gallery.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Publish text, photos from the picker or the media menu (GIF), an @friend and the location; the friend gets a CMD message. */
@RunWith(AppTestRunner.class)
@Config(shadows = LocationActivityTest.Places.class)
public class PublishActivityTest {

    /**
     * The friend is created first and added to the local friend table, where the @ list offers
     * them at row 0.
     */
    @Test
    public void publishesTextPhotosAtFriendAndLocation() throws Exception {
        UserModel friend = TestUsers.login();
        TestUsers.withPet("旺财");
        new FriendDBManager().addFriends(Collections.singletonList(friend));
        TestUsers.locate(30.0, 120.0);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.centerButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish_rl).getVisibility());
        main.findViewById(R.id.btn_picture).performClick();
        // The picture button's intent is handed to a real PublishActivity, which at once starts
        // the picker for a result.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<String>();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        photos.add(TestUsers.image(new File(dcim, "a.png"), 30).getAbsolutePath());
        photos.add(TestUsers.image(new File(dcim, "b.png"), 30).getAbsolutePath());
        // The picker answers with a list of paths under "key_intent_return"; each path adds one
        // child to the media strip, so two paths give 2.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_intent_return", photos));
        assertEquals(2, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
        // nanoTime makes the text unique, so inFeed finds this run's post among those left by
        // earlier runs.
        String text = "散步去 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.publish_content_edt)).setText(text);

        publish.findViewById(R.id.publish_at_btn).performClick();
        ShadowActivity.IntentForResult at = shadowOf(publish).getNextStartedActivityForResult();
        // The @ screen is built from the intent publish asked for. Picking row 0 and pressing
        // finish sets its result, which the test hands back to publish with receiveResult.
        AtUserListActivity atList = Robolectric.buildActivity(AtUserListActivity.class, at.intent).setup().get();
        ListView friends = (ListView) atList.findViewById(R.id.user_list_lv);
        assertEquals(friend.getNickname(), ((UserModel) friends.getAdapter().getItem(0)).getNickname());
        friends.performItemClick(null, 0, 0);
        atList.findViewById(R.id.finish_bt).performClick();
        shadowOf(publish).receiveResult(at.intent, shadowOf(atList).getResultCode(), shadowOf(atList).getResultIntent());
        assertEquals(1, ((GridView) publish.findViewById(R.id.publish_at_grid)).getAdapter().getCount());

        // Turning the location switch on fills the place line for the fix at (30, 120).
        publish.findViewById(R.id.publish_location_switch).performClick();
        assertEquals("湖北省武汉市洪山区光谷广场", ((TextView) publish.findViewById(R.id.publish_location_txt)).getText().toString());
        publish.findViewById(R.id.publish_send_btn).performClick();
        // waitFor polls until the screen finishes; the success toast is read only after that.
        TestServer.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The receiver is registered before the chat login switches to the friend, so a CMD
        // message broadcast during the switch is recorded.
        final List<EMMessage> received = new ArrayList<EMMessage>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((EMMessage) intent.getParcelableExtra("message"));
            }
        }, new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction()));
        TestUsers.switchChat(friend);
        // Exactly one CMD message arrives, typed as an @-mention, and its news id attribute must
        // match the post found in the feed.
        assertEquals(1, received.size());
        assertEquals(EaseMobHelper.PUBLISH_AT_PERSON, received.get(0).getStringAttribute(EaseMobHelper.MESSAGE_TYPE, null));

        NewsModel news = inFeed(text);
        assertEquals(received.get(0).getStringAttribute(EaseMobHelper.USER_NEWS_ID, null), news.getId());
        assertEquals(2, news.getImageList().size());
        // Both images were uploaded: their URLs point under the test server's /files/ path.
        assertTrue(news.getImageList().get(0).getUrl().startsWith(TestServer.start().baseUrl() + "/files/"));
        // Kept where it was published (30, 120), so it comes before a post 140 km away.
        TestUsers.call("publishNews", "user_id", TestUsers.registerOnServer().getUid(),
                "lon", "121.0", "lat", "31.0", "content", "远处", "datas", "");
        assertEquals(text, TestUsers.call("getShareList", "keyword", "near", "lng", "120.0", "lat", "30.0")
                .getJSONArray("data").getJSONObject(0).getString("title"));
    }

    /** The news item with this text in the nearby feed, opened by the logged-in user. */
    private static NewsModel inFeed(String text) throws Exception {
        // Scans the whole adapter and skips entries that are not NewsModel. The last match is
        // kept, and finding none fails with the message.
        ListView feed = TestUsers.feedList(TestUsers.openFeed(), 0);
        NewsModel news = null;
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof NewsModel && text.equals(((NewsModel) item).getTitle())) {
                news = (NewsModel) item;
            }
        }
        assertNotNull("the published news in the nearby feed", news);
        return news;
    }

    /**
     * Opened bare, the publish screen adds media from a four-item menu. Item 3 picks a GIF through
     * the gallery in GIF mode, and item 1 picks pictures. The posted news keeps both, with the GIF
     * first.
     */
    @Test
    public void mediaMenuAddsGifAndPicturesToTheNews() throws Exception {
        TestUsers.withPet("旺财");
        TestUsers.locate(30.0, 120.0);
        // As the profile's 发布 opens it: no intent_key, so nothing is picked yet.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        String gif = TestUsers.image(new File(dcim, "dance.gif"), 30).getAbsolutePath();

        publish.findViewById(R.id.publish_add_media_btn).performClick();
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.KEY_TYPE_GIF, pick.intent.getIntExtra(GalleryActivity.KEY_INTENT_TYPE, 0));
        // The GIF comes back as a single "path" extra; the pictures below come back as a list
        // under KEY_RETURN_DATA.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", gif));

        publish.findViewById(R.id.publish_add_media_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = shadowOf(publish).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(TestUsers.image(new File(dcim, "c.png"), 30).getAbsolutePath());
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GalleryActivity.KEY_RETURN_DATA, photos));
        // One GIF plus one picture makes 2 children in the media strip.
        assertEquals(2, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());

        String text = "跳舞 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.publish_content_edt)).setText(text);
        publish.findViewById(R.id.publish_send_btn).performClick();
        TestServer.waitFor(publish::isFinishing);
        NewsModel news = inFeed(text);
        assertEquals(2, news.getImageList().size());
        // Images keep the order they were added in, so the GIF added first is the first URL and
        // keeps its .gif extension after upload.
        assertTrue(news.getImageList().get(0).getUrl().endsWith(".gif"));
    }

    /**
     * In capture mode the camera opens at once with an output Uri. The test writes an image at
     * that path and returns RESULT_OK with no data, so the screen must take the photo from the
     * file it named.
     */
    @Test
    public void cameraPhotoIsAdded() throws Exception {
        // The test media provider is registered under MediaStore's authority before the activity
        // is built.
        Robolectric.setupContentProvider(TestUsers.MediaScanner.class, MediaStore.AUTHORITY);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "capture")).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestUsers.image(new File(output.getPath()), 30);
        shadowOf(publish).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
    }

    /**
     * Sending is refused twice and the screen stays open. With no text the toast asks for content;
     * with text but no locate call it says the location is still being found, so content is
     * checked first.
     */
    @Test
    public void publishRefusedWithoutContentOrLocationFix() {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        publish.findViewById(R.id.publish_send_btn).performClick();
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_content_edt)).setText("散步去");
        publish.findViewById(R.id.publish_send_btn).performClick();
        assertEquals("正在定位您的位置...", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }
}
