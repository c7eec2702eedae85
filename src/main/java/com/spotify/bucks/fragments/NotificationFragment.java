package com.spotify.bucks.fragments;

import android.annotation.SuppressLint;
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
import com.spotify.bucks.adapters.NotificationAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Active notifications, or with howToEarn the HowtoEarnFragment inside this one.
 */
@SuppressLint("ValidFragment")
public class NotificationFragment extends Fragment {
    private boolean howToEarn;
    RecyclerView recyclerView;
    TextView tvNoData;
    ArrayList<HashMap<String, String>> NotificationList;

    public NotificationFragment(boolean howToEarn) {
        this.howToEarn = howToEarn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (howToEarn) {
            View view = inflater.inflate(R.layout.fragment_notification, container, false);
            getChildFragmentManager().beginTransaction().replace(R.id.flHowtoEarn, new HowtoEarnFragment()).commit();
            return view;
        }
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetNotificationTask().execute();
        }
        return view;
    }

    class GetNotificationTask extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            NotificationList = new ArrayList<HashMap<String, String>>();
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            return jsonParser.makeHttpRequest(Constants.Url + Constants.activenotification, "GET",
                    new HashMap<String, String>(), Utils.getPref(Constants.token, getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            try {
                if (result != null && result.getString(Constants.flag).equals("true")) {
                    JSONArray data = result.getJSONArray(Constants.data);
                    String[] keys = {Constants.type, Constants.message, Constants.title,
                            Constants.date, Constants.day, Constants.month};
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (String key : keys) {
                            map.put(key, row.getString(key));
                        }
                        NotificationList.add(map);
                    }
                    recyclerView.setAdapter(new NotificationAdapter(getActivity(), NotificationList));
                } else if (result != null) {
                    Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvNoData.setVisibility(NotificationList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
