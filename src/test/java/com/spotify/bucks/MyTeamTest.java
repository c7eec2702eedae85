/*
 * Checks the team list reached from Main's drawer and the nested list a member's row opens. team
 * opens MyTeamFragment and waits until its list has an adapter or the no-data label shows, tap
 * clicks a row and waits for an AdvanceNetworkFragment in the content frame, laidOut forces a
 * measure and layout so rows exist as child views, and member finds a row by its shown name. The
 * tests cover the seeded team, a team built from new users linked by refer codes, and a user who
 * has referred nobody.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.spotify.bucks.fragments.AdvanceNetworkFragment;
import com.spotify.bucks.fragments.MyTeamFragment;
import com.spotify.bucks.utils.Utils;

import org.junit.Before;
import org.junit.Test;

/** The team from Main's drawer; a member with joinings opens their own list. */
public class MyTeamTest extends AppTestCase {

    @Before
    public void noPushScreen() {
        // The push flags are static, so a value left by another test could make Main open a push's
        // screen instead of the one under test.
        Utils.notificationChecker = Utils.paytmWalletChecker = Utils.payPalChecker = Utils.blockChainChecker = false;
    }

    @Test
    public void teamListsMembersAndOpensAMembersTeam() {
        signIn(SEED_MOBILE);
        AppCompatActivity main = (AppCompatActivity) start();
        RecyclerView team = team(main);
        View ravi = member(team, "Ravi Team");
        assertEquals("9000000002", text(ravi, R.id.tv_mobile));
        // Ravi has one joining, which is what lets his row open a nested list.
        assertEquals("1", text(ravi, R.id.tv_totaljoining));
        RecyclerView nested = tap(main, ravi);
        // The team list, tagged with the Group string, stays attached but hidden under the nested
        // list.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.Group)).isHidden());
        View mira = member(nested, "Mira Net");
        // In a nested list the member's mobile number is hidden, and Mira has no joinings of her
        // own.
        assertEquals(View.GONE, mira.findViewById(R.id.tv_mobile).getVisibility());
        assertEquals("0", text(mira, R.id.tv_totaljoining));
    }

    @Test
    public void onlyMembersWithJoiningsOpenANestedList() {
        // Each newUser call passes "REF" plus an existing user's server id as the refer code, the
        // same form as the seed's code, so member and idle join leader's team and joined joins
        // member's.
        String leader = AccountScreensTest.newUser("");
        String member = AccountScreensTest.newUser("REF" + server().user(leader).get("id"));
        String idle = AccountScreensTest.newUser("REF" + server().user(leader).get("id"));
        String joined = AccountScreensTest.newUser("REF" + server().user(member).get("id"));
        signIn(leader);
        AppCompatActivity main = (AppCompatActivity) start();
        RecyclerView team = team(main);
        // New users' rows are named "New " followed by the mobile that newUser returned.
        View idleRow = member(team, "New " + idle);
        assertEquals("0", text(idleRow, R.id.tv_totaljoining));
        // A row whose joining count is 0 must open nothing; the count of content-frame fragments
        // below would catch a stray list.
        idleRow.findViewById(R.id.llMain).performClick();
        RecyclerView nested = tap(main, member(team, "New " + member));
        assertEquals(1, nested.getAdapter().getItemCount());
        member(nested, "New " + joined);
        // Exactly two fragments are in the content frame, the hidden team list and the one nested
        // list; had the idle row opened one too there would be three.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.nav_contentframe).count());

        signIn(joined);
        main = (AppCompatActivity) start();
        // joined has referred nobody, so the team screen shows its no-data label, the case that
        // team's wait allows for.
        assertEquals(View.VISIBLE, ((View) team(main).getParent()).findViewById(R.id.tvNoData).getVisibility());
    }

    private RecyclerView team(AppCompatActivity main) {
        View view = AccountScreensTest.open(main, R.id.llMyGroup, MyTeamFragment.class);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Either an adapter or a visible no-data label ends the wait, so an empty team does not
        // hang the test.
        waitUntil(() -> list.getAdapter() != null || view.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return laidOut(list);
    }

    /** Taps the member's row and returns the nested list it opens. */
    private RecyclerView tap(AppCompatActivity main, View row) {
        row.findViewById(R.id.llMain).performClick();
        Fragment[] shown = new Fragment[1];
        // The one-element array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable.
        waitUntil(() -> (shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)) instanceof AdvanceNetworkFragment);
        return laidOut((RecyclerView) shown[0].getView().findViewById(R.id.recyclerView));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Without an explicit measure and layout the list may have no child views for member to
        // scan; the exact 1000 by 2000 size gives room for the rows these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Scans only attached child views, so a row must fit in the laid-out area; when no name
     * matches, the test fails naming the missing row.
     */
    private static View member(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
