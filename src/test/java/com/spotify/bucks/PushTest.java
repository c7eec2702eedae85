/*
 * Simulates GCM pushes and checks their effect on posted notifications, the unread count and the
 * screen Main opens next. message builds a receive broadcast with title, message, status, code and
 * type extras; push clears posted notifications, sends the broadcast, idles the main looper, finds
 * the started GcmIntentService among started services, runs it inline, checks the wake lock was
 * released and returns what was posted. The tests cover a status 1 push with its tap, statuses 2,
 * 4, 5 and 6 each setting one static flag that the next resume uses and clears, status 3 posting
 * nothing, and messages with keys removed.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.spotify.bucks.activities.SplashActivity;
import com.spotify.bucks.fragments.BlockChainFragment;
import com.spotify.bucks.fragments.CoinBaseFragment;
import com.spotify.bucks.fragments.HomeFragment;
import com.spotify.bucks.fragments.NotificationFragment;
import com.spotify.bucks.fragments.PaytmFragment;
import com.spotify.bucks.gcm_service.GcmIntentService;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** A GCM message posts a notification, bumps the unread count and picks the screen Main opens. */
public class PushTest extends AppTestCase {

    @Before
    @After
    public void clearFlags() {
        // Runs before and after each test, because the flags are static and would carry into the
        // next test.
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
    }

    /** Delivers a GCM message broadcast as the push service does and runs the service it starts. */
    protected List<Notification> push(String status) {
        return push(message(status));
    }

    protected Intent message(String status) {
        // The category names the app's package, as GCM addresses its receive broadcasts.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.spotify.bucks")
                .putExtra("title", "Bucks").putExtra("message", "Payout sent").putExtra("status", status)
                .putExtra("code", "1").putExtra("type", "text");
    }

    protected List<Notification> push(Intent gcm) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels everything first so the returned list holds only this push's notifications.
        nm.cancelAll();
        app.sendBroadcast(gcm);
        // Idling the main looper delivers the broadcast, letting the receiver start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started too, so the queue is read until the GCM service's
        // start is found.
        while (started != null && !started.getComponent().getClassName().equals(GcmIntentService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // Builds the service with the same intent and handles it at once, so its effects are
        // visible on return.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // By the time the service finishes, the wake lock held for it must be released.
        assertFalse("wake lock released", ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushPostsNotificationBumpsUnreadCountAndOpensNotifications() {
        signIn(SEED_MOBILE);
        // One push raises the stored count from 4 to 5, and the badge on the open screen must
        // follow.
        Preferences.setNotificationCounter("4");
        AppCompatActivity main = (AppCompatActivity) start();
        List<Notification> posted = push("1");
        assertEquals(1, posted.size());
        assertEquals("Payout sent", posted.get(0).extras.getString(Notification.EXTRA_TITLE_BIG));
        // The tap intent targets SplashActivity, so tapping the notification starts the app from
        // its splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("5", Preferences.getNotificationCounter());
        assertEquals("5", ((TextView) main.findViewById(R.id.badge_count)).getText().toString());
        // a tap on the notification starts the app again
        AppCompatActivity again = (AppCompatActivity) start();
        waitUntil(() -> again.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof NotificationFragment);
        // the push's screen shows once: a later launch shows Home
        AppCompatActivity later = (AppCompatActivity) start();
        waitUntil(() -> later.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
    }

    @Test
    public void statusSetsFlagAndScreenOfNextResume() {
        signIn(SEED_MOBILE);
        // Pausing before each push and resuming after it makes Main's resume handling see the flag
        // the push set.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String[] statuses = {"2", "4", "5", "6"};
        Class<?>[] screens = {NotificationFragment.class, PaytmFragment.class, CoinBaseFragment.class, BlockChainFragment.class};
        for (int i = 0; i < statuses.length; i++) {
            controller.pause();
            assertEquals(1, push(statuses[i]).size());
            // Only flag i may be set: status 2 sets notificationChecker, 4 paytmWalletChecker, 5
            // payPalChecker and 6 blockChainChecker, in the order of the flags array.
            boolean[] flags = {Utils.notificationChecker, Utils.paytmWalletChecker, Utils.payPalChecker, Utils.blockChainChecker};
            for (int f = 0; f < flags.length; f++) {
                assertEquals(statuses[i] + " flag " + f, f == i, flags[f]);
            }
            controller.resume();
            Class<?> screen = screens[i];
            // The resume must open the screen matching that status and then clear every flag.
            waitUntil(() -> screen.isInstance(controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)));
            assertTrue("resume clears " + statuses[i], !Utils.notificationChecker && !Utils.paytmWalletChecker && !Utils.payPalChecker && !Utils.blockChainChecker);
        }
        // Status 3 posts nothing and sets no flag, and after the loop the count is 0.
        assertTrue(push("3").isEmpty());
        assertTrue(!Utils.notificationChecker && !Utils.paytmWalletChecker && !Utils.payPalChecker && !Utils.blockChainChecker);
        assertEquals("0", Preferences.getNotificationCounter());
    }

    @Test
    public void aMessageLackingUnusedKeysIsPostedAndOneLackingItsStatusIsDropped() {
        signIn(SEED_MOBILE);
        Intent partial = message("1");
        // Without title, code and type the message is still posted with its text as the big title.
        partial.removeExtra("title");
        partial.removeExtra("code");
        partial.removeExtra("type");
        List<Notification> posted = push(partial);
        assertEquals(1, posted.size());
        assertEquals("Payout sent", posted.get(0).extras.getString(Notification.EXTRA_TITLE_BIG));
        Intent noStatus = message("1");
        noStatus.removeExtra("status");
        // A message without its status posts nothing.
        assertTrue(push(noStatus).isEmpty());
    }
}
