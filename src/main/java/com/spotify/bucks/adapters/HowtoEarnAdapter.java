/*
 * Binds a list of string maps to how-to-earn rows. Each row shows the name text and an image
 * loaded by Glide from Constants.Url plus the row's image path. A tap on the row opens its url
 * through ACTION_VIEW. The list is held by reference, so changes made by its owner appear after a
 * notify call.
 */
package com.spotify.bucks.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.spotify.bucks.R;
import com.spotify.bucks.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * How-to-earn rows: name and image; a tap opens the row's url.
 */
public class HowtoEarnAdapter extends RecyclerView.Adapter<HowtoEarnAdapter.ViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> arrayList;

    public HowtoEarnAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.howtoearn_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Final so the click listener can capture it. The listener is set again on every bind, so
        // a recycled view opens the url of the row it now shows.
        final HashMap<String, String> row = arrayList.get(i);
        viewHolder.tvName.setText(row.get(Constants.name));
        // The image path already starts with "/" (HowtoEarnFragment adds it).
        Glide.with(context).load(Constants.Url + row.get(Constants.image)).apply(RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                .error(R.drawable.niimagefound)).into(viewHolder.ivImage);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ActivityNotFoundException means no installed app handles the link; it
                    // becomes a short toast instead of a crash.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(row.get(Constants.url))));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly.
        return arrayList.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivImage = itemView.findViewById(R.id.ivImage);
        }
    }
}
