/*
 * Base for viewer headers: a subclass passes its action button click to the listener stored here,
 * and setState lets the owner push a selected flag to the header.
 */
package com.sydenex.dingding.gallery.controllers;

import android.content.Context;
import android.view.View;

/**
 * Header抽象类
 *
 */
public abstract class BaseHeaderController extends BaseController {
    protected View.OnClickListener mListener = null;

    public BaseHeaderController(Context context, View rootView) {
        super(context, rootView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public abstract void setState(boolean isSelect);
}
