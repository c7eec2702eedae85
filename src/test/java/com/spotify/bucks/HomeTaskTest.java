/*
 * Tests Home's tab list and the task screen: the limits and keys stored per tab, the countdown
 * that credits an impression, the session codes that send the user to login, the blocked state,
 * the daily reset of click counters, and redraws on the "refresh" local broadcast. TaskCase below
 * supplies the shared steps. newUser registers and signs in a unique user, homeList waits for
 * Home's rows, tapTab and openTab bind a row by hand and start its screen, and fullScreenAd,
 * credits and count read the ad dialog and the server's records. Calls follow that order, since
 * openTab waits on homeList and the ad only appears once the screen has loaded.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.activities.TaskDataActivity;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's task tabs and the task screen's impression credit, and the rules they rest on. */
public class HomeTaskTest extends TaskCase {

    @Test
    public void homeListsTabsAndStoresTheirLimitsAndKeys() {
        newUser();
        RecyclerView rv = homeList(start());
        // Three tabs come back from the server; rowText reads the title from whichever side of the
        // row is shown.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Daily Task", rowText(rv, 0));
        assertEquals("Weekend Task", rowText(rv, 2));
        // Limits are saved per tab id: tab 1 allows 3 clicks and tab 12 allows one.
        assertEquals("3", pref("max_click1"));
        assertEquals("1", pref("max_click12"));
        // Each tab's click counter starts at "0", stored under "current_click" plus the tab id.
        assertEquals("0", pref("current_click2"));
        // The tab's eight ad key parts are saved as a JSON array string under "tab" plus the id.
        assertEquals("[\"t2k1\",\"t2k2\",\"t2k3\",\"t2k4\",\"t2k5\",\"t2k6\",\"t2k7\",\"t2k8\"]", pref("tab2"));
    }

    @Test
    public void countdownEndCreditsAnImpressionAndRedrawsTheCounts() {
        String mobile = newUser();
        TaskDataActivity task = openTab(start(), 0);
        assertEquals("Daily Task", task.getTitle().toString());
        // Counts read done over total: none of the 5 impressions or 2 downloads yet.
        assertEquals("0 / 5", text(task, R.id.tvImpression));
        assertEquals("0 / 2", text(task, R.id.tvDownload));
        task.findViewById(R.id.tvStart).performClick();
        assertEquals(View.VISIBLE, task.findViewById(R.id.rlCounter).getVisibility());
        // Advancing the main looper by 10 seconds of fake time runs the whole countdown without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> text(task, R.id.tvImpression).equals("1 / 5"));
        assertEquals(1, count(mobile, "1", "impression"));
        // The impression credit has type "2" and records the 10-second view time.
        assertEquals("10", credits(mobile, "2").get(0).get("view_time"));
    }

    @Test
    public void signedOutCodesOpenLoginAndClearTheSession() {
        String mobile = newUser();
        Activity main = start();
        homeList(main);
        server().user(mobile).put("token", "gone" + mobile);    // the server no longer knows the session: 999
        TaskDataActivity task = tapTab(main, 0);
        // The screen finishes itself on the session error and starts login; the wait covers the
        // server round trip.
        waitUntil(task::isFinishing);
        assertOpened(LoginActivity.class, task);
        // Both the token and the id are removed from preferences.
        assertNull(pref(Constants.token));
        assertNull(pref(Constants.id));

        mobile = newUser();
        main = start();
        homeList(main);
        server().user(mobile).put("blocked", "2");        // deactivated: 25
        TaskDataActivity task25 = tapTab(main, 0);
        waitUntil(task25::isFinishing);
        assertOpened(LoginActivity.class, task25);
        assertEquals("Your account is deactivated", ShadowToast.getTextOfLatestToast());
        assertNull(pref(Constants.token));
    }

    @Test
    public void blockedCodeMarksTheUserAndTheTabAndCreditsNothing() {
        String mobile = newUser();
        server().user(mobile).put("blocked", "1");
        TaskDataActivity task = openTab(start(), 0);
        // With blocked set to "1" the screen stores "5" as the user block value and stays open,
        // unlike "2", which logs the user out.
        assertEquals("5", Preferences.getUserblock());
        assertEquals("0 / 5", text(task, R.id.tvImpression));
        task.findViewById(R.id.tvStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The block is also stored per tab, under Constants.userblock followed by the tab id 1.
        waitUntil(() -> "5".equals(pref(Constants.userblock + 1)));
        // No credit row of any type is written for a blocked user.
        assertEquals(0, server().rows(mobile, "credit").size());
        TaskDataActivity again = openTab(start(), 0);
        // Reopening the tab shows the block images from the start.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAdsClickDiasble1Start).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAdsClickDiasbleTimer).getVisibility());
    }

    @Test
    public void perTabClickCountsResetOnANewDayOnly() {
        newUser();
        // A past date makes the next Home fetch treat today as a new day.
        Preferences.setPreDate("01/01/2020");
        Utils.setPref("current_click1", "3", RuntimeEnvironment.getApplication());
        homeList(start());
        // The reset is done once PreDate matches today; by then tab 1's counter is back to "0".
        waitUntil(() -> Utils.getCurentDate().equals(Preferences.getPreDate()));
        assertEquals("0", pref("current_click1"));

        TaskDataActivity task = openTab(start(), 1);
        tap(fullScreenAd(task));                          // a click on tab 2's ad
        assertEquals("1", pref("current_click2"));
        task.finish();
        // A second Home load on the same day leaves tab 2's counter at "1".
        homeList(start());
        assertEquals("1", pref("current_click2"));
    }

    @Test
    public void aFailedFirstFetchOfTheDayLeavesTheResetToTheNextFetch() {
        newUser();
        Preferences.setPreDate("01/01/2020");
        Utils.setPref("current_click1", "3", RuntimeEnvironment.getApplication());
        String url = Constants.Url;
        // Nothing listens on port 1 of the loopback address, so the first fetch fails.
        Constants.Url = "http://127.0.0.1:1/";            // the server cannot be reached
        try {
            start();
            // The spinner closing marks the failed fetch as finished.
            waitUntil(() -> Utils.SpinKitDialog != null && !Utils.SpinKitDialog.isShowing());
        } finally {
            // Restoring the static URL in finally keeps later tests pointed at the server even if
            // the wait times out.
            Constants.Url = url;
        }
        homeList(start());
        // The next successful fetch still sees the old date, so it resets the counter.
        assertEquals("0", pref("current_click1"));
    }

    @Test
    public void aClosedTaskScreenNoLongerRedrawsOnRefresh() {
        newUser();
        TaskDataActivity open = openTab(start(), 0);
        // A second task screen for the same intent is fully set up, then destroyed below.
        ActivityController<TaskDataActivity> closed = Robolectric.buildActivity(TaskDataActivity.class, open.getIntent()).setup();
        waitUntil(() -> text(closed.get(), R.id.tvImpression).contains("/") && !Utils.SpinKitDialog.isShowing());
        closed.pause().stop().destroy();
        // impressionComplete is static and so is seen by both screens; only the one still open
        // should redraw.
        TaskDataActivity.impressionComplete = 2;
        // sendBroadcastSync delivers to registered receivers before it returns, so the check can
        // follow directly.
        LocalBroadcastManager.getInstance(open).sendBroadcastSync(new Intent("refresh"));
        assertEquals("2 / 5", text(open, R.id.tvImpression));
        // The destroyed screen keeps its old text, showing that it no longer receives the
        // broadcast.
        assertEquals("0 / 5", text(closed.get(), R.id.tvImpression));
    }

    @Test
    public void countsShowDoneOverTotalCappedAtTheTotal() {
        newUser();
        TaskDataActivity task = openTab(start(), 0);
        TaskDataActivity.impressionComplete = 7;
        TaskDataActivity.clickComplete = 5;
        TaskDataActivity.downloadComplete = 1;
        LocalBroadcastManager.getInstance(task).sendBroadcastSync(new Intent("refresh"));
        // Done counts above the total are capped: 7 of 5 shows "5 / 5" and 5 of 3 shows "3 / 3",
        // while 1 of 2 shows unchanged.
        assertEquals("5 / 5", text(task, R.id.tvImpression));
        assertEquals("3 / 3", text(task, R.id.tvClick));
        assertEquals("1 / 2", text(task, R.id.tvDownload));
    }
}

/** Helpers shared by the task tests: a fresh server user per test, Home's list, a tab's task screen. */
abstract class TaskCase extends AppTestCase {
    /**
     * Static, so it is shared by every test in the run and grows by one on each newUser; it starts
     * from the clock's last eight digits so numbers differ between runs.
     */
    private static long next = System.currentTimeMillis() % 100000000L;

    /** Registers a new server user and signs the device in as that user. */
    protected String newUser() {
        // With the 9100000000 base every number stays ten digits, e.g. next 12345678 gives
        // "9112345678".
        String mobile = String.valueOf(9100000000L + next++);
        HashMap<String, String> p = new HashMap<>();
        p.put("user_name", "Task User");
        p.put("mobile_no", mobile);
        p.put("email", mobile + "@example.com");
        p.put("password", "pw");
        p.put("c_pass", "pw");
        // Registers through the app's own JSONParser against the server's register URL, then signs
        // the device in as the new mobile.
        new JSONParser().makeHttpRequest(server().url() + "register", "POST", p);
        signIn(mobile);
        return mobile;
    }

    protected RecyclerView homeList(Activity main) {
        // The list view exists only once Main's layout is inflated, so it is awaited before its
        // adapter.
        waitUntil(() -> main.findViewById(R.id.recyclerview_holidayList) != null);
        RecyclerView rv = main.findViewById(R.id.recyclerview_holidayList);
        // An adapter with rows means the tab fetch has returned.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Binds the row and returns the title it shows (rows alternate between two sides). */
    @SuppressWarnings("unchecked")
    protected String rowText(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        // Rows alternate between a left and a right layout, and the visible side decides which
        // title view holds the text.
        int id = holder.itemView.findViewById(R.id.llLeft).getVisibility() == View.VISIBLE ? R.id.ivTitle : R.id.ivTitle1;
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Taps the Home row and starts the task screen it asks for. */
    @SuppressWarnings("unchecked")
    protected TaskDataActivity tapTab(Activity main, int position) {
        RecyclerView rv = homeList(main);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        // Clicks the row's llMainLin; the cast of next(main) fails the test if the row started
        // anything but the task screen.
        holder.itemView.findViewById(R.id.llMainLin).performClick();
        return (TaskDataActivity) next(main);
    }

    /** Opens the tab's task screen and waits until it shows the counts and its ads settled. */
    protected TaskDataActivity openTab(Activity main, int position) {
        TaskDataActivity task = tapTab(main, position);
        // The counts contain "/" once the server has answered, and the static spinner dialog
        // closing marks the loading as done.
        waitUntil(() -> text(task, R.id.tvImpression).contains("/") && !Utils.SpinKitDialog.isShowing());
        return task;
    }

    /** The full-screen ad that the screen shows (the stand-in's dialog), once it is up. */
    protected Dialog fullScreenAd(Activity owner) {
        // A one-element array lets the lambda hand the dialog it found back out.
        Dialog[] ad = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                // The ad is the shown dialog whose content is a TextView made for this screen, so
                // a dialog from an earlier screen is not picked.
                if (dialog.isShowing() && content instanceof TextView && content.getContext() == owner) {
                    ad[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return ad[0];
    }

    /** Taps the full-screen ad, as the user clicks it, and lets it close. */
    protected void tap(Dialog ad) {
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String pref(String key) {
        return Utils.getPref(key, RuntimeEnvironment.getApplication());
    }

    protected List<Map<String, Object>> credits(String mobile, String type) {
        // Filters the user's credit rows by type; the tests use "1" for clicks, "2" for
        // impressions and "3" for installs.
        return server().rows(mobile, "credit").stream().filter(r -> type.equals(r.get("type"))).collect(Collectors.toList());
    }

    /** What the server reports done today for the tab and kind (impression, click, download). */
    @SuppressWarnings("unchecked")
    protected int count(String mobile, String tab, String kind) {
        // Reads the "complete" value under the kind in the tab's report; the casts expect that
        // nested map and an Integer count.
        return (Integer) ((Map<String, Object>) server().report(mobile, tab).get(kind)).get("complete");
    }
}
