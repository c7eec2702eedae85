/*
 * Checks that the date fetched from the server is saved in Preferences as dd/MM/yyyy, including on
 * a device whose only network is Wi-Fi. It also checks that Home clears the daily click counters
 * only when the saved current date differs from that server date.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.spotify.bucks.fragments.HomeFragment;
import com.spotify.bucks.utils.Preferences;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The server's date is stored at start and a new date resets the daily ad-click counters. */
public class ServerDateTest extends AppTestCase {

    @Test
    public void startStoresServerDateAsDayMonthYear() {
        start();
        waitUntil(() -> !Preferences.getDBDate().isEmpty());
        // The server date must equal today's local date in the same format.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Preferences.getDBDate());
    }

    @Test
    public void aDeviceWithWifiAndNoMobileRadioStoresServerDate() {
        // No start() call here: the test first waits for the date saved after launch, then clears
        // it and fetches it again by calling GetCurrentDateJSONParse directly.
        waitUntil(() -> !Preferences.getDBDate().isEmpty());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A TYPE_MOBILE lookup finds nothing, while Wi-Fi is both present and active.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Clearing the date first means the wait below proves that a fresh fetch stored it.
        Preferences.setDBDate("");
        MainApplication.GetCurrentDateJSONParse();
        waitUntil(() -> !Preferences.getDBDate().isEmpty());
    }

    @Test
    public void homeResetsAdClickCountersOnlyOnNewDate() {
        signIn(SEED_MOBILE);
        waitUntil(() -> !Preferences.getDBDate().isEmpty());
        // With 10 of 10 clicks used and the current date equal to the server date, Home must leave
        // the counters unchanged and show the disabled-ads overlay.
        Preferences.setAppMaxClick(10);
        Preferences.setAppCurrentClick(10);
        Preferences.setApiUserBlock(5);
        Preferences.setCurrentDate(Preferences.getDBDate());
        Activity main = start();
        waitUntil(() -> ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
        View disabled = main.findViewById(R.id.ivAdsClickDiasble1);
        assertEquals(5, Preferences.getApiUserBlock());
        assertEquals(10, Preferences.getAppCurrentClick());
        assertEquals(View.VISIBLE, disabled.getVisibility());

        // An older date makes Home reset the block and click counts to 0 and copy the server date
        // into the current date.
        Preferences.setCurrentDate("01/01/2020");
        main.findViewById(R.id.llHome).performClick();
        waitUntil(() -> Preferences.getApiUserBlock() == 0);
        assertEquals(0, Preferences.getAppCurrentClick());
        assertEquals(Preferences.getDBDate(), Preferences.getCurrentDate());
        // The overlay is hidden after the counters reset, so the main looper is advanced 200 ms
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, disabled.getVisibility());
    }
}
