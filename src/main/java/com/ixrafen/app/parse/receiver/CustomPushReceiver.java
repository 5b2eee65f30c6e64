package com.ixrafen.app.parse.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotificationHelper;
import unnamed.PushNotification;
import unnamed.UiUtils;

/**
 * Turns push payloads into local notifications according to their type code. Types 1 to 7 are
 * handled, and any other code is ignored.
 */
public class CustomPushReceiver extends ParsePushBroadcastReceiver {
    private final String TAG = CustomPushReceiver.class.getSimpleName();
    public static Context context;
    private Intent pushIntent;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Stored before anything else, because every helper below reads the static context rather
        // than a parameter.
        CustomPushReceiver.context = context;
        if (intent == null)
            return;

        try {
            // The payload arrives as a JSON string under the KEY_PUSH_DATA extra.
            JSONObject json = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));

            Log.e(TAG, "Push received: " + json);
            pushIntent = intent;
            handlePushPayload(json);
        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    /**
     * A missing required key throws JSONException, which drops the whole push with no
     * notification.
     */
    private void handlePushPayload(JSONObject payload) {
        try {

            final int msgTypeFromServer = payload.getInt(AppController.typeKey);
            switch (msgTypeFromServer) {
                case 1: // Update
                    double updatedVersion = payload.getDouble(AppController.msgKey);
                    // Only a version higher than the installed one notifies. With 1.5 installed,
                    // 1.6 notifies and 1.5 does not.
                    if (isUpdateRequired(updatedVersion)) {
                        showAppNotification(msgTypeFromServer, getTitleOr(payload, context.getString(R.string.updateNotifTitle)), context.getString(R.string.updateNotifMsg), true);
                    }
                    break;

                case 2: // AppInfo
                    String appMessage = payload.getString(AppController.msgKey);

                    showAppNotification(msgTypeFromServer, getTitleOr(payload, context.getString(R.string.app_name)), appMessage, false);
                    break;

                case 3: // Mayor comment
                    showSimpleNotification(payload.getInt(AppController.idKey), msgTypeFromServer, getTitleOr(payload, context.getString(R.string.app_name)), context.getText(R.string.newMayorComment) + ": " + payload.getString(AppController.msgKey));
                    break;

                case 4: // PostStatuChanged
                    showNotification(4, payload.getInt(AppController.idKey), String.valueOf(payload.getInt(AppController.msgKey)), payload.getString(AppController.titleKey), false);
                    break;

                case 5: // Comment
                    showNotification(5, payload.getInt(AppController.idKey), payload.getString(AppController.msgKey), payload.getString(AppController.titleKey), true);
                    break;

                case 6: // Like
                    showNotification(6, payload.getInt(AppController.idKey), payload.getString(AppController.msgKey), payload.getString(AppController.titleKey), true);
                    break;

                case 7: // PostAcceptance
                    String acceptance = payload.getString(AppController.msgKey);
                    // Any value other than "Accepted" is treated as a rejection and appended as
                    // the reason, for example "<postRejected>: Spam".
                    final String msg = (acceptance.equals("Accepted")) ? context.getString(R.string.postApproved) : context.getString(R.string.postRejected) + ": " + acceptance;

                    showNotification(7, payload.getInt(AppController.idKey), msg, payload.getString(AppController.titleKey), false);
                    break;

            }

        } catch (JSONException e) {
        }
    }

    private void showSimpleNotification(int postId, int type, String title, String message) {
        PushNotification notif = new PushNotification(postId, postId, type);
        notif.setTitle(title);
        notif.setMessage(message);

        dispatchNotification(notif, false);
    }

    /**
     * versionName must parse as a plain decimal such as "1.5". If the package cannot be found, the
     * result is false.
     */
    private boolean isUpdateRequired(double updatedVersion) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        double currentVersion = 0.0;
        if (pInfo != null) {
            currentVersion = Double.valueOf(pInfo.versionName);

            if (updatedVersion > currentVersion)
                return true;
        }
        return false;
    }

    private void showAppNotification(int type, String title, String message, boolean isUpdate) {

        // Update notices always use id 0, while every other app notice gets a fresh id.
        final int notifId = isUpdate ? 0 : UiUtils.generateUniqueId();

        PushNotification notif = new PushNotification(notifId, type);
        notif.setTitle(title);
        notif.setMessage(message);

        dispatchNotification(notif, false);
    }

    /**
     * Types 5 and 6 (comment, like) bump the stored counter, and type 4 sets it to the new
     * status. Type 7 builds a notification that is never stored and dispatched without a database
     * update.
     */
    private void showNotification(int type, int postId, String title, String message, boolean newUpdate) {
        boolean notStored = false;
        if (type == 7) {
            notStored = true;
        }

        PushNotification notif = getOrCreateNotification(postId, type, notStored);
        // The number counts repeats. With three comments on one post, it is 3.
        if (newUpdate) // For comment & likes we update, but not for change status
            notif.setNumber(notif.getNumber() + 1);
        else if (type == 4) // For change status the number holds the new status
            notif.setNumber(Integer.parseInt(title));

        // Title and message must be set before dispatch, because buildNotificationText reads the
        // title back.
        notif.setTitle(title);
        notif.setMessage(message);

        dispatchNotification(notif, !notStored);
    }

    /**
     * Looks up the notification for this post id and type. If notStored is true, a missing one is
     * created in memory only, with the negated post id. Otherwise a new one is created with a
     * fresh unique id and inserted before use.
     */
    private PushNotification getOrCreateNotification(int postId, int type, boolean notStored) {
        PushNotification notification = AppController.getInstance().notificationDatabase.findNotification(postId, type);
        if (notification == null) {
            if (notStored) {
                notification = new PushNotification(postId, type, 0, postId * -1);
            } else {
                notification = new PushNotification(postId, type, 0, UiUtils.generateUniqueId());
                AppController.getInstance().notificationDatabase.insertNotification(notification);
            }
        }
        return notification;
    }

    /**
     * The database update runs before the preference checks, so stored counts change and titles
     * are rebuilt even when the notification is then suppressed.
     */
    private void dispatchNotification(PushNotification item, boolean updateDB) {
        if (updateDB) {
            item.setTitle(buildNotificationText(item));
            AppController.getInstance().notificationDatabase.updateNotification(item);
        }

        // Respect the user's notification preferences for post and mayor messages
        if ((item.getType() == 6 || item.getType() == 5 || item.getType() == 4 || item.getType() == 7) && !AppController.preferences.getBoolean("post", true))
            return;

        if (item.getType() == 3 && !AppController.preferences.getBoolean("mayor", true))
            return;


        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification(item);
    }

    /**
     * Only types 4, 5 and 6 reach this from here. Types 3 and 7 dispatch with updateDB false, and
     * any unmatched type yields "".
     */
    private String buildNotificationText(PushNotification item) {
        String msg = "";
        switch (item.getType()) {
            case 3:
                msg = context.getString(R.string.mayorComment) + ": " + item.getMessage();
                break;

            case 4:
                // For type 4, the number is read as a status code.
                msg = context.getString(R.string.statusChanged) + ": " + AppController.getStatusText(context, item.getNumber());
                break;

            case 5:
                msg = context.getText(R.string.notification_comment) + ": " + describeNotification(item);
                break;

            case 6:
                msg = context.getText(R.string.notification_like) + " " + context.getString(R.string.New) + " : " + describeNotification(item);
                break;
        }
        return msg;
    }

    /**
     * Example: title "Ali" with number 3 gives "Ali <and> 2 <others>". At number 1 or below, the
     * title is returned unchanged.
     */
    private String describeNotification(PushNotification item) {
        String msg = item.getTitle();
        if (item.getNumber() > 1) {
            msg = msg + " " + context.getString(R.string.and) +
                    " " + (item.getNumber() - 1) +
                    " " + context.getString(R.string.others);
        }

        return msg;
    }

    /**
     * Returns the payload's title if it can be read, and the given fallback otherwise.
     */
    private String getTitleOr(JSONObject payload, String fallback) {
        try {
            fallback = payload.getString(AppController.titleKey);
        } catch (Exception e) {

        }
        return fallback;
    }

}
