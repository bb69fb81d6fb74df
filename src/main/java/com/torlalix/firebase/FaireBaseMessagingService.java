/*
 * Turns incoming push data messages into a system notification that opens a screen when tapped.
 * onMessageReceived reads the title, body and action entries and passes them to
 * createNotification. That method picks the screen and extras from the action, wraps them with
 * their parent screens in a back stack, and posts a notification that opens that stack. Every
 * notification uses id 0, so a new one replaces the one shown before it.
 */
package com.torlalix.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torlalix.R;
import com.torlalix.STAttendanceActivity;
import com.torlalix.STBasicActivity;
import com.torlalix.STBasicActivity2;
import com.torlalix.STExamScheduleActivity;
import com.torlalix.STHomeActivity;
import com.torlalix.STHomeworkAssignmentActivity;
import com.torlalix.activity.STRemarkActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FaireBaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data messages with at least one entry are handled; a message with an empty data map
        // posts nothing here. A missing key yields null, and a null title or body is passed to the
        // builder unchanged.
        if(remoteMessage.getData().size()>0){
            Log.e("data", "onMessageReceived: data");
             String title =remoteMessage.getData().get("title");
             String body =remoteMessage.getData().get("body");
             String action =remoteMessage.getData().get("action");

            Log.e("title", "onMessageReceived: " + remoteMessage.getData().get("title"));
            Log.e("body", "onMessageReceived: " +body);
            Log.e("action", "onMessageReceived: " + action);
            createNotification(title,body,action);
        }
    }

    /**
     * Chooses the screen to open from action and builds a back stack using each target's declared
     * parent. A null or unknown action opens home.
     */
    private void createNotification(String title, String body, String action) {
        // Each branch adds exactly one target intent, so the stack always ends with the chosen
        // screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        if (action==null)
        {
            Intent resultIntent = new Intent(this, STHomeActivity.class);
            stackBuilder.addParentStack(STHomeActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("Attendance"))
        {
            Intent resultIntent = new Intent(this, STAttendanceActivity.class);
            // The extra carries the action string itself, here Attendance.
            resultIntent.putExtra("AnotherActivity",action);
            stackBuilder.addParentStack(STAttendanceActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("BusAssigned"))
        {
            Intent resultIntent = new Intent(this, STBasicActivity.class);
            // BusAssigned and NoticeBoard both open STBasicActivity, differing only in their title
            // and data extras.
            resultIntent.putExtra("title","Vehicle");
            resultIntent.putExtra("data","Vehicle");
            stackBuilder.addParentStack(STBasicActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("NoticeBoard"))
        {
            Intent resultIntent = new Intent(this, STBasicActivity.class);
            resultIntent.putExtra("title","Circular");
            resultIntent.putExtra("data","Circular");
            stackBuilder.addParentStack(STBasicActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("ParentMeeting"))
        {
            Intent resultIntent = new Intent(this, STBasicActivity2.class);
            resultIntent.putExtra("title","PTM");
            // Here the data extra, ParentsMeeting, differs from both the action name and the title
            // PTM.
            resultIntent.putExtra("data","ParentsMeeting");
            stackBuilder.addParentStack(STBasicActivity2.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("Remarks"))
        {
            Intent resultIntent = new Intent(this, STRemarkActivity.class);
            resultIntent.putExtra("title","Remark");
            resultIntent.putExtra("data","Remark");
            stackBuilder.addParentStack(STRemarkActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("Assignment"))
        {
            Intent resultIntent = new Intent(this, STHomeworkAssignmentActivity.class);
            // A boolean extra, unlike the string extras of the other branches.
            resultIntent.putExtra("student",true);
            stackBuilder.addParentStack(STHomeworkAssignmentActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("ExamSchedules"))
        {
            Intent resultIntent = new Intent(this, STExamScheduleActivity.class);
            stackBuilder.addParentStack(STExamScheduleActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else if (action.equals("Notification"))
        {
            Intent resultIntent = new Intent(this, STHomeActivity.class);
            // Same screen as the default branch; only this extra sets it apart.
            resultIntent.putExtra("Notification","Notification");
            stackBuilder.addParentStack(STHomeActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        else
        {
            // Any other action opens home, as a missing one does.
            Intent resultIntent = new Intent(this, STHomeActivity.class);
            stackBuilder.addParentStack(STHomeActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        // When a pending intent for the same target screen already exists, FLAG_UPDATE_CURRENT
        // replaces its extras with the new ones instead of keeping the old ones.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // Sound and priority set here apply on devices before Android 8; from Android 8 the
        // channel's importance and settings govern.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "id_product")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(resultPendingIntent);

        // Builds the notification and issues it.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (API 26), and creating one with an existing id does
        // not add a second, so repeating this on every message keeps a single id_product channel.
        // Its id must match the id_product given to the builder, or the notification is not shown
        // on Android 8 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("id_product",
                    "Product", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            notificationManager.createNotificationChannel(notificationChannel);
            // Id 0 on every call means each notification replaces the last rather than stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
