/*
 * Broadcast receiver that only logs each broadcast it gets, under the MyReceiver tag, and does
 * nothing else.
 */
package com.norralix.xxjr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norralix.xxjr.utils.LogUtils;

public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.i(TAG, "onReceive");

    }
}
