/*
 * Shows a form with title, message, address and an image for a report, then either uploads it as a
 * new report or sends an update to an existing one. Input arrives through static fields:
 * editingIssue and the three prefill strings for the text, and AppHelper.selectedImage for the
 * picture. onCreate binds the views and then calls restoreForm, which uses editingIssue when it is
 * set and the prefills otherwise. uploadNewReport writes the image to a file and starts a
 * FileUploadTask with the fields. updateReport sends a JSON request that keeps the existing
 * attachment. onDestroy clears editingIssue, so a later launch without it starts as a new report.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.AvatarStorage;
import unnamed.FileUploadTask;
import unnamed.ImageUtils;
import unnamed.Report;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class NewIssueActivity extends BaseActivity {
    /**
     * When non-null, the form works in edit mode: restoreForm fills from it, and updateReport
     * reads its code and image URI from it.
     */
    public static Report editingIssue;
    public static String prefillTitle;
    public static String prefillMessage;
    public static String prefillAddress;
    /**
     * Set in onCreate to the most recently created instance.
     */
    static NewIssueActivity instance;
    AppCompatEditText titleEdit;
    AppCompatEditText messageEdit;

    AppCompatEditText addressEdit;

    AppCompatTextView sendButton;
    /**
     * Null until uploadNewReport starts a task; onBackPressed cancels it when it is set.
     */
    FileUploadTask uploadTask;
    Toolbar toolbar;
    LinearLayout formLayout;
    ImageView imageView;
    List pendingFiles = new ArrayList();
    List pendingItems = new ArrayList();

    /**
     * The image is set first, so the prefill path also shows it; the edit path then replaces it
     * with the scaled bitmap from fillFromIssue.
     */
    private void restoreForm() {
        imageView.setImageBitmap(AppHelper.selectedImage);
        if (editingIssue != null) {
            fillFromIssue();
        } else {
            // Each prefill is applied only when UiUtils.isNotEmpty accepts it, otherwise the field
            // keeps its layout text.
            if (UiUtils.isNotEmpty(NewIssueActivity.prefillTitle))
                titleEdit.setText(NewIssueActivity.prefillTitle);
            if (UiUtils.isNotEmpty(NewIssueActivity.prefillMessage))
                messageEdit.setText(NewIssueActivity.prefillMessage);
            if (UiUtils.isNotEmpty(NewIssueActivity.prefillAddress))
                addressEdit.setText(NewIssueActivity.prefillAddress);
        }
        imageView.setOnClickListener(new NewIssueSaveClickListener(this));
    }

    /**
     * Precondition: editingIssue is non-null, because restoreForm calls this only in that case.
     * The scaling reads the title field's layout height, so it needs the layout inflated first,
     * which onCreate does.
     */
    private void fillFromIssue() {
        titleEdit.setText(NewIssueActivity.editingIssue.getTitle());
        messageEdit.setText(NewIssueActivity.editingIssue.getDescription());
        addressEdit.setText(NewIssueActivity.editingIssue.getAddress());
        // The shared selectedImage bitmap is rescaled to the title field's height and stored back.
        // Later reads, including the upload's saveBitmap, see the scaled bitmap.
        AppHelper.selectedImage = ImageUtils.scaleToSize(titleEdit.getLayoutParams().height, AppHelper.selectedImage);
        imageView.setImageBitmap(AppHelper.selectedImage);
    }

    @SuppressWarnings("ResourceType")
    private void bindViews() {
        titleEdit = (AppCompatEditText) findViewById(R.id.newComment_title);
        messageEdit = (AppCompatEditText) findViewById(R.id.newComment_msg);
        addressEdit = (AppCompatEditText) findViewById(R.id.newComment_address);
        sendButton = (AppCompatTextView) findViewById(R.id.toolbar_send);
        sendButton.setOnClickListener(new NewIssueSubmitClickListener(this));
        TypefaceUtils.applyTypefaceToEditText(this, titleEdit, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToEditText(this, messageEdit, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, sendButton, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToEditText(this, addressEdit, "fonts/iransansr.ttf");

        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon), "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_txt), "fonts/iransansr.ttf");
        ((LinearLayout) findViewById(R.id.toolbar_back)).setOnClickListener(new NewIssueCancelClickListener(this));
    }

    /**
     * Saves the selected image and uploads it to the server
     * along with the title, description and address provided by the user.
     */
    final void uploadNewReport() {
        // The same file name, "lastImage.jpg", is used to save the image and is passed to
        // FileUploadTask. If saving fails, no request is built and only a snackbar is shown.
        if (AvatarStorage.saveBitmap(AppHelper.selectedImage, "lastImage.jpg")) {
            Map<String, String> reportParams = new HashMap<String, String>();
            String title = UiUtils.getEditTextValue(titleEdit);
            String description = UiUtils.getEditTextValue(messageEdit);
            String address = UiUtils.getEditTextValue(addressEdit);
            reportParams.put("Title", title);
            reportParams.put("Description", description);
            reportParams.put("Address", address);
            // addAuthParams returns a map for the "UploadFile" operation, and that returned map
            // replaces reportParams.
            reportParams = AppHelper.addAuthParams("UploadFile", reportParams);

            // The current user's id goes to the task, and the outcome is delivered to
            // NewPostResultCallback.
            uploadTask = new FileUploadTask(this, reportParams, "Report", UserManager.getInstance().getUser().userId, "lastImage.jpg", new NewPostResultCallback(this));
            uploadTask.execute();
        } else {
            UiUtils.showSnackbar(imageView, getString(R.string.fileNotSaveBeforeUploading), 0);
        }
    }

    /**
     * Needs editingIssue to be set. No new image is sent here: AttachedFile carries the last path
     * segment of the existing image URI, so a URI ending in "/files/abc.jpg" sends "abc.jpg". The
     * progress bar is shown before the request is built.
     */
    final void updateReport() {
        showProgress();
        Map<String, String> reportParams = new HashMap<String, String>();
        String title = UiUtils.getEditTextValue(titleEdit);
        String description = UiUtils.getEditTextValue(messageEdit);
        String address = UiUtils.getEditTextValue(addressEdit);
        reportParams.put("ReportId", editingIssue.getCode());
        reportParams.put("Title", UiUtils.getEditTextValue(titleEdit));
        reportParams.put("Description", UiUtils.getEditTextValue(messageEdit));
        reportParams.put("Address", UiUtils.getEditTextValue(addressEdit));
        reportParams.put("AttachedFile", AppHelper.lastPathSegment(editingIssue.getImageUri().toString()));
        reportParams.put("UserId", UserManager.getInstance().getUser().userId);

        reportParams = AppHelper.addAuthParams("UpdateReport", reportParams);

        // The title, description and address read above are handed to the response listener along
        // with this activity.
        AppController.getInstance().sendJsonRequest(reportParams, "https://www.tehraneziba.com/WebProdroidJSON.aspx",
                new EditPostResponseListener(this, title, description, address), imageView);
    }

    /**
     * Hides the upload overlay as well as the progress bar. showProgress only shows the bar.
     */
    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.uploadSemiTransparentLayout).setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Empty handler in the public void (View) form that an android:onClick attribute needs.
     */
    public void doNothing(View view) {
    }

    @Override
    public void onBackPressed() {
        // If an upload was started, it is cancelled and the user is told before the normal back
        // handling runs.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            UiUtils.showSnackbar(imageView, getString(R.string.uploadCaneled), 0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_issue);
        progressBar = (SmoothProgressBar) findViewById(R.id.newCommentProgressBar);
        formLayout = (LinearLayout) findViewById(R.id.issuFormLayout);
        toolbar = (Toolbar) findViewById(R.id.new_toolbar);
        // The form fills the screen below the toolbar and status bar. For example, with a 1920 px
        // screen, a 112 px toolbar and a 63 px status bar, it gets 1745 px. This reads the
        // toolbar's layout-params height, so the toolbar needs a fixed height in the layout.
        int toolbarHeight = toolbar.getLayoutParams().height;
        int statusBarHeight = UiUtils.getStatusBarHeight(this);
        formLayout.getLayoutParams().height = UiUtils.getScreenHeight() - toolbarHeight - statusBarHeight;
        instance = this;
        // imageView must be found before restoreForm, which sets its bitmap and click listener.
        imageView = (ImageView) findViewById(R.id.newComment_image);
        bindViews();
        restoreForm();
        findViewById(R.id.uploadSemiTransparentLayout).setOnClickListener(new NewIssueDoNothingClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this reset, the next launch would reopen in edit mode with the old report.
        NewIssueActivity.editingIssue = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
