/*
 * Checks that the date picker opens at a birthday passed in seconds. It also checks that
 * completing with a date after today clips the date to today, returning today's local midnight in
 * seconds as a string and an age of 0个月.
 */
package com.sydenex.dingding.app.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Choose an age on the date picker. */
@RunWith(AppTestRunner.class)
public class SelectAgeActivityTest {

    @Test
    public void pickerStartsAtTheBirthdayAndStopsAtToday() {
        // The extra is in seconds, not milliseconds; GregorianCalendar months are zero-based, so 0
        // is January and the picker must show month 0.
        long birth = new GregorianCalendar(2019, 0, 15).getTimeInMillis() / 1000;
        Intent intent = new Intent().putExtra(SelectAgeActivity.INTENT_KEY_BIRTH, birth);
        SelectAgeActivity activity = Robolectric.buildActivity(SelectAgeActivity.class, intent).setup().get();
        DatePicker picker = (DatePicker) activity.findViewById(R.id.select_age_date_picker);
        assertEquals(2019, picker.getYear());
        assertEquals(0, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());

        // A date far in the future; the result must still come back as today.
        picker.updateDate(2999, 0, 1);
        activity.findViewById(R.id.top_bar_complete).performClick();
        Calendar today = Calendar.getInstance();
        // Today's local midnight, in seconds, is what the clipped date is expected to return.
        long midnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000;
        assertEquals(String.valueOf(midnight),
                shadowOf(activity).getResultIntent().getStringExtra(SelectAgeActivity.RESULT_DATA));
        assertEquals("0个月", shadowOf(activity).getResultIntent().getStringExtra(SelectAgeActivity.RESULT_AGE));
    }
}
