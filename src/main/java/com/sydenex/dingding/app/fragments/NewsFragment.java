/*
 * Builds a two-page news screen: a header controller with two tabs sits above a ViewPager whose
 * pages are the tab views of the nearby controller (index 0) and the hot controller (index 1). Tab
 * clicks and swipes are kept in step: a click moves both the header highlight and the pager, and a
 * swipe moves the header and refreshes the controller now shown. mList and the adapter's view list
 * use the same index order, so pager position n maps to controller n. Resuming or unhiding the
 * fragment refreshes whichever page is current.
 */
package com.sydenex.dingding.app.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.controllers.HeaderNewsController;
import com.sydenex.dingding.app.controllers.news.BaseNewsController;
import com.sydenex.dingding.app.controllers.news.HotController;
import com.sydenex.dingding.app.controllers.news.NearByController;
import com.sydenex.dingding.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
	private HeaderNewsController mHeaderNewsController = null;
	private NearByController mNearByController = null;
	private HotController mHotController = null;

	/**
	 * Controllers in pager order; a pager position indexes straight into this list, so it must be
	 * filled in the same order as the page views in onCreateView.
	 */
	private ArrayList<BaseNewsController> mList = null;
	private ViewPager mViewPage;

	/**
	 * 页面切换时同步标签并刷新当前页
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mHeaderNewsController.updateTab(position);
			
			LogUtil.e("test", "onPageSelected" +position);
			// The listener is attached after mList is filled, so both positions 0 and 1 resolve to
			// a controller here.
			mList.get(position).updateView();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so container layout params are not applied; this view becomes
		// the fragment's root and is handed to every controller.
		View mView = inflater.inflate(R.layout.fragment_feed, null);
		mHeaderNewsController = new HeaderNewsController(getActivity(), mView);
		mHeaderNewsController
				.setTvFriendTabClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header is updated directly because setCurrentItem on the page
						// already shown does not reach onPageSelected, so the highlight would
						// otherwise not move.
						mHeaderNewsController.updateTab(0);
						mViewPage.setCurrentItem(0);
					}
				});

		mHeaderNewsController.setTvHotTabClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHeaderNewsController.updateTab(1);
				mViewPage.setCurrentItem(1);
			}
		});

		mNearByController = new NearByController(getActivity(), mView);
		mHotController = new HotController(getActivity(), mView);

		mList = new ArrayList<BaseNewsController>();
		mList.add(mNearByController);
		mList.add(mHotController);

		// Each view sits at the same index as its controller, e.g. lists.get(1) is the hot page
		// and mList.get(1) is mHotController.
		ArrayList<View> lists = new ArrayList<View>();
		lists.add(mNearByController.getTabView());
		lists.add(mHotController.getTabView());

		mViewPage = (ViewPager) mView.findViewById(R.id.feed_pager);
		// The listener goes on before the adapter, so selections made from here on reach
		// onPageSelected.
		mViewPage.setOnPageChangeListener(mOnPageChangeListener);
		mViewPage.setAdapter(new FeedPagerAdapter(lists));

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Depends on onCreateView having set mViewPage and mList; on first show getCurrentItem is
		// 0, so the nearby page is refreshed.
		mList.get(mViewPage.getCurrentItem()).updateView();
		mList.get(mViewPage.getCurrentItem()).notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The main tabs hide and show this fragment without pausing it, so the page shown again is
		// refreshed as in onResume; a location fix that another page's listener took loads it here.
		if (!hidden) {
			mList.get(mViewPage.getCurrentItem()).updateView();
		}
	}

	/**
	 * Adapter over a fixed list of views built up front: the page object is the view itself, so
	 * isViewFromObject is an identity check and destroyItem only detaches a view that stays in the
	 * list for reuse.
	 */
	private class FeedPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public FeedPagerAdapter(List<View> list) {
			mListViews = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Added at child index 0; the pager positions pages itself, so the insertion order
			// does not decide what is shown.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
