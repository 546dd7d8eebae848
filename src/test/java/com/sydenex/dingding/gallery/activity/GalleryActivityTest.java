/*
 * Exercises GalleryActivity as a multi-picture picker and as a GIF picker, using pictures that the
 * picture helper places in the Robolectric media store. Each test first marks external storage as
 * mounted and fills folders, then opens the gallery with the intent PublishActivity starts or with
 * one built by hand. open waits for the grid to lay out a child for every adapter item, so
 * tapCheck can reach rows by position, and chooseFolder switches folder through the bottom popup
 * and waits again. Results are read from the shadow's result code and intent, and a preview round
 * trip feeds GalleryViewerActivity's result back into the gallery.
 */
package com.sydenex.dingding.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.activity.PublishActivity;
import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.models.ImageFloderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The picture picker (folders, up to the maximum, select-mode preview, confirm) and the GIF picker. */
@RunWith(AppTestRunner.class)
public class GalleryActivityTest {

    /**
     * Runs before each test so the gallery finds mounted external storage.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A picture saved into the folder through the media store; its file's path. */
    static String picture(String folder, String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The MIME type follows the extension: .gif, then .jpg, else PNG.
        values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".jpg") ? "image/jpeg" : "image/png");
        // RELATIVE_PATH places the row in a folder such as DCIM/Camera, and the gallery groups
        // pictures by that folder.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = resolver.openOutputStream(uri);
        // Every picture gets the same PNG bytes, whatever its name or MIME type says.
        FileUtils.copy(GalleryActivityTest.class.getResourceAsStream("/stubserver/files/store_1.png"), out);
        out.close();
        // The DATA column holds the file path the media store assigned, which callers compare with
        // the paths the gallery returns.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    /**
     * Waits until the grid has a child view for each adapter item, because tapCheck and getChildAt
     * need laid-out rows.
     */
    private static GalleryActivity open(Intent intent) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return gallery;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the selection overlay of the row, not the image: a click on the image opens the
     * preview instead.
     */
    private static void tapCheck(Activity gallery, int position) {
        ((GridView) gallery.findViewById(R.id.id_gridView)).getChildAt(position)
                .findViewById(R.id.selected_image_rl).performClick();
    }

    /**
     * Opens the folder popup from the bottom bar and clicks every folder whose name ends with
     * name. If the name matches several folders, each is clicked in turn. It then waits for the
     * grid to lay out the new rows.
     */
    private static void chooseFolder(GalleryActivity gallery, String name) throws Exception {
        gallery.findViewById(R.id.id_bottom_ly).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_dir);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (((ImageFloderModel) folders.getAdapter().getItem(i)).getName().endsWith(name)) {
                folders.performItemClick(null, i, i);
            }
        }
        final GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        TestServer.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
    }

    @Test
    public void picksPicturesUpToMaximumWithPreviewAndConfirm() throws Exception {
        // Ten pictures go into DCIM/Camera, and camera keeps their folder's path for building the
        // expected result.
        String camera = null;
        for (int i = 0; i < 10; i++) {
            camera = new File(picture("DCIM/Camera", "p" + i + ".png")).getParent();
        }
        // The dogs folder holds a JPEG and a GIF, but the count of 1 below shows that picture mode
        // lists only one of them.
        picture("Pictures/dogs", "dog.jpg");
        picture("Pictures/dogs", "dog.gif");
        // A folder deleted after the media store saw its picture is passed over.
        File gone = new File(picture("Pictures/gone", "old.png"));
        assertTrue(gone.delete() && gone.getParentFile().delete());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra(PublishActivity.INTENT_KEY, "picture")).setup().get();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;

        GalleryActivity gallery = open(pick);
        GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("所有图片", text(gallery, R.id.id_choose_dir));
        // Eleven is the ten camera pictures plus the one dogs picture shown. The deleted folder's
        // picture and the other dogs picture are not counted.
        assertEquals("11张", text(gallery, R.id.id_total_count));
        chooseFolder(gallery, "dogs");
        assertEquals(1, grid.getAdapter().getCount());
        chooseFolder(gallery, "Camera");

        // With nothing chosen, the confirm button starts disabled.
        assertFalse(gallery.findViewById(R.id.id_sure).isEnabled());
        // Tapping all ten hits the limit of 9 on the tenth tap: a toast refuses it and the count
        // stays at 9.
        for (int i = 0; i < 10; i++) {
            tapCheck(gallery, i);
        }
        assertEquals("对不起，您最多只能选择9张图片...", ShadowToast.getTextOfLatestToast());
        assertEquals("确认(9)", text(gallery, R.id.id_sure));

        // Tapping the first image opens the select-mode preview at 1/10, with that picture shown
        // as checked.
        grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(gallery).getNextStartedActivityForResult();
        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, preview.intent).setup().get();
        assertEquals("1/10", text(viewer, R.id.image_viewer_txt));
        assertEquals(android.R.drawable.checkbox_on_background, shadowOf(((ImageView) viewer.findViewById(
                R.id.id_item_select)).getDrawable()).getCreatedFromResId());
        // The select button unticks the picture, and returning delivers the viewer's result. The
        // gallery applies it, which leaves 8 chosen.
        viewer.findViewById(R.id.gallery_header_select_btn).performClick();
        viewer.findViewById(R.id.gallery_header_select_return_btn).performClick();
        shadowOf(gallery).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals("确认(8)", text(gallery, R.id.id_sure));

        gallery.findViewById(R.id.id_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<String> chosen = new ArrayList<String>();
        // The expected list is grid items 1 to 8, since item 0 was unticked in the preview. Each
        // adapter item is a file name, joined here to the camera folder path in grid order.
        for (int i = 1; i < 9; i++) {
            chosen.add(camera + "/" + grid.getAdapter().getItem(i));
        }
        assertEquals(chosen, shadowOf(gallery).getResultIntent().getStringArrayListExtra(GalleryActivity.KEY_RETURN_DATA));
    }

    @Test
    public void gifPickerReturnsOneGif() throws Exception {
        // There are two GIFs and a PNG, and GIF mode lists only the two GIFs.
        String first = picture("Pictures/gifs", "a.gif");
        picture("Pictures/gifs", "b.gif");
        picture("Pictures/gifs", "c.png");
        GalleryActivity gallery = open(new Intent().putExtra(GalleryActivity.KEY_INTENT_TYPE, GalleryActivity.KEY_TYPE_GIF)
                .putExtra(GalleryActivity.KEY_INTENT_MAX, 1));
        assertEquals(2, ((GridView) gallery.findViewById(R.id.id_gridView)).getAdapter().getCount());
        // The grid order of the two GIFs is not fixed, so a is found as the position of a.gif.
        int a = ((GridView) gallery.findViewById(R.id.id_gridView)).getAdapter().getItem(0).equals(new File(first).getName()) ? 0 : 1;
        // With a maximum of 1, the second tap is refused with a toast and the first pick stays.
        tapCheck(gallery, a);
        tapCheck(gallery, 1 - a);
        assertEquals("对不起，您最多只能选择1张图片...", ShadowToast.getTextOfLatestToast());

        // In GIF mode confirm finishes the activity and returns one path under the extra "path",
        // not the list extra.
        gallery.findViewById(R.id.id_sure).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(first, shadowOf(gallery).getResultIntent().getStringExtra("path"));
    }
}
