/*
 * Binds the friend and hot tabs of a feed header and lets the caller attach click handlers to
 * them. updateTab restyles both tabs so that only the chosen one looks pressed.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydenex.dingding.R;

public class HeaderNewsController extends BaseController {
    private TextView mTvFriendTab;

    private TextView mTvHotTab;

    public HeaderNewsController(Context context, View view) {
        super(context, view);
        init();
    }

    /**
     * Does nothing if the tab view was not found in init.
     */
    public void setTvFriendTabClickListener(View.OnClickListener clickListener) {
        if (mTvFriendTab != null) {
            mTvFriendTab.setOnClickListener(clickListener);
        }
    }

    public void setTvHotTabClickListener(View.OnClickListener clickListener) {
        if (mTvHotTab != null) {
            mTvHotTab.setOnClickListener(clickListener);
        }
    }

    @Override
    public void init() {
        mTvFriendTab = (TextView) findViewById(R.id.feed_tab_friend);
        mTvHotTab = (TextView) findViewById(R.id.feed_tab_hot);
    }

    /**
     * Index 0 gives the friend tab the pressed background and main-color text while the hot tab
     * goes plain with white text; index 1 does the reverse. Any other index leaves both tabs as
     * they were.
     */
    public void updateTab(int index) {
        switch (index) {
            case 0:
                mTvFriendTab.setBackgroundResource(R.drawable.feed_title_2_pressed);
                mTvFriendTab.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                mTvHotTab.setBackgroundResource(R.drawable.feed_title_3);
                mTvHotTab.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                mTvFriendTab.setBackgroundResource(R.drawable.feed_title_2);
                mTvFriendTab.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvHotTab.setBackgroundResource(R.drawable.feed_title_3_pressed);
                mTvHotTab.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                break;
            default:
                break;
        }
    }
}
