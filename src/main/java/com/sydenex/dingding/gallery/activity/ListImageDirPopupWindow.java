/*
 * Wraps a caller-built content view in a focusable popup whose ListView shows one row per entry of
 * the caller's datas list, which the adapter reads directly rather than copying. Rows are built in
 * code on first use and reused afterwards. A click hands the folder at that position to the
 * listener set through setOnImageDirSelected.
 */
package com.sydenex.dingding.gallery.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.models.ImageFloderModel;
import com.sydenex.dingding.gallery.views.SyncImageView;

import java.util.List;

/**
 * Lists the image folders (first image, name and count) in the ListView id_list_dir of the content
 * view. The list is read when the popup is shown, so folders added after construction appear. A
 * touch outside dismisses it.
 */
public class ListImageDirPopupWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFloderModel floder);
    }

    private OnImageDirSelected mImageDirSelected = null;
    private BaseAdapter mAdapter = null;

    /**
     * Width and height are in pixels; the true argument makes the popup focusable, so it takes key
     * and touch focus while shown.
     */
    public ListImageDirPopupWindow(int width, int height, final List<ImageFloderModel> datas, View contentView) {
        super(contentView, width, height, true);
        // Color 0 is fully transparent, so only the content view's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        final Context context = contentView.getContext();
        // Thumbnail side is 80 dp in pixels, e.g. 160 at density 2.0; the row padding and the
        // text's left gap are an eighth of it, 20 pixels there.
        final int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because this method builds every row, so a recycled row always
                // has the image at child 0 and the text at child 1.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(size / 8, size / 8, size / 8, size / 8);
                    SyncImageView image = new SyncImageView(context);
                    image.setScaleType(SyncImageView.ScaleType.CENTER_CROP);
                    row.addView(image, new LinearLayout.LayoutParams(size, size));
                    TextView text = new TextView(context);
                    text.setPadding(size / 8, 0, 0, 0);
                    row.addView(text);
                }
                // The thumbnail is decoded for size by size, and the label shows the folder name
                // above its image count.
                ImageFloderModel floder = datas.get(position);
                ((SyncImageView) row.getChildAt(0)).loadImageFromURL(floder.getFirstImagePath(), new ImageSize(size, size));
                ((TextView) row.getChildAt(1)).setText(floder.getName() + "\n" + floder.getCount() + "张");
                return row;
            }
        };
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, clicks are ignored.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(datas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        mImageDirSelected = onImageDirSelected;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Refreshing first makes the rows match the list's current contents before the popup
        // appears.
        mAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
