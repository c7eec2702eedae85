/*
 * Shows one tab's task progress (impression, click and download counts) fetched from the server,
 * and runs a countdown that ends in an impression credit request. onCreate binds the views,
 * registers a local "refresh" receiver, starts GetTaskDataServerAsync and loads banner and
 * full-screen ads for the tab. The fetch result fills public static counters, which setData,
 * checker and the receiver read back. Tapping start swaps the start panel for the timer panel and,
 * unless this tab's click cap is reached or its impressions are done, starts a CountDownTimer
 * whose ticks alternate full-screen ad slots and whose finish sends the credit request. Back and
 * up cancel the timer and return to the start panel before leaving, and onDestroy unregisters the
 * receiver and cancels the timer.
 */
package com.spotify.bucks.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.MainApplication;
import com.spotify.bucks.R;
import com.spotify.bucks.adapters.TabAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.AudioPlayer;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDataActivity extends AppCompatActivity {
    ImageView ivStatus;
    TextView tvClick, tvImpression, tvDownload, tvStatusMessage;
    LinearLayout llImpression, llClick, llDownload, llTimer, llStart, llNoTaskFound;
    Activity activity;
    LinearLayout llMain;
    RelativeLayout rlCounter;
    TextView tvStart, tvError;
    String title = "";
    /**
     * Only one timer lives at a time: startCountDownTimer cancels any previous one, and back, up
     * and onDestroy cancel it and null it so a stale tick cannot reach the views.
     */
    CountDownTimer countDownTimer;
    public static String message;
    /**
     * Status of the task section from the last fetch: 0 shows the delete icon, 1 shows the success
     * icon and plays a sound, and any other value hides both.
     */
    public static int statusCode;
    /**
     * Points at the most recently created instance; it is set in onCreate and used in place of
     * this by the fetch task, the timer and the ad calls.
     */
    public static Context context;
    /**
     * Tab id from the launching intent. It keys every per-tab preference read and the task URL,
     * and it is set back to 0 when the activity is left by back or up.
     */
    public static int position = 0;
    public static int imp_s = 0;
    /**
     * Gate for the credit request in onFinish. The start button and a fetch with a non-zero
     * impression total set it, and back or up clear it while the timer is showing.
     */
    public static boolean impressionApiTrueFalse = false;
    /**
     * Pending flags written only by checker; true means the matching task type still has work
     * left.
     */
    public static boolean impressionBoolean = false;
    public static boolean clickBoolean = false;
    public static boolean downloadBoolean = false;
    /**
     * Cleared when the click cap is hit and on every back press; nothing in this class sets it to
     * true.
     */
    public static boolean bannerLoadTrueFalse = false;
    /**
     * Tick counter for the ad swap in onTick; it is reset to 1 when a timer starts and after each
     * swap.
     */
    public static int count = 1;
    ProgressBar progressBar;
    ProgressBar progressBarCircle;
    TextView textViewTime;
    JSONObject jsonobject;
    LinearLayout adTopstart, adTopTimer, adBottomStart, adBottomTimer;
    String adsKey;
    /**
     * Buttons laid over the ad banners. They are made visible when the tab is blocked or its click
     * cap is reached, and nothing in this class hides them again.
     */
    Button ivAdsClickDiasble1Start, ivAdsClickDiasblestart, ivAdsClickDiasbleTimer, ivAdsClickDiasble1Timer;
    String statusMessage;

    /**
     * Totals and completed counts from the last fetch. Because they are static they stay between
     * instances; onPreExecute zeroes them before each fetch, and onPostExecute fills them only for
     * the sections the response contains.
     */
    public static int impressionTotal = 0;
    public static int impressionComplete = 0;
    public static int clickTotal = 0;
    public static int clickComplete = 0;
    public static int downloadTotal = 0;
    public static int downloadComplete = 0;


    /**
     * Created anew for each fetch result and used only to play the success sound.
     */
    public static AudioPlayer player;
    public static boolean IsFirstTimeShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayri_sull_sms);
        IsFirstTimeShow = true;
        context = TaskDataActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The tab id and imp_s extras must be integer strings; parseInt throws
        // NumberFormatException on null or any other text, and this part of onCreate has no catch.
        position = Integer.parseInt(getIntent().getStringExtra(Constants.tab_id));
        imp_s = Integer.parseInt(getIntent().getStringExtra(Constants.imp_s));
        title = getIntent().getStringExtra(Constants.title);
        setTitle(title);
        // Views must be bound before the fetch starts, because onPostExecute writes to them and
        // the receiver registered next reads llTimer.
        finViewbyId();
        // Registered here and unregistered in onDestroy, so the registration spans the whole life
        // of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("refresh"));

        // Without a network the fetch is skipped and the main layout is replaced by an error text;
        // the ad loading below still runs.
        if (Utils.isNetworkAvailable(context, true)) {
            new GetTaskDataServerAsync().execute();
        } else {
            llMain.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("Please Connect with Internet");


        }

        try {
            // The per-tab ad key drives two bottom and two top banners, each slot index paired
            // with the overlay button placed over that banner.
            adsKey = Utils.getPref(Constants.tabWiseAdsKey + position, context);
            Utils.GoogleBannerAdLoad(adsKey, 1, adBottomTimer, ivAdsClickDiasble1Timer, context);
            Utils.GoogleBannerAdLoad(adsKey, 2, adBottomStart, ivAdsClickDiasble1Start, context);
            Utils.GoogleBannerAdLoadTop(adsKey, 1, adTopstart, ivAdsClickDiasblestart, context);
            Utils.GoogleBannerAdLoadTop(adsKey, 2, adTopTimer, ivAdsClickDiasbleTimer, context);

            // keyIndex starts at 1 from its field initializer, so the first load asks for slot 2;
            // FullScreen stores the index it was given, so the next swap asks for slot 1.
            if (keyIndex == 1) {
                FullScreen(2);
            } else if (keyIndex == 2) {
                FullScreen(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Arms the credit request before the timer can run, because back or up may
                    // have cleared it earlier.
                    impressionApiTrueFalse = true;

                    if (keyIndex == 1) {
                        FullScreen(2);
                    } else if (keyIndex == 2) {
                        FullScreen(1);
                    }
                    // Slides the start panel out and the timer panel in; the receiver, back and up
                    // reverse this.
                    Animation anim = AnimationUtils.loadAnimation(
                            context, R.anim.slide_out);
                    llStart.startAnimation(anim);
                    llStart.setVisibility(View.GONE);
                    llTimer.setVisibility(View.VISIBLE);
                    Animation anim1 = AnimationUtils.loadAnimation(
                            context, R.anim.slide_in);
                    llTimer.startAnimation(anim1);

                    // Day rollover: when no date is stored, or the stored date differs from today,
                    // the date is replaced and the day's current and max click counts restart at
                    // 0.
                    String currDate = Utils.getCurentDate();
                    if (Preferences.getPreDate().equals("")) {
                        Preferences.setPreDate(currDate);
                        Preferences.setCurrentClick(0);
                        Preferences.setMaxClick(0);
                    } else {
                        String preDate = Preferences.getPreDate();
                        if (!currDate.equalsIgnoreCase(preDate)) {
                            Preferences.setPreDate(currDate);
                            Preferences.setCurrentClick(0);
                            Preferences.setMaxClick(0);
                        }
                    }


                    try {
                        // Cap check for this tab: with max 5 and current 5, currentClick >=
                        // maxClick holds, so no timer starts, the counter is hidden and all four
                        // ad overlays are shown.
                        int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + position, context));
                        int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + position, context));

                        if (currentClick >= maxClick) {
                            bannerLoadTrueFalse = false;
                            rlCounter.setVisibility(View.GONE);

                            ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
                            ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
                            ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
                            ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
                        } else {
                            // Below the cap, the timer still starts only while impressions remain;
                            // with 3 complete of 3 total the counter is hidden instead.
                            if (impressionComplete >= impressionTotal) {
                                rlCounter.setVisibility(View.GONE);
                            } else {
                                startCountDownTimer();

                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Last full-screen slot requested; the alternating callers read it to pick the other slot next
     * time. The initializer runs at construction, before onCreate.
     */
    int keyIndex = 1;

    /**
     * Records the slot first, so the alternation advances even if the cap values fail to parse. It
     * then loads a full-screen ad only while this tab's click count is under its cap; at or over
     * the cap it hides the counter and shows the overlays instead.
     */
    public void FullScreen(int keyIndex) {
        try {
            this.keyIndex = keyIndex;
            int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + position, context));
            int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + position, context));

            if (currentClick >= maxClick) {
                bannerLoadTrueFalse = false;
                rlCounter.setVisibility(View.GONE);

                ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
                ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
                ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
                ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
            } else {
                Utils.GoogleFullScreenAdLoad(adsKey, keyIndex, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the local "refresh" broadcast. While the timer panel is showing, it swaps back to
     * the start panel; in every case it redraws the counts from the current static counters.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The timer is not cancelled here, so a countdown already running can still finish and
            // send its credit request after the panels swap back.
            if (llTimer.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(
                        context, R.anim.slide_in);
                llStart.startAnimation(anim);
                llStart.setVisibility(View.VISIBLE);
                llTimer.setVisibility(View.GONE);
                Animation anim1 = AnimationUtils.loadAnimation(
                        context, R.anim.slide_out);
                llTimer.startAnimation(anim1);
            }
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Binds the views and applies the overlay rules in the same pass. The overlay buttons are
     * bound before the block and cap checks that use them, and the remaining views are bound
     * after.
     */
    public void finViewbyId() {
        adTopstart = findViewById(R.id.adTopstart);
        adTopTimer = findViewById(R.id.adTopTimer);
        adBottomStart = findViewById(R.id.adBottomStart);
        adBottomTimer = findViewById(R.id.adBottomTimer);
        ivStatus = findViewById(R.id.ivStatus);
        tvStatusMessage = findViewById(R.id.tvStatusMessage);
        llMain = findViewById(R.id.llMain);
        ivAdsClickDiasble1Start = findViewById(R.id.ivAdsClickDiasble1Start);
        ivAdsClickDiasblestart = findViewById(R.id.ivAdsClickDiasblestart);
        ivAdsClickDiasbleTimer = findViewById(R.id.ivAdsClickDiasbleTimer);
        ivAdsClickDiasble1Timer = findViewById(R.id.ivAdsClickDiasble1Timer);

        // A stored block value of "5" for this tab shows all four overlays; a null value skips the
        // check.
        String userblock = Utils.getPref(Constants.userblock + position, context);
        if (userblock != null) {
            if (userblock.equals("5")) {
                ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
                ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
                ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
                ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
            }
        }
        // Both per-tab values must already be stored as integer strings, because this parse has no
        // catch and a failure propagates out to onCreate.
        int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + position, context));
        int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + position, context));
        if (currentClick >= maxClick) {
            ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
            ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
            ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
            ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
        }


        llImpression = findViewById(R.id.llImpression);
        llClick = findViewById(R.id.llClick);
        llDownload = findViewById(R.id.llDownload);
        llNoTaskFound = findViewById(R.id.llNoTaskFound);

        tvError = findViewById(R.id.tvError);
        tvStart = findViewById(R.id.tvStart);
        tvImpression = findViewById(R.id.tvImpression);
        tvClick = findViewById(R.id.tvClick);
        tvDownload = findViewById(R.id.tvDownload);

        llTimer = findViewById(R.id.llTimer);
        llStart = findViewById(R.id.llStart);

        progressBarCircle = findViewById(R.id.progressBarCircle);
        progressBar = findViewById(R.id.progressBar);
        textViewTime = findViewById(R.id.textViewTime);
        rlCounter = findViewById(R.id.rlCounter);
    }

    /**
     * Runs only when TabAdapter.impressionTime is positive; a zero or negative value leaves the
     * counter as it was. Any running timer is cancelled first, so two timers never tick into the
     * same views.
     */
    public void startCountDownTimer() {
        try {
            int impressionSeconds = TabAdapter.impressionTime;
            if (impressionSeconds > 0) {
                count = 1;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                progressBar.setVisibility(View.GONE);
                progressBarCircle.setVisibility(View.VISIBLE);
                textViewTime.setVisibility(View.VISIBLE);
                rlCounter.setVisibility(View.VISIBLE);
                // The circle's max is the length in seconds, so its progress counts down, for
                // example from 30 to 0, as the ticks report the seconds left.
                progressBarCircle.setMax(impressionSeconds);
                // The length is converted to milliseconds (30 becomes 30000) with a 1000 ms
                // interval, which gives one tick per second.
                countDownTimer = new CountDownTimer(impressionSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        count++;
                        // every 20 ticks, load the other fullscreen ad
                        if (count == 20) {
                            count = 1;

                            if (keyIndex == 1) {
                                FullScreen(2);
                            } else if (keyIndex == 2) {
                                FullScreen(1);
                            }

                        }

                        // Seconds left are truncated, so 29,990 ms shows 29.
                        int second = (int) (millisUntilFinished / 1000.0);
                        textViewTime.setText(String.valueOf(second));
                        progressBarCircle.setProgress(second);
                    }

                    @Override
                    public void onFinish() {
                        textViewTime.setText(String.valueOf(0));
                        // The credit request needs both a network and the gate flag; otherwise the
                        // timer simply ends.
                        if (Utils.isNetworkAvailable(context, true)) {
                            if (impressionApiTrueFalse) {
                                new Utils.ImpressionCreditRequest().execute();
                            }
                        }
                        // Refills the circle to its max so the next run starts full.
                        setProgressBarValues();
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips when the impression time is 0 and leaves the circle as it was.
     */
    public void setProgressBarValues() {
        try {
            int impressionSeconds = TabAdapter.impressionTime;
            if (impressionSeconds != 0) {
                progressBarCircle.setMax(impressionSeconds);
                progressBarCircle.setProgress(impressionSeconds);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Renders each pair as done / total, clamping done at total, so 7 complete of 5 total shows "5
     * / 5". Only tvImpression is null-checked; tvClick and tvDownload are bound in the same
     * finViewbyId pass.
     */
    public void setData() {
        try {
            if (tvImpression != null) {
                if (impressionComplete >= impressionTotal) {
                    tvImpression.setText(impressionTotal + " / " + impressionTotal);
                } else {
                    tvImpression.setText(impressionComplete + " / " + impressionTotal);
                }

                if (clickComplete >= clickTotal) {
                    tvClick.setText(clickTotal + " / " + clickTotal);
                } else {
                    tvClick.setText(clickComplete + " / " + clickTotal);
                }

                if (downloadComplete >= downloadTotal) {
                    tvDownload.setText(downloadTotal + " / " + downloadTotal);
                } else {
                    tvDownload.setText(downloadComplete + " / " + downloadTotal);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        try {
            setData();
            String userblock = Utils.getPref(Constants.userblock + position, context);
            if (userblock != null) {
                if (userblock.equals("5")) {
                    // The null check on the first overlay stands for all four, since finViewbyId
                    // binds them together.
                    if (ivAdsClickDiasble1Start != null) {
                        ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
                        ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
                        ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
                        ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
                    }
                }
            }
            int maxClick = Integer.parseInt(Utils.getPref(Constants.tabWiseMaxiumClick + position, context));
            int currentClick = Integer.parseInt(Utils.getPref(Constants.tabWiseCurrentClick + position, context));
            if (currentClick > maxClick) {
                if (ivAdsClickDiasble1Start != null) {
                    ivAdsClickDiasble1Start.setVisibility(View.VISIBLE);
                    ivAdsClickDiasblestart.setVisibility(View.VISIBLE);
                    ivAdsClickDiasbleTimer.setVisibility(View.VISIBLE);
                    ivAdsClickDiasble1Timer.setVisibility(View.VISIBLE);
                }
            }
            Utils.checkFullscreen = true;
            checker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * Fetches this tab's tasks: onPreExecute shows a progress dialog and zeroes the counters,
     * doInBackground runs the authenticated GET, and onPostExecute on the UI thread applies the
     * response and dismisses the dialog.
     */
    public class GetTaskDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            Utils.pdialog(context);

            // reset to zero impression and click
            impressionTotal = 0;
            // Zeroing first means a section missing from the response leaves its total at 0, which
            // checker treats as no task of that type.
            impressionComplete = 0;
            clickTotal = 0;
            clickComplete = 0;
            downloadTotal = 0;
            downloadComplete = 0;

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {

                HashMap<String, String> KeyParams = new HashMap<>();
                // The URL is base plus gettask plus "/" plus the tab id, so tab 3 ends in "/3"; it
                // is sent with the stored token, and a null result falls through to return null.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.gettask + "/" + position, "GET", KeyParams,
                        Utils.getPref(Constants.token, context));
                // check log cat for response
                if(json!=null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning null on any failure sends onPostExecute into its try-again message.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A fresh player for each result; it is used only for the success sound below.
            player = new AudioPlayer();
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // getString throws JSONException when a key is missing; the catch at the end
                    // logs it, and the dialog is still dismissed after the catch.
                    String code = jsonobject.getString(Constants.code);
                    String message = jsonobject.getString(Constants.message);
                    // Code "5" stores the block marker. "25" shows the server message, then clears
                    // the token, id and notification type and opens login; "999" does the same
                    // without the toast. finish does not return from this method, so the flag
                    // handling below still runs.
                    if (code != null && code.equals("5")) {
                        Preferences.setUserblock("5");
                    } else if (code != null && code.equals("25")) {
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                        Utils.setPref(Constants.token, null, context);
                        Utils.setPref(Constants.id, null, context);
                        Utils.setPref(Constants.typeOfNotification, null, context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code != null && code.equals("999")) {
                        Utils.setPref(Constants.token, null, context);
                        Utils.setPref(Constants.id, null, context);
                        Utils.setPref(Constants.typeOfNotification, null, context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // Only the string "true" counts as success; the data field is itself a JSON
                    // string and is parsed a second time.
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        String data = jsonobject.getString(Constants.data);
                        JSONObject object = new JSONObject(data);

                        // Each section is optional. When present, its total and complete fill the
                        // statics and its row is hidden for a total of 0; when absent, the row
                        // keeps its layout visibility.
                        if (object.has(Constants.impression)) {
                            JSONObject taskObject1 = object.getJSONObject(Constants.impression);
                            impressionTotal = taskObject1.getInt(Constants.total);
                            impressionComplete = taskObject1.getInt(Constants.complete);

                            if (impressionComplete >= impressionTotal) {
                                tvImpression.setText(impressionTotal + " / " + impressionTotal);
                            } else {
                                tvImpression.setText(impressionComplete + " / " + impressionTotal);
                            }


                            if (impressionTotal == 0) {
                                llImpression.setVisibility(View.GONE);
                            } else {
                                // A non-zero impression total arms the credit gate by itself,
                                // without the start button.
                                impressionApiTrueFalse = true;
                                llImpression.setVisibility(View.VISIBLE);
                            }

                        }

                        if (object.has(Constants.click)) {
                            JSONObject taskObject = object.getJSONObject(Constants.click);
                            clickTotal = taskObject.getInt(Constants.total);
                            clickComplete = taskObject.getInt(Constants.complete);

                            if (clickTotal == 0) {
                                llClick.setVisibility(View.GONE);
                            } else {
                                llClick.setVisibility(View.VISIBLE);
                            }

                            if (clickComplete >= clickTotal) {
                                tvClick.setText(clickTotal + " / " + clickTotal);
                            } else {
                                tvClick.setText(clickComplete + " / " + clickTotal);
                            }

                        }

                        if (object.has(Constants.download)) {
                            JSONObject taskObject = object.getJSONObject(Constants.download);
                            downloadTotal = taskObject.getInt(Constants.total);
                            downloadComplete = taskObject.getInt(Constants.complete);

                            if (downloadTotal == 0) {
                                llDownload.setVisibility(View.GONE);
                            } else {
                                llDownload.setVisibility(View.VISIBLE);
                            }

                            if (downloadComplete >= downloadTotal) {
                                tvDownload.setText(downloadTotal + " / " + downloadTotal);
                            } else {
                                tvDownload.setText(downloadComplete + " / " + downloadTotal);
                            }

                        }

                        if (object.has(Constants.task)) {
                            JSONObject taskObject = object.getJSONObject(Constants.task);
                            statusCode = taskObject.getInt(Constants.status);
                            statusMessage = taskObject.getString(Constants.msg);


                            if (statusCode == 0) {
                                ivStatus.setVisibility(View.VISIBLE);
                                tvStatusMessage.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.history_delete));
                                tvStatusMessage.setText(statusMessage);
                            } else if (statusCode == 1) {
                                ivStatus.setVisibility(View.VISIBLE);
                                tvStatusMessage.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.history_success));
                                player.play(MainApplication.getAppContext(), R.raw.rightanswer);
                                tvStatusMessage.setText(statusMessage);
                            } else {
                                ivStatus.setVisibility(View.GONE);
                                tvStatusMessage.setVisibility(View.GONE);
                            }
                            // Rewrites the download count with the smaller of done and total, the
                            // same clamp as above, so 4 of 3 shows "3 / 3".
                            tvDownload.setText(Math.min(downloadComplete, downloadTotal) + " / " + downloadTotal);
                        }
                        // The start button appears only after a successful parse, and checker then
                        // recomputes the pending flags from the new counts.
                        tvStart.setVisibility(View.VISIBLE);
                        checker();
                    } else {
                        // A flag other than "true" hides the start button and the main layout and
                        // shows the server message.
                        tvStart.setVisibility(View.GONE);
                        llMain.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(message);
                    }
                } else {
                    // A null response, from a failed request or a failed parse, shows a fixed
                    // try-again text.
                    llMain.setVisibility(View.GONE);
                    tvStart.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Try Again after Sometimes...!!");
                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            Utils.pdialog_dismiss();
        }
    }

    // Sets the pending flag for the first task type that has a non-zero total
    public void checker() {
        // Priority order is impression, then click, then download: with impression 2 of 3 and
        // click 0 of 5, only impressionBoolean is written, and the click and download flags keep
        // whatever values they already had.
        try {

            if (impressionTotal != 0) {
                if (impressionComplete >= impressionTotal) {
                    impressionBoolean = false;
                } else {
                    impressionBoolean = true;
                }
            } else if (clickTotal != 0) {
                if (clickComplete >= clickTotal) {
                    clickBoolean = false;
                } else {
                    clickBoolean = true;
                }
            } else if (downloadTotal != 0) {
                if (downloadComplete >= downloadTotal) {
                    downloadBoolean = false;
                } else {
                    downloadBoolean = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag that onResume set, unregisters the receiver registered in onCreate, and
        // cancels the timer so no tick or finish fires into a destroyed activity.
        Utils.checkFullscreen = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // While the timer is showing, up returns to the start panel, disarms the credit gate and
        // cancels the timer so onFinish never sends. Otherwise it resets position and closes with
        // slide animations. In both cases the super result is returned.
        if (llTimer.getVisibility() == View.VISIBLE) {
            impressionApiTrueFalse = false;
            Animation anim = AnimationUtils.loadAnimation(
                    context, R.anim.slide_in);
            llStart.startAnimation(anim);
            llStart.setVisibility(View.VISIBLE);
            llTimer.setVisibility(View.GONE);


            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            checker();
        } else {
            position = 0;
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
        return super.onSupportNavigateUp();
    }

    // Handle Back Button
    @Override
    public void onBackPressed() {
        // Cleared on every back press, before either branch is chosen.
        bannerLoadTrueFalse = false;
        // Same rule as up: with the timer showing, back only returns to the start panel, and the
        // slide_out on llTimer matches the receiver's animation.
        if (llTimer.getVisibility() == View.VISIBLE) {
            impressionApiTrueFalse = false;
            Animation anim = AnimationUtils.loadAnimation(
                    this, R.anim.slide_in);
            llStart.startAnimation(anim);
            llStart.setVisibility(View.VISIBLE);
            llTimer.setVisibility(View.GONE);
            Animation anim1 = AnimationUtils.loadAnimation(
                    this, R.anim.slide_out);
            llTimer.startAnimation(anim1);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            checker();
        } else {
            super.onBackPressed();
            // position is static and would otherwise outlive this screen, so it is reset to 0 on
            // the way out.
            position = 0;
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }
}
