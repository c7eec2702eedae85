/*
 * Loads the credited installs and shows each one's app name and date in a two-line ListView.
 * GetDownloadTask makes a fresh DownloadList before each request, copies two fields from every
 * returned row, and sets a SimpleAdapter only when the flag is "true". The empty-state label is
 * updated after every outcome. A response of null brings neither a toast nor an adapter.
 */
package com.spotify.bucks.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installs credited so far: app name and date per row.
 */
public class DownloadListFragment extends Fragment {
    ListView lvDownload;
    TextView tvNoData;
    /**
     * Rebuilt in onPreExecute for each run, then read at the end of onPostExecute to choose the
     * empty-state label.
     */
    ArrayList<HashMap<String, String>> DownloadList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        lvDownload = view.findViewById(R.id.lvDownload);
        tvNoData = view.findViewById(R.id.tvNoData);
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetDownloadTask().execute();
        }
        return view;
    }

    class GetDownloadTask extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            // Created before the request, so the isEmpty check at the end never sees null, even
            // when the request fails.
            DownloadList = new ArrayList<HashMap<String, String>>();
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            return jsonParser.makeHttpRequest(Constants.Url + Constants.getDownloadList, "GET",
                    new HashMap<String, String>(), Utils.getPref(Constants.token, getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            try {
                if (result != null && result.getString(Constants.flag).equals("true")) {
                    JSONArray data = result.getJSONArray(Constants.data);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Only these two fields are copied; they must match the from-keys given to
                        // SimpleAdapter below.
                        map.put(Constants.app_name, row.getString(Constants.app_name));
                        map.put(Constants.date, row.getString(Constants.date));
                        DownloadList.add(map);
                    }
                    // Maps app_name to text1 and date to text2 of the built-in two-line row. The
                    // adapter is set only after every row has been read.
                    lvDownload.setAdapter(new SimpleAdapter(getContext(), DownloadList, android.R.layout.simple_list_item_2,
                            new String[]{Constants.app_name, Constants.date}, new int[]{android.R.id.text1, android.R.id.text2}));
                } else if (result != null) {
                    Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try on every path, including a null result and a parse error.
            tvNoData.setVisibility(DownloadList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
