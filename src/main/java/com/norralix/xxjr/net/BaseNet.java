/*
 * Shared base for network helpers: one Gson instance for parsing replies and a loading dialog that
 * subclasses create, which dismissDialog hides only while it is showing.
 */
package com.norralix.xxjr.net;

import android.app.Dialog;

import com.google.gson.Gson;

public abstract class BaseNet {
    protected Dialog loadingDialog;
    protected Gson mGson = new Gson();

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
