package com.sydenex.dingding.gallery.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A SyncImageView shows a picture from a server URL, a file and a drawable id, else the default. */
@RunWith(AppTestRunner.class)
public class SyncImageViewTest {

    /**
     * Holds the last bitmap given to onLoad. JUnit makes a new instance for each test, so this
     * starts as null every time.
     */
    private final Bitmap[] mLoaded = new Bitmap[1];
    private final boolean[] mDone = new boolean[1];

    /** Loads the url over the default picture and waits for the loader's answer. */
    private SyncImageView load(String url) throws Exception {
        SyncImageView view = new SyncImageView(RuntimeEnvironment.getApplication());
        view.loadImageFromURL(url, new MediaLoadListener() {
            @Override
            public void onLoad(String path, Bitmap bitmap) {
                mLoaded[0] = bitmap;
                mDone[0] = true;
            }
        }, R.drawable.feed_image_default);
        // The default picture is set at once, before the loader answers.
        assertEquals(R.drawable.feed_image_default, shadowOf(view.getDrawable()).getCreatedFromResId());
        TestServer.waitFor(() -> mDone[0]);
        // Reset so that the next call to load waits for its own answer instead of returning
        // straight away.
        mDone[0] = false;
        return view;
    }

    private void assertShows(SyncImageView view, int size) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // assertSame proves the view shows the very bitmap passed to the listener.
        assertSame(mLoaded[0], shown);
        assertEquals(size, shown.getWidth());
        assertEquals(size, shown.getHeight());
    }

    @Test
    public void showsServerFileAndDrawablePictures() throws Exception {
        String url = TestServer.start().baseUrl() + "/files/store_1.png";
        assertShows(load(url), 96);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Files.copy(getClass().getResourceAsStream("/stubserver/files/store_2.png"), file.toPath());
        assertShows(load(file.getAbsolutePath()), 96);

        assertShows(load("drawable://" + R.drawable.add_pet_male), 48);
    }

    @Test
    public void failedUrlKeepsDefaultPicture() throws Exception {
        SyncImageView view = load(TestServer.start().baseUrl() + "/files/missing.png");
        assertNull(mLoaded[0]);
        assertEquals(R.drawable.feed_image_default, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
