/*
 * Drives MainActivity to check three behaviours: the dialog shown when no network is reported, the
 * exit that needs two back presses close together, and the drawer item that builds a mail chooser.
 * Each test builds a fresh activity through start() and acts on widgets or dialog buttons. It then
 * reads from the shadow objects what the activity started and whether it is finishing. Helpers
 * such as list, idle and toast are inherited from AppTestBase.
 */
package com.dorteza.animex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.R;
import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestBase {

    /**
     * setup() runs the activity through create, start and resume, so whatever it shows or starts
     * on launch has already happened when this returns.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** No network: the no-connection dialog; Exit closes the app, Try again restarts it. */
    @Test
    public void withoutNetworkOffersExitOrTryAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connectivity manager report no network. It
        // must happen before start() so the launch check sees it, and it is not reset between the
        // two launches in this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity first = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet_connection), shadowOf(dialog).getMessage().toString());
        // With no network the activity's list is expected to be absent: nothing is loaded behind
        // the dialog.
        assertNull(list(first));
        // The negative button is the exit choice, so the activity finishes and starts nothing.
        // idle() lets posted work run before the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // The second launch still sees no network, so the same dialog appears. Its positive button
        // is the retry path, which finishes the activity and relaunches MainActivity itself.
        MainActivity second = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back twice within two seconds exits; a lone back only warns. */
    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_back_again_to_exit), toast());
        // Advancing the main looper 2100 ms puts the next press past the two-second window, so
        // that press counts as a new first press and only warns. The immediate third press falls
        // inside the window and finishes the activity.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The drawer's contact item opens a mail chooser to support@contact.example. */
    @Test
    public void contactOpensMailChooser() {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT, which must be a SENDTO with a
        // mailto address and carry a subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@contact.example", mail.getData().getSchemeSpecificPart());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
