/*
 * Drives the main screen through real taps. loginAs fills and submits the login form and returns
 * the screen it opens, text reads a TextView by id, and shown reports the fragment in the main
 * content frame. The first test checks the drawer header against the seeded account, taps every
 * drawer row in turn and waits for that row's fragment before the next tap, then checks that
 * Profile and Rate us start activities. The other tests check that logout clears the stored token
 * and id, and that the toolbar badge shows a stored unread count and hides it once tapped.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.activities.ProfileActivity;
import com.spotify.bucks.fragments.BKASHFragment;
import com.spotify.bucks.fragments.BalanceFragment;
import com.spotify.bucks.fragments.BlockChainFragment;
import com.spotify.bucks.fragments.CoinBaseFragment;
import com.spotify.bucks.fragments.DownloadListFragment;
import com.spotify.bucks.fragments.HomeFragment;
import com.spotify.bucks.fragments.MyTeamFragment;
import com.spotify.bucks.fragments.NotificationFragment;
import com.spotify.bucks.fragments.PaytmFragment;
import com.spotify.bucks.fragments.QueryFragment;
import com.spotify.bucks.fragments.RechargeFragment;
import com.spotify.bucks.fragments.RefertoFriendFragment;
import com.spotify.bucks.fragments.ZebPayFragment;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen's drawer header and items, logout, rate us and the notification badge. */
public class MainScreenTest extends AppTestCase {

    /**
     * Types the credentials and taps login, then waits until the login screen has queued a started
     * activity, because the login may finish after the click returns and next(login) needs that
     * start to be there.
     */
    protected Activity loginAs(String mobile, String password) {
        Activity login = start();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives whatever fragment is attached to nav_contentframe, or null when there is none; callers
     * test it with instanceof, which is false for null, so a wait on it keeps polling until a
     * screen is attached.
     */
    protected Object shown(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    @Test
    public void loginOpensMainWithHeaderAndDrawerItemsOpenTheirScreens() {
        Activity main = loginAs(SEED_MOBILE, "demo123");
        // each screen's load runs to its end before the next tap, as a user waits for it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The header shows the seeded account's name, mobile and email; the refer code line is a
        // label, a newline and a space, then the code.
        assertTrue(main instanceof MainActivity);
        assertEquals("Asha Demo", text(main, R.id.tvName));
        assertEquals(SEED_MOBILE, text(main, R.id.tvMobile));
        assertEquals("asha@example.com", text(main, R.id.tvEmail));
        assertEquals("Refer Code \n REF1001", text(main, R.id.tvReferCOde));
        // Each pair maps a drawer row id to the fragment class that row must put in the content
        // frame; llNotification and llHowToEarn both expect NotificationFragment, because How to
        // earn is shown as a child inside it, and with llHome last the loop ends with Home shown.
        Object[][] items = {{R.id.llBalance, BalanceFragment.class}, {R.id.llDowloadList, DownloadListFragment.class},
                {R.id.llFreCharge, RechargeFragment.class}, {R.id.llPaytm, PaytmFragment.class},
                {R.id.llPayPal, CoinBaseFragment.class}, {R.id.llBlockChain, BlockChainFragment.class},
                {R.id.llBkash, BKASHFragment.class}, {R.id.llZebPay, ZebPayFragment.class},
                {R.id.llMyGroup, MyTeamFragment.class}, {R.id.llNotification, NotificationFragment.class},
                {R.id.llHowToEarn, NotificationFragment.class}, {R.id.llQuery, QueryFragment.class},
                {R.id.llShare, RefertoFriendFragment.class}, {R.id.llHome, HomeFragment.class}};
        for (Object[] item : items) {
            main.findViewById((Integer) item[0]).performClick();
            // A wait rather than an assertion, since the fragment swap may complete after the
            // click; a fresh item is captured by the lambda on each pass.
            waitUntil(() -> ((Class<?>) item[1]).isInstance(shown(main)));
        }
        main.findViewById(R.id.llProfile).performClick();
        assertOpened(ProfileActivity.class, main);
        // Takes the next queued start off the list before the Rate us tap, so the read after that
        // tap cannot return the Profile start.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.llRateUs).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // Rate us must open a view intent on a market: URI that names this app's package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
    }

    @Test
    public void logoutClearsTokenAndIdAndOpensLogin() {
        signIn(SEED_MOBILE);
        // With the seeded user signed in, the screen started here is the main screen, whose drawer
        // holds the logout row.
        Activity main = start();
        main.findViewById(R.id.llLogout).performClick();
        assertNull(Utils.getPref(Constants.token, main));
        assertNull(Utils.getPref(Constants.id, main));
        assertOpened(LoginActivity.class, main);
        // Logout must both launch the login screen and finish this one, so Back cannot return to a
        // signed-out main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationIconShowsStoredUnreadCount() {
        signIn(SEED_MOBILE);
        // The counter is stored as a string and is set before start, so the screen reads 3 when it
        // builds its toolbar.
        Preferences.setNotificationCounter("3");
        Activity main = start();
        // The toolbar menu may be inflated after the activity is set up, so the notification item
        // is waited for before its action view is read.
        waitUntil(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification) != null);
        View action = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView();
        TextView badge = action.findViewById(R.id.badge_count);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Tapping the icon's action view must open the notifications fragment, reset the stored
        // count to "0" and hide the badge held by that same view.
        action.performClick();
        waitUntil(() -> shown(main) instanceof NotificationFragment);
        assertEquals("0", Preferences.getNotificationCounter());
        assertEquals(View.GONE, badge.getVisibility());
    }
}
