/*
 * Robolectric tests of the one-to-one chat screen between two registered users, logged in as "me"
 * and chatting with "peer". Before each test a chat is opened and the list and the created media
 * players are captured. The helpers click, type, answer started-for-result requests and read rows,
 * idling the main looper so that posted list updates are laid out before a row is read. The
 * tall-screen qualifier keeps the few rows a test reads laid out as list children. The
 * MediaRecorder shadow below lets voice messages find a recorded file.
 */
package com.sydenex.dingding.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.LocationActivity;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Chat: text, sticker, voice, photo, location; resend; incoming messages; voice, image and location opened. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ChatActivityTest.Recorder.class)
public class ChatActivityTest {

    /** The device's recorder writes the file it records to. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * super.start keeps the shadow's own state handling. The empty file is created afterwards
         * at the output path, and an IOException fails the test right here, wrapped because start
         * declares none.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The user the chat is opened with; registered first.
     */
    private UserModel peer;
    /**
     * The logged-in user who sends from this screen.
     */
    private UserModel me;
    private ActivityController<ChatActivity> chat;
    private ListView list;
    /**
     * Every MediaPlayer created during a test, in creation order, filled by the listener set in
     * openChat.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void openChat() throws Exception {
        // The listener must be in place before the screen is built so that no player created
        // during setup is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        peer = TestUsers.register();
        me = TestUsers.register();
        TestUsers.logIn(me);
        chat = Robolectric.buildActivity(ChatActivity.class, TestUsers.chatWith(peer)).setup();
        list = (ListView) chat.get().findViewById(R.id.chat_list_view);
    }

    /**
     * Idling after the click lets work the click posted, such as list refreshes, run before the
     * next step.
     */
    private void click(int id) {
        chat.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that new messages are laid out. The position is a child index and matches the
     * message index only while the list is not scrolled.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /**
     * A row counts as sent when neither its progress bar nor its failure icon is visible.
     */
    private static boolean sent(View row) {
        return !row.findViewById(R.id.sending_bar).isShown() && !row.findViewById(R.id.alterIcon).isShown();
    }

    private void type(String text) {
        ((EditText) chat.get().findViewById(R.id.chat_input_text)).setText(text);
        click(R.id.chat_send_btn);
    }

    /**
     * Consumes the most recent request started for a result and answers it with RESULT_OK, so each
     * call must follow exactly one such request.
     */
    private void result(Intent data) {
        Activity screen = chat.get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /**
     * A single touch event at (10, 10) inside the view, at time zero.
     */
    private void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void sendAndReceiveEveryKind() throws Exception {
        // A message received while the chat is open shows at once and leaves no unread count for
        // the peer.
        TestUsers.receive(peer, me, "在吗");
        assertEquals("在吗", ((TextView) row(0).findViewById(R.id.recevier_text)).getText().toString());
        assertEquals(0, new ChatMessageDBManager().getUnreadMsgNumByUid(peer.getUid()));

        type("你好");
        assertEquals("你好", ((TextView) row(1).findViewById(R.id.sender_text)).getText().toString());
        assertTrue(sent(row(1)));

        // Opens the sticker panel and picks the first sticker.
        click(R.id.btnEmo);
        AdapterView<?> stickers = (AdapterView<?>) chat.get().findViewById(R.id.chat_face_emoj);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        assertTrue(row(2).findViewById(R.id.sender_emoji).isShown() && sent(row(2)));

        // A media store provider is installed so that the camera photo path has a provider to work
        // with.
        Robolectric.setupContentProvider(TestUsers.MediaScanner.class, MediaStore.AUTHORITY);
        // The test clicks this button before each of the photo, album and map buttons.
        click(R.id.chat_add_cancel_btn);
        click(R.id.chat_more_item_photo_btn);
        // The camera answers with no data; the row still appears as a sent image.
        result(null);
        assertTrue(row(3).findViewById(R.id.sender_image).isShown() && sent(row(3)));

        click(R.id.chat_add_cancel_btn);
        click(R.id.chat_more_item_album_btn);
        // An empty file stands as the album pick, and its path is expected back in the gallery
        // intent later.
        File picture = new File(chat.get().getFilesDir(), "album.jpg");
        new FileOutputStream(picture).close();
        result(new Intent().setData(Uri.fromFile(picture)));
        assertTrue(sent(row(4)));

        click(R.id.chat_add_cancel_btn);
        click(R.id.chat_more_item_map_btn);
        result(new Intent().putExtra("pos_lat", Double.valueOf(30.5)).putExtra("pos_lng", Double.valueOf(114.25))
                .putExtra("pos_address", "光谷广场"));
        assertEquals("光谷广场", ((TextView) row(5).findViewById(R.id.chat_map_text)).getText().toString());
        assertTrue(sent(row(5)));

        // Opening the image row passes all image urls plus a position that must point at the
        // picked file.
        row(4).performClick();
        Intent gallery = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(GalleryViewerActivity.class.getName(), gallery.getComponent().getClassName());
        List<String> urls = gallery.getStringArrayListExtra("intent_urls");
        assertEquals(picture.getPath(), urls.get(gallery.getIntExtra("intent_position", -1)));

        row(5).performClick();
        Intent map = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // The doubles from the map result come back as strings, 30.5 as "30.5" and 114.25 as
        // "114.25".
        assertEquals("30.5", map.getStringExtra("lat"));
        assertEquals("114.25", map.getStringExtra("lng"));
        assertTrue(map.getBooleanExtra("isShowPos", false));
    }

    @Test
    public void voiceTooShortRefusedLongerSentAndPlayed() throws Exception {
        View hold = chat.get().findViewById(R.id.chat_input_voice_btn);
        // Switches input to voice, which shows the hold-to-talk button.
        click(R.id.chat_voice_text_btn);
        assertTrue(hold.isShown());

        // Press and release at once: the recording is refused as too short, and nothing is added
        // to the list.
        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("说话时间太短!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());

        // A cancelled press must hide the recording hint.
        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_CANCEL);
        assertFalse(chat.get().findViewById(R.id.chat_voice_hint_layout).isShown());

        // The finger moves far above the button and back onto it, then the recording is held long
        // enough to pass.
        touch(hold, MotionEvent.ACTION_DOWN);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -200, 0));
        touch(hold, MotionEvent.ACTION_MOVE);
        // Both real time and the main looper's clock advance 2.1 s, and the row then shows a
        // 2-second label.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        touch(hold, MotionEvent.ACTION_UP);
        View voice = row(0);
        assertEquals("2\"", ((TextView) voice.findViewById(R.id.chat_voice_right_second_txt)).getText().toString());
        assertTrue(sent(voice));

        // Any source now reports 2000 ms, so the player prepares and can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        voice.findViewById(R.id.chat_voice_right_img).performClick();
        // The newest player is the one the voice click created.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void rowsBoundAgainWhileSendingSendOnce() {
        click(R.id.chat_add_cancel_btn);
        click(R.id.chat_more_item_map_btn);
        // A one-element array lets the anonymous observer count changes.
        int[] answers = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        ((EditText) chat.get().findViewById(R.id.chat_input_text)).setText("你好");
        // The text is sent while the map request is still pending, and the main looper is not
        // idled in between.
        chat.get().findViewById(R.id.chat_send_btn).performClick();
        // This map result carries no longitude.
        result(new Intent().putExtra("pos_lat", Double.valueOf(30.5)).putExtra("pos_address", "光谷广场"));
        // Rows 0 and 1 are bound twice each; binding again must not send again, as the counts
        // below show.
        for (int i = 0; i < 4; i++) {
            TestUsers.row(list, i % 2);
        }
        assertEquals(2, answers[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Each message added refreshes the list once and its one send answers once.
        assertEquals(4, answers[0]);
        assertTrue(sent(row(0)) && sent(row(1)));
    }

    @Test
    public void voiceCallMarkerAmongMessages() {
        // The marker is sent from peer's session to me, flagged as a voice-call record.
        TestUsers.switchChat(peer);
        EMMessage marker = EMMessage.createSendMessage(EMMessage.Type.TXT);
        marker.addBody(new TextMessageBody("语音通话"));
        marker.setReceipt(me.getImid());
        marker.setAttribute("is_voice_call", "true");
        EMChatManager.getInstance().sendMessage(marker, TestUsers.NONE);
        TestUsers.receive(peer, me, "在吗");
        // The text lands in row 1, so the marker took row 0.
        assertEquals("在吗", ((TextView) row(1).findViewById(R.id.recevier_text)).getText().toString());
    }

    @Test
    public void chatWithMyselfCloses() {
        // Opening a chat with the logged-in user finishes the screen during create.
        assertTrue(Robolectric.buildActivity(ChatActivity.class, TestUsers.chatWith(me)).create().get().isFinishing());
    }

    @Test
    public void incomingInBackgroundRaisesNotification() throws Exception {
        // Once paused, the screen no longer marks incoming messages as read, so the count stays at
        // 1.
        chat.pause();
        TestUsers.receive(peer, me, "在吗");
        assertEquals(1, new ChatMessageDBManager().getUnreadMsgNumByUid(peer.getUid()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1; its text counts contacts and messages.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("1个联系人发来1条消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // Its intent reopens the chat keyed by the peer's IM id under "chat_to".
        assertEquals(peer.getImid(), open.getStringExtra("chat_to"));
    }

    @Test
    public void failedMessageResent() {
        // Logged out of the chat service, the send fails and the row shows the failure icon.
        EaseMobHelper.getInstance().loginout();
        type("你好");
        assertTrue(row(0).findViewById(R.id.alterIcon).isShown());

        // The session is restored before tapping the failed row, whose confirm dialog resends it.
        TestUsers.switchChat(me);
        row(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(sent(row(0)));
    }
}
