package com.sydenex.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sydenex.dingding.app.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


import java.time.Duration;

/**
 * The README's start command: Robolectric is the Android host here. It creates DingDingApplication,
 * starts the launcher SplashActivity against the API server stand-in, walks through the guide
 * like a first-run user and prints each screen it reaches. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestServer.start().baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewPager guide = (ViewPager) screen.findViewById(R.id.splash_pager);
        if (guide.getAdapter() != null) {
            System.out.println("screen: guide, " + guide.getAdapter().getCount() + " pages");
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
