/*
 * Drives the splash screen on the main looper's clock. After 1.5 s it shows nine guide pages on a
 * first run, or goes straight to login once the guide flag is off. Reaching the last guide page
 * clears the flag and opens login after another 1.5 s. Pressing back during the splash and tearing
 * the screen down means no screen opens, even after the delay has passed.
 */
package com.sydenex.dingding.app.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;

import com.sydenex.dingding.app.activity.personal.LoginActivity;
import com.sydenex.dingding.app.helper.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash, the nine guide pages on a first run, then the login screen. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash delay is queued on the main looper, so idling it for 1.5 s is what moves the
        // screen on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(9, pager.getAdapter().getCount());

        // Index 8 is the last of the nine pages.
        pager.setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(PreferencesHelper.getInstance().showGuideView());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        // Turning the guide flag off stands for a later run.
        PreferencesHelper.getInstance().setShowGuideView(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNoScreen() {
        PreferencesHelper.getInstance().setShowGuideView(false);
        // not made visible: that runs the fade-in, and the clock with it, past the 1.5 s
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
                .create().start().resume();
        // Back and then a full teardown both happen before the delay runs out; no screen may start
        // once the clock passes 1.5 s.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
