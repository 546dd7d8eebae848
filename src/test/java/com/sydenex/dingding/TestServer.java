package com.sydenex.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.gallery.helper.bitmap.AsyncLoaderTaskManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the API server stand-in once, on a free port of this machine, and points the app's
 * server setting at it before any task class is loaded. Also waits for the app's background work.
 */
public final class TestServer {

    private static stubserver.ApiServer sServer;

    private TestServer() {
    }

    public static synchronized stubserver.ApiServer start() throws Exception {
        if (sServer == null) {
            sServer = stubserver.ApiServer.start(0);
            System.setProperty("dingding.server", sServer.baseUrl());
        }
        return sServer;
    }

    /** Called by AppTestRunner before the application of each test is created. */
    public static void beforeApp() throws Exception {
        start();
        String[][] singletons = {
                {"com.sydenex.dingding.app.helper.PreferencesHelper", "INSTANCE"},
                {"com.sydenex.dingding.app.helper.login.LoginHelper", "INSTANCE"},
                {"com.sydenex.dingding.app.helper.LocationHelper", "INSTANCE"},
                {"com.sydenex.dingding.app.helper.easemob.EaseMobHelper", "INSTANCE"},
                {"com.sydenex.dingding.app.helper.umeng.UmengHelper", "INSTANCE"},
                {"com.sydenex.dingding.receiver.ReceiveMessageBroadcastReceiver", "INSTANCE"},
                {"com.sydenex.dingding.db.DBOpenHelper", "mAMDb"},
                {"com.sydenex.dingding.gallery.helper.StorageHelper", "sInstance"},
                {"com.sydenex.dingding.gallery.helper.bitmap.ImageLoader", "sInstance"},
                {"com.sydenex.dingding.app.DingDingApplication", "sHandler"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A fresh process has no push device id yet.
        DingDingApplication.gDeviceId = "";
    }

    /**
     * Called by AppTestRunner after each test, before Robolectric resets the main looper: the
     * test's background loads finish, so what they post is dropped with the test's views and
     * can't run in the next test's set-up.
     */
    public static void settle() throws Exception {
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[] {
                (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR, loaderPool()}) {
            long end = System.currentTimeMillis() + 5000;
            while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }

    private static ThreadPoolExecutor loaderPool() throws Exception {
        Field instance = AsyncLoaderTaskManager.class.getDeclaredField("sInstance");
        Field pool = AsyncLoaderTaskManager.class.getDeclaredField("mExecutor");
        instance.setAccessible(true);
        pool.setAccessible(true);
        Object manager = instance.get(null);
        return manager == null ? null : (ThreadPoolExecutor) pool.get(manager);
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
