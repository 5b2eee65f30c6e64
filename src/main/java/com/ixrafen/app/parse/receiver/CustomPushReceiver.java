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
import unnamed.Span;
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
                        showAppNotification(msgTypeFromServer, getOptionalString(payload, context.getString(R.string.updateNotifTitle)), context.getString(R.string.updateNotifMsg), true);
                    }
                    break;

                case 2: // AppInfo
                    String appMessage = payload.getString(AppController.msgKey);

                    showAppNotification(msgTypeFromServer, getOptionalString(payload, context.getString(R.string.app_name)), appMessage, false);
                    break;

                case 3: // Mayor comment
                    showSimpleNotification(payload.getInt(AppController.idKey), msgTypeFromServer, getOptionalString(payload, context.getString(R.string.app_name)), context.getText(R.string.newMayorComment) + ": " + payload.getString(AppController.msgKey));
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

    private void showSimpleNotification(int id, int endIndex, String title, String message) {
        Span notif = new Span(id, id, endIndex);
        notif.setLabel(title);
        notif.setTooltip(message);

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

    private void showAppNotification(int uniqueIndex, String title, String message, boolean linkToIntro) {

        // Update notices always use id 0, while every other app notice gets a fresh id.
        final int notifId = linkToIntro ? 0 : UiUtils.generateUniqueId();

        Span notif = new Span(notifId, uniqueIndex);
        notif.setLabel(title);
        notif.setTooltip(message);

        dispatchNotification(notif, false);
    }

    /**
     * Types 5 and 6 (comment, like) bump the stored counter, and type 4 sets it to the new
     * status. Type 7 builds a Span that is never stored and dispatched without a database update.
     */
    private void showNotification(int uniqueIndex, int Id, String label, String tooltip, boolean newUpdate) {
        boolean linkToPost = false;
        if (uniqueIndex == 7) {
            linkToPost = true;
        }

        Span notif = getOrCreateNotification(Id, uniqueIndex, linkToPost);
        // Offset counts repeats. With three comments on one post, offset is 3.
        if (newUpdate) // For comment & likes we update, but not for change status
            notif.setOffset(notif.getOffset() + 1);
        else if (uniqueIndex == 4) // For change status the offset holds the new status
            notif.setOffset(Integer.parseInt(label));

        // Label and tooltip must be set before dispatch, because buildNotificationText reads the
        // label back.
        notif.setLabel(label);
        notif.setTooltip(tooltip);

        dispatchNotification(notif, !linkToPost);
    }

    /**
     * Looks up the Span for this id and type. If increaseUniqueIndex is true, a missing Span is
     * created in memory only, with the negated id. Otherwise a new Span is created with a fresh
     * unique id and inserted before use.
     */
    private Span getOrCreateNotification(int Id, int uniqueIndex, boolean increaseUniqueIndex) {
        Span span = AppController.getInstance().volleyHelper.findNotification(Id, uniqueIndex);
        if (span == null) {
            if (increaseUniqueIndex) {
                span = new Span(Id, uniqueIndex, 0, Id * -1);
            } else {
                span = new Span(Id, uniqueIndex, 0, UiUtils.generateUniqueId());
                AppController.getInstance().volleyHelper.insertNotification(span);
            }
        }
        return span;
    }

    /**
     * The database update runs before the preference checks, so stored counts and labels change
     * even when the notification is then suppressed.
     */
    private void dispatchNotification(Span item, boolean updateDB) {
        if (updateDB) {
            item.setLabel(buildNotificationText(item));
            AppController.getInstance().volleyHelper.updateNotification(item);
        }

        // Respect the user's notification preferences for post and mayor messages
        if ((item.getEndIndex() == 6 || item.getEndIndex() == 5 || item.getEndIndex() == 4 || item.getEndIndex() == 7) && !AppController.preferences.getBoolean("post", true))
            return;

        if (item.getEndIndex() == 3 && !AppController.preferences.getBoolean("mayor", true))
            return;


        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification(item);
    }

    /**
     * Only types 4, 5 and 6 reach this from here. Types 3 and 7 dispatch with updateDB false, and
     * any unmatched type yields "".
     */
    private String buildNotificationText(Span item) {
        String msg = "";
        switch (item.getEndIndex()) {
            case 3:
                msg = context.getString(R.string.mayorComment) + ": " + item.getTooltip();
                break;

            case 4:
                // For type 4, the offset is read as a status code.
                msg = context.getString(R.string.statusChanged) + ": " + AppController.getStatusText(context, item.getOffset());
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
     * Example: label "Ali" with offset 3 gives "Ali <and> 2 <others>". At offset 1 or below, the
     * label is returned unchanged.
     */
    private String describeNotification(Span item) {
        String msg = item.getLabel();
        if (item.getOffset() > 1) {
            msg = msg + " " + context.getString(R.string.and) +
                    " " + (item.getOffset() - 1) +
                    " " + context.getString(R.string.others);
        }

        return msg;
    }

    /**
     * Returns the payload's title if it can be read, and the given substitute otherwise.
     */
    private String getOptionalString(JSONObject payload, String substitute) {
        try {
            substitute = payload.getString(AppController.titleKey);
        } catch (Exception e) {

        }
        return substitute;
    }

}
