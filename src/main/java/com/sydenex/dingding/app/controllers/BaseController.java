/*
 * Base for controllers that drive a view tree inside a Context. It holds both, finds children by
 * id inside that view, and wraps toasts, activity starts, string lookups and the add-pet dialog
 * behind null checks on the context. Subclasses supply init, which the shown subclass calls at the
 * end of its constructor, after its fields are ready.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydenex.dingding.app.activity.BaseActivity;

public abstract class BaseController {

    protected View mView = null;
    protected Context mContext = null;

    public BaseController(Context context, View view) {
        this.mContext = context;
        this.mView = view;
    }

    protected abstract void init();

    /**
     * This searches only below mView, and returns null when no view is held or the id is absent.
     */
    public View findViewById(int id) {
        View view = null;
        if (mView != null) {
            view = mView.findViewById(id);
        }
        return view;
    }

    public void popMessage(String msg) {
        if (msg != null && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void popMessage(int resId) {
        String msg = mContext.getResources().getString(resId);
        if (msg != null && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Intent intent) {
        if (mContext != null && intent != null) {
            mContext.startActivity(intent);
        }
    }

    protected String getString(int resId) {
        // This gives an empty string rather than failing when no context is held.
        return mContext == null ? "" : mContext.getString(resId);
    }

    protected void showAddpetDialog() {
        if (mContext != null) {
            // The context must be a BaseActivity here, or the cast throws ClassCastException.
            BaseActivity baseActivity = (BaseActivity) mContext;
            baseActivity.showAddpetDialog();
        }
    }
}
