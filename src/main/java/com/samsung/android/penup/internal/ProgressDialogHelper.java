/*
 * Shows and hides one ProgressDialog that is built on the first show and then reused. Every
 * request is posted to the main looper, so calls run in the order they were posted, and a dismiss
 * posted after a show closes the dialog that show opened.
 */
package com.samsung.android.penup.internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One progress dialog per owner. Its callers include binder and request threads, so both calls
 * move to the main thread before touching the dialog.
 */
public class ProgressDialogHelper {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    public void showProgressDialog(final boolean cancelable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                }
                // Applied on every show, even when the dialog is already up, so the latest
                // caller's cancelable flag wins.
                mProgressDialog.setCancelable(cancelable);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing if show never ran or the dialog is already hidden.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
