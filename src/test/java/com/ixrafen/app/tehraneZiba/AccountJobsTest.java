/*
 * Robolectric tests that walk the account screens against the server object from JobTest: the
 * number screen, the code screen with its SmsTimeCounterService countdown, the UserDataActivity
 * form and logout from the MainActivity drawer. Robolectric only records started activities and
 * services, so each test builds the next screen by hand from the recorded intent. State carried
 * between steps lives in the preference store, the UserManager singleton, the Parse installation
 * and the static running flag.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import com.ixrafen.app.tehraneZiba.services.SmsTimeCounterService;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppHelper;
import unnamed.AvatarStorage;
import unnamed.PendingRequest;
import unnamed.UiUtils;
import unnamed.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J6 and the login gate: log in by number and SMS code, log out, edit the account. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends JobTest {

    /**
     * Full login: a valid number is accepted, the code screen starts the countdown, and the right
     * code opens the account form. The user id must then be in UserManager and on the Parse
     * installation.
     */
    @Test
    public void logInByNumberAndSmsCodeOpensTheAccountForm() {
        SmsTimeCounterService.running = false;
        LoginActivity_number number = Robolectric.buildActivity(LoginActivity_number.class).setup().get();
        number.phoneInput.setText("09121234567");
        number.sendButton.performClick();
        // While the number is being sent, the progress bar shows and the send button is disabled.
        assertEquals(View.VISIBLE, number.progressBar.getVisibility());
        assertFalse(number.sendButton.isEnabled());
        waitFor("code screen", () -> number.isFinishing());
        // The number screen must store the accepted number under "mobile" before it finishes.
        assertEquals("09121234567", AppHelper.preferenceStore.getString("mobile", null));
        Intent next = shadowOf(number).getNextStartedActivity();
        assertEquals(LoginActivity_code.class.getName(), next.getComponent().getClassName());

        LoginActivity_code code = Robolectric.buildActivity(LoginActivity_code.class, next).setup().get();
        // The code screen only records the start of the countdown, so the service is built and
        // created here from that intent.
        Intent timer = shadowOf(code).getNextStartedService();
        assertEquals(SmsTimeCounterService.class.getName(), timer.getComponent().getClassName());
        ServiceController<SmsTimeCounterService> service = Robolectric.buildService(SmsTimeCounterService.class, timer).create();
        // The countdown text must change, which shows that the created service ticks and writes
        // into the code screen's static timerText.
        waitFor("countdown", () -> "9:58".equals(LoginActivity_code.timerText.getText().toString()));

        LoginActivity_code.codeInput.setText(server.smsCode("09121234567"));
        code.findViewById(R.id.login_code_layout_sendBTN).performClick();
        waitFor("account form", () -> code.isFinishing());
        assertEquals(UserDataActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // addUser for a number that is already registered has to return that user's id for the
        // asserts below to hold.
        String id = server.addUser("09121234567", null, null, null);
        assertEquals(id, UserManager.getInstance().getUser().userId);
        assertEquals(id, ParseInstallation.getCurrentInstallation().getString("userId"));
        assertTrue(UiUtils.isLoggedIn());
        // The flag must be false after a successful login.
        assertFalse(SmsTimeCounterService.running);
        service.destroy();
    }

    /**
     * Three refusals in turn: an empty field, a number the screen rejects itself, and one the
     * server rejects.
     */
    @Test
    public void numberScreenRefusesEmptyMalformedAndRefusedNumbers() {
        LoginActivity_number number = Robolectric.buildActivity(LoginActivity_number.class).setup().get();
        number.sendButton.performClick();
        waitFor("empty", () -> number.getString(R.string.enterCodeIsNull).equals(snackbarText(number)));
        number.phoneInput.setText("0812345678");
        number.sendButton.performClick();
        waitFor("malformed", () -> number.getString(R.string.wrongNumberEntered).equals(snackbarText(number)));
        // The malformed number is refused before any request, so the progress bar stays hidden.
        assertEquals(View.GONE, number.progressBar.getVisibility());
        number.phoneInput.setText("0912345678x");
        number.sendButton.performClick();
        waitFor("refused", () -> number.getString(R.string.serverConnectionError_wromgNumber_phone).equals(snackbarText(number)));
        assertTrue(number.sendButton.isEnabled());
        assertFalse(number.isFinishing());
        // No code was issued for the malformed number, so it never reached the server.
        assertNull(server.smsCode("0812345678"));
    }

    /**
     * Refusals on the code screen, then the countdown running out, which sends the user back to
     * the number screen.
     */
    @Test
    public void codeScreenRefusesEmptyAndWrongCodesAndGivesUpWhenTheCountdownEnds() {
        server.addUser("09127654321", "", "", "");
        // The code screen is built without an intent, so the number is put into the preferences
        // first.
        AppHelper.preferenceEditor.putString("mobile", "09127654321").commit();
        LoginActivity_code code = Robolectric.buildActivity(LoginActivity_code.class).setup().get();
        View send = code.findViewById(R.id.login_code_layout_sendBTN);
        send.performClick();
        waitFor("empty", () -> code.getString(R.string.enterCodeIsNull).equals(snackbarText(code)));
        LoginActivity_code.codeInput.setText("1");
        send.performClick();
        waitFor("wrong", () -> code.getString(R.string.serverConnectionError_wromgNumber_code).equals(snackbarText(code)));
        // A wrong code leaves the user a guest.
        assertEquals("-1", UserManager.getInstance().getUser().userId);

        ServiceController<SmsTimeCounterService> timer = Robolectric.buildService(SmsTimeCounterService.class).create();
        // Setting the fields on the created service cuts the countdown to two seconds, so the test
        // can wait for it to end.
        timer.get().minutes = 0;
        timer.get().seconds = 2;
        waitFor("time out", () -> code.isFinishing());
        // When time runs out, the code screen finishes, starts the number screen and clears the
        // flag.
        assertEquals(LoginActivity_number.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SmsTimeCounterService.running);
        timer.destroy();
    }

    /**
     * A guest tapping drawer row 3 gets a login prompt. Its OK button opens the code screen while
     * a countdown runs and the number screen otherwise.
     */
    @Test
    public void guestTapOnAnAccountActionShowsTheLoginPrompt() {
        MainActivity main = openMain();
        for (boolean counting : new boolean[]{false, true}) {
            SmsTimeCounterService.running = counting;
            drawerRow(main, 3);
            dialogButton(R.id.dialog_ok);
            Class<?> expected = counting ? LoginActivity_code.class : LoginActivity_number.class;
            assertEquals(expected.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Reset because the static flag outlives the test.
        SmsTimeCounterService.running = false;
    }

    /**
     * Editing the account: the form loads the stored info, a cropped avatar and new details are
     * saved, and both the drawer and the server show them afterwards.
     */
    @Test
    public void editAccountUploadsNameAndCroppedAvatar() throws IOException {
        String id = logIn("09121111111", "Ali", "Karimi");
        MainActivity main = openMain();
        drawerRow(main, 3);
        ActivityController<UserDataActivity> form = Robolectric.buildActivity(UserDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        UserDataActivity data = form.get();
        // The form hides its progress bar once the user info has arrived.
        waitFor("user info", () -> data.progressBar.getVisibility() == View.GONE);
        assertEquals("Ali", data.nameInput.getText().toString());
        assertEquals("Karimi", data.familyInput.getText().toString());
        assertEquals("ali@example.com", data.emailInput.getText().toString());

        // A 300 by 200 picture comes back as a 200 by 200 crop, the height of the original.
        Bitmap picked = pickAvatar(data, 300, 200);
        assertEquals(200, picked.getWidth());
        assertEquals(200, picked.getHeight());
        // Pausing and resuming the form must keep the same bitmap object on the avatar view.
        form.pause().resume();
        assertTrue(((BitmapDrawable) data.avatarImage.getDrawable()).getBitmap() == picked);

        data.nameInput.setText("Sara");
        data.familyInput.setText("Rahimi");
        data.emailInput.setText("sara@example.com");
        data.findViewById(R.id.signup_save).performClick();
        // Saving shows the upload overlay with the pre-upload text before any progress is
        // reported.
        assertEquals(View.VISIBLE, data.findViewById(R.id.uploadSemiTransparentLayout).getVisibility());
        assertEquals(data.getString(R.string.preUploadingImage), data.<TextView>findViewById(R.id.uploadSemiTransparentLayout_txtPercentage).getText().toString());
        waitFor("upload", () -> data.isFinishing());
        waitInTime("saved message", () -> main.getString(R.string.userDataSavedToServer).equals(snackbarText(main)));

        // Opening the drawer and running the looper lets it show the new full name and the
        // 200-pixel avatar.
        main.drawerLayout.openDrawer(GravityCompat.END);
        ShadowLooper.idleMainLooper();
        assertEquals("Sara Rahimi", main.profileTextView.getText().toString());
        assertEquals(200, ((BitmapDrawable) main.profileImageView.getDrawable()).getBitmap().getWidth());
        // Fetching the info again through UserManager shows what the server kept, including an
        // avatar URL on the uploaded-avatar path.
        PendingRequest stored = userInfo(id);
        assertEquals("Sara Rahimi sara@example.com", stored.info.name + " " + stored.info.family + " " + stored.info.email);
        assertTrue(stored.info.avatarUrl, stored.info.avatarUrl.contains("/files/avatar-"));
    }

    /**
     * Email checks: the form refuses a malformed address, and the server refuses one already held
     * by another user.
     */
    @Test
    public void accountFormRefusesAnInvalidOrDuplicateEmail() {
        logIn("09122222222", "Reza", "Ahmadi");
        server.addUser("09123333333", "Mina", "Jafari", "mina@example.com");
        MainActivity main = openMain();
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        waitFor("user info", () -> data.progressBar.getVisibility() == View.GONE);
        View save = data.findViewById(R.id.signup_save);

        data.emailInput.setText("mina@");
        save.performClick();
        waitFor("invalid", () -> data.getString(R.string.emailInvalid).equals(snackbarText(data)));
        // Refused before any upload, so the overlay never appears.
        assertEquals(View.GONE, data.findViewById(R.id.uploadSemiTransparentLayout).getVisibility());

        data.emailInput.setText("mina@example.com");
        save.performClick();
        // The duplicate error appears on the main screen, while the form stays open with its
        // overlay hidden.
        waitInTime("duplicate", () -> main.getString(R.string.duplicatedEmailError).equals(snackbarText(main)));
        assertFalse(data.isFinishing());
        assertEquals(View.GONE, data.findViewById(R.id.uploadSemiTransparentLayout).getVisibility());
        // The server still holds the user's first email.
        assertEquals("reza@example.com", userInfo(UserManager.getInstance().getUser().userId).info.email);
    }

    /**
     * Logout from drawer row 8 is refused while every network is disconnected and done once
     * connected. Afterwards the user is a guest and the drawer has fewer rows.
     */
    @Test
    public void logOutFromTheDrawerLeavesAGuestButNotWithoutNetwork() {
        String id = logIn("09124444444", "Ali", "Karimi");
        MainActivity main = openMain();
        ListView rows = main.findViewById(R.id.menu_listView);
        // A signed-in user sees nine drawer rows; after logout a guest sees seven.
        assertEquals(9, rows.getAdapter().getCount());
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            // Every network the ConnectivityManager reports is set to the same state, so in the
            // first round the app sees no connection at all.
            for (NetworkInfo network : ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                shadowOf(network).setConnectionStatus(state);
            }
            drawerRow(main, 8);
            dialogButton(R.id.dialog_ok);
            if (state == NetworkInfo.State.DISCONNECTED) {
                // Without a network, both the refusal snackbar and the connection-error dialog
                // appear; the dialog is dismissed and the user stays signed in.
                waitInTime("refusal", () -> main.getString(R.string.logoutFaile_notConnetctedToInternet).equals(snackbarText(main)));
                assertTrue(dialogTexts().contains(main.getString(R.string.internetConnectionError_msg)));
                ShadowDialog.getLatestDialog().dismiss();
                assertEquals(id, UserManager.getInstance().getUser().userId);
                assertTrue(UiUtils.isLoggedIn());
            }
        }
        // After the connected round the user is the guest "-1", isLogin is false and the Parse
        // installation has no userId.
        assertEquals("-1", UserManager.getInstance().getUser().userId);
        assertFalse(UiUtils.isLoggedIn());
        assertNull(ParseInstallation.getCurrentInstallation().getString("userId"));
        // The avatar file on disk is kept on logout.
        assertTrue(new File(AvatarStorage.getAvatarPath()).exists());

        main.drawerLayout.openDrawer(GravityCompat.END);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.user_guest), main.profileTextView.getText().toString());
        assertEquals(7, rows.getAdapter().getCount());
    }

    /**
     * Starts the main screen and returns once its progress bar is no longer visible.
     */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("feed", () -> main.progressBar.getVisibility() != View.VISIBLE);
        return main;
    }

    /**
     * Clicks the row through the list's shadow, then runs the main looper so the dialog or
     * activity start that the click posts has happened.
     */
    private static void drawerRow(MainActivity main, int row) {
        ListView rows = main.findViewById(R.id.menu_listView);
        shadowOf(rows).performItemClick(row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails unless the newest dialog is showing, then clicks its button and runs the looper.
     */
    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user info as the app fetches it from the server. */
    private static PendingRequest userInfo(String id) {
        // One-slot array because the lambda cannot assign a local variable.
        PendingRequest[] answer = new PendingRequest[1];
        // Must come before fetchUserInfo, which takes the callback and clears it.
        UserManager.getInstance().setCallback(request -> answer[0] = request);
        UserManager.getInstance().fetchUserInfo(id);
        waitFor("user info", () -> answer[0] != null);
        // success is true only when the reply parsed, so a failed parse fails the test here.
        assertTrue(answer[0].success);
        return answer[0];
    }

    /** Picks a width x height picture in the gallery for the avatar and crops it; returns the crop. */
    private static Bitmap pickAvatar(UserDataActivity data, int width, int height) throws IOException {
        // The picture is written into MediaStore as a JPEG so the gallery screen lists it.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = data.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream out = data.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tapping the avatar must start the picker flagged for avatar choosing.
        data.avatarImage.performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("isAvatarChoosing", false));
        ActivityController<TakeImageActivity> galleryScreen = Robolectric.buildActivity(TakeImageActivity.class, pick).setup();
        TakeImageActivity gallery = galleryScreen.get();
        GridView grid = gallery.findViewById(R.id.PhoneImageGrid);
        grid.getChildAt(0).findViewById(0).performClick();
        // The looper is advanced by 400 ms so that work the tap posts with a delay runs before the
        // crop intent is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertTrue(crop.getBooleanExtra("isAvatar", false));

        ActivityController<CropActivity> cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup();
        CropActivity cropper = cropScreen.get();
        // The check icon has to set RESULT_OK and finish the crop screen.
        cropper.findViewById(R.id.toolbar_checkIcon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
        // The crop result is delivered to the gallery by hand, and the gallery then finishes too.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(gallery.isFinishing());
        cropScreen.pause().stop().destroy();
        galleryScreen.pause().stop().destroy();
        // The flow leaves the cropped bitmap in the static AppHelper.selectedImage.
        return AppHelper.selectedImage;
    }
}
