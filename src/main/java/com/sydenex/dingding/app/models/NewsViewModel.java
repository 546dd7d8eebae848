/*
 * Bundles the views, controller and adapters that belong to one rendered news item, so code
 * filling the item can reach them through one object. Every field is public and starts null.
 * Nothing in this class assigns or reads them, so whoever builds the item must set each one before
 * use.
 */
package com.sydenex.dingding.app.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.dingding.app.adapters.CommentAdapter;
import com.sydenex.dingding.app.adapters.PetDetailHeadImageAdapter;
import com.sydenex.dingding.app.adapters.PetDetailImageAdapter;
import com.sydenex.dingding.app.controllers.news.NewsController;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.gallery.views.MyGridView;
import com.sydenex.dingding.views.CusListView;
import com.sydenex.dingding.views.state.ApproveTextView;
import com.sydenex.dingding.views.state.GenderImageView;

public class NewsViewModel {
	public TextView monthTxt = null;
	public TextView dayTxt = null;
	public MyGridView imageGridView = null;

	public View userInfoView = null;
	public CircleImageView userAvatar = null;
	public GenderImageView userGender = null;
	public TextView userName = null;
	
	public MyGridView newsImageGridView = null;

	/**
	 * Held beside the views; this class has no methods and never calls it.
	 */
	public NewsController newsController = null;
	
	public TextView feedTextView = null;
	public ApproveTextView approveTextView = null;
	public TextView commentNumTextView = null;
	public ImageView shareImageView = null;
	
	public MyGridView likeGridView = null;

	public CusListView commentListView = null;

	//宠物状态整体bottom view
	public View newsBlockView = null;

	//adapter
	public PetDetailImageAdapter imageGridViewAdapter = null;
	public PetDetailHeadImageAdapter likeGridViewAdapter = null;
	public CommentAdapter commentAdapter = null;

}
