/*
 * Binds a list of news models to list rows, each showing the poster's avatar, gender and nickname,
 * and hands the rest of the row to a NewsController. The first time a row view is built, getView
 * inflates it and caches its child views and a controller in a NewsViewModel kept as the view's
 * tag. Recycled rows take that holder back from the tag. setDatas only swaps the list reference,
 * so the list shows new data only once notifyDataSetChanged is called.
 */
package com.sydenex.dingding.app.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.controllers.news.NewsController;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.NewsViewModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.views.state.GenderImageView;

import java.util.LinkedList;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Held by reference and null until setDatas is called; getCount reports 0 in that case.
	 */
	private LinkedList<NewsModel> mNewsModelList;
	private Context mContext;

	public NewsAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(LinkedList<NewsModel> datas) {
		this.mNewsModelList = datas;
	}

	@Override
	public int getCount() {
		return mNewsModelList == null ? 0 : mNewsModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsModelList == null ? null : mNewsModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NewsModel newsModel = mNewsModelList.get(position);

		NewsViewModel holder = null;

		if (convertView == null) {

			holder = new NewsViewModel();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_news_details, null);

			holder.userInfoView = convertView.findViewById(R.id.news_image_rl);
			holder.userAvatar = (CircleImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.userGender = (GenderImageView) convertView
					.findViewById(R.id.feed_item_sex_img);
			holder.userName = (TextView) convertView
					.findViewById(R.id.username);

			// The tag is what the else branch reads back when this view is recycled for another
			// position.
			convertView.setTag(holder);

			// One controller per row view, built on that view so it works on its own children; it
			// is reused for every item the row later shows.
			holder.newsController = new NewsController(mContext, convertView);

		} else {
			holder = (NewsViewModel) convertView.getTag();
		}

		UserModel user = newsModel.getUserModel();

		// This is set on every bind, not only at inflation, so a recycled row always shows the
		// user block.
		holder.userInfoView.setVisibility(View.VISIBLE);

		// With no user, the avatar, gender and name are reset, not left from the item this row
		// showed before.
		if (user != null) {
			holder.userAvatar.loadImageFromURL(user.getAvatar(),
					R.drawable.default_pet_icon);
			holder.userGender.setGender(user.getGender());
			holder.userName.setText(user.getNickname());
		} else {
			holder.userAvatar.setImageResource(R.drawable.default_pet_icon);
			holder.userGender.setGender(null);
			holder.userName.setText("");
		}

		// The reused controller gets the model and page flag before updateView, so the update
		// works on the current item.
		holder.newsController.setNewsModel(newsModel);
		holder.newsController.setNewPage(true);
		holder.newsController.updateView();
		return convertView;
	}

	protected void popMessage(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	protected void popMessage(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
