/*
 * The entry screen fades in a splash picture and, 1.5 s later, routes the user. If
 * PreferencesHelper says the guide is still due, it shows a swipeable guide of nine bundled
 * images; otherwise it opens the main tabs when logged in, or login when not. A delayed Handler
 * message drives that decision, and onDestroy removes it. The guide uses ImagePageAdapter and
 * NavigatePageIndex dots. Reaching the last page hides the dots and, if the user is still there
 * 1.5 s later, turns the guide off for future launches and opens login. A Scroller swapped in by
 * reflection makes page swipes animate over a fixed 800 ms.
 */
package com.sydenex.dingding.app.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.activity.personal.LoginActivity;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;

import java.lang.reflect.Field;

public class SplashActivity extends BaseActivity {


	private final String TAG = "启动App页面";
	private final String[] mImageUrlList = new String[]{//drawable资源id
			"drawable://" + R.drawable.guide_1,
			"drawable://" + R.drawable.guide_2,
			"drawable://" + R.drawable.guide_3,
			"drawable://" + R.drawable.guide_4,
			"drawable://" + R.drawable.guide_5,
			"drawable://" + R.drawable.guide_6,
			"drawable://" + R.drawable.guide_7,
			"drawable://" + R.drawable.guide_8,
			"drawable://" + R.drawable.guide_9
	};
	private NavigatePageIndex mIndicator;
	private ViewPager mViewPager = null;

	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		View splashPic = findViewById(R.id.splash_pic);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_in);
		splashPic.startAnimation(animation);
		// Message what-value 0 is the one onDestroy removes.
		mHandler.sendEmptyMessageDelayed(0, 1500);
	} 

	@Override
	protected void onDestroy() {
		// Back within the 1.5 s closes the splash; the pending jump must not open a screen after it.
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	//1.5秒后跳转
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The guide check comes first, so a first launch shows the guide even to a logged-in
			// user, and the guide always ends at login rather than main.
			if (PreferencesHelper.getInstance().showGuideView()) {
				showGuidePager();
			} else {
				if (LoginHelper.getInstance().isLogin()) {
					jumpToMain();
				} else {
					jumpToLogin();
				}
			}
			return true;
		}
	});

	private void showGuidePager() {
		// These views are only looked up when the guide is shown. The page listener that uses
		// mIndicator is attached only here.
		mIndicator = (NavigatePageIndex) findViewById(R.id.splash_page_indicator);
		mIndicator.initPageIndex(mImageUrlList.length);
		mIndicator.setVisibility(View.VISIBLE);
		
		mViewPager = (ViewPager) findViewById(R.id.splash_pager);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ImagePageAdapter adapter = new ImagePageAdapter(getSupportFragmentManager());
		adapter.setImageUrls(mImageUrlList);
		mViewPager.setAdapter(adapter);
		
		View indicatorLayout = findViewById(R.id.splash_guide_navigate);
		indicatorLayout.setVisibility(View.VISIBLE);
		
		// Replaces ViewPager's private mScroller field. If the field cannot be found or set, the
		// exception is swallowed and the pager keeps its default scroll speed.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			FixedSpeedScroller speedScroller = new FixedSpeedScroller(this);
			scrollerField.set(mViewPager, speedScroller);
		}catch(Exception e){}
	}
	
	/**
	 * Ignores any requested duration and always scrolls over mDuration, 800 ms, so both
	 * startScroll overloads have the same timing.
	 */
	private class FixedSpeedScroller extends Scroller{

		private int mDuration = 800;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Indices 0 to 7 update the dots. Index 8, the last of nine, hides them and schedules
			// the exit.
			if (index < mImageUrlList.length - 1) {
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.changePageIndex(index);
			} else {
				mIndicator.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checking the current page again lets a user who swipes back within 1.5 s
						// stay in the guide. isFinishing prevents a jump after the activity is
						// already closing.
						if (!isFinishing() && mViewPager.getCurrentItem() == mImageUrlList.length -1) {
							PreferencesHelper.getInstance().setShowGuideView(false);
							jumpToLogin();
						}
					}
				}, 1500);
			}
		}

	}


	/**
	 * Both jumps call finish, so pressing Back on the next screen does not return to the splash.
	 */
	private void jumpToMain() {
		Intent intent = new Intent(SplashActivity.this,MainTabActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_in);
		finish();
	}

	private void jumpToLogin() {
		Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_in);
		finish();
	}

}
