/*
 * Full-screen popup that shows one image in a zoomable PhotoView with a close button. A passed
 * bitmap is displayed at once. Otherwise, imageUrl is loaded with Glide while an indeterminate
 * progress bar spins. In both cases the image's container gets a background: on API 16 and up, a
 * blurred 50x50 copy of the image; below that, a Palette colour set by onPalette on the
 * container's parent. showAtLocation is called only on the URL path, so with a bitmap the
 * constructor builds the popup but does not show it.
 */
package com.spotify.bucks.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.spotify.bucks.R;
import com.spotify.bucks.utils.Constants;

public class PhotoFullPopupWindow extends PopupWindow {

    View view;
    Context mContext;
    PhotoView photoView;
    ViewGroup parent;
    ProgressBar loading;

    private static PhotoFullPopupWindow instance = null;

    public PhotoFullPopupWindow(Context ctx, int layout, View v , String imageUrl, Bitmap bitmap) {
        // The content view is inflated with no root, so the popup's MATCH_PARENT width and height
        // set its size.
        super(((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_photo_full, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            this.setElevation(5.0f);
        }

        mContext = ctx;
        view = this.getContentView();
        final ImageButton btnClosePopup = view.findViewById(R.id.ib_close);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        photoView = view.findViewById(R.id.image);
        loading = view.findViewById(R.id.loading);
        // Pinch zoom is limited to six times the fitted size.
        photoView.setMaximumScale(6);
        // The photo's direct container receives the blurred background.
        parent = (ViewGroup) photoView.getParent();

        if (bitmap != null) {


                    loading.setVisibility(View.GONE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Shrinking to 50x50 before Constants.fastblur keeps the blur input
                            // small; the drawable is then stretched to fill the container.
                            parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(bitmap, 50, 50, true))));
                        }else {
                            // View.setBackground needs API 16, so older devices get a palette
                            // colour instead.
                            onPalette(Palette.from(bitmap).generate());
                        }

                    photoView.setImageBitmap(bitmap);


        } else {
            loading.setIndeterminate(true);
            loading.setVisibility(View.VISIBLE);

            // DiskCacheStrategy.ALL caches both the fetched and the decoded image, and app_logo is
            // shown if the load fails.
            Glide.with(ctx)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(RequestOptions
                            .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .error(R.drawable.app_logo))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // On failure the spinner stops and turns light grey but stays
                                    // visible; returning false lets Glide still apply the error
                                    // drawable.
                                    loading.setIndeterminate(false);
                                    loading.setBackgroundColor(Color.LTGRAY);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(resource, 50, 50, true))));
                                    } else {
                                        onPalette(Palette.from(resource).generate());
                                    }

                                    photoView.setImageBitmap(resource);
                                    loading.setVisibility(View.GONE);
                                    // Returning false lets Glide also set the resource into the
                                    // PhotoView, after this listener has already set it and hidden
                                    // the spinner.
                                    return false;
                                }
                            }).into(photoView);

            // Centres the popup in the window that v belongs to.
            showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void onPalette(Palette palette) {
        if (null != palette) {
            // Colours the photo's grandparent, one level above the container used by the blur
            // path, and falls back to grey when no dark vibrant swatch is found.
            ViewGroup parent = (ViewGroup) photoView.getParent().getParent();
            parent.setBackgroundColor(palette.getDarkVibrantColor(Color.GRAY));
        }
    }
}
