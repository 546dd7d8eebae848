/*
 * Screen for choosing friends to @mention, returning the chosen UserModel list as its result. A
 * Runnable posted in onCreate reads the friends from the local database, fills the adapter and
 * builds a position-indexed selection map. Positions are preset from the uid list passed in the
 * intent. Item clicks flip a position's flag, and the finish button collects the flagged users in
 * list order. The selection map is keyed by index into mUserList, so both must keep the same order
 * and size.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.adapters.UserListAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.FriendDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择要@的好友列表
 * 
 */
public class AtUserListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// intent action
	public static final String INTENT_AT_USER_LIST = "at_user_list";
	/**
	 * Extra holding an ArrayList of uid strings to show as already selected; it may be absent.
	 */
	public static final String INTENT_CHECKED_USER_LIST = "checked_user_list";

	// task
	private Runnable mGetUserListTask;

	// 已选中的用户列表
	private List<String> mCheckedUserList;
	
	// handler
	private Handler mHandler;

	// view
	private ListView mListView;

	private ConfirmController mConfirmController;

	// adapter
	private UserListAdapter mUserListAdapter;

	// list
	private ArrayList<UserModel> mUserList;
	/**
	 * Index into mUserList mapped to selected; null until the load task finds at least one friend.
	 */
	private SparseBooleanArray mSelectedUserList;

	@Override
	public String getPageTag() {
		return "@用户页面";
	}

	private void initView() {
		findViewById(R.id.finish_bt).setOnClickListener(this);
		// listview
		mListView = (ListView) findViewById(R.id.user_list_lv);
		mListView.setOnItemClickListener(this);
		mUserListAdapter = new UserListAdapter(this, true, null);
		mListView.setAdapter(mUserListAdapter);
		// 填充视图
		mConfirmController = new ConfirmController(this, findViewById(R.id.parent));
		mConfirmController.setProgressBar(true);
		mConfirmController.setMessage("正在获取好友列表");
	}
	
	/**
	 * Linear scan of the passed uids; callers check that mCheckedUserList is non-null first.
	 */
	private boolean userChecked(String uid){
		for (int i = 0;i < mCheckedUserList.size(); i++){
			if (uid.equals(mCheckedUserList.get(i))){
				return true;
			}
		}
		return false;
	}
	private void initData() {
		mHandler = new Handler();
		// 获取intent传过来的列表
		mCheckedUserList = getIntent().getStringArrayListExtra(INTENT_CHECKED_USER_LIST);
		// 获取用户列表
		mGetUserListTask = new Runnable() {
			// The Handler was created on the main thread, so this database read runs on the UI
			// thread after onCreate returns.
			public void run() {
				mUserList = new FriendDBManager().getFriends();
				if (null != mUserList && mUserList.size() > 0) {
					mConfirmController.hide();
					mListView.setVisibility(View.VISIBLE);
					// 初始化状态列表
					mSelectedUserList = new SparseBooleanArray(
							mUserList.size());
					mUserListAdapter.setDataList(mUserList);
					
					// 处理已经选中用户的状态
					if (null != mCheckedUserList && mCheckedUserList.size() > 0){
						for (int i = 0; i < mUserList.size(); i ++) {
							// Example: passed uids ["12"] and friends with uids "7" then "12" give
							// {0: false, 1: true}.
							mSelectedUserList.put(i, userChecked(mUserList.get(i).getUid()));
						}
					} else {
						// Every index still gets an explicit false, so keys are exactly 0 to
						// size-1.
						for (int i = 0; i < mUserList.size(); i ++) {
							mSelectedUserList.put(i, false);
						}
					}
					mUserListAdapter.setSelectedList(mSelectedUserList);
					mUserListAdapter.notifyDataSetChanged();
				} else {
					mConfirmController.setProgressBar(false);
					mConfirmController.setMessage("您还没有添加好友哦~");
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_user_list);
		initView();
		initData();
		// 获取好友列表
		mHandler.post(mGetUserListTask);
	}

	@Override
	public void onClick(View v) {
		// When no friends were loaded, no result is set, so the caller receives RESULT_CANCELED.
		if (null != mSelectedUserList && mSelectedUserList.size() > 0) {
			ArrayList<UserModel> selectedUserList = new ArrayList<UserModel>();
			// get(i) is a lookup by key and works only because the keys are exactly 0 to size-1.
			// If nothing is flagged, RESULT_OK is still returned with an empty list.
			for (int i = 0; i < mSelectedUserList.size(); i ++) {
				if (mSelectedUserList.get(i)){
					selectedUserList.add(mUserList.get(i));
				} 
			}
			// 设置返回内容
			Intent intent = new Intent();
			intent.putExtra(INTENT_AT_USER_LIST, selectedUserList);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the flag at the clicked position and hands the whole map back to the adapter to
		// redraw the checkmarks.
		boolean status = mSelectedUserList.get(position);
		mSelectedUserList.put(position, !status);
		// 将选中状态标注到列表里
		mUserListAdapter.setSelectedList(mSelectedUserList);
		mUserListAdapter.notifyDataSetChanged();
	}
}
