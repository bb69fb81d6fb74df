/*
 * A plain broadcast receiver whose onReceive takes no action on any intent it gets.
 */
package com.torlalix.firebase.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JobSchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
