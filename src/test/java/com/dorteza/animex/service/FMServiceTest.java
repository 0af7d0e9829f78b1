/*
 * Robolectric tests of FMService. push starts the service with an intent whose title and body
 * extras the messaging stub turns into the received message, then returns every notification on
 * the shadow NotificationManager. The tests check the notification's channel, title, text and tap
 * target, and the title used when a message has none.
 */
package com.dorteza.animex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FMServiceTest extends AppTestBase {

    private static List<Notification> push(Intent message) {
        // startCommand runs onStartCommand with start id 1, which passes the extras to
        // onMessageReceived and then stops the service.
        FMService service = Robolectric.buildService(FMService.class, message).create().startCommand(0, 1).get();
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** A push with title and body posts a notification on channel 445; tapping it opens MainActivity. */
    @Test
    public void pushPostsNotificationOpeningMainActivity() throws Exception {
        Notification n = push(new Intent().putExtra("title", "حلقة جديدة").putExtra("body", "Dungeon Cooks 10")).get(0);
        assertEquals("445", n.getChannelId());
        // The channel has to exist on the application's manager, not just be named by the
        // notification.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel("445"));
        assertEquals("حلقة جديدة", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Dungeon Cooks 10", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent records the launch on the application's shadow, where
        // getNextStartedActivity finds it.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A push without a title takes the app's name; one without a notification posts nothing. */
    @Test
    public void pushWithoutTitleOrNotification() {
        // An intent with only a body still makes a message with a notification whose title is
        // null, so the app name is expected as the title.
        assertEquals("AnimeX", push(new Intent().putExtra("body", "news")).get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, push(new Intent()).size());
    }
}
