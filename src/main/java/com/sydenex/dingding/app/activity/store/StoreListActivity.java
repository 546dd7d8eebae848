/*
 * Lists the stores of one category in a pull-to-refresh list that is fetched page by page.
 * onResume calls updateView, which starts a load only while no stores are held; if LocationHelper
 * has no coordinates yet, it waits for a location fix first. load runs one GetStoreListTask at a
 * time, and the task reports back to finish, which parses the page, replaces or appends to
 * mStoreList and advances mCurrentPage. Tapping a row opens StoreDetailActivity for that store,
 * and the map button passes the whole list to StoreMapActivity.
 */
package com.sydenex.dingding.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.adapters.StoreListAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.helper.LocationHelper;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.app.parser.StoreParser;
import com.sydenex.dingding.app.tasks.GetStoreListTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.views.xlistview.XListView;

import java.util.LinkedList;

public class StoreListActivity extends BaseActivity implements HttpSuccessListener{

	public static final String INTENT_CATEGORY = "intent_category";

	private final String TAG = "商店列表页面";
	private XListView mXListView;
	private StoreListAdapter mStoreListAdapter;
	private ConfirmController mConfirmController;
	private LinkedList<StoreModel> mStoreList; 
	private String mCategory;
	/**
	 * The page number the next request asks for: it is 1 at start and after a refresh, and finish
	 * advances it after each parsed page. So the first load requests page 1 and the next load-more
	 * requests page 2.
	 */
	private int mCurrentPage = 1;
	/**
	 * Held so load can refuse to start a second request while one is still running.
	 */
	private GetStoreListTask mGetStoreListTask = null;
	private View mBtMap = null;

	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);

		// The category from the caller, forwarded unchanged to every GetStoreListTask.
		mCategory = this.getIntent().getStringExtra(INTENT_CATEGORY);
		initView();
		initTopBar();
	}

	private void initView(){
		View view = findViewById(R.id.parent);
		mConfirmController = new ConfirmController(this, view);
		mConfirmController.setProgressBar(true);

		mXListView = (XListView)findViewById(R.id.store_list_pull_refresh_list);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(mIXListViewListener);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position is offset by the list's header view
				StoreModel storeModel = mStoreList.get(position - 1);
				Intent intent = new Intent(StoreListActivity.this,StoreDetailActivity.class);
				intent.putExtra(StoreDetailActivity.INTENT_STORE, storeModel);
				startActivity(intent);
			}
		});
		mStoreListAdapter = new StoreListAdapter(this);
		mXListView.setAdapter(mStoreListAdapter);

		mBtMap = findViewById(R.id.top_bar_map_btn);
		// Hidden until finish shows it after a successful load; the click handler still checks
		// that the list is non-empty.
		mBtMap.setVisibility(View.GONE);
		mBtMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mStoreList && mStoreList.size() > 0){
					Intent intent = new Intent(StoreListActivity.this,StoreMapActivity.class);
					// The whole LinkedList is sent as a single Serializable extra.
					intent.putExtra("intent_data", mStoreList);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen but fetches only when no stores are held, so coming
		// back from a detail page keeps the current list.
		updateView();
	}

	public void updateView() {
		if(mXListView != null){
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			if(mStoreList == null || mStoreList.size() == 0){
				mXListView.setVisibility(View.GONE);
				String latitude = LocationHelper.getInstance().getLatitude();
				String longitude = LocationHelper.getInstance().getLongitude();
				if(!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)){
					mConfirmController.setMessage("正在查找附近的商家信息...");
					load();
				}else{
					mConfirmController.setMessage("正在定位您的位置...");
					// Without coordinates, the first fetch is deferred to this listener, so no
					// request goes out until LocationHelper reports that locating has finished.
					LocationHelper.getInstance().setLocationFinishListener(new LocationHelper.LocationFinishListener() {
						@Override
						public void onLocationFinish() {
							load();
						}
					});
				}
			}
		}
	}

	private void load(){
		// A request already in flight takes precedence, so the new pull only stops the spinners
		// and is dropped.
		if(null != mGetStoreListTask && mGetStoreListTask.isRunning()){
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			return;
		}
		mGetStoreListTask = new GetStoreListTask(this, mCategory, mCurrentPage, this);
		mGetStoreListTask.start();
	}

	private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh that load drops leaves the page of the running request as it is.
			if(null == mGetStoreListTask || !mGetStoreListTask.isRunning()){
				mCurrentPage = 1;
			}
			load();
		}

		@Override
		public void onLoadMore() {
			load();
		}
	};

	@Override
	public void finish(HttpTaskResult result) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if(result.getStatus()){
			// A parse that yields null is treated like a failed request: the server message is
			// shown and the held list and page stay unchanged.
			StoreParser storeParser = new StoreParser(result.getData());
			LinkedList<StoreModel> storeList = storeParser.doListParser();
			if(storeList == null){
				popMessage(result.getMessage());
			}else{
				if(mStoreList == null){
					mStoreList = storeList;
				}else{
					// Page 1 clears and refills the held list, as a refresh does, while any later
					// page is appended to the end.
					if(mCurrentPage == 1){
						mStoreList.clear();
						mStoreList.addAll(storeList);
					}else{
						mStoreList.addAll(storeList);
					}
				}
				// The page advances only after a successful parse, so a failed load-more asks for
				// the same page again.
				mCurrentPage++;

				mXListView.setVisibility(View.VISIBLE);
				mStoreListAdapter.setStoreList(mStoreList);
				mStoreListAdapter.notifyDataSetChanged();
				mConfirmController.hide();
				mBtMap.setVisibility(View.VISIBLE);
			}
		}else{
			popMessage(result.getMessage());
		}
	}
}
