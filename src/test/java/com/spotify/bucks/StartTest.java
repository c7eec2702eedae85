/*
 * Checks the launcher's routing: without a signed-in user, start() yields LoginActivity, and after
 * signIn it yields MainActivity whose content frame comes to hold HomeFragment.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.fragments.HomeFragment;

import org.junit.Test;

/** The launcher opens Login when signed out and Main with Home when signed in. */
public class StartTest extends AppTestCase {

    @Test
    public void signedOutOpensLogin() {
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void signedInOpensMainWithHome() {
        signIn(SEED_MOBILE);
        Activity main = start();
        assertTrue(main instanceof MainActivity);
        // Home may be added after launch, so it is polled for.
        waitUntil(() -> ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
    }
}
