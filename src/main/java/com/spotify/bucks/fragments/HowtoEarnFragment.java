/*
 * Shows a server-supplied list of entries, each with an id, name, image path and url, in a
 * RecyclerView, and falls back to an empty-state image when there is nothing to show. onCreateView
 * finds the views and, if the network check passes, creates the list and starts
 * GetVideoDataServerAsync. The task shows a progress dialog, runs the authenticated GET in the
 * background and returns the reply. onPostExecute then dismisses the dialog, fills howToEarnList
 * and binds a HowtoEarnAdapter. A reply code of "5" replaces the list with a blocked message.
 */
package com.spotify.bucks.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.adapters.HowtoEarnAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state is built in onCreateView and in the task's callbacks, not in a constructor.
 */
@SuppressLint("ValidFragment")
public class HowtoEarnFragment extends Fragment {
    private static final String TAG = HowtoEarnFragment.class.getSimpleName();
    RecyclerView recyclerview_NotifiactionList;

    /**
     * This list is only created when the network check passes, and that is also the only time the
     * task is started, so it stays null when there is no connection.
     */
    public ArrayList<HashMap<String, String>> howToEarnList;
    Context context;
    public HowtoEarnAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private JSONObject jsonobject;
    private LinearLayout llytAddView;
    private TextView tv_response;
    private ProgressDialog mProgressDialog;
    private ImageView imgReponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_howtoearn, container, false);
        MainActivity.Ads(1);
        context = getContext();

        recyclerview_NotifiactionList = view.findViewById(R.id.recyclerview_NotifiactionList);
        llytAddView = view.findViewById(R.id.adViewLayout);

        tv_response = view.findViewById(R.id.tv_response);
        imgReponse = view.findViewById(R.id.imgReponse);

        // With no network, no request is made and the screen stays with its layout defaults.
        if (Utils.isNetworkAvailable(context, true)) {
            howToEarnList = new ArrayList<>();
            new GetVideoDataServerAsync().execute();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    class GetVideoDataServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            // The dialog opens on the main thread before the request and is closed first thing in
            // onPostExecute.
            Utils.pdialog(getContext());
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getVideo,
                        "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
                // The reply is returned only when it is non-null. A failed request or an exception
                // returns null, which makes onPostExecute show the empty-state image.
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.pdialog_dismiss();

            try {
                jsonobject = result;

                if (jsonobject != null) {
                    String flagCheckr = jsonobject.getString(Constants.flag);

                    if (flagCheckr.equals("true")) {
                        // The data is first read as a string so an empty array can be spotted by
                        // comparing it to "[]". Only a non-empty one is parsed back into a
                        // JSONArray.
                        String reponse = jsonobject.getString(Constants.data);
                        if (reponse != null && !reponse.equals("[]")) {
                            JSONArray mainArray = new JSONArray(reponse);

                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject jsonobject = mainArray.getJSONObject(i);

                                String Id = jsonobject.getString(Constants.id);
                                String name = jsonobject.getString(Constants.name);
                                String image = jsonobject.getString(Constants.image);
                                String url = jsonobject.getString(Constants.url);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(Constants.id, Id);
                                map.put(Constants.name, name);
                                // A slash is put in front of the image value, so "a.png" is stored
                                // as "/a.png".
                                map.put(Constants.image, "/" + image);
                                map.put(Constants.url, url);

                                howToEarnList.add(map);
                            }
                            // The adapter is created and bound once, after the loop has added
                            // every entry.
                            recyclerview_NotifiactionList.setHasFixedSize(true);
                            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            recyclerview_NotifiactionList.setLayoutManager(mLayoutManager);
                            mAdapter = new HowtoEarnAdapter(getContext(), howToEarnList);
                            recyclerview_NotifiactionList.setAdapter(mAdapter);
                        } else {
                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            imgReponse.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        imgReponse.setVisibility(View.VISIBLE);
                        // Any flag other than "true" hides the list, shows the image and shows the
                        // server's message.
                        String Message = jsonobject.getString(Constants.message);
                         Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                    }

                    // The code is checked after the flag branch whatever the flag is, so a code
                    // "5" hides even a list that was just bound. A missing code key throws and
                    // ends up in the catch below.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null && code.equals("5")) {
                        // When blocked, the stored ad type is cleared and a text message replaces
                        // the list.
                        Utils.setPref(Constants.ad_type, null, context);
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("You are Blocked Try after Sometimes");
                         Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } else {
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    imgReponse.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // On a parse error before the list is filled, the empty-state image shows as it
                // does for an empty reply.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                if (mAdapter == null) {
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    imgReponse.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
