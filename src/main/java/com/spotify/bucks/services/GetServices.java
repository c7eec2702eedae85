/*
 * Static helpers shared across the app: bitmap scaling and Base64 encoding, date strings, a
 * network check, toasts, a loading dialog and ad-key lookup. A single static SpinKitDialog is
 * kept, and ShowProgressDialog dismisses any showing one before building the next. The four ad
 * getters parse the same JSON array string and each takes one consecutive pair of entries (0-1,
 * 2-3, 4-5, 6-7). Each passes its pair to Utils.getbanGoogle. BitmapToBase64 scales through
 * scaleBitmap before encoding.
 */
package com.spotify.bucks.services;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.spotify.bucks.R;
import com.spotify.bucks.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class GetServices {
    public static Dialog SpinKitDialog;

    public static String GetCurrentDate = "http://www.convert-unix-time.com/api?timestamp=now&timezone=";

    /**
     * Scales to exactly maxWidth and keeps the aspect ratio: 1024x768 with maxWidth 512 gives
     * ratio 2.0 and 512x384. Smaller images are enlarged, so 256x100 becomes 512x200. The height
     * is truncated by the int cast, and maxWidth must be positive or the computed height is 0 and
     * createScaledBitmap throws.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = width / (float) maxWidth;

        int newWidth = maxWidth;
        int newHeight = (int) (height / ratio);

        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * The output has the original's size. The image is drawn scaled to width 512 and centred
     * vertically within height, and whatever falls outside the canvas is clipped.
     */
    public static Bitmap ReSizeBitmap(int height, Bitmap originalImage) {

        Bitmap background = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        float originalWidth = originalImage.getWidth(), originalHeight = originalImage.getHeight();
        Canvas canvas = new Canvas(background);

        float scale = 512 / originalWidth;
        // With a 1024x768 original and height 768, scale is 0.5, so the drawn image is 384 tall
        // and yTranslation is (768 - 384) / 2 = 192.
        float xTranslation = 0.0f, yTranslation = (height - originalHeight * scale) / 2.0f;

        Matrix transformation = new Matrix();
        transformation.postTranslate(xTranslation, yTranslation);
        // preScale after postTranslate yields translate times scale, so points are scaled first
        // and then shifted by yTranslation.
        transformation.preScale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        canvas.drawBitmap(originalImage, transformation, paint);
        return background;

    }

    /*Get Animation Of Candy Crush Button*/
    public static Animation GetCandyCrushButton(Context context) {
        // Returns a newly loaded Animation on each call, so views animated from separate calls do
        // not share one instance.
        Animation btnAnim = AnimationUtils.loadAnimation(context, R.anim.candy_crush_button);
        return btnAnim;
    }

    /**
     * Returns true only when mobile (type 0) or Wi-Fi (type 1) is connected and the active network
     * reports connected. A type the device lacks counts as not connected.
     */
    public static boolean GetNetworkStatus(Context context) {

        boolean connectionChecker = false;

        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();
        // Any exception in these checks leaves the result false.
        try {
            if ((cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
                if (nf != null && nf.isConnected() == true) {
                    connectionChecker = true;
                } else {
                    connectionChecker = false;
                }
        } catch (Exception e) {
        }
        return connectionChecker;
    }


    /*Get Today Date*/
    public static String GetTodayDate(final String Format, final String Replace) {
        Calendar c = Calendar.getInstance();
        // Uses the default locale and time zone. Replace removes every occurrence, so Format
        // "yyyy-MM-dd" with Replace "-" gives eight digits, year first.
        SimpleDateFormat df = new SimpleDateFormat(Format);
        String todayAsString = df.format(c.getTime());
        todayAsString = todayAsString.replace(Replace, "");
        return todayAsString;
    }


    /*Add day with current date*/
    public static String DayIncrement(String Dt, String Format, final String Replace, int NoOfDayIncrement) {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(Format);
        try {
            // Dt must match Format with its separators still present; if parsing fails the
            // calendar keeps the current time, and the increment counts from now.
            Date myDate = df.parse(Dt);
            c.setTime(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A negative NoOfDayIncrement moves backward, and month and year boundaries roll over, so
        // adding 1 to a month's last day gives the next month's first.
        c.add(Calendar.DATE, NoOfDayIncrement);
        String dateAsString = df.format(c.getTime());
        dateAsString = dateAsString.replace(Replace, "");
        return dateAsString;
    }

    /*Convert bitmap to Base64*/
    public static String BitmapToBase64(Bitmap bitmap) {
        // A null bitmap yields the empty string.
        String encodedImage = "";

        if (bitmap != null) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap = GetServices.scaleBitmap(bitmap, 512);
            // PNG is lossless, so the quality argument 50 has no effect; Base64.DEFAULT inserts
            // line breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        return encodedImage;
    }

    /*Show SpinKit Loading Popup*/
    public static void ShowProgressDialog(Context context) {

        // Dismisses any dialog still showing before the static reference is replaced, so at most
        // one from this class is on screen.
        HideProgressDialog();
        SpinKitDialog = new Dialog(context);
        SpinKitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SpinKitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SpinKitDialog.setContentView(R.layout.progress);
        SpinKitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside touches leave it open; only
        // HideProgressDialog closes it.
        SpinKitDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(SpinKitDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        SpinKitDialog.show();
        // The wrap-content size is applied after show(), copied over the window's current
        // attributes.
        SpinKitDialog.getWindow().setAttributes(lp);
    }

    /*Hide SpinKit Loading*/
    public static void HideProgressDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (SpinKitDialog != null && SpinKitDialog.isShowing()) {
            SpinKitDialog.dismiss();
        }
    }

    /*Show Toast*/
    public static void ShowToast(Context mContext, String mMessage) {
        Toast toast = Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT);
        toast.show();
    }


    public  static String GetBannerOne(String adsKey)
    {
        // Both keys must be non-empty for getbanGoogle to be called. Invalid JSON, or an array
        // with fewer than two entries, throws into the catch and returns "", even when entry 0 was
        // already read.
        String strKey1 = "";
        String strKey2 = "";
        String AdKey  = "";

        if (!adsKey.isEmpty())
        {
            try {
                strKey1 = new JSONArray(adsKey).get(0).toString();
                strKey2 = new JSONArray(adsKey).get(1).toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (!strKey1.isEmpty() && !strKey2.isEmpty()) {
                AdKey = Utils.getbanGoogle(strKey1, strKey2);
            }
        }
        return AdKey;
    }


    public static String GetBannerTwo(String adsKey)
    {
        // Same steps as GetBannerOne, using entries 2 and 3.
        String strKey1 = "";
        String strKey2 = "";
        String AdKey  = "";

        if (!adsKey.isEmpty())
        {
            try {
                strKey1 = new JSONArray(adsKey).get(2).toString();
                strKey2 = new JSONArray(adsKey).get(3).toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (!strKey1.isEmpty() && !strKey2.isEmpty()) {
                AdKey = Utils.getbanGoogle(strKey1, strKey2);
            }
        }
        return AdKey;
    }


    public static String GetInterstitialOne(String adsKey)
    {
        // Same steps as GetBannerOne, using entries 4 and 5.
        String strKey1 = "";
        String strKey2 = "";
        String AdKey  = "";

        if (!adsKey.isEmpty())
        {
            try {
                strKey1 = new JSONArray(adsKey).get(4).toString();
                strKey2 = new JSONArray(adsKey).get(5).toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (!strKey1.isEmpty() && !strKey2.isEmpty()) {
                AdKey = Utils.getbanGoogle(strKey1, strKey2);
            }
        }
        return AdKey;
    }


    public static String GetInterstitialTwo(String adsKey)
    {
        // Same steps as GetBannerOne, using entries 6 and 7.
        String strKey1 = "";
        String strKey2 = "";
        String AdKey  = "";

        if (!adsKey.isEmpty())
        {
            try {
                strKey1 = new JSONArray(adsKey).get(6).toString();
                strKey2 = new JSONArray(adsKey).get(7).toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (!strKey1.isEmpty() && !strKey2.isEmpty()) {
                AdKey = Utils.getbanGoogle(strKey1, strKey2);
            }
        }
        return AdKey;
    }
}
