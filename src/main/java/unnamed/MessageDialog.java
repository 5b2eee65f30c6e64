/*
 * Builds a custom dialog from a layout resource: the constructor inflates it, fills in the title
 * and optional message, applies the app font and wraps the view in a DialogBuilder. That builder
 * is kept in a static field, so every MessageDialog shares one dialog, and creating a new one
 * dismisses the previous one. Buttons start unclickable; setButtons wires them to
 * PositiveClickListener or NegativeClickListener, which call the DialogCallback and then dismiss.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrafen.app.tehraneZiba.R;

public class MessageDialog {

    /**
     * Static, so show, dismiss and getDialog act on the most recently constructed dialog, which is
     * not necessarily this instance's.
     */
    private static DialogBuilder dialog;
    Context context;
    AppCompatTextView titleText;
    AppCompatTextView okButton;
    AppCompatTextView cancelButton;
    TextView messageText;
    private View rootView;

    /**
     * The layout must contain dialog_titleTxt, dialog_ok and dialog_cancel, plus dialog_msg_txt
     * when msg is non-null; a null msg leaves the message view as inflated.
     */
    public MessageDialog(Context context, final String title, String msg, int contentViewId, boolean cancelable) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(contentViewId, null);
        titleText = (AppCompatTextView) rootView.findViewById(R.id.dialog_titleTxt);
        titleText.setText(title);
        TypefaceUtils.applyTypefaceToView(context, titleText, "fonts/iransansr.ttf");
        if (msg != null) {
            messageText = (TextView) rootView.findViewById(R.id.dialog_msg_txt);
            messageText.setText(msg);
            TypefaceUtils.applyTypefaceToView(context, messageText, "fonts/iransansr.ttf");
            // Lets long messages scroll inside the text view.
            messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        okButton = (AppCompatTextView) rootView.findViewById(R.id.dialog_ok);
        okButton.setClickable(false);
        TypefaceUtils.applyTypefaceToView(context, okButton, "fonts/iransansr.ttf");
        cancelButton = (AppCompatTextView) rootView.findViewById(R.id.dialog_cancel);
        cancelButton.setClickable(false);
        TypefaceUtils.applyTypefaceToView(context, cancelButton, "fonts/iransansr.ttf");
        // Dismisses the dialog built by an earlier instance before the shared reference is
        // replaced.
        dismiss();
        dialog = null;
        dialog = new DialogBuilder(context).setTitle(title).setContentView(rootView).setCancelable(cancelable);
    }

    private void applyTextColor(AppCompatTextView textView, int colorId) {
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    public View getView() {
        return rootView;
    }

    /**
     * A null or empty label leaves that button unclickable with its layout text; callback must be
     * non-null when any label is given, since a click calls it.
     */
    public void setButtons(String positiveText, String negativeText, final DialogCallback callback) {
        if (UiUtils.isNotEmpty(negativeText)) {
            cancelButton.setClickable(true);
            cancelButton.setText(negativeText);
            cancelButton.setOnClickListener(new NegativeClickListener(this, callback));
        }
        if (UiUtils.isNotEmpty(positiveText)) {
            okButton.setClickable(true);
            okButton.setText(positiveText);
            okButton.setOnClickListener(new PositiveClickListener(this, callback));
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public DialogBuilder getDialog() {
        return dialog;
    }


    /**
     * Enabling makes both buttons clickable, even if setButtons wired only one of them.
     */
    public void setButtonsEnabled(boolean enabled) {
        okButton.setClickable(enabled);
        cancelButton.setClickable(enabled);
        if (enabled) {
            applyTextColor(okButton, R.color.dialog_btn_positive);
            applyTextColor(cancelButton, R.color.dialog_btn_negative);
        } else {
            applyTextColor(okButton, R.color.dialog_gray);
            applyTextColor(cancelButton, R.color.dialog_gray);
        }
    }

    /**
     * Shows the layout's empty-state view (id dialog_empty), as the likers dialog does when no
     * liker could be loaded.
     */
    public void showEmptyState() {
        rootView.findViewById(R.id.dialog_empty).setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
