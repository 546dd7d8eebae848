package com.sydenex.dingding.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestAccounts;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.parser.UserParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J31: the app's periodic fix; when logged in the place is uploaded and the server's time offset kept. */
@RunWith(AppTestRunner.class)
public class LocationHelperTest {

    @Test
    public void fixWhileLoggedInUploadsPlaceAndKeepsTimeOffset() throws Exception {
        JSONObject me = TestAccounts.register(TestAccounts.newPhone(), "secret1");
        LoginHelper.getInstance().setUserInfo(new UserParser(me.toString()).doParser());
        String uid = me.getString("id");
        PreferencesHelper.getInstance().setTimeStamp(-999);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) DingDingApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        TestServer.waitFor(() -> PreferencesHelper.getInstance().getTimeStamp() != -999);
        assertTrue(Math.abs(PreferencesHelper.getInstance().getTimeStamp()) <= 2);
        assertEquals(121.4737, (Double) TestAccounts.stored(uid, "lon"), 1e-9);
        assertEquals(31.2304, (Double) TestAccounts.stored(uid, "lat"), 1e-9);
        assertEquals("31.2304", LocationHelper.getInstance().getLatitude());
    }
}
