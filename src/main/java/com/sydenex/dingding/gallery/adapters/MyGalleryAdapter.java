/*
 * Backs a three-column grid of the images in one directory and lets the user pick up to mMax of
 * them. The constructor turns each file name into a full path and fixes a square cell size.
 * convert binds each cell. Tapping the overlay toggles that path in mSelectedImage and reports the
 * list to an ImageSelectedListener. Tapping the image opens GalleryViewerActivity in select mode
 * with all paths and the current selection, and the host Activity can put the returned list back
 * with setSelectedList.
 */
package com.sydenex.dingding.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;
import com.sydenex.dingding.gallery.listeners.ImageSelectedListener;
import com.sydenex.dingding.gallery.models.ViewHolder;
import com.sydenex.dingding.gallery.utils.DeviceUtils;
import com.sydenex.dingding.gallery.views.state.CheckedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryAdapter extends CommonAdapter<String>
{

    private Context mContext = null;
    private int mImageSize = 0;

    /**
     * Holds full paths (dirPath + "/" + name), not bare names, and the same form is used in every
     * contains check.
     */
    public List<String> mSelectedImage = new ArrayList<String>();
    /**
     * Same order as the adapter's data, so a cell's position indexes straight into this list when
     * opening the viewer.
     */
    public List<String> mAllImage = null;

    private ImageSelectedListener mImageSelectedListener = null;

    private int mMax = 1;

    private String mDirPath;

    public void setImageSelectedListener(ImageSelectedListener listener) {
        mImageSelectedListener = listener;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public MyGalleryAdapter(Context context, List<String> mDatas, int itemLayoutId,
                            String dirPath)
    {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        mDirPath = dirPath;

        mAllImage = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            mAllImage.add(dirPath + "/" + mDatas.get(i));
        }

        // Three cells across with four margins: a 1080 px width and 10 px margin give (1080 - 40)
        // / 3 = 346 px per side, truncated.
        mImageSize = (int) ((DeviceUtils.deviceWidth(mContext) -
                mContext.getResources().getDimension(R.dimen.gallery_gridview_margin) * 4) / 3);
    }

    @Override
    public void convert(final ViewHolder helper, final String item)
    {
        RelativeLayout view = helper.getView(R.id.gallery_item_image_rl);
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(mImageSize, mImageSize);
        view.setLayoutParams(lp);

        //设置pictures_no为占位图片
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final CheckedImageView mSelect = helper.getView(R.id.id_item_select);
        View mSelectedView = helper.getView(R.id.selected_image_rl);

        // Filter and tick are reset before the selection check, so each bound cell starts
        // unselected unless its path is in the list.
        mImageView.setColorFilter(null);
        mSelect.setChecked(false);
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setChecked(true);
            mImageView.setColorFilter(Color.parseColor("#55000000"));
        }
        mSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setChecked(false);
                    mImageView.setColorFilter(null);
                } else {
                    // The limit applies only to adding, e.g. with mMax 1 a second pick is refused
                    // until the first is cleared.
                    if (mMax > mSelectedImage.size()) {
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setChecked(true);
                        mImageView.setColorFilter(Color.parseColor("#55000000"));
                    } else {
                        popMessage("对不起，您最多只能选择" + mMax + "张图片...");
                        // Returning here skips the listener, so it is called only when the
                        // selection actually changed.
                        return;
                    }
                }
                if (mImageSelectedListener != null) {
                    mImageSelectedListener.onSelected(mSelectedImage);
                }
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening in select mode starts the viewer on the tapped image and lets it change
                // the selection up to the same limit. The result goes to the hosting Activity,
                // which is why mContext must be an Activity.
                Intent intent = new Intent(mContext, GalleryViewerActivity.class);
                intent.putExtra(GalleryViewerActivity.INTENT_POSITION, helper.getPosition());
                intent.putExtra(GalleryViewerActivity.INTENT_URLS, (Serializable) mAllImage);
                intent.putExtra(GalleryViewerActivity.INTENT_TYPE, GalleryViewerActivity.INTENT_TYPE_SELECT);
                intent.putExtra(GalleryViewerActivity.INTENT_SELECTED_URLS, (Serializable) mSelectedImage);
                intent.putExtra(GalleryViewerActivity.INTENT_MAX_COUNT, mMax);
                ((Activity)mContext).startActivityForResult(intent, GalleryViewerActivity.REQUEST_VIEWER);
            }
        });

        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setChecked(true);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    boolean mIsShow = false;
    public void popMessage(String msg) {
        if (!mIsShow) {
            mIsShow = true;
            Toast.makeText(mContext, msg,
                    Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsShow = false;
                }
            }, 1500);
        }
    }

    /**
     * Replaces the list reference, e.g. with the list the viewer returns; later toggles change the
     * given list.
     */
    public void setSelectedList(ArrayList<String> list) {
        mSelectedImage = list;
    }
}
