/*
 * Tests the user search: a nickname search that opens the matching profile, an empty keyword that
 * is refused with a toast, a keyword with no match, and a refresh started while a load more is
 * still running. search() types the keyword on the search screen and builds the result screen from
 * the intent that screen started.
 */
package com.sydenex.dingding.app.activity.searchuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.MainTabActivityTest;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.views.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search users by nickname; no match says so; a row opens the profile. */
@RunWith(AppTestRunner.class)
public class SearchFriendActivityTest {

    private SearchFriendResultActivity search(String keyword) {
        SearchFriendActivity screen = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_friend_edt)).setText(keyword);
        screen.findViewById(R.id.search_friend_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // For an empty keyword the intent is not used and null is returned, so the caller checks
        // only the toast.
        return keyword.isEmpty() ? null : Robolectric.buildActivity(SearchFriendResultActivity.class, next).setup().get();
    }

    @Test
    public void searchByNicknameOpensProfile() throws Exception {
        UserModel peer = TestUsers.register();
        TestUsers.login();
        SearchFriendResultActivity result = search(peer.getNickname());
        XListView list = (XListView) result.findViewById(R.id.search_user_lv);
        // More than two items means at least one user row besides the two extra rows the XListView
        // adapter carries.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);

        ListAdapter rows = list.getAdapter();
        // Position 0 is not a user row, so the scan starts at 1; other users with the same
        // nickname may come before the peer.
        int position = 1;
        while (!peer.getUid().equals(((UserModel) rows.getItem(position)).getUid())) {
            position++;
        }
        // getView builds the row just as the adapter would render it, so the name check and the
        // click below use the same position.
        View row = rows.getView(position, null, list);
        assertEquals(peer.getNickname(), ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The click must start PetDetailActivity with the row's UserModel as a serializable extra.
        list.performItemClick(row, position, position);
        Intent profile = shadowOf(result).getNextStartedActivity();
        assertEquals(PetDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(peer.getUid(), ((UserModel) profile.getSerializableExtra(PetDetailActivity.INTENT_USER)).getUid());
    }

    @Test
    public void emptyKeywordRefusedAndNoMatchSaysSo() throws Exception {
        TestUsers.login();
        search("");
        assertEquals("请输入正确的昵称哦~", ShadowToast.getTextOfLatestToast());

        SearchFriendResultActivity result = search("无此人" + System.nanoTime());
        TextView message = (TextView) result.findViewById(R.id.message_tv);
        TestServer.waitFor(() -> "没有找到相关用户".equals(message.getText().toString()));
        assertTrue(result.findViewById(R.id.confirm_layout).isShown());
        assertEquals(View.GONE, result.findViewById(R.id.search_user_lv).getVisibility());
    }

    @Test
    public void refreshWhileLoadingMoreKeepsThePages() throws Exception {
        // Twenty users fill one page: the count of 22 is 20 results plus the two extra rows.
        for (int i = 0; i < 20; i++) {
            TestUsers.register();
        }
        TestUsers.login();
        XListView list = (XListView) search("用户").findViewById(R.id.search_user_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 20 + 2);
        Object first = list.getAdapter().getItem(1);
        // Load more and refresh overlap here, and both pages must survive with the first result
        // unchanged.
        TestUsers.loadMore(list);
        MainTabActivityTest.pull(list, 400);
        // Waits for the count to leave 22 and then requires it to have grown, so a refresh that
        // replaced the loaded pages would fail.
        TestServer.waitFor(() -> list.getAdapter().getCount() != 20 + 2);
        assertTrue(list.getAdapter().getCount() > 20 + 2);
        assertEquals(first, list.getAdapter().getItem(1));
    }
}
