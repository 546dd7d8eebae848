// Stand-in for the ywqc sticker SDK: the sticker panel, a grid of the stand-in set that starts
// hidden; a tap on a sticker tells the listener.
package com.ywqc.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ywqc.show.core.StickerInfo;

import java.util.List;

public class StickerInputView extends GridView {
    public interface StickerInputListener {
        void didSelectSticker(StickerInfo info);
    }

    private final List<StickerInfo> mStickers = StickerInfo.all();
    private StickerInputListener mListener;
    private StickerEditText mEditText;

    public StickerInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(mStickers.size());
        setVisibility(GONE);
        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mStickers.size();
            }

            @Override
            public StickerInfo getItem(int position) {
                return mStickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setImageBitmap(getItem(position).getBitmap());
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.didSelectSticker(mStickers.get(position));
            }
        });
    }

    /** The panel lies in the chat layout itself, so the root view is not needed. */
    public void setRootView(View rootView) {
    }

    /** The button finds the panel (StickerButton.setStickerInputView), not the other way round. */
    public void setStickerButton(StickerButton button) {
    }

    public void setStickerEditText(StickerEditText editText) {
        mEditText = editText;
    }

    public void setStickerInputListener(StickerInputListener listener) {
        mListener = listener;
    }

    /** Shows the panel in place of the soft keyboard. */
    public void show() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
