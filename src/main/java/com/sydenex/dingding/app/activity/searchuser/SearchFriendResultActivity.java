/*
 * Shows paged user search results for the keyword passed in under INTENT_KEYWORD. onCreate sets up
 * the data, then the views, then sends the first request. Pull-to-refresh and load-more also go
 * through getData, which starts at most one SearchUserTask at a time, guarded by mTaskRunning. The
 * finish callback clears that flag, parses the returned users, runs them through
 * FriendDBManager.setRelationship, appends them and advances the page. A failure shows a full-page
 * message when nothing is listed yet, or a popup otherwise; tapping a row opens PetDetailActivity
 * for that user.
 */
package com.sydenex.dingding.app.activity.searchuser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.personal.PetDetailActivity;
import com.sydenex.dingding.app.adapters.SearchUserAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.SearchUserTask;
import com.sydenex.dingding.db.FriendDBManager;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.views.xlistview.XListView;

import java.util.LinkedList;

public class SearchFriendResultActivity extends BaseActivity implements HttpSuccessListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * SearchFriendActivity writes the keyword under this key.
	 */
	public static final String INTENT_KEYWORD = "intent_keyword";

	private String mKeyword;
	/**
	 * Next page to request, starting at 1; it advances only when a response carries at least one
	 * user.
	 */
	private int mPage;
	private LinkedList<UserModel> mUserList;

	private XListView mListView;
	private SearchUserAdapter mUserAdapter;
	private ConfirmController mConfirmController;
	/**
	 * Set when a SearchUserTask starts and cleared in finish. While it is set, getData starts
	 * nothing, so refresh or load-more gestures made during a request are dropped, not queued.
	 */
	private boolean mTaskRunning;

	private FriendDBManager mFriendDBManager;

	@Override
	public String getPageTag() {
		return "搜索好友页面";
	}

	private void initData() {
		mKeyword = getIntent().getStringExtra(INTENT_KEYWORD);
		mPage = 1;
		mUserList = new LinkedList<UserModel>();
		mFriendDBManager = new FriendDBManager();
		mTaskRunning = false;
	}
	

	private void updateData() {
		mUserAdapter.setDataList(mUserList);
		mUserAdapter.notifyDataSetChanged();
	}

	private void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText("搜索 " + mKeyword);
		
		// The controller starts as a loading indicator with a progress bar. finish hides it and
		// may reuse it to show error text.
		mConfirmController = new ConfirmController(this, findViewById(R.id.parent));
		mConfirmController.setMessage("正在查找好友");
		mConfirmController.setProgressBar(true);
		
		mListView = (XListView) findViewById(R.id.search_user_lv);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mUserAdapter = new SearchUserAdapter(this, mUserList);
		mListView.setAdapter(mUserAdapter);
	}
	
	/**
	 * Asks for page mPage with 20 users per page, and this activity receives the result in finish.
	 */
	private void getData() {
		int mPageSize = 20;
		if (!mTaskRunning) {
			new SearchUserTask(
					this, 
					mPage, 
					mPageSize, 
					mKeyword, 
					this).start();
			mTaskRunning = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend_result);
		
		initTopBar();
		// initData must run before initView, because the title uses mKeyword and the adapter is
		// built around mUserList.
		initData();
		initView();
		
		getData();
	}

	@Override
	public void finish(HttpTaskResult result) {
		// Both pull states are stopped on every response, success or failure, so the list's
		// loading indicators do not stay on.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mConfirmController.hide();
		mTaskRunning = false;

		if(result.getStatus()){
			UserParser parser = new UserParser(result.getData());
			LinkedList<UserModel> userList = parser.doListParser();
			// From here on the code uses the list that setRelationship returns.
			userList = mFriendDBManager.setRelationship(userList);
			// An empty page leaves mPage unchanged, so the next load-more asks for the same page
			// again.
			if(userList.size() > 0){
				mPage ++;
				mUserList.addAll(userList);
				mListView.setVisibility(View.VISIBLE);
				updateData();
			}
		}else{
			// With no rows shown yet, the list is hidden and the error becomes the full-page
			// message, with its progress bar turned off.
			if (mUserList.size() <= 0) {
				mListView.setVisibility(View.GONE);
				mConfirmController.setProgressBar(false);
				mConfirmController.setMessage(result.getMessage());
				mConfirmController.show();
			}else{
				popMessage(result.getMessage());
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh that getData drops leaves the page and rows of the running request as they are.
		if (!mTaskRunning) {
			mPage = 1;
			mUserList.clear();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions run one ahead of mUserList, so position 1 maps to the first user at
		// index 0.
		UserModel userModel = mUserList.get(position - 1);
		PetDetailActivity.startPetDetailActivity(this, userModel);
	}

}
