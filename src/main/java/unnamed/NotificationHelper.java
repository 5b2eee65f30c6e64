/*
 * For one PushNotification it picks the sound or silent channel from the playSound setting (true
 * when unset), creates that channel on Android 8 and later, builds a tap intent to
 * NotificationReceiverActivity with the item's fields, and posts a big-text notification that
 * closes when tapped. The notification id is both the pending intent's request code and the notify
 * id, so a later push with the same id replaces the shown notification and, through
 * FLAG_UPDATE_CURRENT, its extras.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.NotificationReceiverActivity;
import com.ixrafen.app.tehraneZiba.R;

/**
 * Posts the system notification for a push notification under its notification id. A tap opens
 * NotificationReceiverActivity with the type, the post id, the title and the message as extras,
 * which BaseActivity acts on.
 */
public class NotificationHelper {

    /**
     * Two ids because the app cannot change a channel's sound once the channel exists; turning the
     * setting off sends new notifications to the second channel.
     */
    private static final String CHANNEL_ID = "push";
    private static final String SILENT_CHANNEL_ID = "push_silent";
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(PushNotification item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean playSound = AppController.preferences.getBoolean("playSound", true);
        // From Android 8 on the channel decides the sound: a silent one when the setting is off.
        String channelId = playSound ? CHANNEL_ID : SILENT_CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its sound as it was, so calling this
            // for every notification is allowed.
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!playSound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, NotificationReceiverActivity.class);
        intent.putExtra(AppController.typeKey, item.getType());
        intent.putExtra(AppController.idKey, item.getPostId());
        intent.putExtra(AppController.titleKey, item.getTitle());
        intent.putExtra(AppController.msgKey, item.getMessage());
        // One pending intent per notification id, so each keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, item.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item.getTitle())
                .setContentText(item.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(item.getMessage()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // On versions before 8 this flag alone decides whether the notification plays a sound.
        if (playSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        manager.notify(item.getNotificationId(), builder.build());
    }
}
