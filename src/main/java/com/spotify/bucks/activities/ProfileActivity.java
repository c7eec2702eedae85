/*
 * Shows and edits the signed-in user's profile. onCreate fills the text fields from values stored
 * through Utils.getPref, loads the stored photo with Glide, and fetches the country list so the
 * country field can open a searchable picker. Tapping the photo offers camera or gallery, and the
 * picked image is put into ivProfile. The save menu item runs CheckProfile, which validates the
 * fields, writes them to preferences and starts UploadProfileData. That task posts the fields, the
 * picker's stored country code and the image read back from ivProfile as Base64, then stores the
 * photo path the server returns.
 */
package com.spotify.bucks.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.spotify.bucks.R;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.model.DataCountry;
import com.spotify.bucks.model.ResponseCountry;
import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utility;
import com.spotify.bucks.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Both hold this activity; they are set at the start of onCreate and used by listeners,
     * dialogs and async callbacks that need a Context.
     */
    Context context;
    Activity activity;
    CircularImageView ivProfile;
    RelativeLayout ivEditProfile;
    /**
     * Records the last option picked in selectImage, set before the permission result is checked.
     */
    private String userChoosenTask;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to route the result to the
     * camera or gallery handler.
     */
    public static final int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    EditText edt_username, edt_mobileno, edt_Email, edt_dob, edt_address;
    EditText edt_country, edt_state, edt_city;
    private LinearLayout llytBottomAdView;
    private Button ivAdsClickDiasble1;

    /**
     * Filled by GetCountryList. AllCountry stays null until a load or cache read with a true flag
     * succeeds, and the country click listener checks for that.
     */
    ResponseCountry Response;
    List<DataCountry> AllCountry;
    private TextView tvCountryCode;
    /**
     * Filled only by the inner GetCountryList task.
     */
    private ArrayList<JSONObject> countryJObjList;
    /**
     * Static, so the fields outlive this instance; onResume looks them up again and onDestroy sets
     * them back to null.
     */
    public static Button button, button1;
    /**
     * Starts at the current date and keeps each picked date, so the picker reopens at the last
     * choice.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        activity = this;

        setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        countryJObjList = new ArrayList<>();
        ivProfile = findViewById(R.id.ivProfile);
        ivEditProfile = findViewById(R.id.ivEditProfile);
        edt_username = findViewById(R.id.edt_username);
        edt_mobileno = findViewById(R.id.edt_mobileno);
        edt_Email = findViewById(R.id.edt_Email);
        edt_dob = findViewById(R.id.edt_dob);
        edt_address = findViewById(R.id.edt_address);
        edt_country = findViewById(R.id.edt_country);
        edt_state = findViewById(R.id.edt_state);
        edt_city = findViewById(R.id.edt_city);
        tvCountryCode = findViewById(R.id.tvCountryCode);

        llytBottomAdView = findViewById(R.id.llytBottomAdView);
        ivAdsClickDiasble1 = findViewById(R.id.ivAdsClickDiasble1);

        // Ads load only when the stored block value is not "5"; equals is called on the returned
        // value, so it must not be null.
        if (!Preferences.getUserblock().equals("5")) {
            Utils.GoogleBannerAdLoad(Preferences.getKeyTabOther(), 0, llytBottomAdView, ivAdsClickDiasble1, context);
            Utils.GoogleFullScreenAdLoad(Preferences.getKeyTabOther(), 0, context);
        }
        ivEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // The photo URL is the server base plus the stored relative path; the default icon shows
        // while loading and on failure.
        Glide.with(context).load(Constants.Url + Utils.getPref(Constants.propic, context))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile))
                .into(ivProfile);

        // Each field is filled only when its preference is non-null, otherwise the layout's own
        // text is kept.
        String name = Utils.getPref(Constants.name, context);
        if (name != null) {
            edt_username.setText(name);
        }

        String mobileno = Utils.getPref(Constants.mobileno, context);
        if (mobileno != null) {
            edt_mobileno.setText(mobileno);
        }

        String email = Utils.getPref(Constants.email, context);
        if (email != null) {
            edt_Email.setText(email);
        }

        String dateofbirth = Utils.getPref(Constants.dateofbirth, context);
        if (dateofbirth != null) {
            edt_dob.setText(dateofbirth);
        }

        String address = Utils.getPref(Constants.address, context);
        if (address != null) {
            edt_address.setText(address);
        }

        String country = Utils.getPref(Constants.country, context);
        if (country != null) {
            edt_country.setText(country);
        }

        String state = Utils.getPref(Constants.state, context);
        if (state != null) {
            edt_state.setText(state);
        }

        String city = Utils.getPref(Constants.city, context);
        if (city != null) {
            edt_city.setText(city);
        }


        // With a loaded list, names and codes are copied into two lists at matching indexes for
        // the picker. With no list yet, a new load starts and the user must tap again once it
        // completes.
        edt_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AllCountry != null && AllCountry.size() != 0) {
                    ArrayList<String> listCountryName = new ArrayList<String>();
                    ArrayList<String> listCountryCode = new ArrayList<String>();
                    for (int i = 0; i < AllCountry.size(); i++) {
                        listCountryName.add(AllCountry.get(i).getName());
                        listCountryCode.add(AllCountry.get(i).getCode());
                    }
                    openStateDialog(edt_country, listCountryName, listCountryCode);
                } else {
                    GetCountryList();
                }

            }
        });

        // Copies the picked date into myCalendar and rewrites the date field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        edt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the date held in myCalendar rather than today, once a date
                // has been chosen.
                new DatePickerDialog(context, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Starts loading early so the first tap on the country field usually finds AllCountry
        // ready.
        GetCountryList();
    }

    /**
     * Formats as day/month/year, e.g. 5 March 2001 becomes "05/03/2001"; Locale.US keeps the
     * digits and separators fixed whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        edt_dob.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Shows the names in a list with a search box; picking one fills etDisplay, finds its code,
     * stores the code in preferences and shows it beside the mobile field.
     */
    public void openStateDialog(final EditText etDisplay, final ArrayList<String> listCountryName, final ArrayList<String> listCountryCode) {
        Utils.keyBoardHide(etDisplay, activity);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_search);
        dialog.setCancelable(true);

        final ListView listView = dialog.findViewById(R.id.listView);
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context,
                        R.layout.row_lst, listCountryName);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // adapter.getItem(i) indexes the filtered list, so i may not match the original
                // index; that is why the code is found below by comparing names instead of using
                // i.
                etDisplay.setText(adapter.getItem(i).toString());
                String CountyName = adapter.getItem(i).toString();
                String countyCode = null;
                // The loop does not stop at a match, so if two names match ignoring case the later
                // code wins; with no match countyCode stays null and null is stored.
                for (int m = 0; m < listCountryName.size(); m++) {
                    String countryName = listCountryName.get(m);
                    if (countryName.equalsIgnoreCase(CountyName)) {
                        countyCode = listCountryCode.get(m);
                    }
                }
                // The mobile field is refilled with the stored number, so an unsaved edit to it is
                // replaced.
                String mobileno = Utils.getPref(Constants.mobileno, context);
                Utils.setPref(Constants.countrycode, countyCode, context);
                tvCountryCode.setText(countyCode);
                edt_mobileno.setText(mobileno);
                dialog.dismiss();
            }
        });
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // ArrayAdapter's filter keeps items whose text, or a word in it, starts with the
                // typed text, and refreshes the list when done.
                adapter.getFilter().filter(cs.toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The profile item in this menu triggers CheckProfile.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.profile:
                CheckProfile();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks in order: name, mobile and email must be non-blank after trimming, then the untrimmed
     * email must match the pattern from Utils.Email(). The first failure puts an error on that
     * field and stops. Date, address, country, state and city are not required.
     */
    public void CheckProfile() {
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
            edt_username.setError("Please Enter Your Name");
        } else if (TextUtils.isEmpty(edt_mobileno.getText().toString().trim())) {
            edt_mobileno.setError("Please Enter Mobile Number");
        } else if (TextUtils.isEmpty(edt_Email.getText().toString().trim())) {
            edt_Email.setError("Please Enter Email ID");
        } else if (TextUtils.isEmpty(edt_Email.getText().toString().trim())) {
            edt_Email.setError("Please Enter Email ID");
        } else if (!edt_Email.getText().toString().matches(Utils.Email())) {
            edt_Email.setError("Please Enter Valid Email ID");
        } else {
            // Preferences are written only when the network check passes, and before the server
            // replies, so they keep the new values even if the upload fails.
            if (Utils.isNetworkAvailable(context, true)) {

                String name = edt_username.getText().toString();
                String mobile = edt_mobileno.getText().toString();
                String email = edt_Email.getText().toString();
                String dateofbirth = edt_dob.getText().toString();
                String address = edt_address.getText().toString();
                String country = edt_country.getText().toString();
                String state = edt_state.getText().toString();
                String city = edt_city.getText().toString();

                Utils.setPref(Constants.name, name, context);
                Utils.setPref(Constants.mobileno, mobile, context);
                Utils.setPref(Constants.email, email, context);
                Utils.setPref(Constants.dateofbirth, dateofbirth, context);
                Utils.setPref(Constants.address, address, context);
                Utils.setPref(Constants.country, country, context);
                Utils.setPref(Constants.state, state, context);
                Utils.setPref(Constants.city, city, context);

                new UploadProfileData().execute();
            }
        }
    }

    /**
     * Offers camera, gallery or cancel; the two sources launch an activity whose result comes back
     * through onActivityResult.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked for every option, Cancel included; when it returns false nothing is
                // launched and the user must choose again.
                boolean result = Utility.checkPermission(context);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result) {
                        // With no output URI set, the camera returns only a small bitmap under the
                        // "data" extra, which onCaptureImageResult reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Wraps the pick intent in a chooser so the user picks which app supplies
                        // the image.
                        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current photo stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Compresses the returned thumbnail to JPEG at quality 90, writes it to the external storage
     * root under the current time in milliseconds plus ".jpg", then shows that file. Any
     * exception, such as missing extras, a failed write or a failed close, lands in the outer
     * catch and leaves the old photo in place.
     */
    private void onCaptureImageResult(Intent data) {
        try{
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            File destination = new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".jpg");

            FileOutputStream fo = null;
            try {
                // Write errors are only logged here, and Glide still loads the path; if no file
                // was written, the error icon is shown.
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    fo.close();
                }
            }
            Glide.with(context).load(destination.getAbsolutePath())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile))
                    .into(ivProfile);
        }catch (Exception e){

        }
    }

    /**
     * Shows the picked content URI directly; nothing is copied, and the upload later reads the
     * image back from ivProfile.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            Glide.with(context).load(selectedImageUri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile))
                    .into(ivProfile);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Runs only when the pause comes with the screen off: the impression flag is cleared,
        // impressionSecond goes back to 1 if it was running, and goHomeScreen is called.
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        if (!isScreenOn) {


            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
            Utils.goHomeScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on each resume so the static fields point at this activity's views.
        button = findViewById(R.id.button);
        button1 = findViewById(R.id.button1);
        // Stays true while this activity is alive; onDestroy sets it back to false.
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
        button = null;
        button1 = null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets fade animations for the closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Online, it fetches the list asynchronously, parses it with Gson and, when the flag is true,
     * keeps the data and caches the raw JSON in preferences. Offline, it parses that cached JSON.
     * No failure handler is given, so a failed request leaves AllCountry as it was.
     */
    public void GetCountryList() {
        if (Utils.isNetworkAvailable(context, true)) {
            RequestParams params = new RequestParams();
            // Uses ports 80 and 443 for http and https.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // Times out after 60 × 1000 ms, that is one minute.
            client.setTimeout(60 * 1000);
            client.setURLEncodingEnabled(true);
            client.addHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705;)");
            client.get(ProfileActivity.this, Constants.Url + Constants.country_List, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response != null) {
                        Gson gson = new GsonBuilder().create();
                        Response = gson.fromJson(response.toString(), ResponseCountry.class);
                        if (Response.getFlag()) {
                            AllCountry = Response.getData();
                            Utils.setPref(Constants.country_list_offline, response.toString(), context);
                        }
                    }
                }
            });
        } else {
            String response = Utils.getPref(Constants.country_list_offline, context);
            // An empty cached string counts as no cache, so nothing is parsed.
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
     * Shows a progress dialog, then fetches the country list on a background thread. With a true
     * flag, each entry is appended to countryJObjList without clearing it first; with any other
     * flag, the list is emptied.
     */
    private class GetCountryList extends AsyncTask<String, String, String> {

        JSONParser jsonParser = new JSONParser();
        /* Show Progress Dialog */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(context);
        }

        /**
         * Loads the country list into countryJObjList
         */
        protected String doInBackground(String... args) {

            try {
                /*Building Parameters*/
                HashMap<String, String> KeyParams = new HashMap<>();
                // Sends a GET with no parameters; a null result skips parsing and only the dialog
                // dismissal follows.
                JSONObject json = jsonParser.makeHttpRequest(Constants.Url + Constants.country_List, "GET", KeyParams);
                if (json != null) {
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
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * After completing background task Dismiss the progress dialog
         * *
         */

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Runs on the main thread after doInBackground, closing the dialog opened in
            // onPreExecute.
            Utils.pdialog_dismiss();

        }
    }


    /**
     * Posts the profile on a background thread with the stored token and shows the server's reply.
     * The progress dialog opened in onPreExecute is closed in onPostExecute.
     */
    public class UploadProfileData extends AsyncTask<String, String, String> {

        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            Utils.pdialog(context);
        }

        protected String doInBackground(String... params) {

            // Stays empty when any step below throws, and onPostExecute then fails to parse it.
            String str = "";
            try {
                /****************Post values *****************/
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.username, edt_username.getText().toString());
                KeyParams.put(Constants.mobileno, edt_mobileno.getText().toString());
                KeyParams.put(Constants.email, edt_Email.getText().toString());
                KeyParams.put("birthdate", edt_dob.getText().toString());
                KeyParams.put(Constants.address, edt_address.getText().toString());
                KeyParams.put(Constants.country, edt_country.getText().toString());
                // Set by the country picker; when no country was ever picked, this is whatever the
                // preference holds, possibly null.
                String countryCode = Utils.getPref(Constants.countrycode, context);
                KeyParams.put("country_code", countryCode);
                KeyParams.put(Constants.state, edt_state.getText().toString());
                KeyParams.put(Constants.city, edt_city.getText().toString());

                // The cast needs ivProfile's drawable to be a BitmapDrawable; if it is not, the
                // ClassCastException is caught, nothing is sent and "" is returned.
                String imageBase64 = GetServices.BitmapToBase64(((BitmapDrawable) ivProfile.getDrawable()).getBitmap());
                KeyParams.put("photo", imageBase64);
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.profileUrl, "POST", KeyParams, Utils.getPref(Constants.token, context));
                // A null reply makes toString throw, which is caught, so "" is returned.
                str = json.toString();
            } catch (Exception e) {

            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    // An empty result makes this constructor throw JSONException, so only the
                    // dialog is closed and no toast is shown.
                    JSONObject Response = new JSONObject(result);
                    if (Response != null) {
                        if (Response.getString(Constants.flag).equals("true")) {

                            // On success with non-empty data, the returned photo path is stored,
                            // so the next onCreate loads it as Constants.Url plus that path.
                            if (Response.getJSONObject(Constants.data).length() != 0) {
                                String ImgPath = Response.getJSONObject(Constants.data).getString("photo");
                                Utils.setPref(Constants.propic, ImgPath, context);
                                Toast.makeText(context, "Profile Data Successfully Upload", Toast.LENGTH_LONG).show();
                            } else {
                                // Success with empty data shows the server's message instead of
                                // the success toast.
                                Toast.makeText(context, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                            }

                        } else {

                            // A flag other than "true" shows the server's message.
                            Toast.makeText(context, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
