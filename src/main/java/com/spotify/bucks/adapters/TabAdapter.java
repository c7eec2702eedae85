/*
 * Shows a list of task tabs, each a map holding a name, tab id and imp_s value, drawn as rows that
 * alternate between left and right layouts with slide animations. The constructor stores the list
 * in the static tabList, so every instance shares it and the latest adapter replaces it. A tap on
 * a row clears a per-tab preference when the day has changed, zeroes TaskDataActivity's static
 * counters and stores the tab's imp_s in the static impressionTime. Then, if the network is
 * available, it opens TaskDataActivity with the tab's id, name and imp_s.
 */
package com.spotify.bucks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.activities.TaskDataActivity;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {
    Activity context;
    /**
     * Static fields, so each new TabAdapter replaces the list that every instance and any other
     * class reads.
     */
    public static ArrayList<HashMap<String, String>> tabList, searchedTabList;
    ArrayList<Integer> alImage;
    public static String operatorName;
    int row_index = 0;
    /**
     * Set from the tapped tab's imp_s just before launch, and it keeps that value until the next
     * tap.
     */
    public static int impressionTime = 0;

    Bitmap bitmap = null;

    boolean visiInvisi = false;

    public TabAdapter(Activity context, ArrayList<HashMap<String, String>> tabList) {
        this.context = context;
        // Assigning through this still writes the static field shared by all instances.
        this.tabList = tabList;
    }

    @Override
    public TabAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_data, viewGroup, false);
        TabAdapter.ViewHolder viewHolder = new TabAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TabAdapter.ViewHolder viewHolder, final int position) {
        // Even positions use the left layout and odd positions the right, whatever the bind order.
        if (position % 2 == 1) {
            visiInvisi = false;
            viewHolder.llLeft.setVisibility(View.GONE);
            viewHolder.llRight.setVisibility(View.VISIBLE);
            viewHolder.ivTitle1.setText(tabList.get(position).get(Constants.name));
            // The slide animation starts on every bind, including when a recycled row scrolls back
            // into view.
            Utils.startRightToLeft(viewHolder.llRight, context);
        } else {
            visiInvisi = true;
            viewHolder.llLeft.setVisibility(View.VISIBLE);
            viewHolder.llRight.setVisibility(View.GONE);
            viewHolder.ivTitle.setText(tabList.get(position).get(Constants.name));
            Utils.startLeftToRight(viewHolder.llLeft, context);
        }

        // The listener captures this bind's position and reads the tab at that index of tabList
        // when tapped.
        viewHolder.llMainLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without imp_s ignore taps entirely: no preference reset, no counter reset
                // and no launch.
                if (tabList.get(position).get(Constants.imp_s) == null) {
                    return;
                }
                String currDate =Utils.getCurentDate();
                // The preference keyed by Constants.userblock followed by the tab id is cleared
                // when no previous date is stored or when it differs from today's date, ignoring
                // case. On the same day it is left as is.
                if(Preferences.getPreDate().equals("")){
                    Utils.setPref(Constants.userblock + tabList.get(position).get(Constants.tab_id), "", context);
                }else{
                    String preDate =Preferences.getPreDate();
                    if(!currDate.equalsIgnoreCase(preDate)){
                        Utils.setPref(Constants.userblock + tabList.get(position).get(Constants.tab_id), "", context);
                    }
                }



                // The counters are zeroed before the network check, so they are reset even when
                // the launch is then skipped.
                TaskDataActivity.impressionTotal =0;
                TaskDataActivity.impressionComplete =0;

                TaskDataActivity.clickTotal=0;
                TaskDataActivity.clickComplete=0;

                TaskDataActivity.downloadTotal=0;
                TaskDataActivity.downloadComplete=0;


                // imp_s must be an integer string. A non-numeric value throws
                // NumberFormatException here, before the network check, and nothing catches it.
                impressionTime = Integer.parseInt(tabList.get(position).get(Constants.imp_s));

                if (Utils.isNetworkAvailable(context, true)) {
                    Intent intent = new Intent(context, TaskDataActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start in a new task if one is
                    // needed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Constants.tab_id, tabList.get(position).get(Constants.tab_id));
                    intent.putExtra(Constants.title, tabList.get(position).get(Constants.name));
                    intent.putExtra(Constants.imp_s, tabList.get(position).get(Constants.imp_s));
                    context.startActivity(intent);
                    // Called right after startActivity so the slide animations apply to this
                    // transition.
                    context.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(context, "Please Connect With Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, which may have been replaced by a later adapter.
        return tabList.size();
    }

    /**
     * Each row holds both a left and a right layout with their own title views; binding shows one
     * and hides the other.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ivTitle,ivTitle1;
        public LinearLayout llMainLin, llRight, llLeft;

        public ViewHolder(View itemView) {
            super(itemView);
            ivTitle = itemView.findViewById(R.id.ivTitle);
            ivTitle1 = itemView.findViewById(R.id.ivTitle1);
            llMainLin = itemView.findViewById(R.id.llMainLin);
            llRight = itemView.findViewById(R.id.llRight);
            llLeft = itemView.findViewById(R.id.llLeft);
        }
    }
}
