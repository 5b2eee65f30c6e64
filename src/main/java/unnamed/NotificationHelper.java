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
 * Posts the system notification for a push Span: id = start index, title = label, text =
 * tooltip. A tap opens NotificationReceiverActivity with the type (end index), the post id
 * (count), the title and the text as extras, which BaseActivity acts on.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "push";
    private static final String SILENT_CHANNEL_ID = "push_silent";
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(Span item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean playSound = AppController.preferences.getBoolean("playSound", true);
        // From Android 8 on the channel decides the sound: a silent one when the setting is off.
        String channelId = playSound ? CHANNEL_ID : SILENT_CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!playSound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, NotificationReceiverActivity.class);
        intent.putExtra(AppController.typeKey, item.getEndIndex());
        intent.putExtra(AppController.idKey, item.getCount());
        intent.putExtra(AppController.titleKey, item.getLabel());
        intent.putExtra(AppController.msgKey, item.getTooltip());
        // One pending intent per notification id, so each keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, item.getStartIndex(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item.getLabel())
                .setContentText(item.getTooltip())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(item.getTooltip()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (playSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        manager.notify(item.getStartIndex(), builder.build());
    }
}
