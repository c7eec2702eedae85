package com.spotify.bucks.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.TabAdapter;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

public class FinalActivity extends AppCompatActivity {

    private LinearLayout llytBottomAdView, llytBottomAdView1;
    /**
     * These views are static so that the static startCountDownTimer and setProgressBarValues,
     * called from outside this instance, can reach them.
     */
    public static RelativeLayout rlCounter;
    public static boolean bannerLoadTrueFalse = false;
    public static Button ivAdsClickDiasble, ivAdsClickDiasble1;
    public static ProgressBar progressBar, progressBarCircle;
    public static TextView textViewTime, tvMessage;
    public static TextView tvText;
    public static CountDownTimer countDownTimer;
    public static int count = 0;
    public static int impressionTotal = 0, impressionComplete = 0, clickTotal = 0, clickComplete = 0, downloadTotal = 0, downloadComplete = 0;
    public static String adsKey;
    public static Context context;
    /**
     * A local "refresh" broadcast closes this screen. The receiver is unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            FinalActivity.this.finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        bannerLoadTrueFalse = false;
        TaskDataActivity.impressionApiTrueFalse = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True while this screen is open. Back and Up reset it, as does going over the impression
        // or click limit.
        bannerLoadTrueFalse = true;
        context = getApplicationContext();
        adsKey = Utils.getPref(Constants.tabWiseAdsKey + TaskDataActivity.position, getApplicationContext());
        setContentView(R.layout.activity_final);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("refresh"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // parseInt throws NumberFormatException if the extra is missing or not numeric. This value
        // is replaced at the copy from TaskDataActivity below.
        impressionTotal = Integer.parseInt(getIntent().getStringExtra(Constants.impression));
        rlCounter = findViewById(R.id.rlCounter);
        llytBottomAdView = findViewById(R.id.llytBottomAdView);
        // Each button is the cover of its own banner; onResume binds the same pair again.
        ivAdsClickDiasble = findViewById(R.id.ivAdsClickDiasble);

        llytBottomAdView1 = findViewById(R.id.llytBottomAdView1);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);


        progressBarCircle = findViewById(R.id.progressBarCircle);
        progressBar = findViewById(R.id.progressBar);
        textViewTime = findViewById(R.id.textViewTime);
        tvMessage = findViewById(R.id.tvMessage);
        // A stored user-block value of "5" hides the counter and shows the blocked message.
        if (Preferences.getUserblock().equals("5")) {
            rlCounter.setVisibility(View.GONE);
            tvMessage.setText("Your Blocked For This Task");
        } else {
            if (impressionTotal != 0) {
                // The completed count is read from TaskDataActivity, as impressionComplete is only
                // refreshed from it after this check.
                if (TaskDataActivity.impressionComplete >= impressionTotal) {
                    bannerLoadTrueFalse = false;
                }
            }
        }

        FullScreen();
        Utils.GoogleBannerAdLoad(adsKey, 0, llytBottomAdView, ivAdsClickDiasble, getApplicationContext());
        Utils.GoogleBannerAdLoadTop(adsKey, 0, llytBottomAdView1, ivAdsClickDiasble1, getApplicationContext());
        impressionTotal = TaskDataActivity.impressionTotal;
        impressionComplete = TaskDataActivity.impressionComplete;
        clickTotal = TaskDataActivity.clickTotal;
        clickComplete = TaskDataActivity.clickComplete;
        downloadTotal = TaskDataActivity.downloadTotal;
        downloadComplete = TaskDataActivity.downloadComplete;
    }

    public void FullScreen() {
        try {
            // A missing or non-numeric click preference throws, and the catch then skips the
            // full-screen ad.
            final int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + TaskDataActivity.position, getApplicationContext()));
            final int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + TaskDataActivity.position, getApplicationContext()));
            // Over the click limit, the counter is hidden and the blocking button shown instead of
            // loading a full-screen ad.
            if (currentClick > maxClick) {
                bannerLoadTrueFalse = false;
                rlCounter.setVisibility(View.GONE);
                ivAdsClickDiasble.setVisibility(View.VISIBLE);
                tvMessage.setText("You are Not Complete Task in Proper way");
            } else {
                Utils.GoogleFullScreenAdLoad(adsKey, 2, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        ivAdsClickDiasble = findViewById(R.id.ivAdsClickDiasble);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);
        String userblock = Utils.getPref(Constants.userblock + TaskDataActivity.position, this);
        if (userblock != null) {
            if (userblock.equals("5")) {
                ivAdsClickDiasble.setVisibility(View.VISIBLE);
                ivAdsClickDiasble1.setVisibility(View.VISIBLE);
            }
        }

        // Unlike FullScreen, these parses are not in a try, so a missing or non-numeric preference
        // throws here.
        final int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + TaskDataActivity.position, this));
        final int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + TaskDataActivity.position, this));
        if (currentClick > maxClick) {
            ivAdsClickDiasble.setVisibility(View.VISIBLE);
            ivAdsClickDiasble1.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static void startCountDownTimer() {
        try {
            // impressionTime is in seconds. For example, 30 gives a 30,000 ms timer with 1,000 ms
            // ticks and a circle whose maximum is 30.
            final int impressionSeconds = TabAdapter.impressionTime;
            if (impressionSeconds > 0) {
                // Cancels any running timer, so only one countdown drives the shared views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                progressBar.setVisibility(View.GONE);
                progressBarCircle.setVisibility(View.VISIBLE);
                textViewTime.setVisibility(View.VISIBLE);
                rlCounter.setVisibility(View.VISIBLE);
                progressBarCircle.setMax(impressionSeconds);
                countDownTimer = new CountDownTimer(impressionSeconds * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // count only ever increases here and is never reset in this class.
                        count++;
                        // Remaining time is rounded down to whole seconds, so the circle shrinks
                        // from the maximum toward 0.
                        int sendRemainingSec = (int) (millisUntilFinished / 1000);
                        textViewTime.setText(String.valueOf(sendRemainingSec));
                        progressBarCircle.setProgress(sendRemainingSec);
                    }

                    public void onFinish() {
                        textViewTime.setText(String.valueOf(0));
                        // The impression is credited only when the network is up and
                        // TaskDataActivity still allows the impression call. Back and Up clear
                        // that flag.
                        if (Utils.isNetworkAvailable(context, true)) {
                            if (TaskDataActivity.impressionApiTrueFalse) {
                                new Utils.ImpressionCreditRequest().execute();
                            }
                        }
                        // Refills the circle to its maximum after the countdown ends.
                        setProgressBarValues();

                        ivAdsClickDiasble.setVisibility(View.GONE);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Back Button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                bannerLoadTrueFalse = false;
                TaskDataActivity.impressionApiTrueFalse = false;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    public static void setProgressBarValues() {
        try {
            final int impressionSeconds = TabAdapter.impressionTime;
            // With 0 the bar is left unchanged.
            if (impressionSeconds != 0) {
                progressBarCircle.setMax(impressionSeconds);
                progressBarCircle.setProgress(impressionSeconds);
            }
        } catch (Exception e) {
        }
    }
}
