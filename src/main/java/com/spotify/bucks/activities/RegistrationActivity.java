/*
 * Collects sign-up details, checks them one field at a time and posts them with device identifiers
 * to the registration endpoint; on success it stores the returned session data and opens
 * MainActivity. On creation it starts three background jobs: reading the advertising ID,
 * registering for GCM when Play Services is available and no ID is stored, and loading the country
 * list, which falls back to a cached copy when offline. The country field opens a searchable
 * picker built from that list, and the pick also fills the country-code text view. State passes
 * through static fields on Utils and Preferences and through shared preferences, so the
 * registration request carries the advertising and GCM IDs only if those jobs have already
 * finished. An OTP dialog and verify task also read the password field and the stored mobile
 * number.
 */
package com.spotify.bucks.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.spotify.bucks.MainActivity;
import com.spotify.bucks.MainApplication;
import com.spotify.bucks.R;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.model.DataCountry;
import com.spotify.bucks.model.ResponseCountry;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Both context and activity hold this instance, so the anonymous listeners and inner
     * AsyncTasks can reach it without qualified this.
     */
    Context context;
    Activity activity;
    ImageView ivBack;
    TextView tvCountryCode;
    EditText
            edt_username,
            edt_mobile,
            edt_pwd,
            edt_cpwd,
            edt_refralCode,
            etCountry,
            etEmail,
            etCity,
            etState;
    Button
            btn_reg;
    GoogleCloudMessaging gcm;
    /**
     * Filled only by the GetCountryList AsyncTask, which appends raw country objects; the picker
     * reads AllCountry instead.
     */
    ArrayList<JSONObject> countryJObjList;
    /**
     * Stays null until a country-list response with a true flag arrives, either live or from the
     * offline cache; the country field checks it before opening the picker.
     */
    List<DataCountry> AllCountry;
    ResponseCountry Response;
    /**
     * Both are set by showOtpDialog; onBackPressed uses a non-null builder as the sign that
     * alertDialog exists.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    String mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // These must be assigned before the background tasks and listeners below run, since they
        // all read them.
        context = this;
        activity = this;
        countryJObjList = new ArrayList<>();
        edt_username = findViewById(R.id.edt_username);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_pwd = findViewById(R.id.edt_pwd);
        edt_cpwd = findViewById(R.id.edt_cpwd);
        etState = findViewById(R.id.etState);
        etCity = findViewById(R.id.etCity);
        etEmail = findViewById(R.id.etEmail);
        edt_refralCode = findViewById(R.id.edt_refralCode);
        btn_reg = findViewById(R.id.btn_reg);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        etCountry = findViewById(R.id.etCountry);
        ivBack = findViewById(R.id.ivBack);

///////// TO GET ADVERTISE ID  //////////////
        try {
            // The ID is fetched off the main thread because AdvertisingIdClient blocks; this catch
            // covers only errors from execute itself, while errors inside the task are handled
            // there.
            new GetGoogleAdvertiseId().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order and stop at the first failure, so each tap marks at
                // most one field; text fields are trimmed before the empty test, but the two
                // password fields are not.
                if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
                    edt_username.setError("Please Enter Username");
                }
                else if (TextUtils.isEmpty(etCountry.getText().toString().trim())) {
                    etCountry.setError("Please Select Country");
                }
                else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    etEmail.setError("Please Enter Email ID");
                }
                else if (!etEmail.getText().toString().trim().matches(Utils.Email())) {
                    etEmail.setError("Please Enter Valid Email ID");
                }
                else if (TextUtils.isEmpty(edt_mobile.getText().toString().trim())) {
                    edt_mobile.setError("Please Enter Mobile Number");
                }
                else if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    edt_pwd.setError("Please Enter Password");
                }
                else if (TextUtils.isEmpty(edt_cpwd.getText().toString())) {
                    edt_cpwd.setError("Please Enter Confirm Password");
                }
                else {
                    String password = edt_pwd.getText().toString();
                    String conpassword = edt_cpwd.getText().toString();

                    // The comparison is exact and case-sensitive, so "abc" and "abc " count as
                    // different.
                    if (!TextUtils.equals(conpassword, password)) {
                        edt_cpwd.setError("Password do not match");
                    }
                    else {
                        // When no network is found, nothing is saved and no request is made.
                        if (Utils.isNetworkAvailable(context, true)) {
                            // The entered values go into preferences before the request, so they
                            // stay stored even if the server rejects the registration; the code
                            // saved is whatever the code view shows at this moment.
                            Utils.setPref(Constants.name, edt_username.getText().toString(), context);
                            Utils.setPref(Constants.country, etCountry.getText().toString(), context);
                            Utils.setPref(Constants.email, etEmail.getText().toString(), context);
                            Utils.setPref(Constants.mobileno, edt_mobile.getText().toString(), context);
                            Utils.setPref(Constants.password, edt_pwd.getText().toString(), context);
                            Utils.setPref(Constants.countrycode, tvCountryCode.getText().toString(), context);

                            // The task reads the fields again in doInBackground rather than taking
                            // these saved copies.
                            new PostRegServerAsync().execute();
                        }
                    }
                }
            }
        });
        // GCM setup is skipped whenever checkPlayServices returns false, including when it has
        // just shown a repair dialog.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            Utils.gcm_id = Utils.getPref("ah_firebase", context);

            // Registration runs only when nothing is stored under this key; the task writes its
            // result under Constants.PROPERTY_REG_ID, which PostRegServerAsync reads back.
            if (Utils.gcm_id == null) {
                new RegisterInBackground().execute();
            }
        }
        etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the list has not arrived yet, a tap starts another fetch instead of opening
                // the picker, so the user has to tap again once it has loaded.
                if (AllCountry != null && AllCountry.size() != 0) {
                    ArrayList<String> listCountryName = new ArrayList<>();
                    ArrayList<String> listCountryCode = new ArrayList<>();
                    // The two lists are built in step, so the name at index i and the code at
                    // index i belong to the same country.
                    for (int i = 0; i < AllCountry.size(); i++) {
                        listCountryName.add(AllCountry.get(i).getName());
                        listCountryCode.add(AllCountry.get(i).getCode());
                    }
                    openStateDialog(etCountry, listCountryName, listCountryCode);

                } else {

                    GetCountryList();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow returns to LoginActivity, and finish() removes this screen from
                // the back stack.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
        // Loading at startup means the list is usually ready by the time the user taps the country
        // field.
        GetCountryList();
    }
/*================COUNTRY LIST=====================*/

    public void GetCountryList() {
        // When online the fetch is asynchronous and AllCountry is set later in the callback; when
        // offline the last saved response is parsed right away.
        if (Utils.isNetworkAvailable(context, true)) {
            RequestParams params = new RequestParams();
            // The arguments keep loopj's default of not patching missing-response errors and use
            // the standard ports 80 and 443 for HTTP and HTTPS.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The timeout is in milliseconds, so 60000 allows one minute.
            client.setTimeout(60000);
            client.setURLEncodingEnabled(true);
            client.addHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705;)");
            // Only the JSONObject success overload is overridden, so failures and array-shaped
            // replies are ignored and AllCountry keeps its earlier value.
            client.get(context, Constants.Url + Constants.country_List, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response != null) {
                        Gson gson = new GsonBuilder().create();
                        Response = gson.fromJson(response.toString(), ResponseCountry.class);
                        // A false flag leaves both the current list and the cached copy unchanged.
                        if (Response.getFlag()) {
                            AllCountry = Response.getData();
                            // The raw response text is cached so the else branch below can rebuild
                            // the list when offline.
                            Utils.setPref(Constants.country_list_offline, response.toString(), context);
                        }
                    }
                }
            });
        } else {
            String response = Utils.getPref(Constants.country_list_offline, context);
            // With no cached copy, AllCountry stays null and the picker cannot open until a
            // network fetch succeeds.
            if (response != null && !response.equals("")) {
                Gson gson = new GsonBuilder().create();
                Response = gson.fromJson(response.toString(), ResponseCountry.class);
                if (Response.getFlag()) {
                    AllCountry = Response.getData();
                }
            }
        }

    }

    /**
     * Shows a searchable list of country names; picking one writes the name into etDisplay and the
     * matching code into tvCountryCode.
     */
    private void openStateDialog(EditText etDisplay, ArrayList<String> listCountryName, ArrayList<String> listCountryCode) {
        Utils.keyBoardHide(etDisplay, activity);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_search);
        dialog.setCancelable(true);

        final ListView listView = dialog.findViewById(R.id.listView);
        // The adapter filters its own copy of the items, so the click handler reads the name
        // through adapter.getItem and not through listCountryName.get, whose positions no longer
        // line up once a filter is applied.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.row_lst, listCountryName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                etDisplay.setText(adapter.getItem(position).toString());

                // Look up the code of the selected country
                String name = adapter.getItem(position).toString();
                // The code is found by searching the full name list without regard to case; with
                // duplicate names the last match wins, and if nothing matches, null is passed to
                // setText.
                String countyCode = null;
                for (int i = 0; i < listCountryName.size(); i++) {
                    String subname = listCountryName.get(i);
                    if (subname.equalsIgnoreCase(name)) {
                        countyCode = listCountryCode.get(i);
                    }
                }
                tvCountryCode.setText(countyCode);

                dialog.dismiss();
            }
        });
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                adapter.getFilter().filter(s.toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only when the result is SUCCESS; a recoverable error shows the Play
        // Services dialog and still returns false, so GCM registration is skipped for this launch.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    // Registers with GCM and stores the registration ID in the
    // application's shared preferences.
    @SuppressLint("StaticFieldLeak")
    public class RegisterInBackground extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The result is either the registration ID or an error text; it is not handed to
            // onPostExecute, which is not overridden.
            String msg = "";
            try {
                // gcm is normally set in onCreate before this task starts; this is a fallback that
                // uses the application context.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                }

                // register makes a blocking network call, which is why it runs in doInBackground.
                Utils.gcm_id = gcm.register(Constants.SENDER_ID);
                msg = Utils.gcm_id;
                // Only a non-null ID is saved, so a failed or empty registration leaves the stored
                // value as it was.
                if (Utils.gcm_id != null) {
                    Utils.setPref(Constants.PROPERTY_REG_ID, Utils.gcm_id, getApplicationContext());
                }
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }
    }

    public class GetGoogleAdvertiseId extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info idInfo = null;

            try {
                // getAdvertisingIdInfo may not be called on the main thread; each checked failure
                // is logged and idInfo stays null.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainApplication.getAppContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If idInfo is null, getId throws NullPointerException, which is caught, so the task
            // returns an empty string.
            String advertId = "";

            try {
                advertId = idInfo.getId();
                Utils.googleAdvertiseId = advertId;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return advertId;
        }

        @Override
        protected void onPostExecute(String adId) {
            // This runs on the main thread and writes the same value already set in
            // doInBackground, so Utils.googleAdvertiseId is "" when the lookup failed.
            Utils.googleAdvertiseId = adId;
        }
    }

    public class PostRegServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonobject;
        private JSONObject Detailjsonobject;

        @Override
        protected void onPreExecute() {
            // The progress dialog shown here is dismissed first thing in onPostExecute, whatever
            // the outcome.
            Utils.pdialog(context);
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                // If GCM registration has not yet finished, this reads null and the request
                // carries a null gcm_id.
                Utils.gcm_id = Utils.getPref(Constants.PROPERTY_REG_ID, context);
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.username, edt_username.getText().toString().trim());
                KeyParams.put(Constants.mobileno, edt_mobile.getText().toString().trim());
                KeyParams.put(Constants.country, etCountry.getText().toString().trim());
                KeyParams.put(Constants.countrycode, tvCountryCode.getText().toString().trim());

                KeyParams.put(Constants.email, etEmail.getText().toString().trim());
                // The password is trimmed here, while validation compared the untrimmed text, so
                // leading and trailing spaces are not sent.
                KeyParams.put(Constants.password, edt_pwd.getText().toString().trim());
                KeyParams.put(Constants.confirmpass, edt_cpwd.getText().toString().trim());
                // A missing IMEI is sent as an empty string rather than left out.
                KeyParams.put(Constants.mob_imei, Preferences.getIMEI1() == null ? "" : Preferences.getIMEI1().toString());
                KeyParams.put(Constants.mob_imei2, Preferences.getIMEI2() == null ? "" : Preferences.getIMEI2().toString());

                KeyParams.put(Constants.refrell_code, edt_refralCode.getText().toString().trim());
                KeyParams.put(Constants.gcm_id, Utils.gcm_id);
                KeyParams.put(Constants.mac_address, Utils.getMacAddress());
                KeyParams.put(Constants.serial, Build.SERIAL);
                KeyParams.put(Constants.hardware, Build.HARDWARE);
                KeyParams.put(Constants.device_name, Utils.getDeviceName());
                KeyParams.put(Constants.device_id, Build.ID);
                // The value is whatever GetGoogleAdvertiseId has stored by now: the real ID, "",
                // or its initial value if that task has not finished.
                KeyParams.put(Constants.advertising_id, Utils.googleAdvertiseId);

                // A null reply or any exception makes doInBackground return null, which
                // onPostExecute turns into the generic error toast.
                JSONObject object = jsonParser.makeHttpRequest(Constants.Url + Constants.registration, "POST", KeyParams);
                if (object != null) {
                    return object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // getString turns a number into text, so a code of 5 or "5" both call
                    // ClearAdsKey; if the code key is missing, a JSONException is thrown and the
                    // catch skips the message toast.
                    if (jsonobject.getString(Constants.code).equals("5")) {
                        Utils.ClearAdsKey();
                    }
                    String message = jsonobject.getString(Constants.message);
                    String flag = jsonobject.getString(Constants.flag);
                    // A boolean true from the server reads back through getString as "true", so
                    // either form counts as success.
                    if (flag.equals("true")) {
                        // getString on a nested object returns its JSON text, which is parsed
                        // again here; StoreSignIn throws JSONException when the token or detail
                        // key is missing.
                        String data = jsonobject.getString(Constants.data);

                        // If StoreSignIn fails with JSONException or a number-format error, the
                        // catches below skip the toast and the move to MainActivity.
                        StoreSignIn(new JSONObject(data), context);

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        NextActivity();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a true flag it appends each element of the data array to countryJObjList without clearing
     * the list first; on any other flag it empties the list.
     */
    private class GetCountryList extends AsyncTask<Void, Void, Void> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // makeHttpRequest is called with "GET" and an empty parameter map; a null result
            // leaves the list unchanged.
            JSONObject json = jsonParser.makeHttpRequest(Constants.Url + Constants.country_List, "GET", KeyParams);
            if (json != null) {
                try {
                    JSONObject Response = new JSONObject(json.toString());
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jOfferArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jOfferArr.length(); i++) {
                            countryJObjList.add(jOfferArr.getJSONObject(i));
                        }
                    } else {
                        if (countryJObjList != null && countryJObjList.size() != 0) {
                            countryJObjList.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen; the code that follows still runs to
        // open LoginActivity with the same flags as the back arrow.
        super.onBackPressed();
        // A non-null builder means showOtpDialog has run, and therefore alertDialog has been
        // created as well.
        if (dialogBuilder != null) {
            dialogBuilder.setCancelable(true);
            alertDialog.dismiss();
        }
        // Set just as NextActivity sets it, before leaving this screen.
        Utils.HomeChecker = true;
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    /**
     * Sends the OTP entered in the dialog, the password field and the stored mobile number; on
     * success it saves the session data and opens the main screen.
     */
    public class PostVerifyOtpServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        private JSONObject jsonobject, Detailjsonobject;

        @Override
        protected void onPreExecute() {
            Utils.pdialog(context);

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                String sMobileno = Utils.getPref(Constants.mobileno, context);
                KeyParams.put(Constants.password, edt_pwd.getText().toString());
                // args[0] is the OTP text, which the dialog checks is non-empty before starting
                // this task.
                KeyParams.put(Constants.otp, args[0]);
                KeyParams.put(Constants.mobileno, sMobileno);
                KeyParams.put(Constants.mob_imei, Preferences.getIMEI1() == null ? "" : Preferences.getIMEI1().toString());
                KeyParams.put(Constants.mob_imei2, Preferences.getIMEI2() == null ? "" : Preferences.getIMEI2().toString());
                JSONObject object = jsonParser.makeHttpRequest(Constants.Url + Constants.verifyotp, "POST", KeyParams);
                if (object != null) {
                    return object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    if (jsonobject.getString(Constants.code).equals("5")) {
                        Utils.ClearAdsKey();
                    }
                    String message = jsonobject.getString(Constants.message);
                    String flag = jsonobject.getString(Constants.flag);

                    if (flag.equals("true")) {
                        String data = jsonobject.getString(Constants.data);

                        // data arrives as JSON text holding token and detail, and detail is itself
                        // parsed a second time below.
                        jsonobject = new JSONObject(data);
                        String token_id = jsonobject.getString(Constants.token);
                        Detailjsonobject = new JSONObject(jsonobject.getString(Constants.detail));
                        Utils.setPref(Constants.token, token_id, context);
                        String id = Detailjsonobject.getString(Constants.id);
                        String balance = Detailjsonobject.getString(Constants.balance);
                        String refralCode = Detailjsonobject.getString(Constants.referral_code);
                        Utils.setPref(Constants.referral_code, refralCode, context);

                        Utils.setPref(Constants.id, id, context);
                        Utils.setPref(Constants.balance, balance, context);
                        Utils.setPref(Constants.mobileno, mobileno, context);

                        // Only the presence of key1_B_F_D is checked; if any of the other nine
                        // arrays is missing, getJSONArray throws and the catch skips everything
                        // after it, including the toast and navigation.
                        if (Detailjsonobject.has(Constants.key1_B_F_D)) {
                            Preferences.setKey1_B_G_U(Detailjsonobject.getJSONArray(Constants.key1_B_G_U).toString());
                            Preferences.setKey2_B_G_U(Detailjsonobject.getJSONArray(Constants.key2_B_G_U).toString());
                            Preferences.setKey1_B_G_D(Detailjsonobject.getJSONArray(Constants.key1_B_G_D).toString());
                            Preferences.setKey2_B_G_D(Detailjsonobject.getJSONArray(Constants.key2_B_G_D).toString());
                            Preferences.setKey1_B_F_D(Detailjsonobject.getJSONArray(Constants.key1_B_F_D).toString());
                            Preferences.setKey2_B_F_D(Detailjsonobject.getJSONArray(Constants.key2_B_F_D).toString());
                            Preferences.setKey1_F_G_F(Detailjsonobject.getJSONArray(Constants.key1_F_G_F).toString());
                            Preferences.setKey2_F_G_F(Detailjsonobject.getJSONArray(Constants.key2_F_G_F).toString());
                            Preferences.setKey1_F_F_F(Detailjsonobject.getJSONArray(Constants.key1_F_F_F).toString());
                            Preferences.setKey2_F_F_F(Detailjsonobject.getJSONArray(Constants.key2_F_F_F).toString());
                        }
                        if (Detailjsonobject.has(Constants.current_click)) {
                            // getInt also accepts numeric strings, so "10" and 10 both give 10.
                            Utils.current_click = Detailjsonobject.getInt(Constants.current_click);
                        }
                        if (Detailjsonobject.has(Constants.max_click)) {
                            Utils.max_click=Detailjsonobject.getInt(Constants.max_click);
                        }
                        if (Detailjsonobject.has(Constants.min_ad_second)) {
                            Preferences.setMinSecond(Detailjsonobject.getInt(Constants.min_ad_second));
                        }
                        if (Detailjsonobject.has(Constants.max_ad_second)) {
                            Preferences.setMaxSecond(Detailjsonobject.getInt(Constants.max_ad_second));
                        }

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        NextActivity();
                    } else {
                        // On failure the OTP dialog opens again showing the server's message, and
                        // the same message is also shown as a toast.
                        showOtpDialog(message);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an OTP dialog that cannot be dismissed by tapping outside it; OK with an empty field
     * opens a new copy of the dialog, and Cancel just closes it.
     */
    public void showOtpDialog(String msg) {
        final String messages = msg;
        dialogBuilder = new AlertDialog.Builder(this);
        // Prevents back or an outside tap from closing the dialog, so only OK or Cancel can close
        // it.
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.otp_checkr, null);
        dialogBuilder.setView(dialogView);

        final EditText edt = dialogView.findViewById(R.id.et_otp);
        final TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(messages);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (edt.getText().toString().length() == 0) {
                    // AlertDialog buttons close their dialog by default, so a new one is built,
                    // replacing dialogBuilder and alertDialog.
                    showOtpDialog(messages);
                } else {
                    new PostVerifyOtpServerAsync().execute(edt.getText().toString());
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { }
        });
        alertDialog = dialogBuilder.create();
        // Window features have to be requested before the dialog is shown.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        alertDialog.show();

        // getButton returns null until the dialog is shown, which is why the colours are set after
        // show().
        Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Only the negative button is tested for null; the positive one is coloured on the same
        // condition.
        if (btn1 != null) {
            btn1.setTextColor(getResources().getColor(R.color.white));
            btn2.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Stores what a successful sign-up or log-in returns: token, id, referral code, ad keys and
     * click limits. LoginActivity shares it, as the two replies have the same shape.
     */
    public static void StoreSignIn(JSONObject jsonobject, Context context) throws JSONException {
        // token and detail are required, and a missing one throws JSONException to the caller;
        // detail is read as text and parsed as its own JSON object.
        String token_id = jsonobject.getString(Constants.token);
        JSONObject Detailjsonobject = new JSONObject(jsonobject.getString(Constants.detail));
        Utils.setPref(Constants.token, token_id, context);
        String id = Detailjsonobject.getString(Constants.id);
        String refralCode = Detailjsonobject.getString(Constants.referral_code);
        Utils.setPref(Constants.referral_code, refralCode, context);
        Utils.setPref(Constants.id, id, context);

        // tabOther1 is read only when tabOther is present, and then it must be there as well.
        if (Detailjsonobject.has(Constants.tabOther)) {
            Preferences.setKeyTabOther(Detailjsonobject.getJSONArray(Constants.tabOther).toString());
            Preferences.setKeyTabOther1(Detailjsonobject.getJSONArray(Constants.tabOther1).toString());
        }

        if (Detailjsonobject.has(Constants.current_click)) {
            Utils.current_click = Detailjsonobject.getInt(Constants.current_click);
        }
        if (Detailjsonobject.has(Constants.max_click)) {
            // It is read as a string so that a JSON null, which getString returns as "null", can
            // be skipped; "25", for example, sets both stored limits to 25 and Utils.max_click
            // then reads 25 back.
            String maxClick = Detailjsonobject.getString(Constants.max_click);
            if (!maxClick.equals("null")) {
                // Text that is not numeric throws NumberFormatException rather than JSONException,
                // so it reaches the caller's general catch.
                Preferences.setAppMaxClick(Integer.parseInt(maxClick));
                Preferences.setMaxClick(Integer.parseInt(maxClick));
                Utils.max_click = Preferences.getMaxClick();
            }
        }
        if (Detailjsonobject.has(Constants.min_ad_second)) {
            Preferences.setMinSecond(Detailjsonobject.getInt(Constants.min_ad_second));
        }
        if (Detailjsonobject.has(Constants.max_ad_second)) {
            Preferences.setMaxSecond(Detailjsonobject.getInt(Constants.max_ad_second));
        }
    }

    /**
     * Goes to MainActivity without clear flags; finish() takes this screen off the stack so that
     * back from the main screen does not come back here.
     */
    public void NextActivity() {
        Utils.HomeChecker = true;
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }
}
