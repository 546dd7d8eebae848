/*
 * Shows a full-screen delete-confirmation popup over the root view, dimming the activity window
 * while it is open. Cancel hides it; the delete button runs whatever listener the owner sets, and
 * that listener must call hide() itself for the popup to close and brightness to return. The
 * context must be an Activity.
 */
package com.sydenex.dingding.gallery.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydenex.dingding.gallery.R;

public class ViewerDelectWindownController extends BaseController {
    private PopupWindow mPopupWindow = null;
    private View mWindowView = null;
    private TextView mTvCancel = null;
    private TextView mTvDelect = null;

    public ViewerDelectWindownController(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    /**
     * Valid only after init(), which the constructor runs, because mTvDelect is assigned there.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mTvDelect.setOnClickListener(listener);
    }

    @Override
    protected void init() {
        this.mWindowView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_delete_image, null);

        this.mPopupWindow = new PopupWindow(this.mWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.mPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
        // Outside touches do not dismiss the popup; the cancel button closes it through hide().
        this.mPopupWindow.setOutsideTouchable(false);

        this.mTvCancel = (TextView) this.mWindowView.findViewById(R.id.window_cancel);
        this.mTvDelect = (TextView) this.mWindowView.findViewById(R.id.window_delect);

        this.mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show() {
        // Anchored at the top of the root view's window with no offset; the window drops to 0.3
        // alpha until hide() restores 1.0.
        this.mPopupWindow.showAtLocation(mView, Gravity.TOP, 0, 0);

        WindowManager.LayoutParams lp = ((Activity) this.mContext).getWindow()
                .getAttributes();
        lp.alpha = 0.3f;
        ((Activity) this.mContext).getWindow().setAttributes(lp);
    }

    public void hide() {
        this.mPopupWindow.dismiss();

        // 恢复背景亮度
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = 1.0f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
