/*
 * Lets the user send a support query (a help type, free text and an optional screenshot) and opens
 * the query history or an email client. onCreateView builds the form and a horizontal list of help
 * types. Picking an image goes out through SelectImage and comes back in onActivityResult, which
 * shows it in imgError and sets IsImageSelected. On save, onClick validates the input and starts
 * QuerySendOperation. That task posts the fields with a bearer token, then shows the server
 * message and, for some result codes, clears the login and goes to LoginActivity.
 */
package com.spotify.bucks.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.spotify.bucks.MainActivity;
import com.spotify.bucks.R;
import com.spotify.bucks.activities.LoginActivity;
import com.spotify.bucks.activities.QueryHistoryActivity;
import com.spotify.bucks.adapters.helpSupportHelpAdapter;
import com.spotify.bucks.json.JSONParserAuth;
import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFragment extends Fragment implements View.OnClickListener {

    private Spinner spinnerHelpType;
    private Button btnSaveQuery, btnClearQuery;
    private Button btnQueryHistory;
    private EditText etQuery;
    private String type = "";
    private String Query = "";
    /**
     * Static, so it is shared across fragment instances; onCreateView resets it, and
     * QuerySendOperation reads it to decide whether to encode the image.
     */
    public static boolean IsImageSelected = false;
    ImageView imgError;
    /**
     * Holds the content URI of the last picked image; it is set in onActivityResult and not reset
     * by onCreateView or the clear button.
     */
    public static Uri FilePath;
    /**
     * Request code that ties the chooser started in SelectImage to the branch in onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    public static File SelectedImage;
    public static TextView tvEmail;
    public static TextView tvQueryType;
    /**
     * Static fields keep their values across fragment instances, unlike the instance fields below.
     */
    public static int friend_id = 0;
    ArrayList<Integer> alImage = null;
    ArrayList<String> alName = null;
    private RecyclerView recycler_view;
    private helpSupportHelpAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query, container, false);

        MainActivity.UserAdBlock(2);

        // Resets the shared image state so a new view does not inherit a selection from an earlier
        // instance.
        SelectedImage = null;
        IsImageSelected = false;

        imgError = view.findViewById(R.id.imgError);
        imgError.setOnClickListener(this);
        spinnerHelpType = view.findViewById(R.id.spinnerHelpType);
        etQuery = view.findViewById(R.id.etQuery);
        btnSaveQuery = view.findViewById(R.id.btnSaveQuery);
        btnClearQuery = view.findViewById(R.id.btnClearQuery);
        btnQueryHistory = view.findViewById(R.id.btnQueryHistory);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvQueryType = view.findViewById(R.id.tvQueryType);

        recycler_view = view.findViewById(R.id.recycler_view);

        btnSaveQuery.setOnClickListener(this);
        btnQueryHistory.setOnClickListener(this);
        btnClearQuery.setOnClickListener(this);
        tvEmail.setOnClickListener(this);

        // The first entry is a prompt, so the real types start at index 1; onClick takes the type
        // from the adapter, not from this spinner.
        String[] helpType = {getString(R.string.SelectHelpType), "How to Work", "RECHARGE", "PAYTM", "PAYPAL"
                , "BLOCKCHAIN", "Other"};
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, helpType);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHelpType.setAdapter(dataAdapter);

        // alName and alImage are index-aligned, six entries each, so position i pairs the name at
        // i with the icon at i in the adapter.
        alName = new ArrayList<String>(Arrays.asList("HOW TO WORK", "RECHARGE", "PAYTM", "PAYPAL"
                , "BLOCKCHAIN", "OTHER"));
        alImage = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_howtowork, R.drawable.recharge, R.drawable.paytm_icon,
                R.drawable.ic_paypal, R.drawable.ic_blockchain, R.drawable.id_other));
        recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new helpSupportHelpAdapter(getContext(), alName, alImage);
        recycler_view.setAdapter(mAdapter);
        // Sets the default label and type, but a save replaces type with
        // helpSupportHelpAdapter.helpTypeName before validating.
        tvQueryType.setText("Query Type : HOW TO WORK");
        type = "HOW TO WORK";
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == imgError) {
            SelectImage();
        }
        // The checks run in order: a null or empty type, then an empty query, then the network;
        // only if all pass does the background send start.
        if (view == btnSaveQuery) {
            // type is read from a static field on the adapter, so the saved type is whatever that
            // field holds when the button is pressed.
            type = helpSupportHelpAdapter.helpTypeName;
            Query = etQuery.getText().toString();
            if (type == null) {
                Utils.ShowToast(getActivity(), getString(R.string.plz_select_help_type));
            } else if (type.equals("")) {
                Utils.ShowToast(getActivity(), getString(R.string.plz_select_help_type));
            } else if (Query.isEmpty()) {
                Utils.ShowToast(getActivity(), getString(R.string.enter_query));
            } else if (Utils.isNetworkAvailable(getActivity(), true)) {
                new QuerySendOperation().execute();
            }
        }
        if (view == btnQueryHistory) {
            Intent historyIntent = new Intent(getActivity(), QueryHistoryActivity.class);
            historyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(historyIntent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Restores the placeholder and clears the flag, so the next send carries an empty photo
        // field.
        if (view == btnClearQuery) {
            etQuery.setText("");
            imgError.setImageResource(R.drawable.ic_error_image);
            IsImageSelected = false;
        }
        if (view == tvEmail) {
            // A mailto: URI with ACTION_VIEW routes to mail apps; the recipient comes from the
            // Email_Address string resource and the subject and body start empty.
            Intent email = new Intent(Intent.ACTION_VIEW);
            email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity()
                    .getResources().getString(R.string.Email_Address)});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, "");
            email.setData(Uri.parse("mailto:"));
            getActivity().startActivity(Intent.createChooser(email, "Choose an Email client"));
        }
    }

    /**
     * Opens a chooser for any image content; the result arrives in onActivityResult with request
     * code SELECT_PICTURE.
     */
    public void SelectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from this fragment's own request is handled; a cancel leaves the
        // current image and flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                boolean cur = false;
                if (selectedImageUri != null) {
                    FilePath = selectedImageUri;
                    Cursor cursor = null;
                    try {
                        String selectedImagePath = getPath(selectedImageUri);

                        // Glide shows the picked image in imgError, with the error-image drawable
                        // as placeholder; the send later reads the bitmap back from this view.
                        Glide.with(getContext()).load(selectedImageUri).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.drawable.ic_error_image)).into(imgError);
                        // The flag is set as soon as the load is requested; any exception in this
                        // block sets it back to false.
                        IsImageSelected = true;
                    } catch (Exception e) {
                        IsImageSelected = false;
                    } finally {
                        if (cur) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the file path from the MediaStore DATA column, or null when the query yields no
     * cursor or the provider has no such column.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the host activity.
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        // Checks the plain index first, because getColumnIndexOrThrow would throw for a provider
        // without the DATA column.
        if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String returnString = cursor.getString(column_index);
            cursor.close();
            return returnString;
        }
        return null;
    }

    /**
     * Builds the multipart request for the support endpoint, encoding the bitmap currently shown
     * in imgError whether or not IsImageSelected is set.
     */
    public void SendQuery() {
        byte[] byteArray = new byte[0];
        String encoded = "";
        Bitmap bitmap = ((BitmapDrawable) imgError.getDrawable()).getBitmap();
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is resized by GetServices and then PNG-compressed; PNG is lossless, so
            // Android ignores the quality value 50.
            bitmap = GetServices.ReSizeBitmap(bitmap.getHeight(), bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            // The Base64 string goes in the photo field; when there is no bitmap it stays empty.
            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("query", Query);
        params.put("photo", encoded);
        String Token = Utils.getPref(Constants.token, getContext());
        // The AsyncHttpClient arguments turn off the NoHttpResponse workaround and use ports 80
        // for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705;)");
        // The saved token is sent as a bearer credential; the same preference key is cleared on
        // logout in onPostExecute.
        client.addHeader("Authorization", String.format("Bearer %s", Token));
        client.addHeader("Content-type", "multipart/form-data");
        client.post(Constants.Url + Constants.support, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The progress dialog opens in onStart and closes in onFinish, which runs after
                // either success or failure.
                super.onStart();
                GetServices.ShowProgressDialog(getContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                GetServices.HideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads show the same retry toast; the second handles responses
                // that are not JSON.
                GetServices.ShowToast(getContext(), "Oops!!! Please try again");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                GetServices.ShowToast(getContext(), "Oops!!! Please try again");
            }
        });
    }

    /**
     * Sends the query off the main thread. onPreExecute shows a dialog, doInBackground posts the
     * fields and returns the response text, and onPostExecute dismisses the dialog and acts on the
     * result.
     */
    private class QuerySendOperation extends AsyncTask<Void, Void, String> {
        JSONObject json;
        ProgressDialog pDialog;
        JSONParserAuth jsonParser = new JSONParserAuth();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getContext());
        }

        @Override
        protected String doInBackground(Void... param) {
            String result = null;
            try {
                String encoded = "";
                // Without a selected image the photo field is sent as an empty string.
                if (IsImageSelected) {
                    encoded = GetServices.BitmapToBase64(((BitmapDrawable) imgError.getDrawable()).getBitmap());
                }
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                KeyParams.put(Constants.type, type);
                KeyParams.put(Constants.query, Query);
                KeyParams.put(Constants.photo, encoded);
                // Posts to the base64 support endpoint with the stored token; any exception,
                // including a null json, leaves result null.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.support_base64, "POST", KeyParams,
                        Utils.getPref(Constants.token, getActivity()));
                result = json.toString();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so it closes even when the result is
                // null or malformed. A null result (the send failed) gets the failure toast.
                Utils.pdialog_dismiss();
                if (result == null) {
                    GetServices.ShowToast(getContext(), "Oops!!! Please try again");
                }
                try {
                    JSONObject Response = new JSONObject(result);
                    // flag is compared as the string "true"; only on success are the form and
                    // image reset.
                    if (Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        etQuery.setText("");
                        imgError.setImageResource(R.drawable.ic_error_image);
                        IsImageSelected = false;
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    // getString throws JSONException when a key is absent, so a response without
                    // code stops here and only the flag toast is shown.
                    String code = Response.getString(Constants.code);
                    // Example: {"flag":"true","message":"Saved","code":"5"} shows Saved, clears
                    // the form, clears the fullscreen ads key, stores the user block "5" and shows
                    // Saved again.
                    if (code != null && code.equals("5")) {
                        Utils.ClearFullScreenAdsKey();
                        Preferences.setUserblock("5");
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    } else if (code != null && code.equals("25")) {
                        Toast.makeText(getContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        Utils.setPref(Constants.token, null, getContext());
                        Utils.setPref(Constants.id, null, getContext());
                        Utils.setPref(Constants.typeOfNotification, null, getContext());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (code != null && code.equals("999")) {
                        Utils.setPref(Constants.token, null, getContext());
                        Utils.setPref(Constants.id, null, getContext());
                        Utils.setPref(Constants.typeOfNotification, null, getContext());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
