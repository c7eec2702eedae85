package com.spotify.bucks;

import appserver.AppServer;

import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.Constants;

/**
 * The app as tests and the start run it: the app server in stubs/ is started on 127.0.0.1 and
 * the app pointed at it before MainApplication starts.
 */
public class TestApp extends MainApplication {
    public static AppServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = AppServer.start(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Constants.Url = server.url();
        GetServices.GetCurrentDate = server.timeUrl();
        super.onCreate();
    }
}
