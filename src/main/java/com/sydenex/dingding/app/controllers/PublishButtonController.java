/*
 * Controls a publish overlay opened from a centre button. Tapping the button slides the option
 * panel in and shows the overlay if the signed-in user has a pet, and otherwise shows the add-pet
 * dialog. Cancel plays the slide-out animation, and its end listener hides the overlay. Capture,
 * picture and video each open PublishActivity with a matching mode string under INTENT_KEY.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.PublishActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;

public class PublishButtonController extends BaseController implements
        View.OnClickListener {
    
    private ImageView mCenterButton = null;
    private View mPublishView = null;
    private View mButtonView = null;
    
    private View mBtnCancel = null;
    private View mBtnCapture = null;
    private View mBtnVideo = null;
    private View mBtnPicture = null;
    
    private Animation mAnimSlideIn = null;
    private Animation mAnimSlideOut = null;
    
    public PublishButtonController(Context context, View view) {
        super(context, view);
        init();
    }
    
    @Override
    public void init() {
        mCenterButton = (ImageView) findViewById(R.id.centerButton);
        mCenterButton.setOnClickListener(this);
        
        mPublishView = findViewById(R.id.publish_rl);
        // Starts hidden and is only shown by show().
        mPublishView.setVisibility(View.INVISIBLE);
        mPublishView.setOnClickListener(this);
        
        mButtonView = findViewById(R.id.button_view);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnCapture = findViewById(R.id.btn_capture);
        mBtnCapture.setOnClickListener(this);
        mBtnVideo = findViewById(R.id.btn_video);
        mBtnVideo.setOnClickListener(this);
        mBtnPicture = findViewById(R.id.btn_picture);
        mBtnPicture.setOnClickListener(this);
        mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
        // Hiding waits for the slide-out to end, so the panel stays visible while it animates
        // away.
        mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mPublishView.setVisibility(View.INVISIBLE);
			}
		});
    }
    
    public void show() {
        if (mPublishView != null) {
        	// The panel animates in while the whole overlay becomes visible at once.
        	mButtonView.startAnimation(mAnimSlideIn);
        	mPublishView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mPublishView != null) {
        	// Only starts the animation; visibility changes in onAnimationEnd.
        	mButtonView.startAnimation(mAnimSlideOut);
        }
    }

    @Override
    public void onClick(View v) {
    	// Built for every click but only started by the capture, picture and video branch.
    	Intent it = new Intent(mContext, PublishActivity.class);
        if (v == mCenterButton) {
        	// The add-pet branch casts mContext, so this controller needs a BaseActivity context.
        	if(LoginHelper.getInstance().havePet()) {
        		show();
        	} else {
        		((BaseActivity) mContext).showAddpetDialog();
        	}
        } else if (v == mPublishView) {
        	// Clicks on the overlay itself are consumed without action.
        } else if (v == mBtnCancel) {
        	hide();
        } else {
        	// Each option view gets its mode string under PublishActivity.INTENT_KEY.
        	if(v == mBtnCapture) {
        		it.putExtra(PublishActivity.INTENT_KEY, "capture");
        	} else if (v == mBtnPicture) {
        		it.putExtra(PublishActivity.INTENT_KEY, "picture");
        	} else if (v == mBtnVideo) {
        		it.putExtra(PublishActivity.INTENT_KEY, "video");
        	}
            // Starting PublishActivity does not hide the overlay.
            mContext.startActivity(it);
        }
    }

}
