package com.spotify.bucks;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.spotify.bucks.model.DateResponse;
import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.TypefaceUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class MainApplication extends Application {

    public static MainApplication application;
    public static Context context;
    private String errorMessage;

    public MainApplication() {
        application = this;
    }

    public void onCreate() {
        super.onCreate();
        context = this;
        GetCurrentDateJSONParse();
        application = this;
        TypefaceUtil.overrideFont(application, "SERIF", "font/nunito.ttf");

    }

    //Get Current Date from API, retrying every 200ms until it succeeds
    public static void GetCurrentDateJSONParse() {
        // Runs only on the first launch: it stores the device's local date so a date exists before
        // any network reply, then clears the flag so this never repeats.
        if (Preferences.getFistTimeOpen()) {
            Preferences.setCurrentDate(GetServices.GetTodayDate("dd/MM/yyyy", ""));
            Preferences.setFistTimeOpen(false);
        }
        // Every failure path below, including being offline, reschedules this method after 200 ms
        // with no limit, so it keeps retrying until a reply parses.
        if (GetServices.GetNetworkStatus(context)) {

            String Url;
            try {
                // The city part after the first slash is the URL suffix, e.g. "Asia/Kolkata" gives
                // "Kolkata" and "America/Argentina/Buenos_Aires" gives "Argentina/Buenos_Aires".
                // An ID with no slash, such as "UTC", is used whole because indexOf returns -1.
                String timeZone = TimeZone.getDefault().getID();
                String city = timeZone.substring(timeZone.indexOf("/") + 1);
                if (!city.equals("")) {
                    Url = GetServices.GetCurrentDate + city;
                } else {
                    Url = GetServices.GetCurrentDate + "kolkata";
                }
            } catch (Exception e) {
                Url = GetServices.GetCurrentDate + "kolkata";
            }
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 60 * 1000 = 60,000 ms request timeout.
            client.setTimeout(60 * 1000);
            client.setURLEncodingEnabled(true);
            client.addHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705;)");
            client.get(context, Url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        Gson gson = new GsonBuilder().create();
                        DateResponse Response = gson.fromJson(jsonObject.toString(), DateResponse.class);
                        if (Response != null) {
                            // The server timestamp is in seconds and Date takes milliseconds, e.g.
                            // 1,000,000,000 s becomes 1,000,000,000,000 ms. intValue keeps only
                            // the int range.
                            long unixSeconds = Response.getTimestamp().intValue();
                            java.util.Date date = new java.util.Date(unixSeconds * 1000L);
                            // the format of your date
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            String formattedDate = sdf.format(date);
                            Preferences.setDBDate(formattedDate);
                        } else {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    GetCurrentDateJSONParse();
                                }
                            }, 200);
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                GetCurrentDateJSONParse();
                            }
                        }, 200);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            GetCurrentDateJSONParse();
                        }
                    }, 200);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            GetCurrentDateJSONParse();
                        }
                    }, 200);
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    GetCurrentDateJSONParse();
                }
            }, 200);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext so the extra dex files are installed before any
        // class in them is loaded.
        MultiDex.install(this);
    }



    public static synchronized MainApplication getInstance() {
        return application;
    }

    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * If no instance exists yet, one is made through the constructor, which itself assigns the
     * static field.
     */
    public static MainApplication getApp() {
        if (application == null) {
            application = new MainApplication();
        }
        return application;
    }

    public static Context getAppContext() {
        if (application == null) {
            application = new MainApplication();
        }
        return application;
    }

}
