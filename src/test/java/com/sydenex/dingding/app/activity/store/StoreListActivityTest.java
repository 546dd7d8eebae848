/*
 * Tests the store list. The discover tab's category tile opens it for the current location, rows
 * load and page, and a store opens its detail with rating, comments, map, call and message
 * actions. The top bar opens the loaded stores on a map. A second test shows the list waiting for
 * a location fix, ending with the server's message when no more stores exist, and ignoring a tap
 * left over from a pull to refresh. confirm() presses the positive button of the latest dialog and
 * idles the main looper, so the action behind the dialog has run before the caller reads the
 * started intent.
 */
package com.sydenex.dingding.app.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.LocationActivity;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.activity.MainTabActivityTest;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.views.xlistview.XListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Stores of a category near me, load more, a store's detail, all stores on a map. */
@RunWith(AppTestRunner.class)
public class StoreListActivityTest {

    @Test
    public void storesNearMeThenDetailThenMap() throws Exception {
        TestUsers.login();
        // The location equals the first store's coordinates, so its distance reads 0公里 and the map
        // intent carries the same two numbers.
        TestUsers.locate(39.914741, 116.370138);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        main.findViewById(R.id.parent).findViewWithTag("1").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, next).setup().get();
        XListView listView = (XListView) list.findViewById(R.id.store_list_pull_refresh_list);
        ListAdapter rows = listView.getAdapter();
        // First page: 16 stores plus the two extra rows of the XListView adapter.
        TestServer.waitFor(() -> rows.getCount() == 16 + 2);
        View row = rows.getView(1, null, listView);
        assertEquals("星星宠物店(朝阳店)", ((TextView) row.findViewById(R.id.store_item_name_txt)).getText());
        assertEquals("0公里", ((TextView) row.findViewById(R.id.store_item_distance_txt)).getText());
        TestUsers.loadMore(listView);
        MainTabActivityTest.pull(listView, 400);
        // Load more and a refresh overlap; the list must end at 18 stores plus the two extra rows,
        // so neither one drops the other's rows.
        TestServer.waitFor(() -> rows.getCount() == 18 + 2);

        // row was built for position 1 before paging; the click uses the same position, which
        // still holds the first store.
        listView.performItemClick(row, 1, 1);
        next = shadowOf(list).getNextStartedActivity();
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
        assertEquals("星星宠物店(朝阳店)", ((TextView) detail.findViewById(R.id.store_detail_name_txt)).getText());
        assertEquals(0f, ((RatingBar) detail.findViewById(R.id.store_detail_ratting_bar)).getRating(), 0f);
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.store_detail_horizontal_linearlayout)).getChildCount());
        assertEquals("(共1条)", ((TextView) detail.findViewById(R.id.store_detail_comment_sum)).getText().toString());
        assertEquals("就是周末人有点多。", ((TextView) detail.findViewById(R.id.store_detail_comment1)
                .findViewById(R.id.store_comment_item_content)).getText());

        detail.findViewById(R.id.address_layout).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("39.914741", map.getStringExtra("lat"));
        assertEquals("116.370138", map.getStringExtra("lng"));
        detail.findViewById(R.id.store_detail_call_btn).performClick();
        // Calling asks for confirmation first; only after confirm() is the dial intent started.
        confirm();
        assertEquals("tel:13910062343", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.store_detail_send_message_btn).performClick();
        confirm();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13910062343", sms.getDataString());

        list.findViewById(R.id.top_bar_map_btn).performClick();
        next = shadowOf(list).getNextStartedActivity();
        StoreMapActivity storeMap = Robolectric.buildActivity(StoreMapActivity.class, next).setup().get();
        MapView mapView = (MapView) storeMap.findViewById(R.id.store_map_view);
        // The map view's child count matches the 18 stores loaded after paging, and child 0 opens
        // the first store.
        assertEquals(18, mapView.getChildCount());
        mapView.getChildAt(0).performClick();
        StoreModel first = (StoreModel) shadowOf(storeMap).getNextStartedActivity()
                .getSerializableExtra(StoreDetailActivity.INTENT_STORE);
        assertEquals("星星宠物店(朝阳店)", first.getStore_name());
    }

    @Test
    public void listWaitsForFixAndEndsWithServerMessage() throws Exception {
        TestUsers.login();
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class,
                new Intent().putExtra(StoreListActivity.INTENT_CATEGORY, "2")).setup().get();
        // Until a fix arrives the list shows only the waiting message, and the map button stays
        // hidden.
        assertEquals("正在定位您的位置...", ((TextView) list.findViewById(R.id.message_tv)).getText());
        assertEquals(View.GONE, list.findViewById(R.id.top_bar_map_btn).getVisibility());

        // The fix starts the load; this category has 3 stores, so with the two extra rows the
        // count is 5.
        TestUsers.locate(39.90, 116.38);
        XListView listView = (XListView) list.findViewById(R.id.store_list_pull_refresh_list);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3 + 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_bar_map_btn).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.confirm_layout).getVisibility());
        TestUsers.loadMore(listView);
        // A load more past the last store adds no rows and shows the server's message as a toast.
        TestServer.waitFor(() -> "暂无更多商店".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3 + 2, listView.getAdapter().getCount());

        // A pull to refresh opens no store: the row that it began on takes no tap.
        MainTabActivityTest.pull(listView, 400);
        // One second of looper time lets any delayed tap run before the check that no detail
        // screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work the button click posted, so its intent is in place for the caller's
        // getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
