/*
 * Tests the location picker with the device geocoder replaced by Places. A point is picked from a
 * chat, sent back into it, and opened again in the viewer. The test also holds one geocoder lookup
 * on a latch until a later lookup has answered. The address the picker shows comes from the
 * geocoder's address line. In the assertions it loses the province and city at its start, so
 * "湖北省武汉市洪山区光谷广场" shows as "洪山区光谷广場".
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** Pick a location (address from the geocoder) and send it into the chat; view a given location. */
@RunWith(AppTestRunner.class)
@Config(shadows = LocationActivityTest.Places.class)
public class LocationActivityTest {

    /** The device's geocoder: one place for every point, but a held lookup answers late with another. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * held and heldLongitude are volatile because the lookup blocks on the latch off the main
         * thread, while the test thread sets and reads both fields.
         */
        static volatile CountDownLatch held;
        static volatile double heldLongitude;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app can ask it for addresses.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws Exception {
            CountDownLatch late = held;
            // held is cleared before the wait, so only the first lookup after it is set is held.
            // The test waits for null to know that this lookup has begun.
            held = null;
            if (late != null) {
                // Keeps the held lookup's longitude, so the test can check that the sent point
                // belongs to this lookup.
                heldLongitude = longitude;
                late.await();
            }
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("湖北省");
            address.setLocality("武汉市");
            // Only a held lookup answers with the second address line.
            address.setAddressLine(0, late != null ? "湖北省武汉市江汉区江汉路" : "湖北省武汉市洪山区光谷广场");
            return Collections.singletonList(address);
        }
    }

    private static void touch(View view, int action, float x) {
        // The arguments are down time 0, event time 0, the action, x, y fixed at 100, and meta
        // state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    private static void drag(View map) {
        // The drag moves x from 200 to 100 with y unchanged, so only the map's longitude moves.
        touch(map, MotionEvent.ACTION_DOWN, 200);
        touch(map, MotionEvent.ACTION_MOVE, 150);
        touch(map, MotionEvent.ACTION_UP, 100);
    }

    private static String snippet(Activity screen) {
        return ((TextView) screen.findViewById(R.id.snippet)).getText().toString();
    }

    @Test
    public void pickSendAndViewLocation() throws Exception {
        UserModel peer = TestUsers.register();
        TestUsers.login();
        // The fix lands before the chat opens, so the picker starts at 30.5 N 114.4 E.
        TestUsers.locate(30.5, 114.4);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, TestUsers.chatWith(peer)).setup().get();
        chat.findViewById(R.id.chat_add_cancel_btn).performClick();
        chat.findViewById(R.id.chat_more_item_map_btn).performClick();
        // The map item starts the picker for a result, and the test builds the picker from that
        // intent.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        TestServer.waitFor(() -> "洪山区光谷广场".equals(snippet(picker)));

        View map = picker.findViewById(R.id.map);
        drag(map);
        // Every lookup returns the same place, so the snippet text is unchanged. The wait also
        // needs the progress bar to hide, which shows the post-drag lookup is done.
        TestServer.waitFor(() -> "洪山区光谷广场".equals(snippet(picker)) && !picker.findViewById(R.id.custom_info_window_progressbar).isShown());
        picker.findViewById(R.id.top_bar_send_btn).performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        double lat = picked.getDoubleExtra("pos_lat", 0);
        double lng = picked.getDoubleExtra("pos_lng", 0);
        // The drag was horizontal, so latitude stays 30.5. Dragging the content left moves the
        // centre east, so longitude ends above 114.4.
        assertEquals(30.5, lat, 1e-6);
        assertTrue(lng > 114.4);

        // The chat gets the picker's result together with the intent that started the picker.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), picked);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 holds the location message just sent, showing the snippet text.
        View row = ((ListView) chat.findViewById(R.id.chat_list_view)).getChildAt(0);
        assertEquals("洪山区光谷广场", ((TextView) row.findViewById(R.id.chat_map_text)).getText().toString());

        row.performClick();
        LocationActivity viewer = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The viewer opened from a message hides the send button.
        assertEquals(View.GONE, viewer.findViewById(R.id.top_bar_send_btn).getVisibility());
        assertEquals("洪山区光谷广场", snippet(viewer));
        CameraPosition[] camera = new CameraPosition[1];
        MapView viewed = (MapView) viewer.findViewById(R.id.map);
        viewed.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition position) {
            }

            public void onCameraChangeFinish(CameraPosition position) {
                camera[0] = position;
            }
        });
        // A tap without movement must still finish a camera change whose target is the point that
        // was sent.
        touch(viewed, MotionEvent.ACTION_DOWN, 100);
        touch(viewed, MotionEvent.ACTION_UP, 100);
        assertEquals(lat, camera[0].target.latitude, 1e-6);
        assertEquals(lng, camera[0].target.longitude, 1e-6);
    }

    @Test
    public void lateAddressKeepsItsOwnPoint() throws Exception {
        TestUsers.login();
        // The picker opens with no intent. The fix comes after it opens, and the re-location
        // button makes the picker use that fix.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestUsers.locate(30.5, 114.4);
        picker.findViewById(R.id.position_re_location).performClick();
        TestServer.waitFor(() -> "洪山区光谷广场".equals(snippet(picker)));

        CountDownLatch late = new CountDownLatch(1);
        Places.held = late;
        View map = picker.findViewById(R.id.map);
        // The first drag's lookup takes the latch and blocks, and it records its longitude.
        drag(map);
        TestServer.waitFor(() -> Places.held == null);
        // The second drag's lookup is not held. The progress bar hides once that lookup answers,
        // while the first is still blocked.
        drag(map);
        TestServer.waitFor(() -> !picker.findViewById(R.id.custom_info_window_progressbar).isShown());
        late.countDown();
        // Releasing the latch lets the held lookup answer late with the second address line.
        TestServer.waitFor(() -> "江汉区江汉路".equals(snippet(picker)));
        picker.findViewById(R.id.top_bar_send_btn).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("江汉区江汉路", picked.getStringExtra("pos_address"));
        // The sent point must be the held lookup's longitude, not the second drag's.
        assertEquals(Places.heldLongitude, picked.getDoubleExtra("pos_lng", 0), 1e-9);
    }
}
