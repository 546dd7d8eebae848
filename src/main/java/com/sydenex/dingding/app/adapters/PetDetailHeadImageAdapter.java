/*
 * Shows round avatar images in a grid of six per row and stretches the hosting MyGridView's height
 * to fit every row once images load. The row count is derived from the list size in both the
 * constructor and setDataList. Each image-load callback multiplies the measured image height by
 * that count. It enlarges the grid only when the result exceeds the tallest height applied so far.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydenex.dingding.R;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.gallery.views.MyGridView;

import java.util.ArrayList;

public class PetDetailHeadImageAdapter extends BaseAdapter {

    private ArrayList<String> mList;

    private Context mContext = null;

    public PetDetailHeadImageAdapter(Context context, ArrayList<String> list,
            MyGridView myGridView) {
        this.mContext = context;
        this.mList = list;
        this.myGridView = myGridView;

        if (mList != null) {
            // The row count is the list size divided by six, rounded up: 13 images give 2 full
            // rows plus 1, so 3 rows. A null list leaves the previous count unchanged.
            mRows = (mList.size()) / 6;
            if (mList.size() % 6 != 0) {
                mRows++;
            }
        }
    }

    @Override
    public int getCount() {
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    private int mRows = 0;

    /**
     * The tallest grid height applied so far; the grid is only ever made taller, never shorter.
     */
    private int mTotalHeight = 0;

    private MyGridView myGridView = null;

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String url = mList.get(position);

        // A new view is inflated for each call; convertView is not reused.
        View view = LayoutInflater.from(this.mContext).inflate(
                R.layout.pet_detail_head_image_gridview, null);

        final CircleImageView syncCircleImageView = (CircleImageView) view
                .findViewById(R.id.pet_detail_head_image);

        syncCircleImageView.loadImageFromURL(url,
            new MediaLoadListener(){

				@Override
				public void onLoad(String url, Bitmap bitmap) {
	                // The height is zero until the view has been measured. An unmeasured view, a
	                // zero row count or a missing grid each skip the resize.
	                int itemHeight = syncCircleImageView.getMeasuredHeight();

	                if (itemHeight == 0)
	                    return;

	                if (mRows == 0)
	                    return;

	                if (myGridView == null)
	                    return;

	                // Example: images measuring 120 px in 3 rows ask for 360 px. A later load that
	                // also gives 360 changes nothing.
	                int totalHeight = itemHeight * mRows;

	                if (totalHeight > mTotalHeight) {

	                    mTotalHeight = totalHeight;

	                    ViewGroup.LayoutParams params = myGridView.getLayoutParams();

	                    params.height = mTotalHeight;

	                    myGridView.setLayoutParams(params);
	                }
				}
        	
        }, R.drawable.default_pet_icon);

        return view;
    }

    public void setDataList(ArrayList<String> list) {
        this.mList = list;

        // Uses the same rounding as the constructor. mTotalHeight is kept, so a shorter list does
        // not shrink the grid.
        if (mList != null) {
            mRows = (mList.size()) / 6;
            if (mList.size() % 6 != 0) {
                mRows++;
            }
        }
    }
}
