package com.sydenex.dingding.gallery.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;

/**
 * 查看器Fragment基类
 *
 */
public abstract class BaseViewerFragment extends Fragment implements View.OnLongClickListener,
        View.OnClickListener, MediaLoadListener {
    protected View mView = null;
    /**
     * Media address given only through the constructor; subclasses read it in onCreateView.
     */
    protected String mUrl = null;

    public BaseViewerFragment(String url) {
        mUrl = url;
    }
}
