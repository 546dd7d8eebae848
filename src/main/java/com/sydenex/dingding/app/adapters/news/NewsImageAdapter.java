/*
 * Shows news images in a grid of three per row and grows the enclosing MyGridView to fit every row
 * as the images load. Each element is cast to NewsImageModel, and its URL is loaded into a
 * ScaleImageView with a default picture. The load callback takes the row count times the measured
 * cell height and enlarges the grid's layout height only when that beats the stored maximum.
 * setDataList recomputes the rows and clears the maximum for the new list.
 */
package com.sydenex.dingding.app.adapters.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.views.MyGridView;
import com.sydenex.dingding.gallery.views.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is a raw List, but getView casts every element to NewsImageModel, so lists passed to
     * setDataList must hold only that type.
     */
    private List mList;

    private MyGridView myGridView;
    private int mTotalHeight;
    /**
     * Three-wide rows, rounded up; 0 until a non-null list arrives.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsImageModel newsImageModel = (NewsImageModel) mList.get(position);

        // Every call inflates a new view and ignores convertView, so each image gets its own view
        // and callback.
        View view = LayoutInflater.from(mContext).inflate(R.layout.feed_image_gridview, null);
        final ScaleImageView syncScaleImageView = (ScaleImageView) view.findViewById(R.id.feed_image);
        syncScaleImageView.loadImageFromURL(newsImageModel.getUrl(), new MediaLoadListener() {
            @Override
            public void onLoad(String path, Bitmap bitmap) {
                int height = syncScaleImageView.getMeasuredHeight();
                // There is nothing to size while the cell is unmeasured (height 0), for an empty
                // or null list, or without a grid.
                if (mRows == 0 || height == 0 || myGridView == null) {
                    return;
                }
                // For example, 5 images make 2 rows, and a 200 px cell gives 400 px.
                int total = mRows * height;
                // The height only grows for one list; setDataList starts it again.
                if (total > mTotalHeight) {
                    mTotalHeight = total;
                    ViewGroup.LayoutParams layoutParams = myGridView
                            .getLayoutParams();
                    layoutParams.height = mTotalHeight;
                    myGridView.setLayoutParams(layoutParams);
                }
            }
        }, R.drawable.feed_image_default);
        return view;
    }


    public NewsImageAdapter(Context context, ArrayList<NewsImageModel> list,
                            MyGridView myGridView) {
        mContext = context;
        mList = list;
        this.myGridView = myGridView;
        if (mList != null) {
            // Rounding up: 6 images give exactly 2 rows, and 7 give 2 plus 1, which is 3.
            mRows = list.size() / 3;
            if (list.size() % 3 != 0) {
                mRows = mRows + 1;
            }
        }
    }

    public void setDataList(List list) {
        mList = list;
        // A null list keeps the old row count and height, while getCount falls to 0.
        if (mList == null) {
            return;
        }
        mRows = mList.size() / 3;
        if (mList.size() % 3 != 0) {
            mRows = mRows + 1;
        }
        mTotalHeight = 0;
    }
}
