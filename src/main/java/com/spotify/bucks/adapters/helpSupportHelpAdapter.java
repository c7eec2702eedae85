/*
 * Shows help types as icon-and-name rows and keeps the chosen name in the static helpTypeName.
 * That name starts as the first entry and changes on each tap. A tap also writes the name into
 * QueryFragment's static tvQueryType. alName and alImage are read at the same index, while the
 * item count comes from alName alone, so the image list must be at least as long.
 */
package com.spotify.bucks.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.spotify.bucks.R;
import com.spotify.bucks.fragments.QueryFragment;

import java.util.ArrayList;

/**
 * Help types for the support query; a tap picks the type and shows it in QueryFragment.
 */
public class helpSupportHelpAdapter extends RecyclerView.Adapter<helpSupportHelpAdapter.ViewHolder> {
    /**
     * Static, so the last adapter built or the last tap sets it for every reader, without any
     * reference to an adapter instance.
     */
    public static String helpTypeName;
    Context context;
    ArrayList<String> alName;
    ArrayList<Integer> alImage;

    public helpSupportHelpAdapter(Context context, ArrayList<String> alName, ArrayList<Integer> alImage) {
        this.context = context;
        this.alName = alName;
        this.alImage = alImage;
        // get(0) throws IndexOutOfBoundsException on an empty list, so at least one name is
        // required.
        helpTypeName = alName.get(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_type_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.tvHelpType.setText(alName.get(i));
        viewHolder.ivHelpType.setImageResource(alImage.get(i));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpTypeName = alName.get(i);
                // QueryFragment.tvQueryType is static and must already hold a view, or this throws
                // a NullPointerException.
                QueryFragment.tvQueryType.setText("Query Type : " + helpTypeName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHelpType;
        ImageView ivHelpType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHelpType = itemView.findViewById(R.id.tvHelpType);
            ivHelpType = itemView.findViewById(R.id.ivHelpType);
        }
    }
}
