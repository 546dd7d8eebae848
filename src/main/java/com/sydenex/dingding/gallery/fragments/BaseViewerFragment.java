package com.sydenex.dingding.gallery.fragments;

import android.os.Bundle;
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
     * Media address given through the constructor and kept in the arguments, so a fragment the
     * framework recreates has it again; subclasses read it in onCreateView.
     */
    protected String mUrl = null;

    public BaseViewerFragment() {
    }

    public BaseViewerFragment(String url) {
        mUrl = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString("url");
    }
}
