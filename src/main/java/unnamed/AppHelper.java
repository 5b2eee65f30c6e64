/*
 * Static helpers for the report screens: turning a status id into icon text or a name suffix,
 * editing a list of Report objects shown through a RecyclerView adapter, showing dialogs, and a
 * few device checks. The three list editors share findReportByCode, which matches on report code,
 * and they notify the adapter only when a match was changed. The static fields are process-wide,
 * and currentDialog lets each showDialog call close the dialog that the previous call opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;

import com.ixrafen.app.tehraneZiba.R;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AppHelper {

    public static String appName = "tehraneZiba";
    /**
     * Last dialog opened through showDialog, kept so the next call can dismiss it; showLoginPrompt
     * does not store its dialog here.
     */
    public static MessageDialog currentDialog;
    public static SecurePreferences preferenceStore;
    public static SharedPreferences.Editor preferenceEditor;
    public static Handler handler;
    public static Bitmap selectedImage;

    /**
     * Ids 1, 3 and 4 each get their own icon text; every other id, such as 0 or 2, falls to the
     * InDoing icon.
     */
    public static String getStatusIcon(Context context, int statusId) {

        switch (statusId) {
            case 1:
                return (String) context.getText(R.string.mayorStatus_awesomeFont_icon_InProgress);
            case 3:
                return (String) context.getText(R.string.mayorStatus_awesomeFont_icon_Fixed);
            case 4:
                return (String) context.getText(R.string.mayorStatus_awesomeFont_icon_NotFixed);
            default:
                return (String) context.getText(R.string.mayorStatus_awesomeFont_icon_InDoing);
        }
    }

    /**
     * For any status other than 3 the name gains a space and the not-applied text, so status 1
     * turns name X into X followed by that text; status 3 returns the name unchanged.
     */
    public static String appendNotAppliedComment(Context context, String name, int statusId) {

        if (AppHelper.isNotApproved(statusId)) {
            name = name + " " + context.getString(R.string.commentNotAplied);
        }

        return name;
    }

    /**
     * String.split drops trailing empty pieces, so a/b/c.jpg gives c.jpg and a/b/ gives b; a path
     * made only of slashes splits to an empty array, and the index then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String lastPathSegment(String path) {

        String[] elements = path.split("/");
        return elements[elements.length - 1];
    }

    /**
     * Writes fixed Username and Password entries and the given Action into the caller's own map,
     * replacing any values already under those keys, and returns that same map.
     */
    public static Map addAuthParams(String action, Map params) {

        params.put("Username", "admin");
        params.put("Password", "YOUR_PASSWORD");
        params.put("Action", action);

        return params;
    }

    /**
     * Linear scan that returns the first report whose code equals the given one, or null; a report
     * with a null code throws NullPointerException here.
     */
    private static Report findReportByCode(ArrayList reports, String code) {

        for (Iterator it = reports.iterator(); it.hasNext();) {
            Report item = (Report) it.next();

            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unlike showDialog, this dialog is not tracked in currentDialog and is built with cancelable
     * false; its positive button opens a login screen through LoginDialogListener.
     */
    public static void showLoginPrompt(Activity activity) {

        MessageDialog messageDialog = new MessageDialog(activity, (String) activity.getText(R.string.user_guest), (String) activity.getText(R.string.user_loginMassage), R.layout.dialog_simple_layout, false);
        messageDialog.setButtons((String) activity.getText(R.string.user_loginMassage_ok), (String) activity.getText(R.string.user_loginMassage_cancel), new LoginDialogListener(activity));
        messageDialog.show();
    }

    /**
     * Turns the screen on and holds a full wake lock; no reference is kept, so the 15000 ms
     * timeout, 15 seconds, is its only release.
     */
    public static void acquireWakeLock(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "wakeLocker");
        wakeLock.acquire(15000);
    }

    public static void showDialog(Context context, String title, String message, String positiveText, String negativeText, boolean cancelable) {

        // Dismissing before replacing means at most one dialog from this method is on screen at a
        // time.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new MessageDialog(context, title, message, R.layout.dialog_simple_layout, cancelable);
        currentDialog.setButtons(positiveText, negativeText, new NoOpDialogListener());
        currentDialog.show();
    }

    /**
     * The adapter's notifyDataSetChanged() is called only when a report was actually removed.
     */
    public static void removeReport(ArrayList reports, String code, RecyclerView.Adapter adapter) {

        Report item = findReportByCode(reports, code);
        if (item != null) {
            reports.remove(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only title, description and location are taken from updatedItem, and state resets to 1.
     */
    public static void mergeReport(ArrayList reports, Report updatedItem, RecyclerView.Adapter adapter) {

        Report item = findReportByCode(reports, updatedItem.getCode());
        if (item != null) {
            item.copyFrom(updatedItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only status 3, the id that also gets the Fixed icon, counts as approved.
     */
    public static boolean isNotApproved(int statusId) {
        return statusId != 3;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // getPackageInfo throws NameNotFoundException for an absent package, which is how a
        // missing package is detected.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void replaceReport(ArrayList reports, Report updatedItem, RecyclerView.Adapter adapter) {

        // The found report takes updatedItem's own entries list object, not a copy, plus its
        // comment count; its other fields stay as they were.
        Report item = findReportByCode(reports, updatedItem.getCode());
        if (item != null) {
            item.adoptEntries(updatedItem);
            adapter.notifyDataSetChanged();
        }
    }

    public static boolean hasCamera(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
