/*
 * Robolectric tests of video capture for a post. The first test follows the request
 * PublishActivity starts in "video" mode into VideoCameraActivity, records with two preview clicks
 * and hands the result back. The second test plays the returned file in GalleryViewerActivity. It
 * checks that playback survives the screen being hidden and shown again, and that closing the
 * viewer, even before its surface exists, releases the player and leaves no pending main-looper
 * work. Media players are captured through ShadowMediaPlayer's create listener so that their
 * states can be asserted.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import com.sydenex.dingding.R;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A short video recorded from the publish screen comes back to it as a file, which its viewer plays. */
@RunWith(AppTestRunner.class)
public class VideoCameraActivityTest {

    @Test
    public void recordedVideoIsHandedBackToPublish() {
        // In "video" mode the publish screen starts the camera for a result as soon as it is set
        // up, so the request is already pending.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "video")).setup().get();
        ShadowActivity.IntentForResult record = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), record.intent.getComponent().getClassName());

        VideoCameraActivity camera = Robolectric.buildActivity(VideoCameraActivity.class, record.intent).setup().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not notify its callbacks by itself, so surfaceCreated is delivered
        // by hand to let the camera use the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The test clicks the preview twice and only then expects the camera to be finishing with
        // a result.
        preview.performClick();
        preview.performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // The recording always lands at this fixed path.
        assertEquals("/sdcard/temp.3gp", result.getStringExtra("path"));
        // The result is passed back by hand; the publish screen adds exactly one view for the
        // video to its media layout.
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_OK, result);
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
    }

    @Test
    public void recordedVideoPlaysInTheViewer() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // EMULATE makes a call in a wrong player state behave as on a device instead of throwing
        // in the test. Each created player is kept in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // Registers the file as playable media lasting 60000 ms with no preparation delay, so
        // preparing it succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/temp.3gp"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "video")).setup().get();
        // The camera is skipped by answering the pending request directly with the path.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", "/sdcard/temp.3gp"));
        View video = ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildAt(0);
        video.performClick();
        // Tapping the video view starts the viewer for a result, and the viewer is built from that
        // request.
        ActivityController<GalleryViewerActivity> viewer = Robolectric.buildActivity(GalleryViewerActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).setup();
        ((TextureView) viewer.get().findViewById(R.id.preview_video)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // The play control only shows once the player is ready. Each poll lets pending work run
        // via settle before it checks.
        final View play = viewer.get().findViewById(R.id.previre_play);
        TestServer.waitFor(() -> {
            TestUsers.settle();
            return play.getVisibility() == View.VISIBLE;
        });
        play.performClick();
        assertTrue(players.get(0).isPlaying());

        // Left and shown again, it plays again; closed, it lets its player go.
        viewer.pause().stop().restart().start().resume();
        // After stop, restart and resume, a play click must start the same first player again, not
        // a new one.
        play.performClick();
        assertTrue(players.get(0).isPlaying());
        viewer.pause().stop().destroy();
        // END is the state a player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Closed before its surface is ready, it leaves nothing waiting to run.
        video.performClick();
        // A second viewer is destroyed before any surface is made available to it.
        Robolectric.buildActivity(GalleryViewerActivity.class, shadowOf(publish).getNextStartedActivityForResult().intent)
                .setup().pause().stop().destroy();
        // Ten seconds of main-looper time pass; a zero next-task time afterwards means nothing is
        // left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
