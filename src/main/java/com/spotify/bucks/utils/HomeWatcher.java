/*
 * Wraps a receiver for ACTION_CLOSE_SYSTEM_DIALOGS that startWatch registers on the given context.
 * The receiver maps the broadcast's reason extra to one of the two listener callbacks.
 */
package com.spotify.bucks.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Reports home and recent-apps key presses, seen as ACTION_CLOSE_SYSTEM_DIALOGS reasons.
public class HomeWatcher {
    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // One filter and one receiver are made here and reused by every startWatch call.
        mReceiver = new InnerReceiver();
    }

    /**
     * Set this before startWatch, since the receiver calls the listener without a null check.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Only "homekey" and "recentapps" reach the listener; any other reason, or none, is
            // ignored.
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
