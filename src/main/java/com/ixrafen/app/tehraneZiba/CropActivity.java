/*
 * Lets the user rotate an image and crop it to a square. onCreate recompresses the file named by
 * the path extra, shows it through rotateImage(0), fixes a 1:1 crop frame and wires the rotate,
 * cancel and done buttons to listener objects built with this activity. rotation holds the total
 * angle applied so far, and each turn decodes the file again and rotates it by that total.
 * onActivityResult passes a successful result from the activity started with REQUEST_CODE on to
 * this screen's caller.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import unnamed.ImageScale;
import unnamed.ImageUtils;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;

public class CropActivity extends BaseActivity {

    ImageCropView cropView;
    ImageView rotateLeftButton;
    ImageView rotateRightButton;
    int rotation;
    boolean isAvatar;
    final int REQUEST_CODE = 321;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        cropView = (ImageCropView) findViewById(R.id.image);
        rotation = 0;
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        isAvatar = intent.getBooleanExtra("isAvatar", false);
        // imagePath is replaced by the path that compressByQuality returns, so every later decode
        // reads the compressed file.
        imagePath = ImageUtils.compressByQuality(imagePath, ImageScale.Medium);
        rotateImage(0);

        cropView.setAspectRatio(1, 1);
        cropView.setDoubleTapEnabled(true);
        rotateLeftButton = (ImageView) findViewById(R.id.rotate_left);
        rotateLeftButton.setOnClickListener(new RotateLeftListener(this));
        rotateRightButton = (ImageView) findViewById(R.id.rotate_right);
        rotateRightButton.setOnClickListener(new RotateRightListener(this));
        AppCompatTextView okIcon = (AppCompatTextView) findViewById(R.id.toolbar_checkIcon);
        TypefaceUtils.applyTypefaceToView(this, okIcon, "fonts/fontawesome_webfont.ttf");

        AppCompatTextView backIcon = (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon);
        TypefaceUtils.applyTypefaceToView(this, backIcon, "fonts/fontawesome_webfont.ttf");

        AppCompatTextView backText = (AppCompatTextView) findViewById(R.id.toolbar_back_txt);
        TypefaceUtils.applyTypefaceToView(this, backText, "fonts/iransansr.ttf");

        LinearLayout backButton = (LinearLayout) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new CropCancelListener(this));
        findViewById(R.id.toolbar_checkIcon).setOnClickListener(new CropDoneListener(this));
    }


    /**
     * Adds degrees to the running total and rotates a freshly decoded copy of the file by that
     * total, not the bitmap already on screen. Turning 90 and then 90 therefore shows the file
     * rotated once by 180. If decoding or rotating throws, the total is rolled back so it still
     * matches the displayed image, and a snackbar reports the error.
     */
    void rotateImage(int degrees) {
        Bitmap bitmap;
        try {
            rotation += degrees;
            bitmap = ImageUtils.rotateBitmap(loadBitmap(), rotation);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            rotation -= degrees;
            UiUtils.showSnackbar(cropView, getString(R.string.errorInRotateCrop), -1);
        }
    }


    private Bitmap loadBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory.decodeFile returns null when the file can't be decoded, and default
        // options decode it at full size.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 321 ends this screen, returning RESULT_OK with the
        // intent that started it; any other result leaves the crop screen open.
        if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
