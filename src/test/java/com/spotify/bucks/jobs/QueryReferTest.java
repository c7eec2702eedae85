package com.spotify.bucks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.spotify.bucks.AppTestCase;
import com.spotify.bucks.R;
import com.spotify.bucks.activities.QueryHistoryActivity;
import com.spotify.bucks.adapters.helpSupportHelpAdapter;
import com.spotify.bucks.fragments.QueryFragment;
import com.spotify.bucks.fragments.RefertoFriendFragment;
import com.spotify.bucks.utils.Utils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21: a support query and its history, and sharing the referral code. */
public class QueryReferTest extends AppTestCase {

    protected AppCompatActivity main() {
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
        helpSupportHelpAdapter.helpTypeName = null;
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        waitUntil(() -> content(main) != null);
        return main;
    }

    protected static Fragment content(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens Query from the drawer and returns its view. */
    protected View query(AppCompatActivity main) {
        main.findViewById(R.id.llQuery).performClick();
        waitUntil(() -> content(main) instanceof QueryFragment);
        return content(main).getView();
    }

    /** Taps help type i in the horizontal list. */
    protected void pickType(View root, int i) {
        RecyclerView types = root.findViewById(R.id.recycler_view);
        types.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 2000, 300);
        types.getChildAt(i).performClick();
    }

    @Test
    public void queryIsStoredAndShownInHistory() {
        AppCompatActivity main = main();
        View root = query(main);
        pickType(root, 1);
        assertEquals("Query Type : RECHARGE", text(root, R.id.tvQueryType));
        ((EditText) root.findViewById(R.id.etQuery)).setText("My recharge failed");
        int before = server().rows(SEED_MOBILE, "query").size();
        root.findViewById(R.id.btnSaveQuery).performClick();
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
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, before);
        assertEquals("RECHARGE", text(holder.itemView, R.id.tvMobile));
        assertEquals("My recharge failed", text(holder.itemView, R.id.tvAmount));
        assertEquals("Processing", text(holder.itemView, R.id.tvStatus));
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
        waitUntil(() -> content(main) instanceof QueryFragment && content(main) != firstVisit);
        View root = content(main).getView();
        assertEquals("Query Type : HOW TO WORK", text(root, R.id.tvQueryType));
        int before = server().rows(SEED_MOBILE, "query").size();
        root.findViewById(R.id.btnSaveQuery).performClick();
        assertEquals(main.getString(R.string.enter_query), ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.etQuery)).setText("How do the tabs work?");
        root.findViewById(R.id.btnSaveQuery).performClick();
        waitUntil(() -> server().rows(SEED_MOBILE, "query").size() == before + 1);
        assertEquals("HOW TO WORK", server().rows(SEED_MOBILE, "query").get(before).get("type"));
    }

    @Test
    public void shareSendsReferralCode() {
        AppCompatActivity main = main();
        main.findViewById(R.id.llShare).performClick();
        waitUntil(() -> content(main) instanceof RefertoFriendFragment);
        View root = content(main).getView();
        assertEquals("REF1001", text(root, R.id.tvReferCode));
        root.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF1001"));
    }
}
