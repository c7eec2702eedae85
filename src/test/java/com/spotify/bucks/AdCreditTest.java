/*
 * Drives the task screen through its full-screen ad, its bottom banner and package-install
 * broadcasts. It then checks three things: the per-tab click counter kept in preferences, the
 * credit rows and daily report held by the server, and the counts the screen redraws. Each test
 * registers a fresh user through TaskCase, so server counts start at zero, and it polls with
 * waitUntil because credits arrive after an asynchronous server round trip. The install tests
 * create BackgroundServices before broadcasting, and the static Utils.isAdsAppInstall flag decides
 * whether an install is reported at all.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.activities.TaskDataActivity;
import com.spotify.bucks.services.BackgroundServices;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ad click credit and install credit, and the rules they rest on. */
public class AdCreditTest extends TaskCase {

    /**
     * Builds the broadcast the system sends for a newly installed package; the data URI carries
     * the name after the "package:" scheme, e.g. "package:com.example.bubbles".
     */
    private static Intent installed(String pkg) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    /** Creates the service the activity asked for, as the system would. */
    private void runStartedService(Activity from) {
        // Takes the service intent the activity queued; if none was queued the intent is null and
        // the test fails here.
        Intent service = shadowOf(from).getNextStartedService();
        assertEquals(BackgroundServices.class.getName(), service.getComponent().getClassName());
        // Creating the service with that exact intent runs its onCreate, so whatever it sets up is
        // in place before the test sends install broadcasts.
        Robolectric.buildService(BackgroundServices.class, service).create();
    }

    private View banner(TaskDataActivity task) {
        // The banner is the first child of the adBottomStart container; the tests below click it
        // like a tap on the full-screen ad.
        return ((ViewGroup) task.findViewById(R.id.adBottomStart)).getChildAt(0);
    }

    @Test
    public void onlyATapOnAnAdCountsAgainstTheTabAndCreditsAClick() {
        String mobile = newUser();
        TaskDataActivity task = openTab(start(), 0);
        Dialog ad = fullScreenAd(task);
        assertEquals(0, Preferences.getAppCurrentClick());   // Home's own ad was not tapped either
        // Before any tap the tab-1 counter is "0": showing the full-screen ad alone does not count
        // as a click.
        assertEquals("0", pref("current_click1"));
        assertEquals(0, credits(mobile, "1").size());
        // tap clicks the ad's content and idles the main looper, so the dialog has closed by the
        // next check.
        tap(ad);
        assertFalse(ad.isShowing());
        assertEquals("1", pref("current_click1"));
        // The server credit and the redrawn "1 / 3" (done over the tab's limit of 3) both arrive
        // asynchronously, so they are polled together.
        waitUntil(() -> count(mobile, "1", "click") == 1 && text(task, R.id.tvClick).equals("1 / 3"));

        TaskDataActivity again = openTab(start(), 0);
        fullScreenAd(again).onBackPressed();              // closed without a tap
        // Idling runs any work queued by the dismissal, so a credit it caused would already show
        // in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", pref("current_click1"));
        assertEquals(1, credits(mobile, "1").size());
        // A banner click counts as the second click: the counter goes from "1" to "2" and a second
        // type-1 credit row appears.
        banner(again).performClick();
        assertEquals("2", pref("current_click1"));
        waitUntil(() -> text(again, R.id.tvClick).equals("2 / 3"));
        assertEquals(2, count(mobile, "1", "click"));
        assertEquals(2, credits(mobile, "1").size());
    }

    @Test
    public void atTheTabsClickLimitTheBlockButtonsShowAndNoCountdownRuns() {
        String mobile = newUser();
        TaskDataActivity task = openTab(start(), 2);      // Weekend Task (id 12, row 3): one click a day
        tap(fullScreenAd(task));
        // One tap reaches tab 12's limit of 1; the pref key is "current_click" plus the tab id 12,
        // not the row index 2.
        waitUntil(() -> "1".equals(pref("current_click12")) && count(mobile, "12", "click") == 1);
        // Pressing start at the limit must keep the countdown hidden and show the three block
        // images instead.
        task.findViewById(R.id.tvStart).performClick();
        assertEquals(View.GONE, task.findViewById(R.id.rlCounter).getVisibility());
        assertEquals(View.VISIBLE, task.findViewById(R.id.ivAdsClickDiasbleTimer).getVisibility());
        assertEquals(View.VISIBLE, task.findViewById(R.id.ivAdsClickDiasble1Start).getVisibility());
        assertEquals(View.VISIBLE, task.findViewById(R.id.ivAdsClickDiasblestart).getVisibility());

        // Reopening the tab shows the limit still holds, since the counter lives in preferences
        // rather than in the screen.
        TaskDataActivity again = openTab(start(), 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAdsClickDiasble1Start).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAdsClickDiasbleTimer).getVisibility());
        assertEquals("1", pref("current_click12"));         // no full-screen ad past the limit
        // No impression was reported for tab 12 because no countdown ever ran.
        assertEquals(0, count(mobile, "12", "impression"));
    }

    @Test
    public void appInstalledAfterAnAdClickIsCreditedToTheTab() {
        String mobile = newUser();
        Activity main = start();
        // Creates BackgroundServices from the intent Main started, before any install broadcast is
        // sent.
        runStartedService(main);
        TaskDataActivity task = openTab(main, 0);
        // A device delivers the install while the ad is still open; the stand-in ad closes on
        // the next looper turn, so the broadcast is queued ahead of that close.
        RuntimeEnvironment.getApplication().sendBroadcast(installed("com.example.bubbles"));
        // Sending before the click only queues the broadcast; the click runs at once, so the
        // install is handled after the click has taken effect.
        banner(task).performClick();
        // Tab 1 allows 2 downloads, so one credited install reads "1 / 2".
        waitUntil(() -> text(task, R.id.tvDownload).equals("1 / 2"));
        assertEquals(1, count(mobile, "1", "download"));
        // The install credit has type "3" and carries the package name taken from the broadcast's
        // URI; the server's download rows keep it as well.
        assertEquals("com.example.bubbles", credits(mobile, "3").get(0).get("package"));
        assertEquals("com.example.bubbles", server().rows(mobile, "download").get(0).get("package"));
    }

    @Test
    public void installReportGoesToCreditWhenSignedInAndToSkipUserCreditWhenNot() {
        Application app = RuntimeEnvironment.getApplication();
        // With no user signed in, start() lands on LoginActivity, so the installs below come from
        // a signed-out device.
        assertTrue(start() instanceof LoginActivity);
        // No Main screen exists to start the service, so it is created directly.
        Robolectric.buildService(BackgroundServices.class).create();
        // With the flag false the first install is ignored; idling delivers it before the flag is
        // raised again.
        Utils.isAdsAppInstall = false;
        app.sendBroadcast(installed("com.example.unclicked"));
        shadowOf(Looper.getMainLooper()).idle();
        Utils.isAdsAppInstall = true;                     // as an ad click leaves it
        app.sendBroadcast(installed("com.example.skipped"));
        // On the signed-out path this toast shows and the package is recorded in the server's
        // skipInstalls list.
        waitUntil(() -> "Install recorded, sign up to earn points".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().skipInstalls().stream().anyMatch(r -> "com.example.skipped".equals(r.get("package"))));
        // Handling a reported install clears the flag, so a later install needs another ad click.
        assertFalse(Utils.isAdsAppInstall);
        // The install sent while the flag was false never reached the server.
        assertTrue(server().skipInstalls().stream().noneMatch(r -> "com.example.unclicked".equals(r.get("package"))));

        String mobile = newUser();
        // The static position set here is what the credit carries as tab_id, "2".
        TaskDataActivity.position = 2;
        Utils.isAdsAppInstall = true;
        app.sendBroadcast(installed("com.example.credited"));
        // Once a user is signed in, the same kind of install becomes a type-3 credit instead of a
        // skip row.
        waitUntil(() -> credits(mobile, "3").size() == 1);
        assertEquals("2", credits(mobile, "3").get(0).get("tab_id"));
        assertTrue(server().skipInstalls().stream().noneMatch(r -> "com.example.credited".equals(r.get("package"))));
    }
}
