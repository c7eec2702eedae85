/*
 * Handles a broadcast naming an installed package, acting only while Utils.isAdsAppInstall is set.
 * It stores the package in Utils.adsPackageName and clears isAdsAppInstall and clickFlag, so later
 * broadcasts are ignored until the flag is set again. It then looks up the app label and starts
 * one of two Utils async report tasks, chosen by whether a token and an id are stored.
 */
package com.spotify.bucks.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.spotify.bucks.MainApplication;

public class InstallAppReceiver extends BroadcastReceiver {
    private String Adtype;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent must carry a package: data URI, whose scheme-specific part is the package
        // name; if the URI is missing, this line throws.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        Log.e("AdsClick","packageName:-"+packageName);

        if (Utils.isAdsAppInstall) {
            Utils.adsPackageName = packageName;
            Utils.isAdsAppInstall = false;
            Utils.clickFlag = false;

            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            // If the package cannot be found, the report still goes out, with "(unknown)" as its
            // label.
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

            String token = Utils.getPref(Constants.token, MainApplication.getAppContext());
            String uuid = Utils.getPref(Constants.id, MainApplication.getAppContext());
                if (token != null && uuid != null) {
                    // Report the installed app for the logged-in user
                    new Utils.AdsDownloadApp(packageName, applicationName).execute();

                } else {
                    // Report the installed app for a user who is not logged in
                    new Utils.AdsDownloadApp_SkipUser(packageName, applicationName).execute();

                }
        }
    }
}
