package com.spotify.bucks.adapters;

import android.view.View;

/**
 * A row click with the row's position.
 */
public interface ItemClickListener {
    void onClick(View view, int position);
}
