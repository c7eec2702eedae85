/*
 * Signs the user in. The click listener checks the two fields and the network, then starts
 * PostLoginServerAsync. That task posts the credentials and a set of device identifiers to the
 * login endpoint. On a "true" flag it stores the returned session, the credentials and some
 * profile fields in preferences, then replaces this screen with MainActivity. A progress dialog is
 * opened in onPreExecute and closed first thing in onPostExecute. The register link replaces this
 * screen with RegistrationActivity.
 */
package com.spotify.bucks.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Holds the activity itself so the inner task and the listeners can reach preferences, dialogs
     * and toasts.
     */
    Context context;
    EditText edt_mobile, edt_pwd;
    Button btn_login;
    TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_pwd = findViewById(R.id.edt_pwd);
        btn_login = findViewById(R.id.btn_login);
        tvRegister = findViewById(R.id.tvRegister);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile number is trimmed before its emptiness check. Each tap flags
                // just the first empty field, so at most one field shows an error at a time.
                if (TextUtils.isEmpty(edt_mobile.getText().toString().trim())) {
                    edt_mobile.setError("Please Enter Mobile Number");
                } else if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    edt_pwd.setError("Please Enter Password");
                } else if (Utils.isNetworkAvailable(context, true)) {
                    new PostLoginServerAsync().execute();
                }
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RegistrationActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Finishing removes the login screen from the back stack, so Back from
                // registration does not come back to it.
                finish();
            }
        });
    }

    /**
     * Runs one login request: the request is built in doInBackground, and the response is handled
     * on the UI thread in onPostExecute.
     */
    public class PostLoginServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            Utils.pdialog(context);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Copies the stored registration id into the shared Utils.gcm_id just before the
            // request, so the value sent under Constants.gcm_id is the current stored one.
            Utils.gcm_id = Utils.getPref(Constants.PROPERTY_REG_ID, context);
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.mobileno, edt_mobile.getText().toString().trim());
            KeyParams.put(Constants.password, edt_pwd.getText().toString().trim());
            // A null IMEI is sent as an empty string rather than being left out of the map.
            KeyParams.put(Constants.mob_imei, Preferences.getIMEI1() == null ? "" : Preferences.getIMEI1().toString());
            KeyParams.put(Constants.mob_imei2, Preferences.getIMEI2() == null ? "" : Preferences.getIMEI2().toString());
            KeyParams.put(Constants.gcm_id, Utils.gcm_id);
            KeyParams.put(Constants.mac_address, Utils.getMacAddress());
            KeyParams.put(Constants.serial, Build.SERIAL);
            KeyParams.put(Constants.hardware, Build.HARDWARE);
            KeyParams.put(Constants.device_name, Utils.getDeviceName());
            KeyParams.put(Constants.device_id, Build.ID);
            KeyParams.put(Constants.advertising_id, Utils.googleAdvertiseId);
            // May return null, and onPostExecute treats null as no response.
            return jsonParser.makeHttpRequest(Constants.Url + Constants.login, "POST", KeyParams);
        }

        @Override
        protected void onPostExecute(JSONObject jsonobject) {
            // The dialog is dismissed before any parsing, so it closes even when a JSON key is
            // missing and the catch below runs.
            Utils.pdialog_dismiss();
            try {
                if (jsonobject != null) {
                    // Code "5" clears the ads key whether the login then succeeds or fails.
                    // getString throws if code, message or flag is absent, and that ends in the
                    // catch with no toast.
                    if (jsonobject.getString(Constants.code).equals("5")) {
                        Utils.ClearAdsKey();
                    }
                    String message = jsonobject.getString(Constants.message);
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        // Here data arrives as a string holding JSON, so it is parsed a second
                        // time into an object.
                        JSONObject data = new JSONObject(jsonobject.getString(Constants.data));
                        RegistrationActivity.StoreSignIn(data, context);
                        Utils.setPref(Constants.mobileno, edt_mobile.getText().toString(), context);
                        Utils.setPref(Constants.password, edt_pwd.getText().toString(), context);
                        // the profile fields registration stored from its form
                        JSONObject detail = new JSONObject(data.getString(Constants.detail));
                        // Each pair is {key in detail, preference key}. Only username is stored
                        // under a different key, Constants.name. Keys missing from detail are
                        // skipped, so the old preference value stays.
                        String[][] profile = {{Constants.username, Constants.name}, {Constants.email, Constants.email},
                                {Constants.country, Constants.country}, {Constants.countrycode, Constants.countrycode}};
                        for (String[] field : profile) {
                            if (detail.has(field[0])) {
                                Utils.setPref(field[1], detail.getString(field[0]), context);
                            }
                        }

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        Utils.HomeChecker = true;
                        startActivity(new Intent(context, MainActivity.class));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        // MainActivity replaces the login screen, so Back from it does not return
                        // here.
                        finish();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when makeHttpRequest returned null.
                    Toast.makeText(context, "Error While working with System \n or Check internet Connection \n No Response from server\n Try Again...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception, including a failed parse of data or detail, is only printed and
                // the user sees nothing.
                e.printStackTrace();
            }
        }
    }
}
