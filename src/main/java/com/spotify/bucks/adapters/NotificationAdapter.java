/*
 * Shows notifications, each a map of string fields, in rows that switch among text, image and
 * video sections by the case-insensitive type value. Image rows load the message as a path under
 * Constants.Url through Glide. Video rows take the text after the message's last '=' as a video id
 * and load its thumbnail. Tapping the image opens a full-size popup, and tapping the thumbnail
 * hands the whole message to another app as a URI. The list is static, so the last constructor
 * call sets the data every instance binds and clicks on. FullScreenDialog is a separate helper
 * that shows a bitmap in a dialog.
 */
package com.spotify.bucks.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.spotify.bucks.R;
import com.spotify.bucks.services.PhotoFullPopupWindow;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Static: each constructor call replaces it for all instances, and both binding and the click
     * handlers read from it.
     */
    public static ArrayList<HashMap<String, String>> notificationList;
    ArrayList<Integer> alImage;
    Activity context;
    public static String operatorName;
    int row_index = 0;
    /**
     * Both dialog fields are overwritten by each FullScreenDialog call.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    public NotificationAdapter(Activity context,
                               ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.notificationList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_data, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Every entry needs a type value, since it is used with equalsIgnoreCase below; image and
        // video entries also need a message.
        final String type = notificationList.get(i).get(Constants.type);
        final String message = notificationList.get(i).get(Constants.message);
        String date = notificationList.get(i).get(Constants.date);
        viewHolder.tv_date.setText(date);

        // A type other than text, image or video changes no section visibility, so a recycled
        // holder keeps its previous layout.
        if (type.equalsIgnoreCase("text")) {
            viewHolder.LLTextView.setVisibility(View.VISIBLE);
            viewHolder.LLimageView.setVisibility(View.GONE);
            viewHolder.LLVideoView.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("image")) {
            viewHolder.LLTextView.setVisibility(View.GONE);
            viewHolder.LLimageView.setVisibility(View.VISIBLE);
            viewHolder.LLVideoView.setVisibility(View.GONE);

            // Only spaces are encoded; for example, a message "uploads/a b.jpg" becomes
            // Constants.Url followed by "uploads/a%20b.jpg".
            String img = Constants.Url + message.replace(" ", "%20");
            viewHolder.ivNoti.setVisibility(View.VISIBLE);
            // The listeners return false, so Glide still puts the image or the error drawable into
            // the view; both callbacks only hide the spinner.
            Glide.with(context).load(img).apply(RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.niimagefound)
            ).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.prg.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.prg.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.ivNoti);

        } else if (type.equalsIgnoreCase("video")) {
            viewHolder.LLTextView.setVisibility(View.GONE);
            viewHolder.LLimageView.setVisibility(View.GONE);
            viewHolder.LLVideoView.setVisibility(View.VISIBLE);

            // For a message ending in "v=abc123", the last split piece "abc123" is the id; a
            // message with no '=' is used whole.
            String[] result = message.split("=");
            String returnValue = result[result.length - 1];


            String youtubeImgUrl = "http://img.youtube.com/vi/" + returnValue + "/mqdefault.jpg";

            Glide.with(context).load(youtubeImgUrl).apply(RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.niimagefound)
            ).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.prgVideo.setVisibility(View.GONE);
                    // The thumbnail view is made visible even on failure, so the error drawable
                    // can still be tapped to open the link.
                    viewHolder.ivNotiVideo.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.prgVideo.setVisibility(View.GONE);

                    viewHolder.ivNotiVideo.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(viewHolder.ivNotiVideo);

        }

        // Both listeners are set on every bind whatever the type; this one rebuilds the image URL
        // from the static list at click time, using the position captured at bind.
        viewHolder.ivNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new PhotoFullPopupWindow(context, R.layout.popup_photo_full, v, Constants.Url + notificationList.get(i).get(Constants.message).replace(" ", "%20"), null);
            }
        });
        viewHolder.ivNotiVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The full message, not the extracted id, is parsed as the URI;
                    // ActivityNotFoundException is thrown when no installed app handles
                    // ACTION_VIEW for it.
                    context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(message)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "No app found to open this video", Toast.LENGTH_SHORT).show();
                }
            }
        });


        viewHolder.tv_day.setText(notificationList.get(i).get(Constants.day));
        viewHolder.tv_month.setText(notificationList.get(i).get(Constants.month));
        viewHolder.tv_title.setText(notificationList.get(i).get(Constants.title));
        // The description shows the raw message, so image rows show their path and video rows
        // their link.
        viewHolder.tv_description.setText(notificationList.get(i).get(Constants.message));

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_month, tv_day, tv_title, tv_date, tv_description, tv_day_name;

        public LinearLayout LLTextView, LLVideoView, LLimageView;

        ImageView ivNoti;
        ProgressBar prg;
        ImageView ivNotiVideo;
        ProgressBar prgVideo;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_month = itemView.findViewById(R.id.tv_month);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_description = itemView.findViewById(R.id.tv_description);
            LLTextView = itemView.findViewById(R.id.LLTextView);
            LLimageView = itemView.findViewById(R.id.LLimageView);
            LLVideoView = itemView.findViewById(R.id.LLVideoView);

            ivNoti = itemView.findViewById(R.id.ivNoti);
            prg = itemView.findViewById(R.id.prg);

            ivNotiVideo = itemView.findViewById(R.id.ivNotiVideo);
            prgVideo = itemView.findViewById(R.id.prgVideo);

        }


    }


    /**
     * Shows the bitmap in a TouchImageView inside a dialog built from the loading_screen layout;
     * both buttons only dismiss it.
     */
    public void FullScreenDialog(Activity context, Bitmap bitmap) {
        final TouchImageView touchImageView;
        // Creates alert dialog
        dialogBuilder = new AlertDialog.Builder(context);
        // Dialog cannot be cancelled by touching outside or pressing back
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = context.getLayoutInflater();
        // A null root is used because the builder attaches the view to the dialog.
        final View dialogView = inflater.inflate(R.layout.loading_screen,
                null);
        dialogBuilder.setView(dialogView);
        touchImageView = dialogView.findViewById(R.id.lvFullView);


        touchImageView.setImageBitmap(bitmap);
        // Sets positive Button to Alert Dialog
        dialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });
        dialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alertDialog = dialogBuilder.create();
        // requestWindowFeature has to come before show for the title to be removed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
        alertDialog.show();

        Button positiveButton, negativeButton;
        // getButton returns null until the dialog has been shown, so these lookups come after
        // show.
        negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negativeButton != null && negativeButton != null) {
            negativeButton.setTextColor(context.getResources().getColor(R.color.white));
            positiveButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
