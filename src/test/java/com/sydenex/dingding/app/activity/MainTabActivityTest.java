package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.activity.store.TestUsers;
import com.sydenex.dingding.app.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J24: nearby users by distance on the main tabs; a row opens the profile. */
@RunWith(AppTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void nearbyUsersByDistanceOpenProfile() throws Exception {
        double lat = 20 + (System.nanoTime() % 1000) / 100.0, lng = 100;
        UserModel far = TestUsers.login();
        TestUsers.placeAt(lat + 0.02, lng);
        UserModel near = TestUsers.login();
        TestUsers.placeAt(lat + 0.003, lng);
        TestUsers.login();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        TextView hint = (TextView) main.findViewById(R.id.main_tab_nearby_hint);
        assertEquals("正在定位您的位置...", hint.getText());
        TestUsers.locate(lat, lng);
        ListView list = (ListView) main.findViewById(R.id.main_tab_nearby_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_discover_layout).getVisibility());
        assertEquals(near.getNickname(), text(list, 0, R.id.nearby_item_name_txt));
        assertEquals("330米", text(list, 0, R.id.nearby_item_distance_txt));
        assertEquals(far.getNickname(), text(list, 1, R.id.nearby_item_name_txt));
        assertEquals("2.22公里", text(list, 1, R.id.nearby_item_distance_txt));

        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PetDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(near.getUid(), ((UserModel) profile.getSerializableExtra("intent_user")).getUid());
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
