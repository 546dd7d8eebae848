/*
 * Shows a list of image URLs as round images in a grid of six per row, and makes the enclosing
 * MyGridView tall enough for all rows. The row count is worked out from the list size in the
 * constructor and in setDataList. Each image's load callback multiplies that count by the cell's
 * measured height. It raises the grid's layout height only when the result beats the largest
 * height stored so far. setDataList clears that maximum, so the next list can set a smaller
 * height.
 */
package com.sydenex.dingding.app.adapters.news;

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

public class NewsHeadImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mList;

    private MyGridView myGridView;
    /**
     * The largest grid height applied so far for the current list, in pixels.
     */
    private int mTotalHeight;
    /**
     * The number of six-wide rows, rounded up; it stays 0 when no list was given.
     */
    private int mRows;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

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

        final String url = mList.get(position);

        // A fresh view is inflated on every call and convertView is ignored, so each call gets its
        // own image view and load callback.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.feed_head_image, null);
        final CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.feed_head_image);
        circleImageView.loadImageFromURL(url, new MediaLoadListener() {
            @Override
            public void onLoad(String path, Bitmap bitmap) {
                int height = circleImageView.getMeasuredHeight();
                // The height is 0 before the image view is measured, and mRows is 0 for a null or
                // empty list; either way there is nothing to size.
                if (height == 0 || mRows == 0 || myGridView == null) {
                    return;
                }
                // For example, 13 URLs make 3 rows, and a 120 px cell gives 360 px. mTotalHeight
                // only grows for one list, so layout is requested only for a new maximum.
                int total = mRows * height;
                if (total > mTotalHeight) {
                    mTotalHeight = total;
                    ViewGroup.LayoutParams layoutParams = myGridView.getLayoutParams();
                    layoutParams.height = mTotalHeight;
                    myGridView.setLayoutParams(layoutParams);
                }
            }
        }, R.drawable.default_pet_icon);
        return view;
    }

    public NewsHeadImageAdapter(Context context, ArrayList<String> list,
                                MyGridView myGridView) {
        mContext = context;
        mList = list;
        this.myGridView = myGridView;
        if (mList != null) {
            // The count is rounded up: 12 URLs give 2 rows with no remainder, and 7 URLs give 1
            // plus 1, which is 2.
            mRows = list.size() / 6;
            if (list.size() % 6 != 0) {
                mRows = mRows + 1;
            }
        }
    }

    public void setDataList(ArrayList<String> list) {
        mList = list;
        // A null list leaves mRows and mTotalHeight from the previous list, while getCount drops
        // to 0.
        if (mList != null) {
            mRows = mList.size() / 6;
            if (mList.size() % 6 != 0) {
                mRows = mRows + 1;
            }
            mTotalHeight = 0;
        }
    }

}
