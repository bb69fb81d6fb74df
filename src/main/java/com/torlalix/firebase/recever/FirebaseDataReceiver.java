/*
 * Receives broadcasts as a WakefulBroadcastReceiver, but its onReceive body is empty, so each
 * received intent gets no action.
 */
package com.torlalix.firebase.recever;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {


    }
}
