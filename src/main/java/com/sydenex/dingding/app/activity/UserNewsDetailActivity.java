/*
 * Loads one news post by the ids passed in the intent and shows it through NewsAdapter, with
 * ConfirmController showing progress or failure text. A comment sent from the comment popup comes
 * back through onActivityResult and is added to the matching post in mNewsModelList before the
 * list is redrawn.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.adapters.news.NewsAdapter;
import com.sydenex.dingding.app.controllers.ConfirmController;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.parser.NewsParser;
import com.sydenex.dingding.app.tasks.GetUserNewsDetailTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.listeners.UpdateViewListener;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.LinkedList;

/***
 * 动态单独页面
 */
public class UserNewsDetailActivity extends BaseActivity implements HttpSuccessListener {
	
	public static final String INTENT_USER_NEWS_ID = "news_id";
	public static final String INTENT_NEWS_USER_ID = "news_user_id";
	
	private String mNewsId;
	private String mNewsUserId;
	private NewsAdapter mNewsAdapter;
	private ConfirmController mConfirmController;
	private LinkedList<NewsModel> mNewsModelList;
	
	
	
	@Override
	public String getPageTag() {
		return "动态详情页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_news_detail);
		initData();
		initView();
		getData();
	}
	
	private void initData() {
		mNewsId = getIntent().getStringExtra(INTENT_USER_NEWS_ID);
		mNewsUserId = getIntent().getStringExtra(INTENT_NEWS_USER_ID);
		mNewsModelList = new LinkedList<NewsModel>();
		// Created after setContentView, since it looks up the parent view.
		mConfirmController = new ConfirmController(this, findViewById(R.id.parent));
		mNewsAdapter = new NewsAdapter(this);
	}
	
	private void initView() 
	{
		initTopBar();
		ListView listView = (ListView) findViewById(R.id.user_news_detail_lv);
		listView.setAdapter(mNewsAdapter);
		
		//设置更新适配器监听
		setUpdateViewListener(new UpdateViewListener() {
			
			@Override
			public void onUpdate(CommentModel comment, String news_id) {
				// Finds the post whose id matches news_id, appends the comment and redraws; with a
				// null argument or no match, it only redraws.
				if(null != mNewsModelList && null != comment && null != news_id)
				{
					for(int i = 0; i < mNewsModelList.size(); i++)
					{
						NewsModel temp = mNewsModelList.get(i);
						if(news_id.equals(temp.getId()))
						{
							temp.addComment(comment);
							break;
						}
					}
				}
				mNewsAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getData() {
		// Without a news id, no request is sent and the failure message is shown at once.
		if ( StringUtil.isEmpty(mNewsId) ) {
			mConfirmController.setProgressBar(false);
			mConfirmController.setMessage("获取动态详情失败");
		}else{
			mConfirmController.setProgressBar(true);
			mConfirmController.setMessage("正在获取动态详情");
			new GetUserNewsDetailTask(this, mNewsUserId, mNewsId, this).start();
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A comment sent from the news card (CommentPopActivity).
		if (resultCode == RESULT_OK && requestCode == CommentPopActivity.REQUEST_SEND_COMMENT) {
			Bundle bundles = data.getExtras();
			// The extras carry the comment and the id of the post it belongs to.
			onUpdateView((CommentModel) bundles.getSerializable(CommentPopActivity.KEY_COMMENT), bundles.getString(CommentPopActivity.KEY_NEWS_ID));
		}
	}

	@Override
	public void finish(HttpTaskResult result) {
		if (result.getStatus())
		{
			// A successful response that parses to no post is shown as a failure, like an error
			// response.
			NewsModel newsModel = new NewsParser(result.getData()).doParser();
			if(null != newsModel)
			{
				mNewsModelList.add(newsModel);
				// The adapter gets the same list that onUpdate searches, so added comments appear
				// on redraw.
				mNewsAdapter.setDatas(mNewsModelList);
				mConfirmController.hide();
				mNewsAdapter.notifyDataSetChanged();
			}else
			{
				mConfirmController.setProgressBar(false);
				mConfirmController.setMessage("获取动态详情失败~");
			}
		}else 
		{
			mConfirmController.setProgressBar(false);
			mConfirmController.setMessage(result.getMessage());
		}
	}
}
