package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.activity.chat.ChatUsers;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.network.HttpTaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J14: publish text, photos from the picker, an @friend and the location; the friend gets a CMD message. */
@RunWith(AppTestRunner.class)
@Config(shadows = LocationActivityTest.Places.class)
public class PublishActivityTest {

    /** The device's media scanner, which the framework asks about a camera's file output. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void locate() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    private static String photo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.copy(PublishActivityTest.class.getResourceAsStream("/stubserver/files/store_3.png"), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    private static NewsModel findInFeed(View view, String title) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof NewsModel && title.equals(((NewsModel) item).getTitle())) {
                    return (NewsModel) item;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NewsModel found = findInFeed(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void publishesTextPhotosAtFriendAndLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserModel friend = ChatUsers.register();
        new FriendDBManager().addFriends(Collections.singletonList(friend));
        ChatUsers.logIn(ChatUsers.register());
        PetModel pet = new PetModel();
        pet.setNickname("旺财");
        pet.setVariety("金毛");
        HttpTaskResult[] added = new HttpTaskResult[1];
        new AddPetTask(app, pet, null, r -> added[0] = r).start();
        TestServer.waitFor(() -> added[0] != null);
        LoginHelper.getInstance().setPetInfo(new PetParser(added[0].getData()).doParser());
        locate();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.centerButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish_rl).getVisibility());
        main.findViewById(R.id.btn_picture).performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo("a.png"));
        photos.add(photo("b.png"));
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_intent_return", photos));
        assertEquals(2, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
        String text = "散步去 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.publish_content_edt)).setText(text);

        publish.findViewById(R.id.publish_at_btn).performClick();
        ShadowActivity.IntentForResult at = shadowOf(publish).getNextStartedActivityForResult();
        AtUserListActivity atList = Robolectric.buildActivity(AtUserListActivity.class, at.intent).setup().get();
        ListView friends = (ListView) atList.findViewById(R.id.user_list_lv);
        assertEquals(friend.getNickname(), ((UserModel) friends.getAdapter().getItem(0)).getNickname());
        friends.performItemClick(null, 0, 0);
        atList.findViewById(R.id.finish_bt).performClick();
        shadowOf(publish).receiveResult(at.intent, shadowOf(atList).getResultCode(), shadowOf(atList).getResultIntent());
        assertEquals(1, ((GridView) publish.findViewById(R.id.publish_at_grid)).getAdapter().getCount());

        publish.findViewById(R.id.publish_location_switch).performClick();
        assertEquals("湖北省武汉市洪山区光谷广场", ((TextView) publish.findViewById(R.id.publish_location_txt)).getText().toString());
        publish.findViewById(R.id.publish_send_btn).performClick();
        TestServer.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        final List<EMMessage> received = new ArrayList<EMMessage>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((EMMessage) intent.getParcelableExtra("message"));
            }
        }, new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction()));
        EMChatManager.getInstance().login(friend.getImid(), friend.getImpasswd(), new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        TestServer.waitFor(() -> !received.isEmpty());
        assertEquals(EaseMobHelper.PUBLISH_AT_PERSON, received.get(0).getStringAttribute(EaseMobHelper.MESSAGE_TYPE, null));

        MainTabActivity feed = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final View root = feed.getWindow().getDecorView();
        TestServer.waitFor(() -> findInFeed(root, text) != null);
        NewsModel news = findInFeed(root, text);
        assertEquals(received.get(0).getStringAttribute(EaseMobHelper.USER_NEWS_ID, null), news.getId());
        assertEquals(2, news.getImageList().size());
        assertTrue(news.getImageList().get(0).getUrl().startsWith(TestServer.start().baseUrl() + "/files/"));
    }

    @Test
    public void cameraPhotoIsAdded() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "capture")).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(photo("c.png")).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(publish).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
    }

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
