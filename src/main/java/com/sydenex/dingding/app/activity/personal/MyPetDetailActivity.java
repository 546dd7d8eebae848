/*
 * Shows the logged-in user's pet profile: avatar, name, age, gender, variety and description.
 * initView runs once from onCreate to wire the back and edit buttons and find the views. onResume
 * then fills them from the pet held by LoginHelper's user info. Because the fill happens on every
 * resume, changes saved in ModifyPetInfoActivity appear when the user comes back from it.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.gallery.views.CircleImageView;

public class MyPetDetailActivity extends BaseActivity {
    @Override
    public String getPageTag() {
        return "查看个人资料页面";
    }

    private CircleImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvAge;
    private TextView mTvGender;
    private TextView mTvVariety;
    private TextView mTvSaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pet);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pet is read again on each resume rather than cached in a field, so the screen always
        // reflects the current stored user info.
        PetModel mPetModel = LoginHelper.getInstance().getUserInfo().getPetModel();


        mIvAvatar.loadImageFromURL(mPetModel.getAvatar(),R.drawable.default_pet_icon);
        mTvName.setText(mPetModel.getNickname());
        // The birthday must be a decimal number string, because Long.valueOf parses it before
        // getAgeStr receives it; SelectAgeActivity produces this value as seconds since the epoch.
        mTvAge.setText(getAgeStr(Long.valueOf(mPetModel.getBirthday())));
        // Only the exact string "1" selects the male label and icon; any other value, including
        // null, falls through to the female label and icon.
        if ("1".equals(mPetModel.getGender())) {
            mTvGender.setText("公");
            mTvGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nearby_sexicon_male), null, null, null);
        } else {
            mTvGender.setText("母");
            mTvGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nearby_sexicon_female), null, null, null);
        }
        mTvVariety.setText(mPetModel.getVariety());
        mTvSaying.setText(mPetModel.getDescription());
    }

    /**
     * Must run before onResume, since onResume writes into these view fields; onCreate calls it
     * first.
     */
    private void initView() {
        findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.top_bar_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPetDetailActivity.this,ModifyPetInfoActivity.class));
            }
        });
        mIvAvatar = (CircleImageView) findViewById(R.id.my_pet_head_img);
        mTvName = (TextView) findViewById(R.id.my_pet_name_txt);
        mTvAge = (TextView) findViewById(R.id.my_pet_age_txt);
        mTvGender = (TextView) findViewById(R.id.my_pet_gender_txt);
        mTvVariety = (TextView) findViewById(R.id.my_pet_kind_txt);
        mTvSaying = (TextView) findViewById(R.id.my_pet_signature_txt);
    }
}
