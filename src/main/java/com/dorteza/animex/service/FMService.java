/*
 * Turns incoming Firebase Cloud Messaging notification payloads into local status-bar
 * notifications that open MainActivity when tapped. onMessageReceived picks a title and passes it
 * with the body to showNotification. showNotification builds the tap intent, makes sure the
 * notification channel exists on Android O and later, and posts the notification. onNewToken only
 * prints the refreshed registration token.
 */
package com.dorteza.animex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.MainActivity;

import java.util.Random;

public class FMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification part, such as data-only messages, are ignored and show
        // nothing.
        if (remoteMessage.getNotification() != null) {

            // Only a null title falls back to the app name; an empty title string is kept as it
            // is.
            String title =  remoteMessage.getNotification().getTitle()!=null?remoteMessage.getNotification().getTitle():getString(R.string.app_name);

            showNotification(title,remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        System.out.println("onNewToken:" + token);
    }


    public void showNotification(String title, String body) {


        Intent intent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, a MainActivity already at the top of the task receives this intent
        // through onNewIntent instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // The request code is the low 28 bits of the current millisecond time, so it is always a
        // non-negative int. A different code per notification keeps each PendingIntent separate,
        // and FLAG_UPDATE_CURRENT refreshes the extras of one that shares a code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "445";

            // The channel is created only once, so the title of the first notification posted
            // becomes the channel's user-visible name; later titles do not rename it.
            if (notificationManager.getNotificationChannel(channelId) == null) {

                NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



        // This channel id must match the one created above. Before Android O the builder's sound,
        // defaults and priority apply; from O on, the channel's settings take their place.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "445")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(body)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(getResources().getColor(R.color.notification_color));


        Random random = new Random();
        // The id is a random value from 0 to 99, and posting under an id that is still shown
        // replaces that notification instead of adding another.
        notificationManager.notify(random.nextInt(100), notificationBuilder.build());
    }


    private static int getNotificationIcon() {
         return R.drawable.notification_icon;
    }

}
