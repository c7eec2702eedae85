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

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.adapters.MyTeamAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's downline. Each member is kept as its JSON text, as MyTeamAdapter takes it.
 */
public class MyTeamFragment extends Fragment {
    RecyclerView recyclerView;
    TextView tvNoData;
    ArrayList<String> networkList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetDownlineTask().execute();
        }
        return view;
    }

    class GetDownlineTask extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            networkList = new ArrayList<String>();
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Posted as MyTeamAdapter posts a member's downline, with the user's own id.
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_id, Utils.getPref(Constants.id, getActivity()));
            KeyParams.put(Constants.status, "0");
            return jsonParser.makeHttpRequest(Constants.Url + Constants.getDownline, "POST", KeyParams,
                    Utils.getPref(Constants.token, getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            try {
                if (result != null && result.getString(Constants.flag).equals("true")) {
                    JSONArray data = result.getJSONArray(Constants.data);
                    for (int i = 0; i < data.length(); i++) {
                        networkList.add(data.getJSONObject(i).toString());
                    }
                    recyclerView.setAdapter(new MyTeamAdapter((MainActivity) getActivity(), networkList, MyTeamFragment.this));
                } else if (result != null) {
                    Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvNoData.setVisibility(networkList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
