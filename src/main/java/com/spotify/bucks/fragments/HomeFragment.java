/*
 * Builds the home screen, which has four labels that each open CategoryActivity for a fixed
 * category number, and a list of tabs loaded from the server. onCreateView wires the clicks and
 * the back key. When the network check passes, it also shows a progress dialog and starts
 * GetAllTask. GetAllTask fetches the tabs with the stored token off the main thread. Back on the
 * main thread, it fills the static tabList, writes each tab's click limit, click counter and ad
 * keys into preferences, and binds a TabAdapter that is also kept in TabFragment.mAdapter. After a
 * successful parse it rolls the daily counters over when the date has changed.
 */
package com.spotify.bucks.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.activities.CategoryActivity;
import com.spotify.bucks.adapters.TabAdapter;
import com.spotify.bucks.database.DataBaseHelper;
import com.spotify.bucks.fragments.HomeFragmentSubFramgnet.TabFragment;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment holds no constructor arguments; all of its state comes from onCreateView and the
 * fetch task.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements View.OnClickListener {


    /**
     * This list is static and is replaced with a new empty list at the start of each fetch, so it
     * only ever holds rows from the latest fetch, and other holders of the old reference keep the
     * stale rows.
     */
    public static ArrayList<HashMap<String, String>> tabList;
    public static int tab_id;
    public static boolean menWomenChecker = false;
    /**
     * Holds the category number of the last label tapped, from 1 to 4, and stays 0 until a label
     * is tapped.
     */
    public static int friend_id = 0;
    Activity context;
    DataBaseHelper dbHelper;
    FrameLayout flMen;
    FrameLayout flWoMen;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerview_holidayList;

    public TextView tvJokes, tvMessage, tvShayri, tvStatus;
    FrameLayout nav_contentframe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home, container, false);

        MainActivity.UserAdBlock(1);
        Utils.HomeChecker = false;
        MainActivity.maxHomeClickChecker = true;
        context = getActivity();

        dbHelper = new DataBaseHelper(getContext());
        recyclerview_holidayList = view.findViewById(R.id.recyclerview_holidayList);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvJokes = view.findViewById(R.id.tvJokes);
        tvShayri = view.findViewById(R.id.tvShayri);
        tvMessage = view.findViewById(R.id.tvMessage);

        tvStatus.setOnClickListener(this);
        tvJokes.setOnClickListener(this);
        tvShayri.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        nav_contentframe = view.findViewById(R.id.nav_contentframe);
        // Any exception from the network check, the dialog or starting the task is swallowed here,
        // so the view is still returned and the screen just shows no tabs.
        try {
            if (Utils.isNetworkAvailable(getContext(), true)) {
                // The dialog shown here is dismissed at the start of GetAllTask.onPostExecute.
                Utils.pdialog(getActivity());
                new GetAllTask().execute();
            }
        } catch (Exception w) {
        }
        // The root view must be focusable and hold focus in touch mode, or it would never receive
        // the back key and the listener below would not run.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press acts once instead of for both the down
                // and up events. The first back press closes an open drawer, and a back press with
                // the drawer closed finishes the host activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (MainActivity.drawer.isDrawerOpen(GravityCompat.START)) {
                        MainActivity.drawer.closeDrawer(GravityCompat.START);
                    } else {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

        // Each label maps to a fixed number: Status 1, Jokes 2, Shayri 3, Message 4. friend_id is
        // set after the intent has been started.
        switch (v.getId()) {
            case R.id.tvJokes:
                NextActivity(2);
                friend_id = 2;
                break;
            case R.id.tvStatus:
                NextActivity(1);
                friend_id = 1;
                break;
            case R.id.tvShayri:
                NextActivity(3);
                friend_id = 3;
                break;
            case R.id.tvMessage:
                NextActivity(4);
                friend_id = 4;
                break;
        }
    }


    /**
     * Starts CategoryActivity with the number as a string extra and the matching label's current
     * text as the name extra. For example, id 2 sends id "2" and the text of tvJokes. A number
     * outside 1 to 4 sends no name extra.
     */
    public void NextActivity(int id) {

        Intent nextPage = new Intent(getActivity(), CategoryActivity.class);
        nextPage.putExtra(Constants.id, String.valueOf(id));

        if (id == 1) {
            nextPage.putExtra(Constants.name, tvStatus.getText().toString());
        } else if (id == 2) {
            nextPage.putExtra(Constants.name, tvJokes.getText().toString());
        } else if (id == 3) {
            nextPage.putExtra(Constants.name, tvShayri.getText().toString());
        } else if (id == 4) {
            nextPage.putExtra(Constants.name, tvMessage.getText().toString());
        }

        // This uses the activity captured in onCreateView, so it needs that method to have run
        // first.
        this.context.startActivity(nextPage);
        this.context.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    //BackGroundThread for getting data from server.
    public class GetAllTask extends AsyncTask<String, String, JSONObject> {
        /**
         * This flag becomes true only after a reply with flag "true" has been fully parsed, and it
         * gates the daily rollover at the end of onPostExecute.
         */
        private boolean chekcer = false;
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        private JSONObject jsonobject;
        private JSONObject Detailjsonobject;
        String click, download, imp_click, imp_download, status;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so every run starts from an empty static
            // list.
            tabList = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                // The request sends an empty parameter map, and the saved token goes along for
                // authentication. Any exception leaves json null, which onPostExecute reports with
                // the generic error toast.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getAllTask,
                        "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // The dialog is dismissed first, so it closes whatever the reply turns out to be.
                Utils.pdialog_dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // the response is kept in the json field; doInBackground returns null
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    try {
                        jsonobject = json;
                        if (jsonobject != null) {
                            // getString throws JSONException when a key is absent. That skips the
                            // rest of the parsing and the date bookkeeping after the inner catch.
                            String code = jsonobject.getString(Constants.code);
                            String message = jsonobject.getString(Constants.message);
                            // Code "5" clears the full-screen ad keys and stores "5" as the user
                            // block flag. Codes "999" and "25" both clear the saved token, id and
                            // notification type. Any other code clears the block flag. Parsing
                            // goes on to the flag whatever the code is.
                            if (code.equals("5")) {
                                Utils.ClearFullScreenAdsKey();
                                Preferences.setUserblock("5");
                            } else if (code != null && code.equals("999")) {
                                Utils.setPref(Constants.token, null, getContext());
                                Utils.setPref(Constants.id, null, getContext());
                                Utils.setPref(Constants.typeOfNotification, null, getContext());
                            } else if (code != null && code.equals("25")) {
                                Utils.setPref(Constants.token, null, getContext());
                                Utils.setPref(Constants.id, null, getContext());
                                Utils.setPref(Constants.typeOfNotification, null, getContext());
                            } else {
                                Preferences.setUserblock("");
                            }
                            // Only the exact string "true" leads to the tab list. Any other value
                            // shows the server's message instead.
                            String flagCheckr = jsonobject.getString(Constants.flag);
                            if (flagCheckr.equals("true")) {
                                JSONArray mainArray = jsonobject.getJSONArray(Constants.data);
                                for (int i = 0; i < mainArray.length(); i++) {
                                    // This local shadows the field of the same name, so inside the
                                    // loop it refers to the current tab object.
                                    JSONObject jsonobject = mainArray.getJSONObject(i);
                                    String tab_id = jsonobject.getString(Constants.tab_id);
                                    String name = jsonobject.getString(Constants.name);
                                    String imp = jsonobject.getString(Constants.imp);
                                    String imp_s = jsonobject.getString(Constants.imp_s);
                                    String click = jsonobject.getString(Constants.click);

                                    String click_s = jsonobject.getString(Constants.click_s);

                                    String download = jsonobject.getString(Constants.download);
                                    String max_click = jsonobject.getString(Constants.max_click);

                                    // The tab's array is turned back into a JSON string so it can
                                    // be kept both in the row map and in preferences.
                                    String tabWiseAdsKey = jsonobject.getJSONArray(Constants.tab).toString();

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(Constants.tab_id, tab_id);
                                    map.put(Constants.name, name);
                                    map.put(Constants.imp, imp);
                                    map.put(Constants.imp_s, imp_s);
                                    map.put(Constants.click, click);
                                    map.put(Constants.click_s, click_s);
                                    map.put(Constants.download, download);
                                    map.put(Constants.tab, tabWiseAdsKey);
                                    map.put(Constants.tabWiseMaxiumClick, max_click);
                                    //Tab Wise
                                    Utils.setPref(Constants.tabWiseMaxiumClick + tab_id, max_click, getContext());
                                    // Preference keys are a prefix joined to the tab id, so tab
                                    // "7" uses the current-click prefix followed by "7". The
                                    // counter is only created as "0" when it is missing, so a
                                    // refetch on the same day keeps counts already made.
                                    if (Utils.getPref(Constants.tabWiseCurrentClick + tab_id, getContext()) == null) {
                                        Utils.setPref(Constants.tabWiseCurrentClick + tab_id, "0", getContext());
                                    }
                                    Utils.setPref(Constants.tabWiseAdsKey + tab_id, tabWiseAdsKey, getContext());

                                    tabList.add(map);


                                    // PreDate is only updated after this loop, so every tab in
                                    // this run compares against the old date. For example, if
                                    // PreDate is yesterday, every tab's counter is reset to "0",
                                    // and then the rollover below sets PreDate to today so that
                                    // later fetches that day keep their counts. An empty PreDate
                                    // also differs from the date, so first use resets the counters
                                    // as well.
                                    String date = Utils.getCurentDate();

                                    String preDate = Preferences.getPreDate();
                                    if (!date.equalsIgnoreCase(preDate)) {
                                        Utils.setPref(Constants.tabWiseCurrentClick + tab_id, "0", getContext());
                                    }
                                }
                                chekcer = true;
                                if (tabList != null) {
                                    recyclerview_holidayList.setHasFixedSize(true);
                                    mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                    recyclerview_holidayList.setLayoutManager(mLayoutManager);
                                    // The adapter is stored in TabFragment's static field, so that
                                    // class can reach the same adapter that is bound here.
                                    TabFragment.mAdapter = new TabAdapter(getActivity(), tabList);
                                    recyclerview_holidayList.setAdapter(TabFragment.mAdapter);
                                }
                            } else {
                                // A reply with any flag other than "true" shows only the server's
                                // message, and the list stays unbound.
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }


                        } else {
                            // A null jsonobject cannot reach here, because it was just assigned
                            // from json, which was checked to be non-null.
                            Toast.makeText(getContext(), "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    // Reached when the request failed or returned nothing.
                    Toast.makeText(getContext(), "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
                }
                // This runs only once the tabs were read, so a failed fetch leaves PreDate for the
                // next one to reset the per-tab counts. An empty PreDate means first use and
                // initialises the counters. A change of day resets the global current and maximum
                // counts.
                if (!chekcer) {
                    return;
                }
                String currDate = Utils.getCurentDate();
                if (Preferences.getPreDate().equals("")) {
                    Preferences.setPreDate(currDate);
                    Preferences.setCurrentClick(0);
                    Preferences.setMaxClick(0);
                } else {
                    String preDate = Preferences.getPreDate();
                    if (!currDate.equalsIgnoreCase(preDate)) {
                        Preferences.setPreDate(currDate);
                        Preferences.setCurrentClick(0);
                        Preferences.setMaxClick(0);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
