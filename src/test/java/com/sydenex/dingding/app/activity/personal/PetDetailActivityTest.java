/*
 * Checks a user's profile screen against the test server: the header, and a news timeline with
 * load more. It also covers following from the profile and unfollowing from search results, and
 * the prompt a viewer without a pet sees. Each test creates the profile owner first and the viewer
 * after it. Loaded content arrives asynchronously, so checks on it follow a TestServer.waitFor.
 * The news() helper counts only NewsModel items, because the adapter also holds two leading rows
 * that are not news.
 */
package com.sydenex.dingding.app.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.searchuser.SearchFriendResultActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.views.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A user's profile (header, news timeline with load more); follow and unfollow. */
@RunWith(AppTestRunner.class)
public class PetDetailActivityTest {

    @Test
    public void profileShowsHeaderAndTimelineWithLoadMore() throws Exception {
        UserModel owner = TestUsers.withPet("旺财");
        // Seventeen posts is one more than the first page's 16, so exactly one load more is needed
        // to show them all.
        for (int i = 1; i <= 17; i++) {
            TestUsers.publish("动态 " + i, 0);
        }
        // The place is set while the owner is still the current user; the header line expected
        // below joins the age with the place name.
        TestUsers.placeAt(30.0, 120.0);
        TestUsers.withPet("咪咪");

        Intent intent = new Intent().putExtra("intent_user_id", owner.getUid());
        PetDetailActivity activity = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.pet_detail_list);
        // Waits for the first page of 16 news items; news() leaves out the non-news rows at the
        // start of the adapter.
        TestServer.waitFor(() -> list.getAdapter() != null && news(list.getAdapter()) == 16);

        View header = activity.findViewById(R.id.pet_detail_header_layout);
        assertEquals("旺财", ((TextView) activity.findViewById(R.id.pet_detail_name_txt)).getText().toString());
        assertEquals("2岁• 文三路", ((TextView) activity.findViewById(R.id.pet_detail_age_pos_txt)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.pet_detail_fans_count_txt)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.pet_detail_follows_count_txt)).getText().toString());
        // The header background turns into a bitmap only once its image has loaded, which may come
        // after the list, so it gets its own wait.
        TestServer.waitFor(() -> header.getBackground() instanceof BitmapDrawable);
        // Newest first: positions 0 and 1 are not news, so position 2 holds post 17.
        assertEquals("动态 17", ((NewsModel) list.getAdapter().getItem(2)).getTitle());

        TestUsers.loadMore(list);
        TestServer.waitFor(() -> news(list.getAdapter()) == 17);
        // The oldest post lands at position 18: two leading rows plus 17 news items end at index
        // 18.
        assertEquals("动态 1", ((NewsModel) list.getAdapter().getItem(18)).getTitle());
    }

    @Test
    public void followFromProfileThenUnfollowFromSearchResults() throws Exception {
        // nanoTime makes the name unique, so the search below matches this user rather than one
        // left by another test.
        String name = "阿黄" + System.nanoTime();
        UserModel other = TestUsers.withPet(name);
        TestUsers.withPet("咪咪");
        final FriendDBManager friends = new FriendDBManager();

        Intent intent = new Intent().putExtra("intent_user_id", other.getUid());
        PetDetailActivity profile = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> shown(profile.findViewById(R.id.pet_detail_add_btn)));
        ImageView follow = (ImageView) profile.findViewById(R.id.pet_detail_add_btn);
        TextView fans = (TextView) profile.findViewById(R.id.pet_detail_fans_count_txt);
        follow.performClick();
        // Waits on the local friend table, which the follow updates, before it checks the fan
        // count, the icon swap and the viewer's friend count.
        TestServer.waitFor(() -> friends.getRelationship(other.getUid()));
        assertEquals("1", fans.getText().toString());
        assertEquals(R.drawable.pet_detail_unfollow_icon, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertEquals("1", LoginHelper.getInstance().getUserInfo().getFriendcount());

        intent = new Intent().putExtra(SearchFriendResultActivity.INTENT_KEYWORD, name);
        SearchFriendResultActivity search = Robolectric.buildActivity(SearchFriendResultActivity.class, intent)
                .setup().get();
        final ListView results = (ListView) search.findViewById(R.id.search_user_lv);
        // findViewById on the list returns the first row's button, which belongs to this user
        // because the name is unique.
        TestServer.waitFor(() -> results.findViewById(R.id.add_follow_iv) != null);
        ImageView unfollow = (ImageView) results.findViewById(R.id.add_follow_iv);
        assertEquals(R.drawable.pet_detail_unfollow_icon, shadowOf(unfollow.getDrawable()).getCreatedFromResId());
        unfollow.performClick();
        // The unfollow is judged the same way, from the friend table, and must undo the icon and
        // count that the follow changed.
        TestServer.waitFor(() -> !friends.getRelationship(other.getUid()));
        assertEquals(R.drawable.pet_detail_follow_icon, shadowOf(unfollow.getDrawable()).getCreatedFromResId());
        assertEquals("0", LoginHelper.getInstance().getUserInfo().getFriendcount());
    }

    @Test
    public void withoutAPetTheHeaderAsksForOneFirst() throws Exception {
        // The owner has a pet and the viewer created by login() is the one without one, which is
        // the case under test.
        UserModel other = TestUsers.withPet("阿花");
        TestUsers.login();

        Intent intent = new Intent().putExtra("intent_user_id", other.getUid());
        PetDetailActivity profile = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> shown(profile.findViewById(R.id.pet_detail_add_btn)));
        profile.findViewById(R.id.pet_detail_add_btn).performClick();
        // The dialog's content view holds one layout: child 0 is the hint text, and child 1 is a
        // row whose second child is clicked to move on to AddPetActivity.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(profile.getString(R.string.add_pet_hint), ((TextView) dialog.getChildAt(0)).getText().toString());
        ((ViewGroup) dialog.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(AddPetActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The fan count stays at 0, so the click asked for a pet instead of following.
        assertEquals("0", ((TextView) profile.findViewById(R.id.pet_detail_fans_count_txt)).getText().toString());
    }

    private static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static int news(ListAdapter adapter) {
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            count += adapter.getItem(i) instanceof NewsModel ? 1 : 0;
        }
        return count;
    }
}
