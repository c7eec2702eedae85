/*
 * Shows a list of submitted queries, one JSON object per row, with date and time, type, query
 * text, status, answer text and an optional image or video attachment. onCreateViewHolder inflates
 * a row and ViewHolder caches its views. onBindViewHolder then reads the JSON object at the row's
 * position, fills those views and loads any attachment preview through Glide. The list passed to
 * the constructor is kept by reference, so getItemCount follows its current size. A tap on the
 * preview hands an image URL to PhotoFullPopupWindow or passes a video link to another app.
 */
package com.spotify.bucks.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.spotify.bucks.R;
import com.spotify.bucks.services.PhotoFullPopupWindow;
import com.spotify.bucks.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryAdapter extends RecyclerView.Adapter<QueryHistoryAdapter.ViewHolder> {

    /**
     * Kept as an Activity because the Glide loads and startActivity below both use it; Glide.with
     * on an Activity ties each load to that activity's lifecycle.
     */
    Activity ctx;

    ArrayList<JSONObject> DateJsonArray;
    private Boolean checkExLayout = true;
    ArrayList<HashMap<String, String>> dateSubitem;

    public QueryHistoryAdapter(Activity context, ArrayList<JSONObject> DateJsonArray ) {
        this.ctx = context;
        this.DateJsonArray = DateJsonArray;
    }

    @Override
    public QueryHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout parameters can be resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.histroy_adapter_query_layout, viewGroup, false);
        QueryHistoryAdapter.ViewHolder viewHolder = new QueryHistoryAdapter.ViewHolder(v);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final QueryHistoryAdapter.ViewHolder viewHolder, final int position) {
        try {
            // Any key read with getString below that is missing throws JSONException, which is
            // caught at the end and leaves the rest of the row unbound.
            JSONObject jsonObject = DateJsonArray.get(position);
            {
                // An absent answer or upload is read as "null", the same as a JSON null.
                final String date = jsonObject.getString(Constants.date);
                final String time = jsonObject.getString(Constants.time);
                final String type = jsonObject.getString(Constants.type);
                final String query = jsonObject.getString(Constants.query);
                final String status = jsonObject.getString(Constants.status);
                final String answer = jsonObject.optString(Constants.answer, "null");
                final String upload_type = jsonObject.optString(Constants.upload_type, "null");
                final String upload_url = jsonObject.optString(Constants.upload_url, "null");

                // optString returns a JSON null as the text "null", so that string is what marks a
                // query without an answer yet.
                if(answer!=null && !answer.equals("null")) {
                    viewHolder.tvAnswer.setText(answer);
                }else{
                    viewHolder.tvAnswer.setText("Your Query is in Under Processing Please Waiting for Answer");
                }


                // Date and time are joined with a single space into one field.
                viewHolder.tvDate.setText(date + " " + time);
                viewHolder.tvMobile.setText(type);
                viewHolder.tvAmount.setText(query);

                // Status codes: "0" is Processing, "1" is Solve, and "2" or any other value is
                // blank.
                if (status != null && status.equals("0")) {
                    viewHolder.tvStatus.setText("Processing");
                } else if (status != null && status.equals("1")) {
                    viewHolder.tvStatus.setText("Solve");
                } else {
                    viewHolder.tvStatus.setText("");
                }

                // Any value other than the "null" marker counts as an attachment, but only "image"
                // and "video", in any case, get a preview.
                if(!upload_type.equals("null")){
                    if(upload_type.equalsIgnoreCase("image")){

                        // The upload path is relative to Constants.Url. Only spaces are encoded,
                        // so "files/a b.jpg" becomes "files/a%20b.jpg" after the base, and other
                        // characters pass through unchanged.
                        String imageurl = Constants.Url+upload_url;
                        imageurl = imageurl.replace(" ","%20");

                        // The preview is made visible again on each bind because a recycled row
                        // may have been hidden by the no-attachment branch.
                        viewHolder.ivAnswer.setVisibility(View.VISIBLE);



                        // AUTOMATIC lets Glide choose the disk caching for each source, and
                        // niimagefound is shown when the load fails.
                        Glide.with(ctx).load(imageurl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                                        .error(R.drawable.niimagefound))
                                .listener(new RequestListener<Drawable>() {
                                    // Both callbacks hide pvLoad and return false, so Glide still
                                    // places the loaded image or the error drawable into ivAnswer.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        viewHolder.pvLoad.setVisibility(View.GONE);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        viewHolder.pvLoad.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(viewHolder.ivAnswer);
                    }else if(upload_type.equalsIgnoreCase("video")){
                        // The video id is the text after the last "=", so "x?v=abc" gives "abc".
                        // With no "=" the whole upload_url is used, and because split drops
                        // trailing empty pieces, "a=" gives "a".
                        String temp [] = upload_url.split("=");
                        String returnValue=  temp[temp.length-1];

                        // The id is placed into a fixed thumbnail address of the video site, so
                        // the preview is a still image, not the video.
                        String imageurl = "http://img.youtube.com/vi/"+returnValue+"/mqdefault.jpg";


                        viewHolder.ivAnswer.setVisibility(View.VISIBLE);



                        Glide.with(ctx).load(imageurl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                                        .error(R.drawable.niimagefound))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        viewHolder.pvLoad.setVisibility(View.GONE);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        viewHolder.pvLoad.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(viewHolder.ivAnswer);
                    }
                }else{
                    // With no attachment, both the preview and its progress bar are hidden.
                    viewHolder.ivAnswer.setVisibility(View.GONE);
                    viewHolder.pvLoad.setVisibility(View.GONE);
                }

                // Like the loading checks above, the type checks here ignore case.
                viewHolder.ivAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(upload_type.equalsIgnoreCase("image")){

                            // The URL is built the same way as in the image branch above, so the
                            // popup gets the same address the preview loaded.
                            String imageurl = Constants.Url+upload_url;
                            imageurl = imageurl.replace(" ","%20");

                            // PhotoFullPopupWindow receives the popup layout, the tapped view, the
                            // full image URL and null as its last argument.
                            new PhotoFullPopupWindow(ctx, R.layout.popup_photo_full, view, imageurl,null);
                        }else if(upload_type.equalsIgnoreCase("video")){

                            try {
                                // The video link is opened as stored, without the Constants.Url
                                // prefix, through whatever app handles ACTION_VIEW for it.
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upload_url)));
                            } catch (ActivityNotFoundException ex) {
                                // When no installed app can handle the link, startActivity throws
                                // ActivityNotFoundException, which is turned into a short toast
                                // instead of a crash.
                                Toast.makeText(ctx, "No app found to open this video", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the constructor's list, so changes to that list show once the
        // adapter is notified.
        return DateJsonArray.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again. An id missing from the layout leaves that field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOperator;
        TextView tvMobile;
        TextView tvAmount;
        TextView tvDate;
        TextView tvAnswer;
        TextView tvStatus;
        ProgressBar pvLoad;
        ImageView ivAnswer;
        LinearLayout llMain;
        LinearLayout llSubItem;
        LinearLayout llDate;
        TextView tv_date;
        private final RecyclerView subItemRecylerview;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            llSubItem = itemView.findViewById(R.id.llSubItem);
            llDate = itemView.findViewById(R.id.llDate);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvOperator = itemView.findViewById(R.id.tvOperator);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            subItemRecylerview =itemView.findViewById(R.id.subItemRecylerview);
            pvLoad = itemView.findViewById(R.id.pvLoad);
            ivAnswer = itemView.findViewById(R.id.ivAnswer);
        }
    }
}
