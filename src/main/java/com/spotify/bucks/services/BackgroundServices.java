/*
 * Registers an InstallAppReceiver for package-added broadcasts when the service is created. The
 * same instance is unregistered when the service is destroyed. Binding returns null, so the
 * service is only of use when started.
 */
package com.spotify.bucks.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.spotify.bucks.utils.InstallAppReceiver;

// Keeps InstallAppReceiver registered for package installs while it runs.
public class BackgroundServices extends Service {
    private InstallAppReceiver installAppReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        installAppReceiver = new InstallAppReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so a filter without this scheme would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(installAppReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installAppReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
