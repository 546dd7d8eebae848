/*
 * Base for controllers that wrap a Context and an inflated root view: view lookups go through the
 * root view, and short toasts and activity starts go through the context, each guarded against
 * null.
 */
package com.sydenex.dingding.gallery.controllers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 基础业务处理控制类
 *
 */
public abstract class BaseController {
    protected View mView = null;
    protected Context mContext = null;

    public BaseController(Context context, View rootView) {
        mContext = context;
        mView = rootView;
    }

    /**
     * Subclasses call this from their own constructors, after their field initializers such as =
     * null have run; a call from this base constructor would let those initializers overwrite what
     * init() assigned.
     */
    protected abstract void init();

    public View findViewById(int id) {
        View view = null;
        if (this.mView != null) {
            view = this.mView.findViewById(id);
        }

        return view;
    }

    public void popMessage(String message) {
        if (message != null && this.mContext != null) {
            Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void popMessage(int resId) {
        String message = this.mContext.getResources().getString(resId);
        if (message != null && this.mContext != null) {
            Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Intent intent) {
        if (this.mContext != null && intent != null) {
            this.mContext.startActivity(intent);
        }
    }
}
