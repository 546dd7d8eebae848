package com.sydenex.dingding.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.FeedUsers;
import com.sydenex.dingding.app.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J12: a news item's images open in the image viewer at the tapped one; swiping moves the index. */
@RunWith(AppTestRunner.class)
public class GalleryViewerActivityTest {

    @Test
    public void newsImagesOpenInTheViewer() throws Exception {
        FeedUsers.withPet("Author");
        FeedUsers.publish("pictures", 3);
        FeedUsers.withPet("Looker");
        MainTabActivity main = FeedUsers.openFeed();
        GridView grid = (GridView) FeedUsers.row(FeedUsers.feedList(main, 0), 0).findViewById(R.id.image_grid_view);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(3, ((java.util.List<?>) opened.getSerializableExtra(GalleryViewerActivity.INTENT_URLS)).size());

        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, opened).setup().get();
        TextView index = (TextView) viewer.findViewById(R.id.image_viewer_txt);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.image_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.image_pager)).setCurrentItem(0);
        assertEquals("1/3", index.getText().toString());
    }
}
