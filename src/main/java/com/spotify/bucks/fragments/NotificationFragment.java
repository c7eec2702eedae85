/*
 * Shows active notifications through RechargeFragment's request flow. When built with howToEarn
 * true, it instead inflates its own layout and places a HowtoEarnFragment in it, loading nothing
 * itself. getAdapter turns each fetched JSON row into a map of six string fields for
 * NotificationAdapter.
 */
package com.spotify.bucks.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.NotificationAdapter;
import com.spotify.bucks.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Active notifications, or with howToEarn the HowtoEarnFragment inside this one.
 */
@SuppressLint("ValidFragment")
public class NotificationFragment extends RechargeFragment {
    /**
     * Set only by the constructor and read in onCreateView to pick the mode.
     */
    private boolean howToEarn;

    public NotificationFragment(boolean howToEarn) {
        this.howToEarn = howToEarn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (howToEarn) {
            View view = inflater.inflate(R.layout.fragment_notification, container, false);
            // The nested fragment goes in through the child fragment manager into flHowtoEarn. No
            // history request runs in this mode.
            getChildFragmentManager().beginTransaction().replace(R.id.flHowtoEarn, new HowtoEarnFragment()).commit();
            return view;
        }
        // Otherwise the base class inflates the history list and starts its request.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    String getPath() {
        return Constants.activenotification;
    }

    @Override
    RecyclerView.Adapter getAdapter() {
        ArrayList<HashMap<String, String>> NotificationList = new ArrayList<HashMap<String, String>>();
        String[] keys = {Constants.type, Constants.message, Constants.title,
                Constants.date, Constants.day, Constants.month};
        for (JSONObject row : DateJsonArray) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (String key : keys) {
                // optString returns an empty string for a missing key, so a row without, for
                // example, day still yields all six entries.
                map.put(key, row.optString(key));
            }
            NotificationList.add(map);
        }
        return new NotificationAdapter(getActivity(), NotificationList);
    }
}
