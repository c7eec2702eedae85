/*
 * Fetches the user's balance figures with the stored token each time the view is created and fills
 * three labels. GetBalanceTask shows a progress dialog, sends a GET to getuserdata, and then
 * either handles a signed-out code, fills the labels from data, or shows the server message.
 */
package com.spotify.bucks.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's balance and earnings.
 */
public class BalanceFragment extends Fragment {
    TextView tvBalance, tvEarning, tvDownEarning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvEarning = view.findViewById(R.id.tvEarning);
        tvDownEarning = view.findViewById(R.id.tvDownEarning);
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetBalanceTask().execute();
        }
        return view;
    }

    class GetBalanceTask extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Reads the token through getActivity on the background thread, so the fragment must
            // still be attached when the task runs.
            return jsonParser.makeHttpRequest(Constants.Url + Constants.getuserdata, "GET",
                    new HashMap<String, String>(), Utils.getPref(Constants.token, getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            // On no response the dialog closes and nothing else happens: no toast, and the labels
            // stay empty.
            if (result == null) {
                return;
            }
            try {
                String code = result.getString(Constants.code);
                // Codes "25" and "999" mean signed out: clear the session and go to login.
                if (code.equals("25") || code.equals("999")) {
                    // The token, id and typeOfNotification preferences are overwritten with null
                    // before the login screen starts.
                    Utils.setPref(Constants.token, null, getContext());
                    Utils.setPref(Constants.id, null, getContext());
                    Utils.setPref(Constants.typeOfNotification, null, getContext());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // Finishes the host activity, so Back from login does not return to the
                    // signed-out screen.
                    getActivity().finish();
                } else if (result.getString(Constants.flag).equals("true")) {
                    // Here data is a nested object, read with getJSONObject.
                    JSONObject data = result.getJSONObject(Constants.data);
                    // Values are shown exactly as returned, e.g. a balance of 0 is shown as
                    // "Balance : 0".
                    tvBalance.setText("Balance : " + data.getString(Constants.balance));
                    tvEarning.setText("Earning : " + data.getString(Constants.earning));
                    tvDownEarning.setText("Team Earning : " + data.getString(Constants.down_earning));
                } else {
                    Toast.makeText(getActivity(), result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A missing key in data stops the updates at that label and leaves the rest
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
