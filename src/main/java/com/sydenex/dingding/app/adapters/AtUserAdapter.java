/*
 * Shows a grid of round avatar images, one for each URL string in the list. Row views are reused
 * through a holder kept in the view's tag. setDataList swaps the list without refreshing the grid,
 * so the owner must notify the grid afterwards.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydenex.dingding.R;
import com.sydenex.dingding.gallery.views.CircleImageView;

import java.util.List;

public class AtUserAdapter extends BaseAdapter{

	private Context mContext;

	private List<String> mImageList;

	public void setDataList(List<String> imageList) {
		this.mImageList = imageList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing until a list is supplied.
		return mImageList==null?0:mImageList.size();
	}

	public AtUserAdapter(Context context,List<String> imageList) {
		this.mContext = context;
		mImageList = imageList;
	}

	@Override
	public Object getItem(int position) {
		return mImageList == null?null:mImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder viewHolder = null;

		// A recycled view already carries its holder as a tag, so inflation and view lookups run
		// only for fresh views.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.at_user_grid_view_layout, null);

			viewHolder.headImageView = (CircleImageView) convertView.findViewById(R.id.head_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


			// The default pet icon is passed as the fallback drawable while the URL image loads.
			viewHolder.headImageView.loadImageFromURL(mImageList.get(position),R.drawable.default_pet_icon);

		return convertView;
	}

	private class ViewHolder {
		public CircleImageView headImageView;
	}

}
