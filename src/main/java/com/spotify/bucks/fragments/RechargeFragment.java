/*
 * Loads a history list and shows it in a RecyclerView, with hooks that subclasses override.
 * GetHistoryTask asks getPath, getMethod and getParams for the request. On a "true" flag it stores
 * each returned row whole in DateJsonArray and its date in Datelist at the same index, then sets
 * the adapter from getAdapter. tvNoData follows whether any rows were stored.
 */
package com.spotify.bucks.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.RechargehistoryAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge history. The wallet, dollar, notification and team screens extend it with their own
 * request and adapter.
 */
public class RechargeFragment extends Fragment {
    RecyclerView recyclerView;
    TextView tvNoData;
    /**
     * Parallel to DateJsonArray: index i holds the date of row i.
     */
    ArrayList<String> Datelist;
    ArrayList<JSONObject> DateJsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetHistoryTask().execute();
        }
        return view;
    }

    /**
     * Package-private hooks, so overriding subclasses must be in this package. They are called on
     * the background thread, so they must not touch views.
     */
    String getPath() {
        return Constants.getAllrechargeHistory;
    }

    String getMethod() {
        return "GET";
    }

    HashMap<String, String> getParams() {
        return new HashMap<String, String>();
    }

    /**
     * Called only after both lists are filled on the UI thread, so the adapter receives complete
     * lists.
     */
    RecyclerView.Adapter getAdapter() {
        return new RechargehistoryAdapter(getContext(), Datelist, DateJsonArray);
    }

    class GetHistoryTask extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            // Fresh lists for each run, which also keeps the isEmpty check at the end from seeing
            // null.
            Datelist = new ArrayList<String>();
            DateJsonArray = new ArrayList<JSONObject>();
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            return jsonParser.makeHttpRequest(Constants.Url + getPath(), getMethod(),
                    getParams(), Utils.getPref(Constants.token, getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            try {
                if (result != null && result.getString(Constants.flag).equals("true")) {
                    JSONArray data = result.getJSONArray(Constants.data);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // optString gives an empty string when date is missing, so a row without a
                        // date is still kept.
                        Datelist.add(row.optString(Constants.date));
                        DateJsonArray.add(row);
                    }
                    // A new adapter is built for each successful load, not reused.
                    recyclerView.setAdapter(getAdapter());
                } else if (result != null) {
                    Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try on every outcome, including a null response.
            tvNoData.setVisibility(DateJsonArray.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
