/*
 * Callers chain setTitle, setContentView and setCancelable, then add a dismiss listener and call
 * show; dismiss closes the same dialog. The last three methods return nothing, so they end a
 * chain.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * Small wrapper around android.app.Dialog whose setters can be chained. The content view draws
 * its own title, so the window has none.
 */
public class DialogBuilder {

    private final Dialog dialog;

    public DialogBuilder(Context context) {
        dialog = new Dialog(context);
        // Has to run before setContentView, because the platform accepts window features only
        // before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder setContentView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The dialog keeps one dismiss listener, so a second call replaces the first.
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
