/*
 * Exercises the profile screen end to end. register posts a sign-up straight to the test server
 * with the fields the registration screen sends, and logIn submits the login form and returns the
 * next screen. The main test checks the loaded fields, picks a country through the searchable
 * dialog, a birth date and a library photo, saves, and compares the server's stored user and the
 * local prefs with what was picked; then, after a logout and the seeded user's login, it checks
 * that no profile field of the first user remains. The other test checks the save's validation
 * messages and the order they appear in.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.spotify.bucks.activities.ProfileActivity;
import com.spotify.bucks.json.JSONParser;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen opened from the drawer, its pickers and its save. */
public class ProfileTest extends AppTestCase {

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A user of its own on the server, signed up as the registration screen does. */
    protected void register(String mobile) {
        HashMap<String, String> p = new HashMap<>();
        // Keys and values alternate, so the loop steps by 2 and pairs kv[i] with kv[i + 1];
        // "c_pass" repeats the password.
        String[] kv = {"user_name", "Kiran Photo", "mobile_no", mobile, "email", "kiran@example.com", "password", "pw",
                "c_pass", "pw", "country", "Nepal", "country_code", "+977"};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        new JSONParser().makeHttpRequest(server().url() + "register", "POST", p);
    }

    /** Logs in on the Login screen and returns the screen it opens. */
    protected Activity logIn(Activity login, String mobile, String password) {
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    @Test
    public void profileFromDrawerShowsPicksAndSaves() throws Exception {
        register("9400000010");
        // start is passed where logIn expects the login screen, as no one is signed in yet.
        Activity main = logIn(start(), "9400000010", "pw");
        main.findViewById(R.id.llProfile).performClick();
        Activity profile = next(main);
        assertTrue(profile instanceof ProfileActivity);
        // These fields come from the registration above, so a wrong value points at loading, not
        // at the pickers.
        assertEquals("Kiran Photo", text(profile, R.id.edt_username));
        assertEquals("9400000010", text(profile, R.id.edt_mobileno));
        assertEquals("kiran@example.com", text(profile, R.id.edt_Email));
        assertEquals("Nepal", text(profile, R.id.edt_country));

        // country picker, filled from the server's list, with search
        waitUntil(() -> Utils.getPref(Constants.country_list_offline, profile) != null);
        // The picker is opened only after the country list is stored in prefs, so the dialog is
        // built from the server's list.
        profile.findViewById(R.id.edt_country).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(R.id.etSearch)).setText("united k");
        ListView list = countries.findViewById(R.id.listView);
        // The search filters as text changes; "united k" leaves one entry, which position 0 then
        // picks.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("United Kingdom", text(profile, R.id.edt_country));
        assertEquals("+44", text(profile, R.id.tvCountryCode));

        // date of birth picker
        profile.findViewById(R.id.edt_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 2 is the third month and the field shows day
        // 07 then month 03.
        dob.updateDate(2001, 2, 7);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(profile, R.id.edt_dob).equals("07/03/2001"));

        // photo from the library: a 20x10 image
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 20 by 10 PNG is written to the cache dir; its 2:1 shape is what the later checks look
        // for, since sizes change on the way.
        File file = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.ivEditProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choice 1 of the photo dialog starts a pick for a result; its intent is kept so
        // receiveResult can be matched to it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).getNextStartedActivity();       // the same start, off the list of started screens
        // Returns the file's URI as the picked data with RESULT_OK.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageView photo = profile.findViewById(R.id.ivProfile);
        // The shown bitmap may be scaled, so only its 2:1 width-to-height ratio is checked.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());

        type(profile, R.id.edt_address, "1 Lake Road");
        type(profile, R.id.edt_city, "Kathmandu");
        shadowOf(profile).clickMenuItem(R.id.profile);
        // The photo pref is set once the upload's reply is handled, which marks the save as done.
        waitUntil(() -> Utils.getPref(Constants.propic, profile) != null);
        Map<String, Object> user = server().user("9400000010");
        // The pref holds the same photo path the server stored.
        assertEquals(user.get("photo"), Utils.getPref(Constants.propic, profile));
        assertEquals("Profile Data Successfully Upload", ShadowToast.getTextOfLatestToast());
        assertEquals("07/03/2001", user.get("birthdate"));
        assertEquals("United Kingdom", user.get("country"));
        assertEquals("+44", user.get("country_code"));
        assertEquals("1 Lake Road", user.get("address"));
        assertEquals("Kathmandu", user.get("city"));
        assertEquals("07/03/2001", Utils.getPref(Constants.dateofbirth, profile));
        // the uploaded photo is the picked one, scaled to 512 wide
        try (DataInputStream in = new DataInputStream(new URL(server().url() + user.get("photo")).openStream())) {
            // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and
            // 4-byte type, so width and height are the big-endian ints at bytes 16 and 20; 512 by
            // 256 keeps the 2:1 ratio of the 20 by 10 picked image.
            in.skipBytes(16);
            assertEquals(512, in.readInt());
            assertEquals(256, in.readInt());
        }

        // after a logout and another user's login, Profile shows no field of the first
        main.findViewById(R.id.llLogout).performClick();
        // After logout the next screen is the login screen, which the seeded user then logs in on.
        Activity main2 = logIn(next(main), SEED_MOBILE, "demo123");
        main2.findViewById(R.id.llProfile).performClick();
        Activity profile2 = next(main2);
        // A profile shown for the second user must not reuse the first user's photo pref or
        // fields.
        assertNull(Utils.getPref(Constants.propic, profile2));
        for (int field : new int[]{R.id.edt_dob, R.id.edt_address, R.id.edt_state, R.id.edt_city}) {
            assertEquals("", text(profile2, field));
        }
    }

    @Test
    public void saveChecksFieldsInOrder() {
        signIn(SEED_MOBILE);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Email is listed twice: "asha@" passes the empty check but fails the valid-email check
        // that follows.
        int[] fields = {R.id.edt_username, R.id.edt_mobileno, R.id.edt_Email, R.id.edt_Email};
        String[] errors = {"Please Enter Your Name", "Please Enter Mobile Number", "Please Enter Email ID",
                "Please Enter Valid Email ID"};
        String[] fills = {"Asha", SEED_MOBILE, "asha@", "asha@example.com"};
        // All four checked fields start empty, so the first save fails on the name.
        for (int field : fields) {
            type(profile, field, "");
        }
        // Each round saves, expects the error on the field that fails first, then fills that field
        // so the next save reaches the following check.
        for (int i = 0; i < fields.length; i++) {
            shadowOf(profile).clickMenuItem(R.id.profile);
            assertEquals(errors[i], String.valueOf(((EditText) profile.findViewById(fields[i])).getError()));
            type(profile, fields[i], fills[i]);
        }
        // Every save in the loop stopped at a check, so nothing was stored under the name key.
        assertNull(Utils.getPref(Constants.name, profile));
    }
}
