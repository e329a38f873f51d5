/*
 * On any broadcast it receives, creates a WeChat SDK API object for the context and registers the
 * app id from WXinConstants with it.
 */
package com.norralix.xxjr.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norralix.xxjr.utils.WXinConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class weiXRegister extends BroadcastReceiver {
    public weiXRegister() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The factory gets no app id; the id is supplied by the registerApp call that follows.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXinConstants.WXId);
    }

}
