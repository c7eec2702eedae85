/*
 * Robolectric tests that sign in, start the main screen, tap drawer items and compare the balance
 * and download screens with the server's stored records. They use AppTestCase helpers such as
 * signIn, start, waitUntil, server and assertOpened. open and newUser are protected static so
 * other tests can reuse them. newUser registers through the real registration endpoint.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.fragments.BalanceFragment;
import com.spotify.bucks.fragments.DownloadListFragment;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Balance and download list, opened from Main's drawer. */
public class AccountScreensTest extends AppTestCase {
    /**
     * Static, so it holds across tests in the same JVM and keeps each new mobile number distinct.
     */
    private static long lastMobile;

    @Before
    public void noPushScreen() {
        // The chained assignment clears all four Utils flags before every test, so each start
        // begins from the same flag state.
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
    }

    @Test
    public void balanceShowsTheServersFigures() {
        signIn(SEED_MOBILE);
        View view = open((AppCompatActivity) start(), R.id.llBalance, BalanceFragment.class);
        TextView balance = view.findViewById(R.id.tvBalance);
        // The label fills asynchronously, so the test waits until it has text before comparing.
        waitUntil(() -> balance.length() > 0);
        Map<String, Object> money = server().balance(SEED_MOBILE);
        assertEquals("Balance : " + money.get("balance"), balance.getText().toString());
        assertEquals("Earning : " + money.get("earning"), text(view, R.id.tvEarning));
        assertEquals("Team Earning : " + money.get("down_earning"), text(view, R.id.tvDownEarning));
    }

    @Test
    public void downloadListShowsTheCreditedInstalls() {
        signIn(SEED_MOBILE);
        ListAdapter list = downloads((AppCompatActivity) start()).getAdapter();
        List<Map<String, Object>> stored = server().rows(SEED_MOBILE, "download");
        assertEquals(stored.size(), list.getCount());
        // The first row must match the seeded install's name and date, which depends on the
        // server's row order.
        assertEquals("Example Puzzle", ((Map<?, ?>) list.getItem(0)).get(Constants.app_name));
        assertEquals("2024-05-05", ((Map<?, ?>) list.getItem(0)).get(Constants.date));
    }

    @Test
    public void newUserHasZeroBalanceAndNoDownloads() {
        signIn(newUser(""));
        AppCompatActivity main = (AppCompatActivity) start();
        View view = open(main, R.id.llBalance, BalanceFragment.class);
        waitUntil(() -> ((TextView) view.findViewById(R.id.tvBalance)).length() > 0);
        assertEquals("Balance : 0", text(view, R.id.tvBalance));
        assertEquals("Team Earning : 0", text(view, R.id.tvDownEarning));
        ListView downloads = downloads(main);
        assertEquals(0, downloads.getAdapter().getCount());
        // tvNoData is a sibling of the list, so it is looked up from the list's parent.
        assertEquals(View.VISIBLE, ((View) downloads.getParent()).findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void expiredSessionOnBalanceSignsOutToLogin() {
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        // An invalid token is expected to make the server answer with one of the signed-out codes
        // that BalanceFragment handles.
        Utils.setPref(Constants.token, "expired", main);
        open(main, R.id.llBalance, BalanceFragment.class);
        waitUntil(main::isFinishing);
        assertOpened(LoginActivity.class, main);
        assertNull(Utils.getPref(Constants.id, main));
    }

    private ListView downloads(AppCompatActivity main) {
        View view = open(main, R.id.llDowloadList, DownloadListFragment.class);
        ListView list = view.findViewById(R.id.lvDownload);
        // Waits for either outcome, since the adapter is set only on success and tvNoData shows
        // otherwise.
        waitUntil(() -> list.getAdapter() != null || view.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the drawer item and returns the view of the screen it shows. */
    protected static View open(AppCompatActivity main, int item, Class<? extends Fragment> screen) {
        main.findViewById(item).performClick();
        // Idling the main looper lets the fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
        assertEquals(screen, shown.getClass());
        return shown.getView();
    }

    /** Registers a new user on the server (referred by the given code, or none) and returns its mobile number. */
    protected static String newUser(String referrer) {
        // Example: with lastMobile 0 and a millisecond remainder of 123456789 this gives
        // 7123456789. A second call in the same millisecond gives max(7123456790, 7123456789) =
        // 7123456790.
        String mobile = String.valueOf(lastMobile = Math.max(lastMobile + 1, 7000000000L + System.currentTimeMillis() % 1000000000L));
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.username, "New " + mobile);
        p.put(Constants.mobileno, mobile);
        p.put(Constants.email, mobile + "@example.com");
        p.put(Constants.password, "secret1");
        p.put(Constants.confirmpass, "secret1");
        p.put(Constants.refrell_code, referrer);
        // The registration response is not checked; a failed registration shows up later when
        // signIn uses the number.
        new JSONParser().makeHttpRequest(Constants.Url + Constants.registration, "POST", p);
        return mobile;
    }
}
