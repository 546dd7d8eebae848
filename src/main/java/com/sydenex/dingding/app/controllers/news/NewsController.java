/*
 * Binds one news item into a view whose tag holds a NewsViewModel: init looks up the child views
 * and attaches adapters, and updateView fills them from the NewsModel and wires the click
 * handlers. setNewsModel, and setNewPage where needed, must be called before updateView, which
 * reads the model without a null check. Approving, commenting and sharing need the signed-in user
 * to have a pet; otherwise the activity's add-pet dialog opens. Approve and unapprove results
 * update the model and ask the activity to refresh its views.
 */
package com.sydenex.dingding.app.controllers.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.CommentPopActivity;
import com.sydenex.dingding.app.adapters.CommentAdapter;
import com.sydenex.dingding.app.adapters.PetDetailHeadImageAdapter;
import com.sydenex.dingding.app.adapters.PetDetailImageAdapter;
import com.sydenex.dingding.app.controllers.BaseController;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.helper.umeng.UmengHelper;
import com.sydenex.dingding.app.models.ApproveModel;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.NewsViewModel;
import com.sydenex.dingding.app.models.SpliceImageUrlModel;
import com.sydenex.dingding.app.tasks.AddApproveTask;
import com.sydenex.dingding.app.tasks.RemoveApproveTask;
import com.sydenex.dingding.app.tasks.SpliceBitmapTask;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.MyGridView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.views.CusListView;
import com.sydenex.dingding.views.CustomDialog;
import com.sydenex.dingding.views.state.ApproveTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsController extends BaseController {
	
	/**
	 * Set by setNewsModel; still null while init runs from the constructor, so the comment adapter
	 * gets the feed again in updateView.
	 */
	private NewsModel mNewsModel = null;
	
	private NewsViewModel mNewsViewModel = null;
	
	/**
	 * Progress dialog for sharing, created on the first share and reused after that.
	 */
	private CustomDialog mCustomDialog = null;
	
	/**
	 * True shows newsImageGridView and the grey like-grid border. False shows imageGridView and the
	 * white border.
	 */
	private boolean mIsNewsPage = false;

	public NewsController(Context context, View view) {
		super(context, view);
		
		init();
	}
	
	public void setNewPage(boolean isNewsPage){
		mIsNewsPage = isNewsPage;
	}
	
	public void setNewsModel(NewsModel  newsModel){
		mNewsModel = newsModel;
	}

	@Override
	protected void init() {
		if (mNewsViewModel == null) {
			// The view's tag must already hold a NewsViewModel; the views found below are stored
			// in it.
			mNewsViewModel = (NewsViewModel)mView.getTag();
		}
		
		mNewsViewModel.imageGridView = (MyGridView) findViewById(R.id.pet_detail_image_grid_view);
		mNewsViewModel.newsImageGridView = (MyGridView) findViewById(R.id.image_grid_view);
		mNewsViewModel.imageGridViewAdapter = new PetDetailImageAdapter(
				mContext, null, mNewsViewModel.imageGridView);
		mNewsViewModel.imageGridView.setAdapter(mNewsViewModel.imageGridViewAdapter);
		// Both grids share one adapter; setNews in updateView tells it which layout it is drawing
		// for.
		mNewsViewModel.newsImageGridView.setAdapter(mNewsViewModel.imageGridViewAdapter);

		mNewsViewModel.feedTextView = (TextView) findViewById(R.id.pet_detail_feed_text_view);
		mNewsViewModel.approveTextView = (ApproveTextView) findViewById(R.id.pet_detail_like_num_text_view);
		mNewsViewModel.commentNumTextView = (TextView) findViewById(R.id.pet_detail_comment_num_text_view);
		mNewsViewModel.shareImageView = (ImageView) findViewById(R.id.pet_detail_share_image_view);
		
		mNewsViewModel.likeGridView = (MyGridView) findViewById(R.id.pet_detail_like_grid_view);
		mNewsViewModel.likeGridViewAdapter = new PetDetailHeadImageAdapter(
				mContext, null, mNewsViewModel.likeGridView);
		mNewsViewModel.likeGridView.setAdapter(mNewsViewModel.likeGridViewAdapter);
		
		mNewsViewModel.commentListView = (CusListView) findViewById(R.id.pet_detail_comment_listview);
		// The model passed here is null at this point; updateView supplies it through setFeed.
		mNewsViewModel.commentAdapter = new CommentAdapter(mContext, null, mNewsModel, mNewsViewModel.commentListView);
		mNewsViewModel.commentListView.setDividerHeight(0);
		mNewsViewModel.commentListView.setAdapter(mNewsViewModel.commentAdapter);
		mNewsViewModel.newsBlockView = findViewById(R.id.news_block_rl);
	}
	
	public void updateView() {
		MyGridView myGridView;
		
		// Only the grid matching the page type is shown and filled; the other is hidden.
		if (mIsNewsPage) {
			myGridView = mNewsViewModel.newsImageGridView;
			mNewsViewModel.newsImageGridView.setVisibility(View.VISIBLE);
			mNewsViewModel.imageGridView.setVisibility(View.GONE);
		}
		else {
			myGridView = mNewsViewModel.imageGridView;
			mNewsViewModel.newsImageGridView.setVisibility(View.GONE);
			mNewsViewModel.imageGridView.setVisibility(View.VISIBLE);
		}

		final LinkedList<NewsImageModel> newsImageModels = (LinkedList<NewsImageModel>) mNewsModel.getImageList();
		if (newsImageModels != null && newsImageModels.size() > 0) {
			// Columns follow the image count: 1 image gives 1 column, 2 give 2, and 3 or more, say
			// 5, give 3.
			if (1 == newsImageModels.size()) {
				myGridView.setNumColumns(1);
			} else if (2 == newsImageModels.size()) {
				myGridView.setNumColumns(2);
			} else {
				myGridView.setNumColumns(3);
			}
			
			myGridView.setVisibility(View.VISIBLE);
			mNewsViewModel.imageGridViewAdapter.setNews(mIsNewsPage);
			mNewsViewModel.imageGridViewAdapter.setDataList(newsImageModels);
			mNewsViewModel.imageGridViewAdapter.notifyDataSetChanged();

	        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                Intent intent = new Intent(mContext, GalleryViewerActivity.class);

	                intent.putExtra(GalleryViewerActivity.INTENT_POSITION, position);
	                // The viewer gets every image url and the index of the tapped one.
	                intent.putExtra(GalleryViewerActivity.INTENT_URLS, NewsImageModel.getList(mNewsModel.getImageList()));

	                mContext.startActivity(intent);
	            }
	        });

		} else {
			myGridView.setVisibility(View.GONE);
		}

		final String feedText = mNewsModel.getTitle();
		if (StringUtil.isEmpty(feedText)) {
			mNewsViewModel.feedTextView.setVisibility(View.GONE);
		} else {
			mNewsViewModel.feedTextView.setVisibility(View.VISIBLE);
			mNewsViewModel.feedTextView.setText(feedText);
		}

		LinkedList<ApproveModel> approveModels = (LinkedList<ApproveModel>) mNewsModel.getApproveModels();
		if (approveModels != null && approveModels.size() > 0) {
			ArrayList<String> headImages = new ArrayList<String>();
			// Avatars keep the order of the approve list, so the grid shows likers in that order.
			for (int i = 0; i < approveModels.size(); ++i) {
				headImages.add(i, approveModels.get(i).getAvatar());
			}
			
			int borderResId = mIsNewsPage ? R.drawable.selector_border_grey_color : R.drawable.selector_border_white_color;
			mNewsViewModel.likeGridView.setVisibility(View.VISIBLE);
			mNewsViewModel.likeGridView.setBackgroundResource(borderResId);
			
			mNewsViewModel.likeGridViewAdapter.setDataList(headImages);
			mNewsViewModel.likeGridViewAdapter.notifyDataSetChanged();

		} else {
			mNewsViewModel.likeGridView.setVisibility(View.GONE);
		}
		
		// Count and state come from the model as it was at binding; they refresh on the next
		// updateView.
		mNewsViewModel.approveTextView.setText(mNewsModel.getApproveCount());
		mNewsViewModel.approveTextView.setApprove(mNewsModel.getIsApprove());
		mNewsViewModel.approveTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a pet, the dialog opens only when the context is a BaseActivity;
				// otherwise the tap does nothing.
				if (!LoginHelper.getInstance().havePet()) {
					
					if (mContext instanceof BaseActivity) {
						((BaseActivity) mContext).showAddpetDialog();
					}
					
				} else if (!mNewsModel.getIsApprove()) {
					new AddApproveTask(mContext, mNewsModel.getId(), new HttpSuccessListener() {

						@Override
						public void finish(HttpTaskResult result) {
							
							// The server message is shown whether or not the call succeeded.
							popMessage(result.getMessage());
							if (result.getStatus()) {
								// On success the model is marked approved and the activity is told
								// to redraw, with no comment or news id.
								mNewsModel.setApprove(true);
								
								((BaseActivity)mContext).onUpdateView(null, null);
								
								// Notifies the author of the news through EaseMob with the news
								// title and ids and the "add_like_message" type.
								EaseMobHelper.getInstance().sendUserNewsMessage(
										mNewsModel.getUserModel().getImid(),
										mNewsModel.getTitle(),
										mNewsModel.getId(),
										mNewsModel.getUserId(),
										"add_like_message");
							}
						}
					}).start();

				} else {
					new RemoveApproveTask(mContext, mNewsModel.getId(), new HttpSuccessListener() {

						@Override
						public void finish(HttpTaskResult result) {
                            
							popMessage(result.getMessage());
							if (result.getStatus()) {
								// Unapproving only clears the flag and asks for a redraw; no
								// message is sent.
								mNewsModel.setApprove(false);
								((BaseActivity)mContext).onUpdateView(null, null);
							}
						}
					}).start();
				}
			}
		});
		
		LinkedList<CommentModel> commentModels = (LinkedList<CommentModel>) mNewsModel.getCommentModels();
		if (commentModels != null && commentModels.size() > 0) {
			mNewsViewModel.commentListView.setVisibility(View.VISIBLE);
			mNewsViewModel.commentAdapter.setDatas(commentModels);
			// The adapter gets the model here because init created it before any model was set.
			mNewsViewModel.commentAdapter.setFeed(mNewsModel);
			mNewsViewModel.commentAdapter.notifyDataSetChanged();
			
		} else {
			mNewsViewModel.commentListView.setVisibility(View.GONE);
		}
		
		mNewsViewModel.commentNumTextView.setText(mNewsModel.getCommentCount());
		mNewsViewModel.commentNumTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!LoginHelper.getInstance().havePet()) {
							((BaseActivity)mContext).showAddpetDialog();
						} else {
							// Opens the comment window for this news item.
							CommentPopActivity.popCommentWindow(mContext, mNewsModel);
						}
					}
				});

		mNewsViewModel.shareImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing happens when there are no images; the list is the one captured when
				// updateView bound the view.
				if (newsImageModels == null || newsImageModels.size() == 0) {
					return;
				}

				if (!LoginHelper.getInstance().havePet()) {
					((BaseActivity) mContext).showAddpetDialog();
				} else {

					// The dialog is created on the first share and reused afterwards.
					if (mCustomDialog == null) {
						mCustomDialog = new CustomDialog(
								mContext, 1);
					}

					mCustomDialog.show();

					// One splice entry per image url, in the same order as the images.
					List<SpliceImageUrlModel> spliceImageUrlModels = new ArrayList<SpliceImageUrlModel>(
							newsImageModels.size());
					for (int i = 0; i < newsImageModels.size(); ++i) {
						spliceImageUrlModels.add(new SpliceImageUrlModel(
								mContext, newsImageModels.get(i).getUrl()));
					}

					new SpliceBitmapTask(spliceImageUrlModels,
							new SpliceBitmapTask.OnSpliceFinishedListener() {

								@Override
								public void onFinished(Bitmap bitmap) {
									// The dialog closes before the result is checked, so it goes
									// away on failure too.
									mCustomDialog.cancel();

									if (bitmap != null) {

										// The spliced bitmap is shared together with the news
										// title.
										UmengHelper.getInstance().share(mContext,
												mNewsModel.getTitle(), bitmap);

									} else {
										popMessage("分享失败...");
									}
								}
							}).start();
				}
				
			}
		});
	}
}
