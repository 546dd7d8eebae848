/*
 * Lets the user pick a birth date on a DatePicker, with a live age label beside it. The starting
 * date comes from INTENT_KEY_BIRTH in seconds and defaults to now. Each date change reformats the
 * picked date and passes it, in seconds, to getAgeStr. doSave returns the picked date at local
 * midnight, as a seconds string, together with the age label text, under RESULT_OK.
 */
package com.sydenex.dingding.app.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectAgeActivity extends BaseActivity {

    private final String TAG = "选择年龄页面";

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Expects a long holding seconds since the epoch, not milliseconds.
     */
    public static final String INTENT_KEY_BIRTH = "birth";

    private TextView mTvAge;
    private DatePicker mDatePicker;
    /**
     * Parses in the device's default time zone; it is used only from the picker callback.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // birth time in seconds
    private Long mBirth = 0L;

    /**
     * The birth value under this key is put as a String, or as null when parsing failed, so
     * callers must read it as a string rather than a long.
     */
    public static final String RESULT_DATA = "a_result";
    public static final String RESULT_AGE = "a_age";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_age);
        init();
    }

    private void init() {
        // A missing extra yields 0, which updateView treats as "no birth date yet".
        mBirth = getIntent().getLongExtra(INTENT_KEY_BIRTH, 0L);

        mTvAge = (TextView) findViewById(R.id.select_age_age_txt);
        mDatePicker = (DatePicker) findViewById(R.id.select_age_date_picker);

        findViewById(R.id.top_bar_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

        updateView();
    }

    @SuppressLint("NewApi")
    private void updateView() {
        Date birthDate = new Date();
        // A stored value in seconds is multiplied by 1000 for Date. Example: 86400 gives 86400000
        // ms, which is 1970-01-02 UTC. Otherwise mBirth is set to the current time in seconds, so
        // the label and picker start at today.
        if (mBirth > 0) {
            birthDate.setTime(mBirth * 1000);
        } else {
            mBirth = birthDate.getTime() / 1000;
        }
        mTvAge.setText(getAgeStr(mBirth));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDate);

        // setMaxDate exists only from HONEYCOMB on, which is why the call is guarded and NewApi is
        // suppressed. On those versions future dates cannot be picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDatePicker.setMaxDate(new Date().getTime());
        }

        // Calendar.MONTH and the DatePicker month are both zero-based, so the value passes through
        // unchanged.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added for the "MM" field, and numbers are not
                // zero-padded. Example: 2020, month index 2, day 5 builds "2020-3-5", which parses
                // to 5 March 2020 at local midnight. If parsing fails, the stack trace is printed
                // and the label keeps its previous text.
                String str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                try {
                    Date birth = mSimpleDateFormat.parse(str);
                    mTvAge.setText(getAgeStr(birth.getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the date with an explicit "-000000" time so the saved instant is local midnight of
     * the picked day. Example: 1990, 1, 1 becomes "1990-1-1-000000" and yields that midnight's
     * epoch seconds as a string. If parsing throws, birth stays null and null is returned.
     */
    public void doSave() {
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth() + 1;
        int day = mDatePicker.getDayOfMonth();

        String birth = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
            Date date = simpleDateFormat.parse(year + "-" + month + "-" + day + "-000000");
            birth = date.getTime() / 1000 + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA, birth);
        // The age text is whatever the label last showed, set either by updateView or by the most
        // recent date change.
        intent.putExtra(RESULT_AGE, mTvAge.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
