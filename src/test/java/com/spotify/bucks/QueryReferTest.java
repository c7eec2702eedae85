/*
 * Drives the signed-in main screen through Robolectric to check the support query form, its
 * history screen and the referral share sheet. It compares what the UI shows with the rows the
 * test server recorded. main() resets static flags before signing in, because statics outlive one
 * test in the same JVM. The helpers open the Query fragment from the drawer, lay out the help-type
 * list so its children exist and attach a generated picture through a replayed picker result. They
 * also submit text while counting server rows before and after, so the new row is found at the old
 * count's index.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.spotify.bucks.activities.QueryHistoryActivity;
import com.spotify.bucks.adapters.helpSupportHelpAdapter;
import com.spotify.bucks.fragments.QueryFragment;
import com.spotify.bucks.fragments.RefertoFriendFragment;
import com.spotify.bucks.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A support query and its history, and sharing the referral code. */
public class QueryReferTest extends AppTestCase {

    /**
     * Clears the four Utils checker flags and the adapter's static help type name so values left
     * by an earlier test do not leak into this one. It then polls until the content frame holds a
     * fragment, since that fragment may be added after start returns.
     */
    protected AppCompatActivity main() {
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
        helpSupportHelpAdapter.helpTypeName = null;
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        waitUntil(() -> content(main) != null);
        return main;
    }

    /**
     * Returns the fragment now filling the navigation content frame, or null before one is added;
     * tests poll it to notice screen changes.
     */
    protected static Fragment content(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no such
     * view exists under root.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens Query from the drawer and returns its view. */
    protected View query(AppCompatActivity main) {
        // The fragment swap is polled for rather than assumed to be done when performClick
        // returns.
        main.findViewById(R.id.llQuery).performClick();
        waitUntil(() -> content(main) instanceof QueryFragment);
        return content(main).getView();
    }

    /** Taps help type i in the horizontal list. */
    protected void pickType(View root, int i) {
        RecyclerView types = root.findViewById(R.id.recycler_view);
        // RecyclerView creates no child views until it is measured and laid out, so a 2000x300
        // exact pass is forced here; without it getChildAt(i) returns null. The width must be
        // large enough that item i is among the laid-out children.
        types.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 2000, 300);
        types.getChildAt(i).performClick();
    }

    @Test
    public void queryIsStoredAndShownInHistory() {
        AppCompatActivity main = main();
        View root = query(main);
        // Index 1 is the help type whose label reads RECHARGE.
        pickType(root, 1);
        assertEquals("Query Type : RECHARGE", text(root, R.id.tvQueryType));
        ((EditText) root.findViewById(R.id.etQuery)).setText("My recharge failed");
        // The count is taken before sending so the new row sits at index before, however many rows
        // the account already holds.
        int before = server().rows(SEED_MOBILE, "query").size();
        root.findViewById(R.id.btnSaveQuery).performClick();
        // The toast marks a finished send; the empty field checked next shows the form resets
        // after success.
        waitUntil(() -> "Your query has been sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(root, R.id.etQuery));
        List<Map<String, Object>> rows = server().rows(SEED_MOBILE, "query");
        assertEquals(before + 1, rows.size());
        assertEquals("RECHARGE", rows.get(before).get("type"));
        assertEquals("My recharge failed", rows.get(before).get("query"));

        root.findViewById(R.id.btnQueryHistory).performClick();
        Activity history = next(main);
        assertTrue(history instanceof QueryHistoryActivity);
        RecyclerView rv = history.findViewById(R.id.recyclerview_QueryHistory);
        waitUntil(() -> rv.getAdapter().getItemCount() == before + 1);
        // A holder is created and bound by hand with view type 0, so any position can be checked
        // without relying on which rows are laid out.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, before);
        // History rows reuse the ids tvMobile and tvAmount to show the query type and the query
        // text.
        assertEquals("RECHARGE", text(holder.itemView, R.id.tvMobile));
        assertEquals("My recharge failed", text(holder.itemView, R.id.tvAmount));
        assertEquals("Processing", text(holder.itemView, R.id.tvStatus));
        // Position 0 is an earlier query that already has an answer, so its status reads Solve
        // while the new one reads Processing.
        rv.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Within three working days.", text(holder.itemView, R.id.tvAnswer));
        assertEquals("Solve", text(holder.itemView, R.id.tvStatus));
    }

    @Test
    public void aSecondVisitSendsTheTypeItsLabelShowsAndNoTextGivesToast() {
        AppCompatActivity main = main();
        pickType(query(main), 1);                         // RECHARGE on the first visit, not sent
        Fragment firstVisit = content(main);
        main.findViewById(R.id.llQuery).performClick();
        // Waiting for a different QueryFragment instance, not just any QueryFragment, keeps the
        // old fragment's view from being read.
        waitUntil(() -> content(main) instanceof QueryFragment && content(main) != firstVisit);
        View root = content(main).getView();
        assertEquals("Query Type : HOW TO WORK", text(root, R.id.tvQueryType));
        int before = server().rows(SEED_MOBILE, "query").size();
        // An empty query must raise the enter_query toast at once; the wait for exactly one new
        // row after the real send shows the empty click stored nothing.
        root.findViewById(R.id.btnSaveQuery).performClick();
        assertEquals(main.getString(R.string.enter_query), ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.etQuery)).setText("How do the tabs work?");
        root.findViewById(R.id.btnSaveQuery).performClick();
        waitUntil(() -> server().rows(SEED_MOBILE, "query").size() == before + 1);
        assertEquals("HOW TO WORK", server().rows(SEED_MOBILE, "query").get(before).get("type"));
    }

    /** A 20x10 picture in the cache folder. */
    protected static File png(Activity activity) throws IOException {
        // Any earlier me.png in the cache folder is overwritten.
        File file = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the 2:1 shape is what attach()
            // later looks for in the preview.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the image, picks the picture at uri and waits for its preview. */
    protected void attach(AppCompatActivity main, View root, Uri uri) {
        root.findViewById(R.id.imgError).performClick();
        // The picker intent is read back and replayed with RESULT_OK and the uri as data, as the
        // system would return a picked image.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView preview = root.findViewById(R.id.imgError);
        // The preview counts as loaded only when it is a bitmap twice as wide as tall, matching
        // the 20x10 picture's shape, so a scaled copy still passes.
        waitUntil(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    /** Writes the text, submits it and returns the query row the server stored. */
    protected Map<String, Object> send(View root, String text) {
        int before = server().rows(SEED_MOBILE, "query").size();
        ((EditText) root.findViewById(R.id.etQuery)).setText(text);
        root.findViewById(R.id.btnSaveQuery).performClick();
        // It waits for exactly one more row and for the progress dialog to close, so the returned
        // map is this send's row and the fragment has finished with the response before the caller
        // continues.
        waitUntil(() -> server().rows(SEED_MOBILE, "query").size() == before + 1 && !Utils.SpinKitDialog.isShowing());
        return server().rows(SEED_MOBILE, "query").get(before);
    }

    @Test
    public void aClearedOrSentImageIsNotSentAgain() throws IOException {
        AppCompatActivity main = main();
        View root = query(main);
        Uri image = Uri.fromFile(png(main));
        attach(main, root, image);
        // Only the send that carried the picture stores upload_type image; the next send's row has
        // none, so the attachment is dropped once sent.
        assertEquals("image", send(root, "With a photo").get("upload_type"));
        assertNull(send(root, "After a sent photo").get("upload_type"));
        attach(main, root, image);
        // Clearing the form after attaching must also drop the picture.
        root.findViewById(R.id.btnClearQuery).performClick();
        assertNull(send(root, "After a cleared photo").get("upload_type"));
    }

    /** A provider like the documents picker's: a name column, no file path column (the bytes come from a registered stream). */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The one-row cursor ignores projection and selection, so it offers DISPLAY_NAME and
            // no other column.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anImageFromAProviderWithoutAFilePathIsAttached() throws IOException {
        AppCompatActivity main = main();
        View root = query(main);
        File file = png(main);
        // This authority must match the one registered on the next line, or the resolver will not
        // route queries to Pictures.
        Uri picture = Uri.parse("content://com.spotify.bucks.test.pictures/me.png");
        Robolectric.setupContentProvider(Pictures.class, "com.spotify.bucks.test.pictures");
        // Each open of the uri gets a fresh stream over the PNG file; FileNotFoundException is
        // wrapped because the supplier cannot throw a checked exception.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picture, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        attach(main, root, picture);
        assertEquals("image", send(root, "A photo from the picker").get("upload_type"));
    }

    @Test
    public void shareSendsReferralCode() {
        AppCompatActivity main = main();
        main.findViewById(R.id.llShare).performClick();
        waitUntil(() -> content(main) instanceof RefertoFriendFragment);
        View root = content(main).getView();
        // REF1001 is the seed account's own referral code, the same value the login test finds
        // saved after signing in.
        assertEquals("REF1001", text(root, R.id.tvReferCode));
        root.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT is a plain-text SEND intent; only the
        // presence of the code is checked, so the rest of the message text may change.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF1001"));
    }
}
