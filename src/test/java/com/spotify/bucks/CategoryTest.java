/*
 * Checks that each of Home's four category tiles opens CategoryActivity with the tile's id and
 * title. It also checks that the screen lists the six rows of the bundled database and that a tap
 * on a row starts nothing. A second test builds the screen straight from an intent, showing the
 * rows load even when Home never ran.
 */
package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.spotify.bucks.activities.CategoryActivity;
import com.spotify.bucks.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home's four tiles open CategoryActivity with the rows of the bundled database. */
public class CategoryTest extends TaskCase {

    @Test
    public void eachHomeTileListsTheBundledRows() {
        // Signing in makes start() open Main, whose list must finish loading before the tiles are
        // used.
        signIn(SEED_MOBILE);
        Activity main = start();
        homeList(main);
        int[] tiles = {R.id.tvStatus, R.id.tvJokes, R.id.tvShayri, R.id.tvMessage};
        String[] names = {"Status", "Jokes", "Shayri", "Messages"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Activity category = next(main);
            assertEquals(CategoryActivity.class, category.getClass());
            // The id extra is the tile's 1-based index as a string: Status "1" through Messages
            // "4".
            assertEquals(String.valueOf(i + 1), category.getIntent().getStringExtra(Constants.id));
            assertEquals(names[i], ((AppCompatActivity) category).getSupportActionBar().getTitle());
            RecyclerView rv = category.findViewById(R.id.recyclerview_holidayList);
            // Each tile gives the same six rows, checked by the text of the first and the last.
            assertEquals(6, rv.getAdapter().getItemCount());
            assertEquals("Every small step still moves you forward.", rowText(rv, 0));
            assertEquals("Busy being better than yesterday.", rowText(rv, 5));
            // a tap on a row, which has no task behind it, does nothing
            RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().onBindViewHolder(holder, 0);
            // llMainLin is the row's clickable area; with no task behind the row, no activity
            // should be queued.
            holder.itemView.findViewById(R.id.llMainLin).performClick();
            assertNull(shadowOf(category).getNextStartedActivity());
        }
    }

    @Test
    public void aCategoryScreenRestoredWithoutTheLauncherStillListsTheBundledRows() {
        // the system brings back the last screen after the process died, so the launcher's copy never ran
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(Constants.id, "2").putExtra(Constants.name, "Jokes");
        // setup() drives the activity through create, start and resume, so the rows must appear
        // with no step from Home.
        Activity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView rv = category.findViewById(R.id.recyclerview_holidayList);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("Every small step still moves you forward.", rowText(rv, 0));
    }
}
