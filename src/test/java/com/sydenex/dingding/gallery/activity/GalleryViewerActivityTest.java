/*
 * Covers GalleryViewerActivity in two roles: a read-only viewer opened from a news item's image
 * grid, and the edit-mode preview that PublishActivity opens for chosen pictures. The first test
 * publishes three pictures as one user, opens the feed as another and taps the second image, then
 * drives the ViewPager and recreates the activity. The second hands three media-store pictures to
 * PublishActivity as a gallery result, opens the preview on the middle one, deletes it and passes
 * the viewer's result back to the publisher.
 */
package com.sydenex.dingding.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.activity.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A news item's images open in the image viewer at the tapped one; swiping moves the index.
 * The edit-mode preview of the publish screen deletes the chosen picture.
 */
@RunWith(AppTestRunner.class)
public class GalleryViewerActivityTest {

    @Test
    public void newsImagesOpenInTheViewer() throws Exception {
        TestUsers.withPet("Author");
        TestUsers.publish("pictures", 3);
        TestUsers.withPet("Looker");
        MainTabActivity main = TestUsers.openFeed();
        GridView grid = (GridView) TestUsers.row(TestUsers.feedList(main, 0), 0).findViewById(R.id.image_grid_view);
        // Clicking position 1 opens the viewer with all three URLs, not only the tapped one.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(3, ((java.util.List<?>) opened.getSerializableExtra(GalleryViewerActivity.INTENT_URLS)).size());

        ActivityController<GalleryViewerActivity> controller = Robolectric.buildActivity(GalleryViewerActivity.class, opened).setup();
        GalleryViewerActivity viewer = controller.get();
        TextView index = (TextView) viewer.findViewById(R.id.image_viewer_txt);
        // The label is 1-based, so item 1 shows 2/3, and setCurrentItem updates it before the next
        // assertion.
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.image_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.image_pager)).setCurrentItem(0);
        assertEquals("1/3", index.getText().toString());

        // A rotation recreates the viewer: each page shown still shows its own picture.
        final ViewGroup pager = (ViewGroup) controller.recreate().get().findViewById(R.id.image_pager);
        final Set<Integer> heights = new HashSet<Integer>();
        // Pages load asynchronously, so the set is rebuilt on each poll. The pictures are told
        // apart by their heights, and the wait ends only when the set of heights equals exactly
        // 30, 40 and 50.
        TestServer.waitFor(() -> {
            heights.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image_item_img);
                if (image.getDrawable() instanceof BitmapDrawable) {
                    heights.add(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
                }
            }
            return heights.equals(new HashSet<Integer>(Arrays.asList(30, 40, 50)));
        });
    }

    @Test
    public void editPreviewDeletesChosenPicture() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "picture")).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        // Three DCIM pictures are handed to the publisher as the gallery's RESULT_OK list, as if
        // they were picked there.
        ArrayList<String> photos = new ArrayList<String>(Arrays.asList(GalleryActivityTest.picture("DCIM", "a.png"),
                GalleryActivityTest.picture("DCIM", "b.png"), GalleryActivityTest.picture("DCIM", "c.png")));
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GalleryActivity.KEY_RETURN_DATA, photos));
        LinearLayout media = (LinearLayout) publish.findViewById(R.id.publish_media_layout);
        // Child 1 of the media strip is the second picture, and clicking it opens the edit preview
        // at 2/3.
        media.getChildAt(1).performClick();

        ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, preview.intent).setup().get();
        TextView index = (TextView) viewer.findViewById(R.id.image_viewer_txt);
        assertEquals("2/3", index.getText().toString());
        // Delete asks through a popup. Confirming removes the current picture, so the label
        // becomes 2/2 as the last picture moves into its place.
        viewer.findViewById(R.id.gallery_header_delete_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.window_delect).performClick();
        assertEquals("2/2", index.getText().toString());
        // Returning from edit mode puts the remaining paths, a and c in order, under
        // INTENT_RESELECTED_URLS.
        viewer.findViewById(R.id.gallery_header_edit_return_btn).performClick();

        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)),
                result.getSerializableExtra(GalleryViewerActivity.INTENT_RESELECTED_URLS));
        shadowOf(publish).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), result);
        // Passing the result back leaves two children in the media strip, so the publisher applies
        // the shorter list.
        assertEquals(2, media.getChildCount());
    }
}
