/*
 * Profile editing screen. On open, it shows a progress bar and asks UserManager to fetch the
 * signed-in user's info, with UserDataUpdateListener receiving the reply. A bitmap placed in
 * AppHelper.selectedImage while the screen is away is shown as the avatar in onResume.
 * uploadUserData saves the avatar to avatar.jpg and copies non-empty name, family and email into
 * preferences and the current user. It then uploads the file with those fields through
 * FileUploadTask, which reports to UserDataSaveListener.
 */
package com.ixrafen.app.tehraneZiba;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.AvatarStorage;
import unnamed.FileUploadTask;
import unnamed.TextBundle;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class UserDataActivity extends BaseActivity {
    RelativeLayout signUpLayout;
    AppCompatEditText nameInput;
    AppCompatEditText familyInput;
    AppCompatEditText emailInput;
    CircleImageView avatarImage;
    private AppCompatTextView saveButton;
    private AppCompatTextView exitButton;

    /**
     * Binds the input views and their click listeners, applies fonts, then gives focus to the root
     * layout; avatarImage must be bound here before onResume reads it.
     */
    private void initViews() {
        nameInput = (AppCompatEditText) findViewById(R.id.sigup_name);
        familyInput = (AppCompatEditText) findViewById(R.id.sigup_family);
        emailInput = (AppCompatEditText) findViewById(R.id.signup_email);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_upload);

        avatarImage.setOnClickListener(new AvatarPickClickListener(this));

        saveButton = (AppCompatTextView) findViewById(R.id.signup_save);
        saveButton.setOnClickListener(new UserDataSaveClickListener(this));

        exitButton = (AppCompatTextView) findViewById(R.id.signup_exit);
        exitButton.setOnClickListener(new UserDataCloseClickListener(this));

        TypefaceUtils.applyTypefaceToEditText(this, nameInput, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToEditText(this, familyInput, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToEditText(this, emailInput, "fonts/iransansr.ttf");

        TypefaceUtils.applyTypefaceToTextView(this, saveButton, "fonts/iransansr.ttf");

        focusSignUpLayout();
    }

    /**
     * Requires avatarImage to hold a BitmapDrawable for the cast below. The bitmap is saved to
     * avatar.jpg first because the upload task is given that file name, not the bitmap.
     */
    final void uploadUserData() {
        BitmapDrawable drawable = (BitmapDrawable) avatarImage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        // Check if file was written correctly
        if (AvatarStorage.saveBitmap(bitmap, "avatar.jpg")) {
            // Example: name filled, family empty, email filled gives Name=the name, Family="",
            // Email=the email, and only name and email are stored.
            Map<String, String> params = new HashMap<>();

            // An empty field is sent as "" and leaves the stored preference and the signed-in user
            // unchanged; the drawer header reads the user.
            if (!UiUtils.isEmpty(nameInput)) {
                AppHelper.preferenceEditor.putString("name", nameInput.getText().toString());
                UserManager.getInstance().getUser().name = nameInput.getText().toString();
                params.put("Name", nameInput.getText().toString());
            } else params.put("Name", "");

            if (!UiUtils.isEmpty(familyInput)) {
                AppHelper.preferenceEditor.putString("family", familyInput.getText().toString());
                UserManager.getInstance().getUser().family = familyInput.getText().toString();
                params.put("Family", familyInput.getText().toString());
            } else params.put("Family", "");

            if (!UiUtils.isEmpty(emailInput)) {
                AppHelper.preferenceEditor.putString("email", emailInput.getText().toString());
                UserManager.getInstance().getUser().email = emailInput.getText().toString();
                params.put("Email", emailInput.getText().toString());
            } else params.put("Email", "");

            // One commit writes all the puts above at once; if every field was empty, nothing new
            // is stored.
            AppHelper.preferenceEditor.commit();

            // Auth fields are merged in for the UploadFile action, and the returned map replaces
            // params.
            params = AppHelper.addAuthParams("UploadFile", params);

            // Uploads avatar.jpg for the User entity keyed by the current user's id, together with
            // params, and sends the result to UserDataSaveListener.
            FileUploadTask task = new FileUploadTask(
                    this,
                    params,
                    "User",
                    UserManager.getInstance().getUser().userId,
                    "avatar.jpg",
                    new UserDataSaveListener(this)
            );
            task.execute();
        } else {
            // If the bitmap could not be written, nothing is stored or sent and only a snackbar
            // appears.
            UiUtils.showSnackbar(signUpLayout, getString(R.string.fileNotSaveBeforeUploading), 0);
        }
    }

    private void focusSignUpLayout() {
        findViewById(R.id.signUp_layout).requestFocus();
    }

    /**
     * Takes a View so it matches the click-handler signature; the body is empty.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void doNothing(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_data);

        // progressBar is the inherited field, pointed at this screen's bar before it is shown
        // below.
        progressBar = (SmoothProgressBar) findViewById(R.id.userDataProgressBar);
        signUpLayout = (RelativeLayout) findViewById(R.id.signUp_layout);

        // set selectedImage to null, for Activity.onResume()
        AppHelper.selectedImage = null;

        initViews();

        // The cached signed-in user supplies the id to fetch, so it must already exist when this
        // screen opens.
        TextBundle bundle = UserManager.getInstance().getUser();

        // Shown before the fetch starts; no line in this class hides it again.
        progressBar.setVisibility(View.VISIBLE);

        // The callback is registered before fetchUserInfo so that a reply always finds a listener
        // set.
        UserManager.getInstance().setCallback(new UserDataUpdateListener(this));
        UserManager.getInstance().fetchUserInfo(bundle.userId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate cleared selectedImage, so a non-null value means an image was set after this
        // screen opened.
        if (AppHelper.selectedImage != null) {
            avatarImage.setImageBitmap(AppHelper.selectedImage);
        }
    }
}
