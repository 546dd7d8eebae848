/*
 * Header for the viewer in edit mode: back finishes the hosting Activity, the delete button passes
 * its click to the listener set through setOnClickListener, and the edit bar is made visible.
 */
package com.sydenex.dingding.gallery.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydenex.dingding.gallery.R;

/**
 * 图片查看器的头部控制类
 *
 */
public class ViewerEditHeaderController extends BaseHeaderController {
    private View mBtnBack = null;
    private View mBtnDelect = null;
    private View mRlView = null;

    public ViewerEditHeaderController(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    @Override
    protected void init() {
        this.mRlView = findViewById(R.id.edit_rl);
        this.mBtnBack = findViewById(R.id.gallery_header_edit_return_btn);
        this.mBtnDelect = findViewById(R.id.gallery_header_delete_btn);

        this.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        // Clicks that arrive before a listener is set are dropped rather than dereferencing null.
        this.mBtnDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });

        this.mRlView.setVisibility(View.VISIBLE);
    }

    /**
     * Edit mode has no selection mark, so the selected flag is ignored.
     */
    @Override
    public void setState(boolean isSelect) {

    }
}
