/*
 * Lists the user's earlier support queries. onCreate connects a RecyclerView to
 * QueryHistoryAdapter over an empty queryList, then GetQueryHistoryAsync sends a GET to the
 * support endpoint with the stored token. Each returned object is appended to that same list
 * before the adapter is notified. Up navigation goes through onBackPressed, so both exits play the
 * same slide animation.
 */
package com.spotify.bucks.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.adapters.QueryHistoryAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryActivity extends AppCompatActivity {
    Context context;
    RecyclerView recyclerview_QueryHistory;
    /**
     * Shared by reference with mAdapter, so it must be changed in place, not replaced, for
     * notifyDataSetChanged to show the new rows.
     */
    ArrayList<JSONObject> queryList;
    QueryHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_history);
        context = this;
        setTitle("Query History");
        // This assumes the theme supplies an action bar, because getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        queryList = new ArrayList<>();
        recyclerview_QueryHistory = findViewById(R.id.recyclerview_QueryHistory);
        recyclerview_QueryHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new QueryHistoryAdapter(this, queryList);
        recyclerview_QueryHistory.setAdapter(mAdapter);

        if (Utils.isNetworkAvailable(context, true)) {
            new GetQueryHistoryAsync().execute();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after the back handling finishes the activity, so it applies
        // to this exit.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    class GetQueryHistoryAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            Utils.pdialog(context);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // No parameters are sent; the stored token is passed as the fourth argument for
            // authorization.
            return jsonParser.makeHttpRequest(Constants.Url + Constants.support, "GET",
                    new HashMap<String, String>(), Utils.getPref(Constants.token, context));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();
            try {
                if (result == null) {
                    Toast.makeText(context, "No Response from server Try Again...", Toast.LENGTH_LONG).show();
                } else if (result.getString(Constants.flag).equals("true")) {
                    JSONArray array = result.getJSONArray(Constants.data);
                    // Rows are appended, not replaced. The task is started only from onCreate, so
                    // the list fills once per activity instance.
                    for (int i = 0; i < array.length(); i++) {
                        queryList.add(array.getJSONObject(i));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.getString(Constants.message), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Only JSON errors are caught; a missing flag or data key ends here with no
                // message.
                e.printStackTrace();
            }
        }
    }
}
