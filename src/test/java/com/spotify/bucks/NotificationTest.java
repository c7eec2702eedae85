/*
 * Tests notifications and How to earn, both through Main and by driving NotificationAdapter
 * directly. main clears the push flags, signs in the seeded user and waits until Main's content
 * frame holds a fragment; row waits for a list's adapter to reach an expected count and binds a
 * fresh view holder for one position, so no layout is needed. Screen tests check the first
 * notification's fields, the badge reset from the toolbar item, the How to earn list and its link,
 * and the message shown when a reply rejects the session after the screen was left. Adapter tests
 * bind text, image and video rows to check which block each shows and what a video tap does.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.spotify.bucks.adapters.NotificationAdapter;
import com.spotify.bucks.fragments.HowtoEarnFragment;
import com.spotify.bucks.fragments.NotificationFragment;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Notifications from the drawer and the toolbar icon, How to earn from the drawer. */
public class NotificationTest extends AppTestCase {

    protected AppCompatActivity main() {
        // The push flags are static and would otherwise steer Main toward a push's screen when it
        // starts.
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        // Returns only once some fragment is attached, so callers can tap drawer rows on a settled
        // screen.
        waitUntil(() -> content(main) != null);
        return main;
    }

    protected static Fragment content(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    /** Waits for the list's rows and binds row i, as the list shows it. */
    protected View row(RecyclerView rv, int count, int i) {
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Creates the holder with view type 0 and binds position i itself, so the row exists
        // whether or not the list is laid out; each adapter used with it must accept type 0.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensNotifications() {
        AppCompatActivity main = main();
        main.findViewById(R.id.llNotification).performClick();
        waitUntil(() -> content(main) instanceof NotificationFragment);
        // The seeded account has three notifications.
        View first = row(content(main).getView().findViewById(R.id.recyclerView), 3, 0);
        assertEquals("Welcome", text(first, R.id.tv_title));
        assertEquals("Finish the daily task tabs to earn points.", text(first, R.id.tv_description));
        assertEquals("2024-05-01", text(first, R.id.tv_date));
        // Besides the full date, the row shows the day of month as two digits and the month's
        // name.
        assertEquals("01", text(first, R.id.tv_day));
        assertEquals("May", text(first, R.id.tv_month));
        assertEquals(View.GONE, content(main).getView().findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void toolbarIconOpensNotificationsAndClearsUnreadCount() {
        Preferences.setNotificationCounter("2");
        AppCompatActivity main = main();
        // The badge view is taken before the tap and checked again after it, so the test sees that
        // same view hidden.
        View badge = main.findViewById(R.id.badge_count);
        assertEquals("2", ((TextView) badge).getText().toString());
        // clickMenuItem goes through the activity's menu handling, while MainScreenTest clicks the
        // item's action view instead.
        shadowOf(main).clickMenuItem(R.id.notification);
        waitUntil(() -> content(main) instanceof NotificationFragment);
        assertEquals("0", Preferences.getNotificationCounter());
        assertEquals(View.GONE, badge.getVisibility());
        // Binding the last of the three rows checks the list is complete when opened this way.
        row(content(main).getView().findViewById(R.id.recyclerView), 3, 2);
    }

    @Test
    public void drawerOpensHowToEarn() {
        AppCompatActivity main = main();
        main.findViewById(R.id.llHowToEarn).performClick();
        // How to earn lives as a child fragment in flHowtoEarn inside NotificationFragment, so
        // both must be in place before it is read.
        waitUntil(() -> content(main) instanceof NotificationFragment
                && content(main).getChildFragmentManager().findFragmentById(R.id.flHowtoEarn) instanceof HowtoEarnFragment);
        Fragment how = content(main).getChildFragmentManager().findFragmentById(R.id.flHowtoEarn);
        View first = row(how.getView().findViewById(R.id.recyclerview_NotifiactionList), 2, 0);
        assertEquals("Complete a task tab", text(first, R.id.tvName));
        // Tapping an entry must open its link in a view intent.
        first.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/how-to-earn/tasks", open.getDataString());
    }

    @Test
    public void howToEarnLeftBeforeAFalseReplyShowsItsMessage() {
        AppCompatActivity main = main();
        Utils.setPref(Constants.token, "expired", main);    // the server no longer knows the session
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);    // the request is sent before the screen is left
        // The fragment is put straight into the content frame and removed at once, so the reply
        // arrives after it is detached; the test requires the expired-session message to show even
        // then.
        HowtoEarnFragment how = new HowtoEarnFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_contentframe, how).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(how).commitNow();    // left before the reply
        waitUntil(() -> "Session expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds one row as the adapter reads it, keyed by Constants.type and Constants.message.
     */
    protected static HashMap<String, String> note(String type, String message) {
        HashMap<String, String> row = new HashMap<>();
        row.put(Constants.type, type);
        row.put(Constants.message, message);
        return row;
    }

    @Test
    public void rowShowsTheBlockOfItsType() {
        // A plain AppCompatActivity hosts the adapter, so these checks do not depend on Main.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(note("text", "Hello"));
        // "Image" is capitalized as the adapter matches it, and its path is relative and holds a
        // space.
        rows.add(note("Image", "uploads/a b.png"));
        rows.add(note("video", "https://www.youtube.com/watch?v=abc123"));
        NotificationAdapter adapter = new NotificationAdapter(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        // Row i gives the expected visibility of the text, image and video blocks for note i; each
        // type shows exactly one block.
        int[][] shown = {{View.VISIBLE, View.GONE, View.GONE}, {View.GONE, View.VISIBLE, View.GONE}, {View.GONE, View.GONE, View.VISIBLE}};
        for (int i = 0; i < 3; i++) {
            NotificationAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(shown[i][0], holder.LLTextView.getVisibility());
            assertEquals(shown[i][1], holder.LLimageView.getVisibility());
            assertEquals(shown[i][2], holder.LLVideoView.getVisibility());
            if (i == 2) {
                // A video tap must start an activity whose data is the video URL.
                holder.itemView.findViewById(R.id.ivNotiVideo).performClick();
                assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void videoTapWithNoAppToOpenItShowsAToast() {
        // With activity checks on, a start that no activity resolves throws, so the adapter must
        // catch it and show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(note("video", "https://www.youtube.com/watch?v=abc123"));
        NotificationAdapter adapter = new NotificationAdapter(activity, rows);
        NotificationAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.ivNotiVideo).performClick();
        assertEquals("No app found to open this video", ShadowToast.getTextOfLatestToast());
    }
}
