/*
 * Checks the app's uncaught-exception handler, which appends each crash to crash.txt in the
 * directory StorageHelper gives for 2 and then passes the exception on to the earlier default
 * handler. A recording handler is installed before the class's tests, and so before the app
 * starts, and it collects messages in HANDED_ON. crash throws on a fresh thread and joins it, and
 * the previous handler is restored after the class.
 */
package com.sydenex.dingding.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.gallery.helper.StorageHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An uncaught exception is appended to crash.txt, then handed to the default handler. */
@RunWith(AppTestRunner.class)
public class UEHandlerTest {

    /**
     * A thread-safe list, because crashing threads add to it while the test thread reads it.
     */
    private static final List<String> HANDED_ON = new CopyOnWriteArrayList<String>();
    private static Thread.UncaughtExceptionHandler sBefore;

    /** Stands for Android's own default handler, there before the app starts. */
    @BeforeClass
    public static void platformHandler() {
        // Keeps the earlier default so restore can put it back after all tests in the class.
        sBefore = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> HANDED_ON.add(ex.getMessage()));
    }

    @AfterClass
    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(sBefore);
    }

    private static void crash(String message) throws InterruptedException {
        // The exception escapes run on its own thread, and the default handler runs on that thread
        // before it ends, so join returns only after handling.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtExceptionsAreAppendedToCrashLogAndHandedOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(StorageHelper.getInstance().getDirByType(2), "crash.txt");
        crash("first crash");
        // Waits for the first write before the second crash, so the two land in the log in order.
        TestServer.waitFor(() -> log.length() > 0);
        crash("second crash");
        // The second crash must be appended after the first, not replace it.
        TestServer.waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8")
                .matches("(?s).*first crash.*second crash.*"));
        // Each crash reached the recording handler exactly once, in order.
        assertEquals(2, HANDED_ON.size());
        assertTrue(HANDED_ON.get(0).equals("first crash") && HANDED_ON.get(1).equals("second crash"));
    }
}
