/*
 * Wires the gallery picker's cancel and confirm buttons to finish the hosting GalleryActivity with
 * false or true, and keeps the confirm label in step with the selected count.
 */
package com.sydenex.dingding.gallery.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.activity.GalleryActivity;

/**
 * 图片选择的头部，管理取消和确定按钮事件
 *
 */
public class GalleryHeaderController {
    private View mView = null;
    private Context mContext = null;
    private TextView mTvBack = null;
    private TextView mTvSure = null;

    public GalleryHeaderController(Context context, View rootView) {
        this.mContext = context;
        this.mView = rootView;
        init();
    }

    private void init() {
        this.mTvBack = (TextView) mView.findViewById(R.id.id_cancel);
        this.mTvSure = (TextView) mView.findViewById(R.id.id_sure);

        // The context must be a GalleryActivity, or the casts in these listeners throw
        // ClassCastException on click.
        this.mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryActivity) mContext).finish(false);
            }
        });

        this.mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryActivity) mContext).finish(true);
            }
        });

        // Starts with confirm disabled, as nothing is selected yet.
        setOkText(0);
    }

    public void setOkText(int count) {
        // A count of 3 enables the button as "确认(3)"; 0 or a negative count disables it with the
        // bare label.
        if (count > 0) {
            this.mTvSure.setEnabled(true);
            this.mTvSure.setText("确认(" + count + ")");
        } else {
            this.mTvSure.setEnabled(false);
            this.mTvSure.setText("确认");
        }
    }
}
