/*
 * Header for the viewer in select mode: back finishes the hosting Activity, the select button
 * passes its click to the owner's listener, and setState shows the current item's selected flag on
 * the check mark. The owner toggles selection in its listener and pushes the result back through
 * setState.
 */
package com.sydenex.dingding.gallery.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.views.state.CheckedImageView;

/**
 * 图片查看器的头部控制类
 *
 */
public class ViewerSelectHeaderController extends BaseHeaderController {
    private View mBtnBack = null;
    private View mBtnSelect = null;
    private CheckedImageView mCheckedImageView = null;
    private View mRlView = null;

    public ViewerSelectHeaderController(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    @Override
    protected void init() {
        this.mRlView = findViewById(R.id.selected_rl);
        this.mBtnBack = findViewById(R.id.gallery_header_select_return_btn);
        this.mBtnSelect = findViewById(R.id.gallery_header_select_btn);
        // The cast requires id_item_select in the root layout to be a CheckedImageView.
        this.mCheckedImageView = (CheckedImageView) findViewById(R.id.id_item_select);

        this.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        // The header does not change the check mark itself; it changes only when setState is
        // called.
        this.mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });

        this.mRlView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setState(boolean isSelect) {
        this.mCheckedImageView.setChecked(isSelect);
    }
}
