/*
 * Manages a two-button gender picker. Either button's click goes to updateGender, which highlights
 * the chosen icon, resets the other and stores the choice. getGender then reports it as "1" for
 * male and "0" for female.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydenex.dingding.R;

public class GenderViewController extends BaseController implements View.OnClickListener {
    private TextView mTvFemale;

    private TextView mTvMale;

    private boolean mIsMale = false;

    public GenderViewController(Context context, View parentLayout) {
        super(context, parentLayout);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.add_pet_sex_female_btn).setOnClickListener(this);
        findViewById(R.id.add_pet_sex_male_btn).setOnClickListener(this);
        mTvMale = (TextView) findViewById(R.id.add_pet_sex_male_icon);
        mTvFemale = (TextView) findViewById(R.id.add_pet_sex_female_icon);
        // Starts with female selected, matching the false default of mIsMale.
        updateGender(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pet_sex_male_btn:
                updateGender(true);
                break;
            case R.id.add_pet_sex_female_btn:
                updateGender(false);
                break;
            default:
                break;
        }
    }

    /**
     * Public so callers can restore a saved choice; each icon is set as the left compound drawable
     * of its TextView.
     */
    public void updateGender(boolean isMale) {
        if (isMale) {
            mTvMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_pet_male_pressed, 0, 0,
                    0);
            mTvFemale
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_pet_female, 0, 0, 0);
        } else {
            mTvMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_pet_male, 0, 0, 0);
            mTvFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_pet_female_pressed, 0,
                    0, 0);
        }
        mIsMale = isMale;
    }

    public String getGender() {
        // Encodes the choice as a string flag: male gives "1", anything else "0".
        return mIsMale ? "1" : "0";
    }
}
