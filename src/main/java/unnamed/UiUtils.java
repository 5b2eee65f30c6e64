/*
 * Static UI helpers shared across screens. Screen size is cached in two static fields filled by
 * loadScreenSize, and until that runs getScreenHeight answers 800. Messages go out as snackbars in
 * the app font, falling back to a toast, and the login checks read the preference store through
 * AppHelper. generateUniqueId draws random ids and checks them against the notification database
 * until one is free.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;

public class UiUtils {

    private static int screenHeight = -1;
    private static int screenWidth = -1;

    ////////////////////////////////////////////////////////////////////////////////

    public static int randomInt(int max) {
        // Delegates to AppController's random field, so every helper here draws from that one
        // generator.
        return AppController.getInstance().random.nextInt(max);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static void loadScreenSize(Context context) {
        // Both fields are zeroed first, so a lookup that throws leaves 0 rather than the -1 that
        // getScreenHeight replaces with 800.
        screenHeight = 0;
        screenWidth = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Above HONEYCOMB_MR1 (12) means API 13 or later, where Display.getSize exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenWidth = size.x;
        } else {
            // Older APIs offer only the deprecated getHeight and getWidth.
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////


    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static void showJsonError(View coordinatorView) {
        // Type 0 selects the normal snackbar color.
        showSnackbar(coordinatorView, coordinatorView.getContext().getString(R.string.jsonIsNotParsalable), 0);
    }

    ////////////////////////////////////////////////////////////////////////////////


    public static void showSnackbar(View coordinatorView, String message, int snackbarType) {
        try {
            Snackbar snackbar = Snackbar.make(coordinatorView, message, Snackbar.LENGTH_LONG);
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            TypefaceUtils.applyTypefaceToView(coordinatorView.getContext(), snackbarText, "fonts/iransansr.ttf");
            snackbarText.setTypeface(snackbarText.getTypeface(), Typeface.NORMAL);
            snackbarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, snackbarText.getResources().getDimension(R.dimen.font_size_xsmall));

            // Only -1 picks the snakeBar_n color; every other type, 0 included, gets
            // snakeBar_normal.
            switch (snackbarType) {
                case -1:
                    snackbarText.setTextColor(coordinatorView.getContext().getResources().getColor(R.color.snakeBar_n));
                    break;
                default:
                    snackbarText.setTextColor(coordinatorView.getContext().getResources().getColor(R.color.snakeBar_normal));
                    break;
            }
            snackbar.show();

        } catch (Exception exp) {
            // Any failure while building or styling the snackbar, such as a view with no suitable
            // parent, falls back to a toast on the application context; a failing toast is
            // ignored.
            try {
                showToast(AppController.getInstance(), message);
            } catch (Exception ignored) {
            }
        }
    }

    public static void playAnimation(View view, Techniques technique, int duration) {
        // Animation errors are swallowed, so callers need no handling of their own.
        try {
            YoYo.with(technique).duration(duration).playOn(view);
        } catch (Exception ig) {
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static boolean isLoggedIn() {
        // check login state
        return AppHelper.preferenceStore.getBoolean("isLogin", false);
    }

    ////////////////////////////////////////////////////////////////////////////////


    public static boolean checkLogin(Activity context, boolean silent) {
        // Returns false when logged out; the prompt is shown only when silent is false.
        if (UiUtils.isLoggedIn()) return true;
        else if (!silent)
            AppHelper.showLoginPrompt(context);
        return false;
    }

    public static boolean isEmpty(AppCompatEditText editText) {
        // Trims first, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        // Unlike isEmpty, this does not trim: null and "" give false, but "  " gives true.
        return (!TextUtils.isEmpty(str));
    }
    public static int getScreenHeight() {
        // -1 means loadScreenSize has not run yet, and 800 is returned in its place.
        return screenHeight == -1 ? 800 : screenHeight;

    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension; an id of 0 means it was not found, and the method
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getEditTextValue(AppCompatEditText editText) {
        return editText.getText().toString();
    }
    public static boolean isInvalidData(String str) {
        // Treats null, the empty string and two fixed no-data texts as invalid; the match is
        // exact, so "No Data " with a trailing space passes as valid.
        return str == null || str.equals("Invalid Data...") || str.equals("No Data") || str.equals("");
    }
    // picks a random non-zero id that is not stored yet, neither positive nor negated
    public static int generateUniqueId() {
        // Each attempt costs two database queries, and the loop ends only when a free id is drawn.
        while (true) {
            int uniqueId = randomInt(55555);
            if (uniqueId != 0 && AppController.getInstance().notificationDatabase.getNidsForPid(String.valueOf(uniqueId)).size() == 0 &&
                    AppController.getInstance().notificationDatabase.getNidsForPid(String.valueOf(uniqueId * -1)).size() == 0) {
                return uniqueId;
            }
        }
    }
    public static String removeBlankLines(String text) {
        // (?m) makes ^ match at every line start, so lines holding only spaces or tabs are removed
        // together with their LF or CRLF; "a\n \nb" becomes "a\nb". A blank last line without a
        // newline stays.
        return text.replaceAll("(?m)^[ \t]*\r?\n", "");
    }
    public static void markEmpty(AppCompatEditText field) {
        // Plays a 375 ms Tada animation, swaps in the txt_empty background and adds an
        // EmptyFieldWatcher; each call adds another watcher to the field.
        UiUtils.playAnimation(field, Techniques.Tada, 375);
        field.setBackgroundResource(R.drawable.txt_empty);
        field.addTextChangedListener(new EmptyFieldWatcher(field));
    }

}
