/*
 * Shows a team list in which each row is one member kept as a JSON object string, with getItem
 * parsing that string again at each bind and each click. The constructor used sets the mode: the
 * MyTeamFragment form shows mobile numbers, and the advance form hides them. Tapping a member
 * whose total_joining count is above zero, while the network is available, starts NetworkListTask
 * with that member's unique_id. The task posts the id to the downline endpoint. On a "true" flag
 * it adds a new AdvanceNetworkFragment filled with the returned rows and hides whichever fragment
 * this adapter was built with.
 */
package com.spotify.bucks.adapters;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.fragments.AdvanceNetworkFragment;
import com.spotify.bucks.fragments.MyTeamFragment;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamAdapter extends RecyclerView.Adapter<MyTeamAdapter.RecyclerViewHolder> {

    /**
     * Each entry is one member as a JSON object string; its size is the row count and getItem
     * reads from it by position.
     */
    private ArrayList<String> arrayList;
    private MainActivity mainActivity;
    /**
     * The last parsed row, shared by onBindViewHolder and the click handler, which both overwrite
     * it, so it only ever holds the member most recently bound or clicked.
     */
    private JSONObject item;
    /**
     * Set only by the first constructor; onPostExecute hides this fragment when it is non-null and
     * otherwise hides advanceNetworkFragment.
     */
    private MyTeamFragment networkFragment;
    private boolean isAdvanceNetwork;
    private AdvanceNetworkFragment advanceNetworkFragment;

    /**
     * Normal mode: isAdvanceNetwork stays false and advanceNetworkFragment stays null.
     */
    public MyTeamAdapter(MainActivity mainActivity, ArrayList<String> arrayList, MyTeamFragment networkFragment) {
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
        this.networkFragment = networkFragment;
    }

    /**
     * Advance mode: networkFragment stays null, which makes the transaction in onPostExecute hide
     * advanceNetworkFragment instead.
     */
    public MyTeamAdapter(MainActivity mainActivity, ArrayList<String> arrayList, boolean isAdvanceNetwrok, AdvanceNetworkFragment advanceNetworkFragment) {
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
        this.isAdvanceNetwork = isAdvanceNetwrok;
        this.advanceNetworkFragment = advanceNetworkFragment;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.downline_list_data, viewGroup, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(v);
        return viewHolder;
    }

    /**
     * Fills the row with the member's data.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param i      The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int i) {
        // When parsing fails getItem returns null and the row is left untouched, so a recycled
        // holder keeps the texts of its previous member.
        item = getItem(i);
        if (item != null) {
            try {
                int total_join = 0;
                // An absent or JSON-null total_joining shows 0, while a value that cannot be read
                // as an int throws and hides the count view.
                if (item.has(Constants.total_joining)) {
                    total_join = item.isNull(Constants.total_joining) ? 0 : item.getInt(Constants.total_joining);
                }
                holder.tvTotalUser.setText(""+total_join);
                holder.tvTotalUser.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvTotalUser.setVisibility(View.GONE);
            }
            if (isAdvanceNetwork) {
                try {
                    String firstTxtChar = "";
                    // A null or empty user_name gives no initial.
                    firstTxtChar = item.isNull("user_name") || item.getString("user_name").isEmpty() ? "" : item.getString("user_name").substring(0, 1);
                    holder.tv_firstcharcter.setText(firstTxtChar);
                    holder.tvName.setText(item.isNull("user_name") ? "" : item.getString("user_name"));
                    holder.tvMobile.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvName.setText("");
                    holder.tvMobile.setVisibility(View.GONE);
                }
            } else {
                try {
                    String firstTxtChar = "";
                    firstTxtChar = item.isNull("user_name") || item.getString("user_name").isEmpty() ? "" : item.getString("user_name").substring(0, 1);
                    holder.tv_firstcharcter.setText(firstTxtChar);
                    holder.tvName.setText(item.isNull("user_name") ? "" : item.getString("user_name"));
                    holder.tvMobile.setText(item.isNull("mobile_no") ? "" : item.getString("mobile_no"));
                    // Logs the shown name at error level on every bind.
                    Log.e("Name", "" + holder.tvName.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvName.setText("");
                    holder.tvMobile.setText("");
                }
            }

        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Builds a fresh JSONObject from the stored string on each call and returns null instead of
     * throwing, whether the JSON is malformed or the index is outside the list.
     */
    public JSONObject getItem(int i) {
        JSONObject item = null;
        try {
            item = new JSONObject(arrayList.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rowNetworkList;
        TextView tvName, tvTotalUser;
        TextView tv_firstcharcter, tvMobile;

        public RecyclerViewHolder(View v) {
            super(v);
            rowNetworkList = v.findViewById(R.id.llMain);
            tvName = v.findViewById(R.id.tv_name);
            tvTotalUser = v.findViewById(R.id.tv_totaljoining);
            tv_firstcharcter = v.findViewById(R.id.tv_firstcharcter);
            tvMobile = v.findViewById(R.id.tv_mobile);

            // Only the llMain row container gets the listener, which is why onClick checks for
            // that id.
            rowNetworkList.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.llMain) {
                Log.d("==>", getLayoutPosition() + "");
                // A position of -1 makes the list access in getItem throw; getItem catches that
                // and returns null, so the tap does nothing.
                item = getItem(getLayoutPosition());
                if (item != null) {
                    try {
                        int total_join = 0;
                        if (item.has(Constants.total_joining)) {
                            total_join = item.isNull(Constants.total_joining) ? 0 : item.getInt(Constants.total_joining);
                        }
                        // Members with a zero, null or missing joining count open nothing on tap.
                        if (total_join > 0) {
                            String unique_id = "";
                            // A missing or null unique_id is sent as an empty user id.
                            if (item.has("unique_id")) {
                                unique_id = (item.isNull("unique_id")) ? "" : item.getString("unique_id");
                            }
                            if (Utils.isNetworkAvailable(mainActivity, true)) {

                                // Each accepted tap starts its own task and, on success, adds its
                                // own fragment.
                                new NetworkListTask(unique_id).execute();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    }

    /**
     * Loads the downline of a member and shows it in another fragment.
     */
    private class NetworkListTask extends AsyncTask<Void, Void, String> {
        JSONObject json;
        private String unique_id;
        /**
         * Filled in onPostExecute with one JSON string per returned array entry, the same format
         * this adapter reads.
         */
        private ArrayList<String> networkList = new ArrayList<>();
        JSONParserAuth jsonParser = new JSONParserAuth();

        NetworkListTask(String unique_id) {
            this.unique_id = unique_id;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The request carries the member's unique_id as user_id and a fixed status value of
            // "0", and the stored token is passed separately.
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_id, unique_id);
            KeyParams.put(Constants.status, "0");

            // Runs on the background thread, so the blocking request stays off the UI thread.
            json = jsonParser.makeHttpRequest(Constants.Url + Constants.getDownline, "POST", KeyParams, Utils.getPref(Constants.token, mainActivity));
            if (json != null) {

                Log.d("JSON result", json.toString());
                return json.toString();
            } else {
                // A null result reaches onPostExecute, where the outer catch tells the user that
                // the list could not be loaded.
                return null;
            }
        }

        /**
         * Parses the downline list and opens it in a new fragment.
         *
         * @param json the server response
         */
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                // The inner catch only logs malformed JSON or a missing flag, data or message key,
                // and shows no toast.
                try {
                    JSONObject Response = new JSONObject(json);
                    // The flag is compared as text, so only a value whose string form is exactly
                    // "true" opens the list.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray data = Response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            networkList.add(object.toString());
                        }

                        AdvanceNetworkFragment networkFragment = new AdvanceNetworkFragment();
                        networkFragment.setNetworkList(networkList);
                        // The new fragment is added on top of nav_contentframe, not swapped in.
                        // The current list is hidden, and the back stack entry named by unique_id
                        // lets Back remove the new fragment and show the hidden one again.
                        mainActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.nav_contentframe, networkFragment)
                                .addToBackStack(unique_id)
                                .hide(MyTeamAdapter.this.networkFragment == null ? MyTeamAdapter.this.advanceNetworkFragment : MyTeamAdapter.this.networkFragment)
                                .commit();
                    } else {
                        // When the flag is not "true", the server's message is shown.
                        Toast.makeText(mainActivity, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mainActivity, "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
            }
        }
    }
}
