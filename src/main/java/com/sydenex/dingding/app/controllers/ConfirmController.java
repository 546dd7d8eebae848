/*
 * Controls an overlay layout that holds a message line and a progress bar. Setting a message also
 * shows the layout, show and hide switch the whole layout, and the progress bar is switched on its
 * own.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydenex.dingding.R;

public class ConfirmController extends BaseController {
    private RelativeLayout mLayoutView;

    private TextView mTvConfirm;

    private ProgressBar mProgressBar;

    public ConfirmController(Context context, View parentView) {
        super(context, parentView);
        init();
    }

    @Override
    protected void init() {
        mLayoutView = (RelativeLayout) findViewById(R.id.confirm_layout);
        mTvConfirm = (TextView) findViewById(R.id.message_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void setMessage(String message) {
        mTvConfirm.setText(message);
        show();
    }

    public void setProgressBar(boolean isShow) {
        mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mLayoutView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayoutView.setVisibility(View.GONE);
    }

    /**
     * Places the overlay below the view with the given id by adding a BELOW rule; the cast means
     * the layout must sit inside a RelativeLayout or a ClassCastException is thrown.
     */
    public void addBelow(int idSrc) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutView
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, idSrc);
        mLayoutView.setLayoutParams(layoutParams);
    }
}
