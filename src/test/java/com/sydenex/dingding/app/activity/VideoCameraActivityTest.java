package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.sydenex.dingding.R;
import com.sydenex.dingding.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

/** J16: a short video recorded from the publish screen comes back to it as a file. */
@RunWith(AppTestRunner.class)
public class VideoCameraActivityTest {

    @Test
    public void recordedVideoIsHandedBackToPublish() {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "video")).setup().get();
        ShadowActivity.IntentForResult record = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), record.intent.getComponent().getClassName());

        VideoCameraActivity camera = Robolectric.buildActivity(VideoCameraActivity.class, record.intent).setup().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        preview.performClick();
        preview.performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("/sdcard/temp.3gp", result.getStringExtra("path"));
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_OK, result);
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.publish_media_layout)).getChildCount());
    }
}
