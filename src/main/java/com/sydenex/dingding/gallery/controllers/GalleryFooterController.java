/*
 * Drives the gallery footer bar: it shows the current folder path and image count and, on tap,
 * opens a folder list popup below the bar that is 70% of the screen tall. The context must be an
 * Activity, since the constructor reads its display height and the popup dims and restores its
 * window. Folder models are collected through add() into the list handed to the popup when it is
 * built, and showPop() does nothing until setCanShow(true).
 */
package com.sydenex.dingding.gallery.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.activity.ListImageDirPopupWindow;
import com.sydenex.dingding.gallery.models.ImageFloderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow控制类，用于管理目录选择弹窗逻辑控制
 *
 */
public class GalleryFooterController {
    private View mView = null;
    private Context mContext = null;

    private TextView mTvDirPath = null;
    private TextView mTvDirImageCount = null;
    private View mTvDirView = null;

    private List<ImageFloderModel> mImageFloderModels = new ArrayList<ImageFloderModel>();
    private ListImageDirPopupWindow mListImageDirPopupWindow = null;
    private int mScreenHeight;
    private boolean mCanShow = false;

    public GalleryFooterController(Context context, View rootView) {
        this.mContext = context;
        this.mView = rootView;
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        init();
    }

    private void init() {
        this.mTvDirPath = (TextView) mView.findViewById(R.id.id_choose_dir);
        this.mTvDirImageCount = (TextView) mView.findViewById(R.id.id_total_count);
        this.mTvDirView = mView.findViewById(R.id.id_bottom_ly);

        this.mTvDirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        initListDirPopupWindw();

        // Passing null clears the path label until a folder is chosen.
        setDirPath(null);
    }

    private void initListDirPopupWindw() {
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mImageFloderModels, LayoutInflater.from(this.mContext)
                .inflate(R.layout.list_dir, null));

        // showPop() dims the window to 0.3 alpha; this listener restores full brightness however
        // the popup closes.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
    }

    public void setDirPath(String dirPath) {
        if (this.mTvDirPath != null) {
            this.mTvDirPath.setText(dirPath);
        }
    }

    public void setImageCount(int count) {
        if (this.mTvDirImageCount != null) {
            // A count of 12 shows as "12张".
            this.mTvDirImageCount.setText(count + "张");
        }
    }

    public void popDismiss() {
        this.mListImageDirPopupWindow.dismiss();
    }

    /**
     * Forwards to the popup, so it must be called after the constructor has built it.
     */
    public void setOnImageDirSelected(ListImageDirPopupWindow.OnImageDirSelected onImageDirSelected) {
        this.mListImageDirPopupWindow.setOnImageDirSelected(onImageDirSelected);
    }

    public void add(ImageFloderModel imageFloderModel) {
        this.mImageFloderModels.add(imageFloderModel);
    }

    public void showPop() {
        // While mCanShow is false, a tap on the bar neither opens the popup nor dims the window.
        if (this.mCanShow) {
            mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
            mListImageDirPopupWindow.showAsDropDown(this.mTvDirView, 0, 0);

            WindowManager.LayoutParams lp = ((Activity) this.mContext).getWindow()
                    .getAttributes();
            lp.alpha = 0.3f;
            ((Activity) this.mContext).getWindow().setAttributes(lp);
        }
    }

    public void setCanShow(boolean canShow) {
        this.mCanShow = canShow;
    }
}
