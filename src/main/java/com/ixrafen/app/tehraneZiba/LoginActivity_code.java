/*
 * Second login step: the user enters the SMS activation code, which is sent together with the
 * stored mobile number. The activity keeps itself and several views in static fields, so the
 * public static methods can reach the running screen without a reference to it. Those methods push
 * text to the UI thread or, on timeout, return to the number screen. onResume starts
 * SmsTimeCounterService when its running flag is false, and sendActivationCode switches the screen
 * between a loading and an idle look while a request is in flight.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import com.ixrafen.app.tehraneZiba.services.SmsTimeCounterService;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.TypefaceUtils;

public class LoginActivity_code extends BaseActivity {

    /**
     * These statics belong to the most recently created activity and are set in onCreate and
     * bindViews.
     */
    static AppCompatTextView timerText;
    static AppCompatEditText codeInput;
    static LoginActivity_code instance;
    PercentRelativeLayout layout;
    private AppCompatTextView codeIcon;
    private ImageView logoImage;
    private AppCompatButton sendButton;
    private static AppCompatTextView messageText;
    private final String requestTag = "volleySendCodeTag";

    /**
     * Announces that no SMS arrived, opens the number screen and closes this one. Any exception is
     * caught and ignored, including a NullPointerException when no instance exists yet.
     */
    public static void onSmsTimeout() {
        try {
            AppController.getInstance().broadcastMessageWithCode(instance.getString(R.string.noSmsRecieved), -1);
            instance.startActivity(new Intent(instance, LoginActivity_number.class));
            instance.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Both text methods hop to the UI thread through runOnUiThread, so a background thread may
     * call them. instance must already be set, or they throw NullPointerException.
     */
    public static void showTimerText(String text) {
        instance.runOnUiThread(new SetTextRunnable(text));
    }

    public static void showMessageOnUi(String message) {
        instance.runOnUiThread(new SetTextRunnable(message));
    }

    final void sendActivationCode(String smsCode) {

        // Earlier activation requests with the same tag are cancelled first, so at most one stays
        // queued.
        AppController.getInstance().cancelRequestsByTag(requestTag);
        showLoadingState();
        Map<String, String> data = new HashMap<>();
        data.put("Code", smsCode);
        // The mobile saved in the preference store is sent with the code, or "-1" when none is
        // stored.
        data.put("Number", AppHelper.preferenceStore.getString("mobile", "-1"));
        Map params = AppHelper.addAuthParams("ActivationCode", data);

        AppController.getInstance().sendJsonRequest(params, "https://www.reports.example/WebApiJSON.aspx",
                new ActivationResponseListener(this), layout).setTag(requestTag);
    }

    private void bindViews() {
        layout = (PercentRelativeLayout) findViewById(R.id.login_code_layout);
        logoImage = (ImageView) findViewById(R.id.login_code_layout_logo_img);
        messageText = (AppCompatTextView) findViewById(R.id.login_code_layout_txt);
        timerText = (AppCompatTextView) findViewById(R.id.login_code_layout_timer);
        codeInput = (AppCompatEditText) findViewById(R.id.login_code_layout_phoneCode_txt);
        codeIcon = (AppCompatTextView) findViewById(R.id.login_code_layout_phoneCode_icon);
        sendButton = (AppCompatButton) findViewById(R.id.login_code_layout_sendBTN);

        TypefaceUtils.applyTypefaceToView(this, messageText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, timerText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, codeInput, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, codeIcon, "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToView(this, sendButton, "fonts/iransansr.ttf");

    }

    private void setListeners() {
        logoImage.setOnClickListener(new CodeLogoClickListener(this));
        sendButton.setOnClickListener(new SendCodeClickListener(this));
    }

    /**
     * Restores input after a request. progressBar must already be assigned, which onCreate does
     * before calling this.
     */
    final void showIdleState() {
        progressBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        codeInput.setEnabled(true);
    }

    private void showLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        codeInput.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        progressBar = (SmoothProgressBar) findViewById(R.id.login_code_layout_progressBar);
        // Set before the views are bound, so the static methods find this screen as soon as it
        // exists.
        instance = this;
        bindViews();
        setListeners();
        showIdleState();
        findViewById(R.id.login_code_layout).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is started only when its static running flag is false, so coming back to
        // this screen doesn't start it a second time.
        if (!SmsTimeCounterService.running) {
            Intent intent = new Intent(this, SmsTimeCounterService.class);
            startService(intent);
        }
    }


}
