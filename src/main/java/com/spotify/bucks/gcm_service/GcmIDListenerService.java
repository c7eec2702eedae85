/*
 * Handles token refresh by deferring to the base class and adds no behaviour of its own.
 */
package com.spotify.bucks.gcm_service;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
