/*
 * Lays out feed images in a grid of up to three square cells per row, sizing each cell from the
 * screen width. setDataList stores the list and computes the cell side once from the screen width,
 * minus timeline margins and gaps. getView then gives every cell that size and loads the image at
 * it. The margin depends on mIsNews, which setDataList reads, so setNews must be called before
 * setDataList to affect the size. The constructor runs setDataList while mIsNews is still false.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.utils.DeviceUtils;
import com.sydenex.dingding.gallery.views.MyGridView;
import com.sydenex.dingding.gallery.views.SyncImageView;
import com.sydenex.dingding.utils.LogUtil;

import java.util.LinkedList;

public class PetDetailImageAdapter extends BaseAdapter {

    private LinkedList<NewsImageModel> mList;


    /**
     * Rows of three, rounded up: 7 images give 3 rows.
     */
    int mRows = 0;

    /**
     * Side length in pixels of each square cell. setDataList sets it and every getView reads it.
     */
    private int mImageSize = 0;

    private MyGridView myGridView = null;

    /**
     * When false, the timeline's time column, line, arrow and left-gutter widths are also
     * subtracted from the available width.
     */
    private boolean mIsNews = false;

    private Context mContext = null;

    public PetDetailImageAdapter(Context context,
            LinkedList<NewsImageModel> list, MyGridView gridView) {
        this.mContext = context;
        this.myGridView = gridView;

        setDataList(list);
    }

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
        NewsImageModel news_image = mList.get(position);
        if (convertView == null) {
            Holder holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.pet_detail_image_gridview, null);

            holder.imageView = (SyncImageView) convertView
                    .findViewById(R.id.image);

            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();

        // Square layout params override the inflated layout's size, so every cell matches the
        // computed side whether it is fresh or recycled.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                mImageSize, mImageSize);

        convertView.setLayoutParams(param);

        LogUtil.e("koudjeian", "getView->" + position);
        // Passing the cell size as the ImageSize gives the loader the target dimensions;
        // feed_image_default is the fallback drawable.
        holder.imageView.loadImageFromURL(news_image.getUrl(), 
                new ImageSize(mImageSize, mImageSize), R.drawable.feed_image_default);

        return convertView;
    }

    private class Holder {
        public SyncImageView imageView = null;
    }

    public void setDataList(LinkedList<NewsImageModel> list) {
        this.mList = list;

        if (mList != null) {

            mRows = (int) Math.ceil(mList.size() * 1.0 / 3.0);
        }
        int count = getCount();

        // Columns are capped at three, so a list of 5 sizes its cells as three across.
        count = (count >= 3 ? 3 : count);

        float margin = 0;

        if (!mIsNews)

        {
            margin += mContext.getResources().getDimension(
                    R.dimen.pet_detail_timeline_time_width);

            margin += mContext.getResources().getDimension(
                    R.dimen.pet_detail_timeline_line_width);

            margin += mContext.getResources().getDimension(
                    R.dimen.pet_detail_timeline_arrow_width);

            margin += mContext.getResources().getDimension(
                    R.dimen.feed_item_gridview_margin_left);
        }

        // The margin is truncated to whole pixels before it is subtracted.
        float deviceWidth = DeviceUtils.deviceWidth(mContext) - (int) margin;

        // Subtracts one gap per column plus one, then two more gaps on the right. Example: a 1080
        // px screen with no timeline margin, a 20 px gap and 3 columns gives 1080 - 80 - 40 = 960,
        // so each cell is 320 px.
        deviceWidth -= (count + 1)
                * mContext
                        .getResources()
                        .getDimension(R.dimen.feed_item_gridview_margin_left);
        float marginRight = (2 * mContext.getResources().getDimension(
                R.dimen.feed_item_gridview_margin_left));
        deviceWidth -= marginRight;

        mImageSize = (int) (deviceWidth / count);

        // This line reads the grid's sizes, so the grid given to the constructor must not be null.
        LogUtil.e("test", DeviceUtils.deviceWidth(mContext) + "->" + mImageSize
                + "xx"
                + mContext.getResources().getDimension(
                        R.dimen.feed_item_gridview_margin_left) + "==" + count + "<---"
                + myGridView.getWidths() + "," + myGridView.getHeights() + "---" + myGridView.getWidth()
                + "," + myGridView.getHeight());


    }

    public void setNews(boolean news) {
        mIsNews = news;
    }
}
