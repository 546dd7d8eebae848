/*
 * Checks the variety picker under Robolectric. Once loaded from the test server, its list shows
 * dog, cat or other varieties grouped under letters, and an A-Z side bar scrolls to a letter. The
 * test compares the names gathered by shown, which asserts the grouping rules as it collects them.
 * It also touches the bar at a letter's band, picks an item to check the result, and builds a
 * second picker to check that a fresh load gives the same list.
 */
package com.sydenex.dingding.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.models.VarietyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Choose a variety: dog / cat / other tabs, the A-Z bar, each variety once. */
@RunWith(AppTestRunner.class)
public class SelectKindActivityTest {

    /**
     * Going to cat and back to dog must give the same dog names in the same order.
     */
    @Test
    public void varietiesByTabAndLetterEachOnce() throws Exception {
        SelectKindActivity activity = Robolectric.buildActivity(SelectKindActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.kind_listview);
        TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        List<String> dogs = shown(list, "dog");
        activity.findViewById(R.id.kind_cat_btn).performClick();
        shown(list, "cat");
        activity.findViewById(R.id.kind_dog_btn).performClick();
        assertEquals(dogs, shown(list, "dog"));

        // Using group 5 needs at least six letter groups; its letter is read from its first child.
        int group = 5;
        String letter = ((VarietyModel) list.getExpandableListAdapter().getChild(group, 0)).getIndex();
        View bar = activity.findViewById(R.id.kind_slideBar);
        // The bar is split into 26 equal bands, A to Z, and the touch lands in the middle of the
        // letter's band. For "C" on a 520 px bar: (2 + 0.5) × 520 / 26 = 50.
        float y = (letter.charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TestUsers.settle();
        // After the touch the list must start at group 5's header.
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)),
                list.getFirstVisiblePosition());

        activity.findViewById(R.id.kind_other_btn).performClick();
        VarietyModel other = (VarietyModel) list.getExpandableListAdapter().getChild(0, 0);
        // Clicking the flat position of child 0 of group 0 must set RESULT_OK with that variety
        // under INTENT_KEY_VARIETY.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(other.getName(), ((VarietyModel) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectKindActivity.INTENT_KEY_VARIETY)).getName());

        // A second picker built from scratch must show the same dog list, with each name still
        // once.
        SelectKindActivity again = Robolectric.buildActivity(SelectKindActivity.class).setup().get();
        assertEquals(dogs, shown((ExpandableListView) again.findViewById(R.id.kind_listview), "dog"));
    }

    /** The names the list shows, each of the type and under its letter, the letters A-Z as the bar, none twice. */
    private static List<String> shown(ExpandableListView list, String type) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        // Starting from "" lets the first letter pass. Each later header must sort strictly after
        // the last, so letters rise and none repeats.
        String last = "";
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View header = adapter.getGroupView(g, true, null, list);
            String letter = ((TextView) header.findViewById(R.id.kind_item_group_name)).getText().toString();
            assertTrue(last + " before " + letter, letter.compareTo(last) > 0);
            last = letter;
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child must be of the tab's type and filed under its group's letter.
                VarietyModel variety = (VarietyModel) adapter.getChild(g, c);
                assertEquals(type, variety.getType());
                assertEquals(letter, variety.getIndex());
                names.add(variety.getName());
            }
        }
        assertTrue(names.size() > 1);
        // A set as large as the list means no name is shown twice.
        assertEquals(names.size(), new HashSet<String>(names).size());
        return names;
    }
}
