/*
 * Checks that the device id from push registration, kept in DingDingApplication.gDeviceId, reaches
 * the server for the user who is logged in. The first test logs in a newly registered user and
 * waits until the server stores the id. It then shows that a notified push message leaves the id
 * unchanged. The second idles the main looper first, so the id is answered before anyone logs in,
 * and expects the later login to upload it.
 */
package com.sydenex.dingding.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.UserModel;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The push registration's device id, answered at the app's start, is uploaded for the logged-in user, or for the user who logs in later. */
@RunWith(AppTestRunner.class)
public class MyMessageReceiverTest {

    @Test
    public void registeredDeviceIdIsUploadedForTheLoggedInUser() throws Exception {
        UserModel me = TestUsers.logIn(TestUsers.registerOnServer());

        TestServer.waitFor(() -> TestUsers.stored(me.getUid(), "device") != null);
        assertFalse(DingDingApplication.gDeviceId.isEmpty());
        assertEquals(DingDingApplication.gDeviceId, TestUsers.stored(me.getUid(), "device"));

        String deviceId = DingDingApplication.gDeviceId;
        // A message that reports it was notified goes through onReceiveMessage. The id must be the
        // same after the looper idles.
        new MyMessageReceiver().onReceiveMessage(RuntimeEnvironment.getApplication(), new MiPushMessage() {
            @Override
            public boolean isNotified() {
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(deviceId, DingDingApplication.gDeviceId);
    }

    @Test
    public void deviceIdAnsweredBeforeLoginIsUploadedForTheUserWhoLogsIn() throws Exception {
        // Idling here lets the registration answer arrive before login, which is the order this
        // test depends on.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DingDingApplication.gDeviceId.isEmpty());
        UserModel me = TestUsers.login();

        TestServer.waitFor(() -> TestUsers.stored(me.getUid(), "device") != null);
        assertEquals(DingDingApplication.gDeviceId, TestUsers.stored(me.getUid(), "device"));
    }
}
