/*
 * Runs a pull-to-refresh feed tab: it inflates the list view with its adapter and status panel,
 * loads pages of news for a keyword chosen by a subclass, and merges them into mList. updateView
 * registers the comment listener with the activity and starts a first load only while the list is
 * empty, waiting for a location fix first when latitude or longitude is missing. Pull-down and
 * load-more both pass through load, which drops a request while another is still running.
 * getFeedListByKeyWord then replaces or extends mList according to mCurrentPage.
 */
package com.sydenex.dingding.app.controllers.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.adapters.news.NewsAdapter;
import com.sydenex.dingding.app.controllers.BaseController;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.parser.NewsParser;
import com.sydenex.dingding.app.tasks.GetShareListTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.listeners.UpdateViewListener;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.views.xlistview.XListView;

import java.util.LinkedList;

public abstract class BaseNewsController extends BaseController{
	protected NewsAdapter mNewsAdapter = null;
	/**
	 * Items handed to the adapter; null until the first non-empty page arrives, then refilled in
	 * place.
	 */
	protected LinkedList<NewsModel> mList = null;
	
	private XListView mXListView = null;
	
	/**
	 * Next page to request, starting at 1; raised by one after each non-empty page and set back to
	 * 1 by a refresh.
	 */
	protected int mCurrentPage = 1;

	private View mTabView = null;
	
	/**
	 * Most recently started request; load checks it so only one request runs at a time.
	 */
	private GetShareListTask mGetShareListTask = null;
	
	/**
	 * Status panel that shows progress and the locating or loading message, hidden once a page
	 * arrives.
	 */
	private ConfirmController mConfirmController = null;
	
	public BaseNewsController(Context context, View view) {
		super(context, view);
		
		// Builds the tab view at once, so getTabView normally returns this same view.
		init();
	}

	public View getTabView(){
		if (mTabView == null) {
			mTabView = createFeedList();
		}
		
		return mTabView;
	}
	
	@Override
	public void init(){
		mTabView = createFeedList();
	}
	
	public void updateView() {
		//设置监听
		((BaseActivity)mContext).setUpdateViewListener(mUpdateViewListener);
		
		// Both indicators stop on every call, even when data exists and no load follows.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		
		// 有数据的时候不执行
		if ((mList != null && mList.size() != 0) || mXListView == null) {
			return;
		}

		// The list stays hidden until the first page arrives, leaving the status panel in view.
		mXListView.setVisibility(View.GONE);
		
		final String latitude = LocationHelper.getInstance().getLatitude();
		final String longitude = LocationHelper.getInstance().getLongitude();
		if (StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude)) {
			mConfirmController.setMessage("正在定位您的位置信息...");
			
			// The listener clears itself before loading, so a later location fix does not start
			// another load.
			LocationHelper.getInstance().setLocationFinishListener(new LocationHelper.LocationFinishListener() {

				@Override
				public void onLocationFinish() {
					LocationHelper.getInstance().setLocationFinishListener(null);
					load();
				}
			});
			
		} else {
			mConfirmController.setMessage("正在获取动态...");
			
			load();
		}
	}
	
	/**
	 * 创建动态列表视图
	 */
	private View createFeedList() {
		// Find the view to create refresh list and list view for the list.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_feed_list, null);

		mConfirmController = new ConfirmController(view.getContext(), view);
		mConfirmController.setProgressBar(true);

		mXListView = (XListView) view
				.findViewById(R.id.nearby_pull_refresh_list);
		// With pull-to-load on, reaching the bottom calls onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(mIXListViewListener);
		mXListView.setDividerHeight(0);
		mXListView.setHeaderDividersEnabled(true);

		// 定义adapter
		mNewsAdapter = new NewsAdapter(mContext);
		mXListView.setAdapter(mNewsAdapter);

		return view;
	}
	
	/** 加载数据 */
	private void load(){
		// While a request runs, both indicators stop so the gesture ends, and this request is
		// dropped.
		if (mGetShareListTask != null && mGetShareListTask.isRunning()) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			return;
		}
		
		getNewsList();
	}
	
	/**
	 * Subclasses supply a keyword and call getFeedListByKeyWord.
	 */
	public abstract void getNewsList();
	
	protected void getFeedListByKeyWord(String keyWord) {
		mGetShareListTask = new GetShareListTask(mContext, keyWord, mCurrentPage, new HttpSuccessListener() {

					@Override
					public void finish(HttpTaskResult result) {
						if (result.getStatus()) {
							LinkedList<NewsModel> newsModels = new NewsParser(result
									.getData()).doListParser();
							// An empty page leaves mList and mCurrentPage unchanged and only shows
							// a message.
							if (newsModels != null && newsModels.size() > 0) {
								if (mList == null) {
									mList = newsModels;
								} else {
									// Example: a refresh sets page 1, and a 10-item reply replaces
									// the list and makes the page 2; a load-more then appends page
									// 2 and makes it 3.
									if (mCurrentPage == 1) {
										mList.clear();
										mList.addAll(newsModels);
									} else {
										mList.addAll(newsModels);
									}
								}
								mCurrentPage++;
								
								mXListView.setVisibility(View.VISIBLE);
								mNewsAdapter.setDatas(mList);
								mNewsAdapter.notifyDataSetChanged();
								
								mConfirmController.hide();
								
							} else {
								popMessage("暂无更多动态...");
							}
						}
						
						// Reached on failure, on an empty page and on success, so the indicators
						// always stop.
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
					}
				});
		mGetShareListTask.start();
	}
	
	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resetting to page 1 makes the response replace the list instead of extending it. A
			// refresh that load drops leaves the page of the running request as it is.
			if (mGetShareListTask == null || !mGetShareListTask.isRunning()) {
				mCurrentPage = 1;
			}
			load();
		}

		@Override
		public void onLoadMore() {
			load();
		}
	};
	
	public void notifyDataSetChanged(){
		// Redraws only when there are items to show.
		if (mNewsAdapter != null && mList != null && mList.size() > 0) {
			mNewsAdapter.setDatas(mList);
			mNewsAdapter.notifyDataSetChanged();
		}
	}
	
	private UpdateViewListener mUpdateViewListener = new UpdateViewListener() {
		
		@Override
		public void onUpdate(CommentModel comment, String news_id) {
			LogUtil.e("BaseNewsController", "onUpdate");
			
            // A call without a comment or news id only redraws the list.
            if (mList == null || comment == null || news_id == null) {
            	mNewsAdapter.notifyDataSetChanged(); 
			}else {
				// Only the first item whose id matches gets the comment.
				for(int i = 0; i < mList.size(); i++){
					NewsModel temp = mList.get(i);
					if(news_id.equals(temp.getId())){
						temp.addComment(comment);
						break;
					}
				}
				mNewsAdapter.notifyDataSetChanged(); 
			}
		}
	};
}
