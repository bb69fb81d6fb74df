/*
 * A stand-in for Firebase's messaging service: a plain Service whose onMessageReceived(RemoteMessage)
 * the app overrides. No push connection exists; a message is handed in by calling
 * onMessageReceived on the app's service directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
