/*
 * Chooses the first screen. With no stored token it opens LoginActivity; otherwise it sets
 * Utils.HomeChecker and opens MainActivity. It then finishes, so Back never returns to the splash.
 */
package com.spotify.bucks.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

public class SplashActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        // Utils.SqlDatabaseCall runs before the token check on every creation of this activity.
        Utils.SqlDatabaseCall();

        Intent intent;
        if (Utils.getPref(Constants.token, context) == null) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            Utils.HomeChecker = true;
            intent = new Intent(context, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }
}
