/*
 * Lets the user pick an image. It lists device photos from the MediaStore in a grid, newest first,
 * and offers a camera button. A camera shot is written to temp.jpg in the external cache
 * directory. On return, its path is handed to CropActivity with the avatar flag, and this screen
 * finishes. The image cursor opened in onCreate is held for the activity's life and closed in
 * onDestroy.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;

import unnamed.AppHelper;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;

public class TakeImageActivity extends BaseActivity {
    /**
     * Gallery file paths, filled in reverse cursor order so index 0 is the most recently modified
     * image; the length equals imageCount.
     */
    String[] imagePaths;
    /**
     * Read from the launching intent's isAvatarChoosing extra (false when absent) and forwarded to
     * CropActivity as isAvatar.
     */
    boolean isAvatarChoosing;
    /**
     * A successful result carrying this code simply closes the screen.
     */
    final int requestCodeCrop = 432;
    /**
     * Sent with the camera intent and matched in onActivityResult to start cropping.
     */
    final int requestCodeCapture = 201;

    private RelativeLayout layout;

    AppCompatTextView cameraButton;
    /**
     * Number of rows the image query returned, used to size imagePaths.
     */
    int imageCount;
    private Cursor cursor;
    private GalleryAdapter adapter;

    @Override
    public void showMessage(String message, int snackbarType) {
        super.showMessage(message, snackbarType);
        // Base handling runs first, then the same message is also shown as a snackbar on this
        // screen's root layout.
        UiUtils.showSnackbar(layout, message, snackbarType);
    }

    /**
     * Capture Image and Crop after getting the bitmap
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by request code; a cancelled or failed result of either kind
        // falls through both checks and does nothing.
        if (requestCode == requestCodeCrop && resultCode == RESULT_OK) {
            finish();
            return;
        }

        if (requestCode == requestCodeCapture && resultCode == RESULT_OK) {
            try {
                // The path is rebuilt rather than read from data, because takePhotoFromCamera told
                // the camera to write to this exact cache file.
                File file = new File(getExternalCacheDir(), "temp.jpg");
                String path = file.getPath();

                Intent i = new Intent(this, CropActivity.class);

                i.putExtra("path", path);
                i.putExtra("isAvatar", isAvatarChoosing);

                startActivity(i);
                // Finishing means the crop screen returns to whatever launched this one, not to
                // the gallery.
                finish();
            } catch (Exception e) {
                UiUtils.showSnackbar(layout, getString(R.string.errorInCapturedImageUsing), 0);

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        layout = (RelativeLayout) findViewById(R.id.imageLayout);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);

        Intent intent = getIntent();
        isAvatarChoosing = intent.getBooleanExtra("isAvatarChoosing", false);

        // set selectedImage to null, for Activity.onResume()
        AppHelper.selectedImage = null;

        // Only the file path and id columns are fetched; rows are sorted by modification date in
        // ascending order, oldest first.
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_MODIFIED);

        // An empty gallery gives imageCount 0 and a zero-length array, so the loop below is
        // skipped.
        imageCount = cursor.getCount();
        imagePaths = new String[imageCount];

        for (int index = 0; index < imageCount; index++) {
            cursor.moveToPosition(index);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // Example: with 3 rows, index 0 (oldest) goes to slot 2 and index 2 (newest) to slot
            // 0, reversing the ascending sort.
            imagePaths[imageCount - index - 1] = cursor.getString(dataColumnIndex);
        }

        GridView imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
        adapter = new GalleryAdapter(this);

        imagegrid.setAdapter(adapter);

        AppCompatTextView toolbarIcon = (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon);
        TypefaceUtils.applyTypefaceToTextView(this, toolbarIcon, "fonts/fontawesome_webfont.ttf");
        AppCompatTextView toolbarText = (AppCompatTextView) findViewById(R.id.toolbar_back_txt);
        TypefaceUtils.applyTypefaceToTextView(this, toolbarText, "fonts/iransansr.ttf");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.toolbar_back);
        backLayout.setOnClickListener(new TakeImageCloseClickListener(this));

        cameraButton = (AppCompatTextView) findViewById(R.id.camera);
        TypefaceUtils.applyTypefaceToTextView(this, cameraButton, "fonts/fontawesome_webfont.ttf");
        cameraButton.setOnClickListener(new TakeImageCameraClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void takePhotoFromCamera(View view) {
        // Two guards return early with a snackbar: no camera on the device, and no external cache
        // directory to write the shot into.
        if (!AppHelper.hasCamera(this)) {
            UiUtils.showSnackbar(layout, getString(R.string.cameraNotAvailable), 0);
            return;
        }

        File dir = getExternalCacheDir();

        if (dir == null) {
            UiUtils.showSnackbar(layout, getString(R.string.camera_cashDirIsNull), 0);
            return;
        }

        try {
            File file = new File(dir, "temp.jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With EXTRA_OUTPUT the camera app writes the full image to this file instead of
            // returning it in the result intent, which is why onActivityResult reads temp.jpg.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, requestCodeCapture);
        } catch (Exception e) {
            UiUtils.showSnackbar(layout, getString(R.string.cameraException), 0);
        }
    }
}
