/*
 * Checks that a location fix made while logged in reaches the server and refreshes the stored time
 * offset. The test sets the offset to -999 as a marker, feeds a fix through TestUsers.locate and
 * waits for the marker to change. It then reads the user's stored coordinates back from the
 * server.
 */
package com.sydenex.dingding.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The app's periodic fix; when logged in the place is uploaded and the server's time offset kept. */
@RunWith(AppTestRunner.class)
public class LocationHelperTest {

    @Test
    public void fixWhileLoggedInUploadsPlaceAndKeepsTimeOffset() throws Exception {
        String uid = TestUsers.login().getUid();
        PreferencesHelper.getInstance().setTimeStamp(-999);

        TestUsers.locate(31.2304, 121.4737);

        TestServer.waitFor(() -> PreferencesHelper.getInstance().getTimeStamp() != -999);
        // The new offset has to be within 2 of zero, far from the -999 marker.
        assertTrue(Math.abs(PreferencesHelper.getInstance().getTimeStamp()) <= 2);
        assertEquals(121.4737, (Double) TestUsers.stored(uid, "lon"), 1e-9);
        assertEquals(31.2304, (Double) TestUsers.stored(uid, "lat"), 1e-9);
        // The helper gives latitude back as a string that matches the decimal passed to locate.
        assertEquals("31.2304", LocationHelper.getInstance().getLatitude());
    }
}
