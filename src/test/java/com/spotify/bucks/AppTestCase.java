package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.spotify.bucks.activities.SplashActivity;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app from its start against the app server, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String SEED_MOBILE = "9000000001";

    protected AppServer server() {
        return TestApp.server;
    }

    /** Idles the main looper until the condition holds, while replies come in. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Stores what a login of the given server user stores, as a signed-in device has it. */
    protected void signIn(String mobile) {
        java.util.Map<String, Object> user = server().user(mobile);
        Utils.setPref(Constants.token, String.valueOf(user.get("token")), RuntimeEnvironment.getApplication());
        Utils.setPref(Constants.id, String.valueOf(user.get("id")), RuntimeEnvironment.getApplication());
        Utils.setPref(Constants.referral_code, String.valueOf(user.get("referral_code")), RuntimeEnvironment.getApplication());
        Utils.setPref(Constants.mobileno, mobile, RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher and returns the screen it opens. */
    protected Activity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void assertOpened(Class<?> expected, Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
