/*
 * Checks registration and login from the launcher against the test server. A full registration
 * must store the user on the server, save the session and open Main. Missing fields are reported
 * one at a time, and a correct or wrong password either saves the session or shows the server's
 * message. The helpers type into fields, read an EditText error and drive the country picker
 * dialog once the country list preference has been set.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.spotify.bucks.activities.RegistrationActivity;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Utils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and log in from the launcher, against the app server. */
public class RegisterLoginTest extends AppTestCase {

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the error set on the field, or null when it has none.
     */
    protected CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Opens the country picker once the list has come, searches and picks the first row shown. */
    protected void pickCountry(Activity a, int field, String search) {
        waitUntil(() -> Utils.getPref(Constants.country_list_offline, a) != null);
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(search);
        ListView list = dialog.findViewById(R.id.listView);
        // The search must narrow the list to exactly one row; position 0 is then clicked with a
        // null view, which performItemClick passes on to the listener.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void registerFromLoginOpensMainAndServerStoresUser() {
        Activity login = start();
        login.findViewById(R.id.tvRegister).performClick();
        Activity reg = next(login);
        assertTrue(reg instanceof RegistrationActivity);
        type(reg, R.id.edt_username, "Neha New");
        // Searching nep leaves only Nepal, which fills both the country name and the +977 dial
        // code checked below.
        pickCountry(reg, R.id.etCountry, "nep");
        assertEquals("Nepal", ((TextView) reg.findViewById(R.id.etCountry)).getText().toString());
        assertEquals("+977", ((TextView) reg.findViewById(R.id.tvCountryCode)).getText().toString());
        type(reg, R.id.etEmail, "neha@example.com");
        type(reg, R.id.edt_mobile, "9400000001");
        type(reg, R.id.edt_pwd, "pw1");
        type(reg, R.id.edt_cpwd, "pw1");
        type(reg, R.id.edt_refralCode, "REF1001");
        reg.findViewById(R.id.btn_reg).performClick();
        // Registration finishes asynchronously; the first started activity is what marks its end.
        waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertOpened(MainActivity.class, reg);
        Map<String, Object> user = server().user("9400000001");
        assertEquals("Neha New", user.get("user_name"));
        assertEquals("+977", user.get("country_code"));
        // refrell_code holds the code the new user typed in, while referral_code below is the
        // account's own code issued by the server.
        assertEquals("REF1001", user.get("refrell_code"));
        // The token, id and referral_code saved in preferences must equal the server's stored
        // values, so the app saved the server response.
        assertEquals(user.get("token"), Utils.getPref(Constants.token, reg));
        assertEquals(user.get("id"), Utils.getPref(Constants.id, reg));
        assertEquals(user.get("referral_code"), Utils.getPref(Constants.referral_code, reg));
        Activity main = next(reg);
        // Main shows the name and email just registered.
        assertEquals("Neha New", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("neha@example.com", ((TextView) main.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void registrationChecksFieldsInOrderAndPasswordMatch() {
        // The activity is built directly, without the launcher, so only its field validation is
        // exercised.
        Activity reg = org.robolectric.Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // For each row i, click i must put errors[i] on the field in the row's first entry;
        // fills[i] is then typed there so the next click moves on. Email appears twice: neha@
        // passes the empty check but fails the format check on the next click.
        int[][] steps = {{R.id.edt_username, 0}, {R.id.etCountry, 0}, {R.id.etEmail, 0}, {R.id.etEmail, 1},
                {R.id.edt_mobile, 0}, {R.id.edt_pwd, 0}, {R.id.edt_cpwd, 0}};
        String[] errors = {"Please Enter Username", "Please Select Country", "Please Enter Email ID",
                "Please Enter Valid Email ID", "Please Enter Mobile Number", "Please Enter Password",
                "Please Enter Confirm Password"};
        String[] fills = {"Neha", "India", "neha@", "neha@example.com", "9400000002", "pw1", "pw2"};
        for (int i = 0; i < steps.length; i++) {
            reg.findViewById(R.id.btn_reg).performClick();
            assertEquals(errors[i], String.valueOf(error(reg, steps[i][0])));
            type(reg, steps[i][0], fills[i]);
        }
        // Every field is now filled but pw1 and pw2 differ, so this click fails on the match check
        // and no user reaches the server.
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("Password do not match", String.valueOf(error(reg, R.id.edt_cpwd)));
        assertNull(server().user("9400000002"));
    }

    @Test
    public void loginStoresSessionAndOpensMain() {
        Activity login = start();
        type(login, R.id.edt_mobile, SEED_MOBILE);
        type(login, R.id.edt_pwd, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertOpened(MainActivity.class, login);
        // These are the seed account's token, id and referral code on the test server.
        assertEquals("seedtoken1001", Utils.getPref(Constants.token, login));
        assertEquals("1001", Utils.getPref(Constants.id, login));
        assertEquals("REF1001", Utils.getPref(Constants.referral_code, login));
    }

    @Test
    public void refusedLoginShowsServerMessage() {
        Activity login = start();
        type(login, R.id.edt_mobile, SEED_MOBILE);
        type(login, R.id.edt_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // It waits for any toast, then requires the server's exact text; no activity may start and
        // no token may be saved.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(Utils.getPref(Constants.token, login));
    }
}
