/*
 * Base activity for the app's screens. onCreate locks portrait, reports the app open to Parse
 * analytics and registers the activity with AppController, and onDestroy unregisters it. Each
 * onResume reapplies the keep-screen-on preference. It also consumes any intent left in
 * AppController.lastIntent, whose type extra either opens one issue or shows an update dialog. The
 * ActivityCallbacks methods do nothing here.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.WindowManager;

import com.ixrafen.app.UserControls.CardActionState;
import com.parse.ParseAnalytics;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import unnamed.AppHelper;
import unnamed.MessageDialog;
import unnamed.Report;
import unnamed.TypefaceUtils;

public class BaseActivity extends Activity implements ActivityCallbacks
{
    /**
     * Not assigned in this class; the response listeners hide it with GONE when an answer arrives.
     */
    public SmoothProgressBar progressBar;
    /**
     * Set by setupToolbar and null until it runs.
     */
    AppCompatTextView homeIcon;

    /**
     * Types 3 to 7 all open one issue. Only type 3 (a mayor comment) opens the mayor comment dialog
     * first, and other types are ignored.
     */
    private void dispatchTypeAction(int issueId, int type)
    {
        switch (type)
        {
            case 3:
            {
                openShowOneIssue(String.valueOf(issueId), true);
                break;
            }

            case 4:
            {
                openShowOneIssue(String.valueOf(issueId), false);
                break;
            }

            case 5:
            {
                openShowOneIssue(String.valueOf(issueId), false);
                break;
            }

            case 6:
            {
                openShowOneIssue(String.valueOf(issueId), false);
                break;
            }

            case 7:
            {
                openShowOneIssue(String.valueOf(issueId), false);
                break;
            }

            default:
            {
                break;
            }


        }
    }

    private void handleIntentExtras(Intent i)
    {
        Bundle extras = i.getExtras();
        if (extras != null)
        {
            // getInt returns 0 when the key is absent, and 0 matches neither branch, so such an
            // intent does nothing.
            int type = extras.getInt(AppController.typeKey);

            // This check lists the same types as dispatchTypeAction's cases; types 1 and 2 go to
            // the update dialog, and anything outside 1 to 7 is ignored.
            if (type == 4 || type == 5 || type == 6 || type == 3 || type == 7)
                dispatchTypeAction(extras.getInt(AppController.idKey), type);

            else if (type == 1 || type == 2)
                showUpdateDialog(extras.getString(AppController.titleKey), extras.getString(AppController.msgKey), type == 1);
        }
    }

    /**
     * Type 1 arrives as force=true and gets a non-cancelable update dialog with
     * UpdateDialogButtonListener. Type 2 gets a plain dialog with only a close button.
     */
    private void showUpdateDialog(String title, String message, boolean force)
    {
        if (force)
        {
            // AppHelper.currentDialog is shared across screens, so an earlier dialog is dismissed
            // first and the update dialog does not stack on top of it.
            if (AppHelper.currentDialog != null)
                AppHelper.currentDialog.getDialog().dismiss();

            AppHelper.currentDialog = new MessageDialog(this, title, message, R.layout.dialog_simple_layout, false);
            AppHelper.currentDialog.setButtons((String) getText(R.string.dialogUpdate_yes), (String) getText(R.string.dialogUpdate_No), new UpdateDialogButtonListener(this));
            // Back and outside taps cannot close it; only the negative button, which dismisses
            // currentDialog, can.
            AppHelper.currentDialog.setCancelable(false);
            AppHelper.currentDialog.show();
        }
        else
            AppHelper.showDialog(this, title, message, null, (String) getText(R.string.closeDialog), false);
    }

    /**
     * Call only after the content view containing R.id.toolbar_home is set; otherwise homeIcon is
     * null and setting its click listener throws.
     */
    protected void setupToolbar()
    {
        homeIcon = (AppCompatTextView) findViewById(R.id.toolbar_home);
        TypefaceUtils.applyTypefaceToTextView(this, homeIcon, "fonts/fontawesome_webfont.ttf");
        // Tapping the home icon returns to MainActivity.
        homeIcon.setOnClickListener(new HomeClickListener(this));
    }

    /**
     * Every ActivityCallbacks method from here to onPostAction is empty; a subclass overrides just
     * the events it needs.
     */
    @Override
    public void onPostPublished(String postId)
    {
    }

    @Override
    public void showMessage(String message, int snackbarType)
    {
    }

    @Override
    public void onPostRated(String postId, int userRate, double averageRate)
    {
    }

    @Override
    public void onCommentApproved(String postId, String commentId)
    {
    }

    @Override
    public void onCommentAdded(String postId, String commentId, String text)
    {
    }

    @Override
    public void onLikeChanged(String postId, boolean liked)
    {
    }

    @Override
    public void onUserControlEvent(CardActionState state)
    {
    }

    @Override
    public void onPostAction(Report data, PostAction action)
    {
    }

    protected void openShowOneIssue(String id, boolean showMayorComment)
    {
        // The issue id is sent as a string under "one", with the mayor-comment flag alongside.
        Intent i = new Intent(getApplicationContext(), ShowOneIssueActivity.class);
        i.putExtra("showMayorCommentIntentName", showMayorComment);
        i.putExtra("one", id);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every screen built on this class stays in portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        // Paired with removeListener in onDestroy, so the activity sits in AppController's
        // listener list only between these two calls.
        AppController.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy()
    {
        AppController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The default is true, so when the preference was never saved the screen is kept on.
        if (AppController.preferences.getBoolean("screenKeep", true))
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // lastIntent lives on the shared controller. Clearing it after handling makes its action
        // run once, in whichever activity resumes first.
        if (AppController.getInstance().lastIntent != null)
        {
            handleIntentExtras(AppController.getInstance().lastIntent);
            AppController.getInstance().lastIntent = null;
        }
    }
}
