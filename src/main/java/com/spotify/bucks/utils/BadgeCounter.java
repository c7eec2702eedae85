/*
 * The three-argument update inflates badge_view into the menu item once and sends taps on it to
 * the activity's onOptionsItemSelected. It then sets the icon and the badge background colour, and
 * passes the count to the two-argument update. The two-argument update and hide only act on an
 * action view that is already set, so the full update must run first.
 */
package com.spotify.bucks.utils;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.spotify.bucks.R;

// Shows a count over a menu item's icon through an action view (R.layout.badge_view).
public class BadgeCounter {

    /**
     * Each constant carries an ARGB colour; update reads the private field directly.
     */
    public enum BadgeColor {
        DEEP_ORANGE(0xFFFF5722);

        private final int color;

        BadgeColor(int color) {
            this.color = color;
        }
    }

    public static void update(final Activity activity, final MenuItem menu, int icon, BadgeColor color, int count) {
        View view = menu.getActionView();
        // An existing action view is reused, so repeated updates do not inflate again.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.badge_view, null);
            menu.setActionView(view);
        }
        // A custom action view takes the touch, so without this listener a tap on the icon would
        // not reach onOptionsItemSelected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOptionsItemSelected(menu);
            }
        });
        ((ImageView) view.findViewById(R.id.badge_icon)).setImageResource(icon);
        view.findViewById(R.id.badge_count).setBackgroundColor(color.color);
        update(menu, count);
    }

    public static void update(MenuItem menu, int count) {
        View view = menu.getActionView();
        if (view != null) {
            TextView badge = view.findViewById(R.id.badge_count);
            badge.setText(String.valueOf(count));
            // A count of 3 shows "3"; a count of 0 or less hides the badge.
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public static void hide(MenuItem menu) {
        View view = menu.getActionView();
        if (view != null) {
            view.findViewById(R.id.badge_count).setVisibility(View.GONE);
        }
    }
}
