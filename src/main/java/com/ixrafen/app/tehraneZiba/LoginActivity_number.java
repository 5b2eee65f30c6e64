/*
 * First login step: the user enters a mobile number, which is posted with the UserLogin action.
 * requestLogin cancels any earlier tagged request, switches the screen to its loading state and
 * queues the call with a listener built with this activity. showIdleState is the package-visible
 * way to restore the inputs afterwards. Because the action is UserLogin, AppController gives this
 * request the first of its two retry-policy values.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;

public class LoginActivity_number extends BaseActivity {

    ImageView logoImage;
    AppCompatTextView titleText;
    AppCompatEditText phoneInput;
    AppCompatTextView phoneIcon;
    AppCompatButton sendButton;
    PercentRelativeLayout layout;
    private final String requestTag = "volleySendNumberTag";

    private void bindViews() {
        layout = (PercentRelativeLayout) findViewById(R.id.login_number_layout);
        logoImage = (ImageView) findViewById(R.id.login_number_layout_logo_img);
        titleText = (AppCompatTextView) findViewById(R.id.login_number_layout_txt);
        phoneInput = (AppCompatEditText) findViewById(R.id.login_number_layout_phoneNumber_layout_txt);
        phoneIcon = (AppCompatTextView) findViewById(R.id.login_number_layout_phoneNumber_layout_icon);
        sendButton = (AppCompatButton) findViewById(R.id.login_number_layout_sendBTN);

        TypefaceUtils.applyTypefaceToView(this, titleText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, phoneInput, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, phoneIcon, "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToView(this, sendButton, "fonts/iransansr.ttf");
    }

    /**
     * Accepts only strings of exactly 11 characters that begin with "09". For example, "09"
     * followed by nine digits passes, while a 10-character string fails. Only the length and the
     * prefix are checked, and a null argument throws NullPointerException at length().
     */
    final boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() != 11) {
            return false;
        }
        return phoneNumber.startsWith("09");
    }

    private void setListeners() {
        logoImage.setOnClickListener(new NumberLogoClickListener(this));
        sendButton.setOnClickListener(new NumberSubmitListener(this));
        phoneIcon.setOnClickListener(new NumberNoOpClickListener(this));
    }

    final void requestLogin(String phoneNumber) {
        // Only the newest login request stays queued, since earlier ones with the same tag are
        // cancelled first.
        AppController.getInstance().cancelRequestsByTag(requestTag);
        showLoadingState();
        Map<String, String> data = new HashMap<>();
        data.put("Number", phoneNumber);
        Map params = AppHelper.addAuthParams("UserLogin", data);
        AppController.getInstance().sendJsonRequest(params, "https://www.reports.example/WebApiJSON.aspx",
                new NumberRequestCallback(this), layout).setTag(requestTag);
    }

    final void showIdleState() {
        progressBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        phoneInput.setEnabled(true);
        logoImage.setEnabled(true);
    }

    /**
     * The loading state disables the logo as well as the input and the button, and showIdleState
     * enables all three again.
     */
    private void showLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        phoneInput.setEnabled(false);
        logoImage.setEnabled(false);
    }

    @Override
    public void showMessage(String message, int snackbarType) {
        super.showMessage(message, snackbarType);
        // The parent handles the message first, then the snackbar is anchored to the root layout.
        UiUtils.showSnackbar(layout, message, snackbarType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_number);
        // Assigned before showIdleState, which hides the bar.
        progressBar = (SmoothProgressBar) findViewById(R.id.login_number_layout_progressBar);
        bindViews();
        setListeners();
        showIdleState();
        findViewById(R.id.login_number_layout).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
