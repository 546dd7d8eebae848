/*
 * Comment-entry screen opened for a result by popCommentWindow with a news item and an optional
 * @target, where "0" means no target. It shows the news's first image and enables Send only while
 * the trimmed text is non-empty. It posts the comment with AddCommentTask. On success it parses
 * the returned comment, returns it together with the news id, and messages either the @-named user
 * or the news author before closing. On failure it only shows the server message and stays open.
 */
package com.sydenex.dingding.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.parser.CommentParser;
import com.sydenex.dingding.app.tasks.AddCommentTask;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.SyncImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.List;

/**
 * name 宠物动态页面评论
 * 
 */
public class CommentPopActivity extends BaseActivity {
	
	/**
	 * Also returned as the page tag for analytics.
	 */
	private final String TAG = "评论页面";
	
	public static final String KEY_COMMENT = "data_comment";
	public static final String KEY_NEWS_ID = "data_news_id";
	
	/**
	 * Private, so only popCommentWindow can supply the news model this screen needs.
	 */
	private static final String KEY_NEWS_MODEL = "data_news_model";
	
	/**
	 * Hides BaseActivity's 2002; onActivityResult in callers has to compare against this value.
	 */
	public static final int REQUEST_SEND_COMMENT = 3000;
	
	private static final String KEY_AT_UID = "at_uid";
	private static final String KEY_AT_USER = "at_user";
	
	private EditText mEtComment = null;
	
	private TextView mTvSend = null;
	
	//上下文
	private Context mContext = null;
	
	//宠物动态
	private NewsModel mNewsModel = null;
	
	private String mAtUid = null;
	
	private String mAtUser = null;
	
	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_comments);
		
		// The dimension is converted to pixels and truncated, then used as both sides of the
		// square load size.
		int imageSize = (int)getResources().getDimension(R.dimen.comment_pop_image_size);
		
		mContext = this;
		
		// Dereferenced immediately below, so a launch without this extra cannot proceed.
		mNewsModel = (NewsModel)getIntent().getSerializableExtra(KEY_NEWS_MODEL);
		
		mAtUid = getIntent().getStringExtra(KEY_AT_UID);
		mAtUser = getIntent().getStringExtra(KEY_AT_USER);
		
		SyncImageView mIvImage = (SyncImageView)findViewById(R.id.image);
		List<NewsImageModel> list = mNewsModel.getImageList();
		// 现在只显示第一张图片
		if (null != list && list.size() > 0) {
			mIvImage.loadImageFromURL(list.get(0).getUrl(), new ImageSize(imageSize, imageSize), R.drawable.default_pet_icon);
		}
		
		mEtComment = (EditText)findViewById(R.id.comments);
		
		TextView mTvCancel = (TextView)findViewById(R.id.cancel);
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		
		mTvSend = (TextView)findViewById(R.id.send);
		// Starts disabled unless the field already holds text.
		mTvSend.setEnabled(canCommit());
		mTvSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 如果是空的什么都不做
				String comment = mEtComment.getText().toString();
				// Whitespace-only text is already blocked by canCommit disabling the button, so
				// this catches only empty text.
				if (StringUtil.isEmpty(comment)) {
					return;
				}
				
				//提交服务器进行评论
				AddCommentTask task = new AddCommentTask(mContext, mNewsModel.getId(),
						comment, mAtUid,
						mAtUser, new HttpSuccessListener() {
							@Override
							public void finish(HttpTaskResult result) {
								// The server message is shown on both outcomes; on failure no
								// result is set and the screen stays open for another try.
								popMessage(result.getMessage());
								Intent intent = null;
								if (result.getStatus()) {
									CommentModel commentModel = new CommentParser(result.getData()).doParser();
									// 如果调用成功就返回评论的信息
									intent = new Intent();
									intent.putExtra(KEY_COMMENT, commentModel);
									//返回评论的是哪一篇动态
									intent.putExtra(KEY_NEWS_ID, mNewsModel.getId());
									setResult(RESULT_OK, intent);
									
									//发送环信消息给用户
									if (commentModel.getAtUserIMId() !=null) {
										EaseMobHelper.getInstance().sendUserNewsMessage(commentModel.getAtUserIMId(),
												mNewsModel.getTitle(), mNewsModel.getId(), mNewsModel.getUserId(),
												EaseMobHelper.COMMENT_AT_PERSON);
									}else {
										EaseMobHelper.getInstance().sendUserNewsMessage(mNewsModel.getUserModel().getImid(),
												mNewsModel.getTitle(), mNewsModel.getId(), mNewsModel.getUserId(), EaseMobHelper.REPLY_USER_NEWS);
									}
									
									// Qualified because inside this listener an unqualified finish
									// resolves to the listener's own finish(HttpTaskResult).
									CommentPopActivity.this.finish();
								}
							}
					
				});
				task.start();
			}
		});
		
		TextView mTvTitle = (TextView)findViewById(R.id.title);
		// The title shows "@nick" only when both uid and nick differ from "0", the values passed
		// by the overload without a target.
		if(!("0".equals(mAtUid)) && !("0".equals(mAtUser))) {
			mTvTitle.setText("@" + mAtUser);
			mTvTitle.setTextColor(getResources().getColor(R.color.app_main_color));
		}
		
		mEtComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mTvSend.setEnabled(canCommit());
			}
		});
	}
	
	/**
	 * 检测是否可以发送评论
	 */
	private boolean canCommit() {
		String msg = mEtComment.getText().toString().trim();
		return !StringUtil.isEmpty(msg);
	}
	
	/**
	 * 弹出评论窗口
	 */
	public static void popCommentWindow(Context context, NewsModel newsModel, String uid, String nick){
		Intent it = new Intent(context, CommentPopActivity.class);
		it.putExtra(KEY_NEWS_MODEL, newsModel);
		it.putExtra(KEY_AT_UID, uid);
		it.putExtra(KEY_AT_USER, nick);
		((BaseActivity)context).startActivityForResult(it, REQUEST_SEND_COMMENT);
	}
	
	/**
	 * 给宠物动态发表评论时弹出评论窗口
	 */
	public static void popCommentWindow(Context context, NewsModel newsModel){
		// "0" for both uid and nick marks a plain comment with no @target.
		popCommentWindow(context, newsModel, "0", "0");
	}
}
