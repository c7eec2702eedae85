/*
 * Handles incoming GCM intents on the IntentService worker thread. A non-empty extras bundle of
 * the normal message type goes to sendNotification, which keys everything off the "status" extra.
 * For status "1", "2", "4", "5" or "6", it sets a static Utils flag and stores the status under
 * Constants.typeOfNotification. It also sends a local "notificationupdate" broadcast if the app is
 * in the foreground, plays the default notification sound, vibrates, and posts a notification that
 * opens SplashActivity. On Android O and later the notification uses the "notify_001" channel;
 * below that it uses the static builder, pending intent and manager fields.
 */
package com.spotify.bucks.gcm_service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.spotify.bucks.MainApplication;
import com.spotify.bucks.R;
import com.spotify.bucks.activities.SplashActivity;
import com.spotify.bucks.broad_cast.GcmBroadcastReceiver;
import com.spotify.bucks.utils.Constants;
import com.spotify.bucks.utils.Preferences;
import com.spotify.bucks.utils.Utils;

import java.util.Random;

public class GcmIntentService extends IntentService {

    /**
     * Overwritten with the parsed random id before each notify, so the initial 1 is never used to
     * post.
     */
    private int NOTIFICATION_ID = 1;
    /**
     * These three statics are assigned only on the pre-O path; the O path declares locals with the
     * same names that shadow them.
     */
    public static NotificationCompat.Builder mBuilder;
    public static PendingIntent contentIntent;
    public static NotificationManager mNotificationManager;
    public GcmIntentService() {
        // The name labels the IntentService worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType classifies the intent; only MESSAGE_TYPE_MESSAGE leads to a notification,
        // while other types fall straight through to completion.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
            }
        }
        // Reached on every path, including empty extras and non-message types, so the intent is
        // always handed back to the receiver once handling ends.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * A missing key reads as null. Without a status nothing is posted; title, code and type are not
     * used.
     */
    private void sendNotification(Bundle extras) {
        String title = extras.getString("title");
        String message = extras.getString("message");
        String status = extras.getString("status");
        String code = extras.getString("code");
        String type = extras.getString("type");

        try {

            String token = Utils.getPref(Constants.token, getBaseContext());

            String notify_id = null;

            // Each of "1", "2", "4", "5" and "6" sets a Utils flag, stores the type and picks an
            // id. With "3" or any other value notify_id stays null and nothing is posted or played.
            if (status.equalsIgnoreCase("1")) {

                // The counter is stored as a string: "4" becomes "5". A stored value that does not
                // parse throws here, the counter stays as it was, and the rest of the branch still
                // runs.
                try {
                    int notificationCounter = Integer.parseInt(Preferences.getNotificationCounter());
                    Preferences.setNotificationCounter(String.valueOf(notificationCounter + 1));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                // LocalBroadcastManager delivers only to receivers registered in this process, and
                // only while the app is in the foreground.
                if (Utils.isAppInForeground(MainApplication.getAppContext())) {
                    Intent intent = new Intent("notificationupdate");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

                Utils.notificationChecker = true;
                Utils.setPref(Constants.typeOfNotification, "1",getApplicationContext());
                Random r = new Random();
                // nextInt(15) yields 0 to 14, so ids fall in 65 to 79; a draw of 3 gives "68". Two
                // messages can draw the same id, and the later notification then replaces the
                // earlier one.
                notify_id = String.valueOf(r.nextInt(80 - 65) + 65);
            } else if (status.equalsIgnoreCase("2")) {

                // Status "2" does the same as "1" except the notification counter is not
                // incremented.
                if (Utils.isAppInForeground(MainApplication.getAppContext())) {
                    Intent intent = new Intent("notificationupdate");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

                Utils.notificationChecker = true;
                Utils.setPref(Constants.typeOfNotification, "2", getApplicationContext());
                Random r = new Random();
                notify_id = String.valueOf(r.nextInt(80 - 65) + 65);

            } else if (status.equalsIgnoreCase("3")) {

            } else if (status.equalsIgnoreCase("4")) {

                if (Utils.isAppInForeground(MainApplication.getAppContext())) {
                    Intent intent = new Intent("notificationupdate");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

                // Status "4" sets paytmWalletChecker instead of notificationChecker; the id draw
                // is the same 65 to 79 range.
                Utils.paytmWalletChecker = true;
                Utils.setPref(Constants.typeOfNotification, "4", getApplicationContext());
                Random r = new Random();
                notify_id = String.valueOf(r.nextInt(80 - 65) + 65);

            } else if (status.equalsIgnoreCase("5")) {

                if (Utils.isAppInForeground(MainApplication.getAppContext())) {
                    Intent intent = new Intent("notificationupdate");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

                // Status "5" sets payPalChecker; otherwise it follows the same steps as "4".
                Utils.payPalChecker = true;
                Utils.setPref(Constants.typeOfNotification, "5", getApplicationContext());
                Random r = new Random();
                notify_id = String.valueOf(r.nextInt(80 - 65) + 65);

            } else if (status.equalsIgnoreCase("6")) {

                    if (Utils.isAppInForeground(MainApplication.getAppContext())) {
                        Intent intent = new Intent("notificationupdate");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }

                    // Status "6" sets blockChainChecker; otherwise it follows the same steps as
                    // "4".
                    Utils.blockChainChecker = true;
                    Utils.setPref(Constants.typeOfNotification, "6", getApplicationContext());
                    Random r = new Random();
                    notify_id = String.valueOf(r.nextInt(80 - 65) + 65);

                }

            // Reached with null for status "3" and for any status not matched above, which skips
            // sound, vibration and posting.
            if (notify_id == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

                String NOTIFICATION_CHANNEL_ID = "notify_001";
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainApplication.getAppContext(), NOTIFICATION_CHANNEL_ID);
                Intent notificationIntent = new Intent(MainApplication.getAppContext(), SplashActivity.class);

                // Request code 0 with flags 0 makes getActivity return any existing matching
                // PendingIntent, so every notification from this path shares one launch target.
                PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, notificationIntent, 0);

                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                // The message is the expanded title and text and the collapsed text; the collapsed
                // title is the app name.
                bigText.setBigContentTitle(message);
                bigText.bigText(message);
                mBuilder.setContentText(message);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(R.mipmap.smalliconnotification);
                mBuilder.setLargeIcon(icon);
                mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                // On O and later the channel's IMPORTANCE_DEFAULT, not this priority, decides how
                // the notification is shown.
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                mBuilder.setStyle(bigText);
                mBuilder.setAutoCancel(true);
                NotificationManager mNotificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second one, so
                    // repeating this for each message keeps the single "notify_001" channel.
                    NotificationChannel channel = new NotificationChannel(
                            NOTIFICATION_CHANNEL_ID,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                }

                // Sound and vibration are triggered directly here; any exception, such as no
                // ringtone being available, is caught so the notification is still posted.
                try {
                    Uri urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
                    r.play();
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // notify_id always comes from nextInt, so this parse cannot fail.
                NOTIFICATION_ID = Integer.parseInt(notify_id);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else {
                // Unlike the O path, this branch stores the manager, pending intent and builder in
                // the static fields.
                mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                Intent shownotification = new Intent(getApplicationContext(), SplashActivity.class);

                // setFlags clears earlier flags before CLEAR_TOP and NEW_TASK are added. NEW_TASK
                // is needed to start an activity from a service context, and with CLEAR_TASK the
                // existing task is cleared before SplashActivity starts.
                shownotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shownotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shownotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                contentIntent = PendingIntent.getActivity(this, 0, shownotification, 0);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
                // Stays null if getDefaultUri throws, in which case setSound(null) gives the
                // notification itself no sound.
                Uri urinotification = null;
                try {
                    urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
                    r.play();
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.smalliconnotification)
                        .setLargeIcon(icon)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message).setSound(urinotification);

                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);
                NOTIFICATION_ID = Integer.parseInt(notify_id);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        } catch (Exception e) {
            // Any exception thrown above ends the method after a stack trace, with no
            // notification; onHandleIntent still completes the intent afterward.
            e.printStackTrace();
        }

    }
}
