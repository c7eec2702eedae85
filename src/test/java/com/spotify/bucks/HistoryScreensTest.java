/*
 * Opens each history screen from Main's drawer and reads its RecyclerView by binding fresh holders
 * by hand, checking fields, status words, the transfer section and the empty state. The data comes
 * from either the server's seed user or rows copied onto a fresh user, so each test knows exactly
 * which rows the list holds. The four Utils checker flags are static, so the @Before step clears
 * them before every test rather than letting them carry over.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.spotify.bucks.fragments.BKASHFragment;
import com.spotify.bucks.fragments.BlockChainFragment;
import com.spotify.bucks.fragments.CoinBaseFragment;
import com.spotify.bucks.fragments.PaytmFragment;
import com.spotify.bucks.fragments.RechargeFragment;
import com.spotify.bucks.fragments.ZebPayFragment;
import com.spotify.bucks.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Recharge, wallet, PayPal and BlockChain histories, opened from Main's drawer. */
public class HistoryScreensTest extends AppTestCase {

    @Before
    public void noPushScreen() {
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
    }

    @Test
    public void rechargeHistoryListsTheUsersRecharges() {
        signIn(SEED_MOBILE);
        // history waits for either an adapter or the no-data text, so the row count is read only
        // after the fetch has finished.
        RecyclerView list = history((AppCompatActivity) start(), R.id.llFreCharge, RechargeFragment.class);
        // The expected count comes from the server's recharge rows for the same user rather than a
        // fixed number.
        assertEquals(server().rows(SEED_MOBILE, "recharge").size(), list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("2024-05-03", text(row, R.id.tvDate));
        assertEquals("9000000001", text(row, R.id.tvMobile));
        assertEquals("AIRTEL", text(row, R.id.tvOperator));
        assertEquals("Rs.50", text(row, R.id.tvAmount));
        // Points and rupees show together: 100 points appear as "100(Rs.50)".
        assertEquals("100(Rs.50)", text(row, R.id.tvPoint));
        assertEquals("Success", text(row, R.id.tvStatus));
    }

    @Test
    public void paytmBkashAndZebPayListTheWalletHistory() {
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        int[] items = {R.id.llPaytm, R.id.llBkash, R.id.llZebPay};
        Class<?>[] screens = {PaytmFragment.class, BKASHFragment.class, ZebPayFragment.class};
        for (int i = 0; i < items.length; i++) {
            // asSubclass narrows the Class<?> entry to a Fragment type and throws at once for a
            // non-fragment class.
            RecyclerView list = history(main, items[i], screens[i].asSubclass(Fragment.class));
            assertEquals(2, list.getAdapter().getItemCount());
            View row = row(list, 0);
            assertEquals("2024-05-06", text(row, R.id.tvDate));
            assertEquals("Wallet Name", text(row, R.id.tvOperator1));
            // All three wallet screens show the same seed rows, so the operator reads "paytm" even
            // on the other two screens.
            assertEquals("paytm", text(row, R.id.tvOperator));
            assertEquals("Rs.98", text(row, R.id.tvTransferAmount));
            assertEquals("Success", text(row, R.id.tvStatus));
        }
    }

    @Test
    public void payPalAndBlockChainListTheDollarHistoryWithTheirPayeeLabel() {
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        RecyclerView list = history(main, R.id.llBlockChain, BlockChainFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // BlockChain rows label the payee "Address"; the llPayPal screen, served by
        // CoinBaseFragment, labels it "Email", as the last check shows.
        assertEquals("Address", text(row, R.id.tvPayto));
        assertEquals("asha@example.com", text(row, R.id.tvMobile));
        assertEquals("Rs.2", text(row, R.id.tvAmount));
        // The dollar history shows three amounts: points with dollars "300($2)", rupees "Rs.2" and
        // the transfer "$2".
        assertEquals("300($2)", text(row, R.id.tvPoint));
        assertEquals("$2", text(row, R.id.tvTransferAmount));
        assertEquals("Success", text(row, R.id.tvStatus));
        assertEquals("Email", text(row(history(main, R.id.llPayPal, CoinBaseFragment.class), 0), R.id.tvPayto));
    }

    @Test
    public void statusWordsOfEachHistory() {
        // A user with no rows of its own, so each list holds exactly the three copies added below
        // for its kind.
        String mobile = AccountScreensTest.newUser("");
        for (String kind : new String[]{"recharge", "wallet", "dollar"}) {
            for (String status : new String[]{"0", "1", "2"}) {
                // Copying the seed user's first row and changing only status isolates the mapping
                // from status code to word.
                Map<String, Object> copy = new LinkedHashMap<>(server().rows(SEED_MOBILE, kind).get(0));
                copy.put("status", status);
                server().rows(mobile, kind).add(copy);
            }
        }
        signIn(mobile);
        AppCompatActivity main = (AppCompatActivity) start();
        // Recharge maps status "0" to Success and both "1" and "2" to Failed; the wallet and
        // dollar histories map 0, 1, 2 to Pending, Success, Rejection.
        assertEquals("Success Failed Failed", statuses(history(main, R.id.llFreCharge, RechargeFragment.class)));
        assertEquals("Pending Success Rejection", statuses(history(main, R.id.llPaytm, PaytmFragment.class)));
        assertEquals("Pending Success Rejection", statuses(history(main, R.id.llPayPal, CoinBaseFragment.class)));
    }

    @Test
    public void transferredRowHiddenWhileNothingIsTransferred() {
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        for (RecyclerView list : new RecyclerView[]{history(main, R.id.llPaytm, PaytmFragment.class),
                history(main, R.id.llBlockChain, BlockChainFragment.class)}) {
            // one row holder shows the transferred row, then is bound again to the row without a transfer
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, 0);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llTransferAmount).getVisibility());
            // Binding row 1 after row 0 shows the bind itself hides the section, rather than a
            // fresh holder's default.
            list.getAdapter().bindViewHolder(holder, 1);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.llTransferAmount).getVisibility());
        }
    }

    @Test
    public void rechargeNeverRefundedShowsItsOwnRowInARecycledHolder() {
        String mobile = AccountScreensTest.newUser("");
        // The seed's row 1 is copied first so it sits at position 0, and the unrefunded row
        // follows at position 1.
        server().rows(mobile, "recharge").add(new LinkedHashMap<>(server().rows(SEED_MOBILE, "recharge").get(1)));
        Map<String, Object> unrefunded = new LinkedHashMap<>(server().rows(SEED_MOBILE, "recharge").get(0));
        // Removing both refund fields gives a row that never had a refund.
        unrefunded.remove("refund_date");
        unrefunded.remove("refund_time");
        server().rows(mobile, "recharge").add(unrefunded);
        signIn(mobile);
        RecyclerView list = history((AppCompatActivity) start(), R.id.llFreCharge, RechargeFragment.class);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("IDEA", text(holder.itemView, R.id.tvOperator));
        // Rebinding the holder that showed the IDEA row checks that every field is rewritten from
        // row 1, with nothing left over from row 0.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("2024-05-03", text(holder.itemView, R.id.tvDate));
        assertEquals("AIRTEL", text(holder.itemView, R.id.tvOperator));
        assertEquals("Rs.50", text(holder.itemView, R.id.tvAmount));
        assertEquals("Success", text(holder.itemView, R.id.tvStatus));
    }

    @Test
    public void newUserSeesEmptyHistories() {
        signIn(AccountScreensTest.newUser(""));
        AppCompatActivity main = (AppCompatActivity) start();
        int[] items = {R.id.llFreCharge, R.id.llPaytm, R.id.llBkash, R.id.llZebPay, R.id.llPayPal, R.id.llBlockChain};
        Class<?>[] screens = {RechargeFragment.class, PaytmFragment.class, BKASHFragment.class, ZebPayFragment.class,
                CoinBaseFragment.class, BlockChainFragment.class};
        for (int i = 0; i < items.length; i++) {
            RecyclerView list = history(main, items[i], screens[i].asSubclass(Fragment.class));
            assertEquals(0, list.getAdapter().getItemCount());
            // The empty text sits beside the list, so it is found through the list's parent.
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tvNoData).getVisibility());
        }
    }

    /**
     * Opens the drawer item through AccountScreensTest.open, then waits until the fragment has
     * either set an adapter or shown tvNoData; either one means the fetch has ended, so callers
     * can read the list at once.
     */
    private RecyclerView history(AppCompatActivity main, int item, Class<? extends Fragment> screen) {
        View view = AccountScreensTest.open(main, item, screen);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null || view.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Joins the status text of every row with single spaces, e.g. "Pending Success Rejection" for
     * three rows.
     */
    private static String statuses(RecyclerView list) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            words.append(i == 0 ? "" : " ").append(text(row(list, i), R.id.tvStatus));
        }
        return words.toString();
    }

    /** A fresh row of the list bound to the item at the position. */
    private static View row(RecyclerView list, int position) {
        // View type 0 is used for every position, so these lists are expected to have a single row
        // type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
