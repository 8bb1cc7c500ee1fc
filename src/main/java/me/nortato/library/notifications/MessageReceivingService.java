/*
 * Receives push messaging events. New tokens are stored in default shared preferences, where
 * getToken reads them back. For each incoming message, the "extra" JSON is parsed into a payload
 * and a push type is picked. In the foreground, a modal activity with a type-specific title, image
 * and button is shown. In the background, a system notification is posted, and tapping it opens
 * either the order status screen or the main screen.
 */
package me.nortato.library.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import me.nortato.library.ApplicationLifecycleManager;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.entities.notifications.PushPayload;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;

public class MessageReceivingService extends FirebaseMessagingService {

    String TAG = "MessageReceivingService";
    /**
     * Keys in the default shared preferences. The token stored under FCM_TOKEN is what getToken
     * returns.
     */
    private static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    private static final String FCM_TOKEN = "fcmToken";
    /**
     * The same id is used to create the channel and to build each notification, so both must stay
     * equal for notifications to land in that channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "nortato";


    /**
     * Each apply call writes the preferences asynchronously, and the two edits are committed
     * separately.
     */
    @Override public void onNewToken(String token) {
        Log.d(TAG, "New token: " + token);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Log.i(TAG,"GCM Registration Token: " + token);

            pref.edit().putString(FCM_TOKEN, token).apply();
            pref.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            pref.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        Map<String, String> data = message.getData();

        NortatoSession session = new NortatoSession();
        session.retrieve();

        // Data without a "message" entry is only logged. The "extra" entry holds the PushPayload
        // JSON, and malformed JSON drops the message without any user-visible effect. A missing or
        // empty "extra" reads as an empty payload.
        if(data.get("message")!=null) {
            String msg =  data.get("message");
            Gson gson = new Gson();
            PushPayload payload;
            try {
                payload = gson.fromJson(data.get("extra"), PushPayload.class);
                if (payload == null) payload = new PushPayload();
            } catch (JsonSyntaxException e){
                e.printStackTrace();
                return;
            }

            // CALL_CUSTOMER is the fallback. valueOf throws for a null or unknown push type name,
            // and that exception is swallowed. For example, a push type of "FOO" leaves the type
            // as CALL_CUSTOMER.
            Constants.PushType type = Constants.PushType.CALL_CUSTOMER;
            try {
                type = Constants.PushType.valueOf(payload.getPushType());
                if(type == null){
                    type = Constants.PushType.CALL_CUSTOMER;
                }

            } catch (Exception ex){
                //Not valid enum value of push type;
            }

            // The application context is used for strings, resources and starting activities in
            // both branches.
            Context context = NortatoApplication.getContext();
            if(ApplicationLifecycleManager.isAppInForeground()){
                String msgTitle = "";
                String msgButton = context.getString(R.string.ok);
                int imageId = R.drawable.modal_warning;
                // These defaults apply to any type the switch leaves unchanged: an empty title, an
                // OK button, the warning image and no order id. Only ORDER_DISPATCHED,
                // ORDER_STARTED and ORDER_READY forward an order id to the modal.
                int orderId = 0;
                boolean isErrorEvent = false;

                switch (type){
                    case REWARD:
                        msgTitle = "New Reward";
                        imageId = R.drawable.modal_reward;
                        break;
                    case CALL_CUSTOMER:
                        imageId = R.drawable.modal_question;
                        msgTitle = context.getString(R.string.come_say_hello);
                        msgButton = context.getString(R.string.on_my_way);
                        break;
                    case ORDER_DISPATCHED:
                        imageId = R.drawable.modal_delivery;
                        msgTitle = "Order Dispatched";
                        orderId = payload.getOrderId();
                        break;
                    case ORDER_DELIVERED:
                        imageId = R.drawable.modal_delivery;
                        msgTitle = "Order Delivered";
                        break;
                    case LAST_CALL:
                        imageId = R.drawable.modal_last_call;
                        msgTitle = context.getString(R.string.last_call);
                        break;
                    case ORDER_STARTED:
                        imageId = R.drawable.modal_started;
                        msgTitle = context.getString(R.string.dialog_title_accepted);
                        msgButton = context.getString(R.string.dialog_close);
                        orderId = payload.getOrderId();
                        break;
                    case ORDER_READY:
                        imageId = R.drawable.modal_thumbs_up;
                        msgTitle = context.getString(R.string.dialog_title_ready);
                        msgButton = context.getString(R.string.dialog_close);
                        orderId = payload.getOrderId();
                        break;

                    case ORDER_REJECTED:
                        imageId = R.drawable.modal_refund;
                        msgTitle = context.getString(R.string.status_order_rejected);
                        msgButton = context.getString(R.string.ok);
                        isErrorEvent = true;
                        break;
                    case ORDER_REFUNDED:
                        imageId = R.drawable.modal_refund;
                        msgTitle = context.getString(R.string.status_order_refunded);
                        msgButton = context.getString(R.string.ok);
                        isErrorEvent = true;
                        break;

                    case CUSTOM_INFO:
                        // The icon is resolved by name, and an unknown name falls back to the
                        // warning image. Title and button text come straight from the payload.
                        imageId = getModalImageId(context, payload.getIconName());
                        msgTitle = payload.getTitle();
                        msgButton = payload.getButtonTitle();
                        break;
                }

                Intent modalIntent = new Intent(context, ModalActivity.class);
                // NEW_TASK is set because the activity is started from a non-activity context.
                modalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                modalIntent.putExtra("title", msgTitle);
                modalIntent.putExtra("desc", msg);
                modalIntent.putExtra("image", imageId);
                modalIntent.putExtra("button", msgButton);
                // The message body goes in "desc", and "errorEvent" is true only for rejected and
                // refunded orders.
                modalIntent.putExtra("noClickEvent", true);
                modalIntent.putExtra("errorEvent", isErrorEvent);
                modalIntent.putExtra("venue_id", payload.getVenueId());
                modalIntent.putExtra("order_id", orderId);

                context.startActivity(modalIntent);

            } else {
                String title;
                // The notification id is the order id when it is positive, otherwise the venue id.
                // For example, order 42 gives id 42, while order 0 with venue 7 gives id 7. A
                // later push with the same id replaces the earlier notification instead of adding
                // a new one.
                int notificationId = payload.getOrderId() > 0 ?
                    payload.getOrderId() : payload.getVenueId();

                // A missing or empty payload title falls back to the app name for both the
                // collapsed title and the expanded title.
                if (TextUtils.isEmpty(payload.getTitle())) {
                    title = context.getString(R.string.app_name);
                } else {
                    title = payload.getTitle();
                }
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(msg);
                bigTextStyle.setBigContentTitle(title);

                // Building output
                Bitmap largeIconImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);


                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // NOTIFICATION_CHANNEL_ID Channel is only required from Android Oreo and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created on every background push. Creating it again with an
                    // existing id leaves in place the importance and other settings the user
                    // controls.
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Acme", importance);
                    notificationChannel.setDescription("Acme Order Status Notifications");
                    // Configure the notification channel.
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{100, 300, 200, 300});
                    notificationChannel.enableVibration(true);
                    // A null manager makes the creation call throw, and the exception is only
                    // printed.
                    try {
                        manager.createNotificationChannel(notificationChannel);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                // The vibration, lights, sound and priority set here only govern devices below
                // Android O. On newer devices, the channel settings above take precedence.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setStyle(bigTextStyle)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setTicker(msg)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIconImage)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{100, 300, 200, 300})
                    .setLights(0xFF0000, 500, 500)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_DEFAULT);

                // Creating and sending Notification
                try {
                    // The request code is the notification id, so FLAG_UPDATE_CURRENT refreshes only
                    // the extras of the notification this push replaces.
                    Intent statusIntent = new Intent(context, getActivityForIntent(payload));
                    // The tapped notification hands the venue id, the raw order id and a push
                    // marker to the opened activity.
                    statusIntent.putExtra("venue_id", payload.getVenueId());
                    statusIntent.putExtra("order_id", payload.getOrderId());
                    statusIntent.putExtra("fromPush", true);
                    statusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, statusIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                    manager.notify(notificationId, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            NortatoLog.w(getClass(), "No message found in message (lol)");
        }
    }

    /**
     * The status screen is chosen only when the payload has a non-zero order id and a current
     * customer exists. Otherwise the main screen opens. For example, order 42 with no logged-in
     * customer opens the main screen.
     */
    private Class<?> getActivityForIntent(PushPayload payload) {
        if (payload.getOrderId() != 0 && NortatoSession.getCurrentCustomer() != null) {
            return StatusActivity.class;
        }
        return MainActivity.class;
    }

    /**
     * Looks up a drawable named "modal_" plus the icon name in the app package. getIdentifier
     * returns 0 when no such drawable exists, and then the warning image is used. For example,
     * "reward" resolves to modal_reward. A null name becomes "modal_null", which falls back unless
     * that drawable exists.
     */
    private int getModalImageId(Context context, String iconName) {
        int iconId;

        iconId = context.getResources().getIdentifier("modal_" + iconName, "drawable", context.getPackageName());
        if(iconId == 0){
            iconId = R.drawable.modal_warning;
        }

        return iconId;
    }

    /**
     * Returns null until a token has been stored.
     */
    public static String getToken() {
        return PreferenceManager
            .getDefaultSharedPreferences(NortatoApplication.getContext())
            .getString(FCM_TOKEN, null);
    }
}
