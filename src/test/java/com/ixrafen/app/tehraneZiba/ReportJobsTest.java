/*
 * Runs the report jobs end to end: a new report travels from the feed's button through the image
 * picker, crop screen and form to the server, and own reports are edited or deleted from their
 * feed card, profile and single view. Gallery is registered as the media content provider, so the
 * picker's query returns exactly the photos that photo writes to external storage. Each screen is
 * built from the Intent the previous one recorded, and results are handed back with receiveResult.
 * waitFor polls until server round trips finish, while card and snackbar move the main looper's
 * clock so rows lay out and snackbars appear. Before each test, the gallery and the form's static
 * draft fields are cleared so tests cannot see each other's state.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import unnamed.AppHelper;
import unnamed.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J13: a new report with a photo (picker, crop, form, upload), editing and deleting an own report. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp") // a tall screen, so the feed lays out two cards at once
public class ReportJobsTest extends JobTest {

    /** The device's image store: the paths by date modified, oldest first, as MediaStore answers the picker's query. */
    public static class Gallery extends ContentProvider {
        /**
         * The map is static so that the provider instance Robolectric creates and the photo helper
         * share it. Keys are dates modified, so iteration runs oldest first. A second photo with
         * the same date replaces the first path.
         */
        static final TreeMap<Long, String> images = new TreeMap<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored. Every image is returned with its path as
         * DATA and its date as _ID.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            images.forEach((date, path) -> cursor.addRow(new Object[]{path, date}));
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The image store only answers queries; inserts, updates and deletes change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void emptyGalleryAndDraft() {
        Gallery.images.clear();
        // Registered under the "media" authority, which MediaStore's content URIs use.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // These prefill fields keep a draft between form instances, as the draft test shows. They
        // are cleared so a draft cannot leak into the next test.
        NewIssueActivity.prefillTitle = NewIssueActivity.prefillMessage = NewIssueActivity.prefillAddress = null;
    }

    /** A JPEG on the device, its left half red and right half blue, listed in the image store. */
    private static String photo(String name, int width, int height, long dateModified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Paints only the left width/2 columns red, reading rows from the array with stride width.
        // For 300x200, columns 0-149 turn red and columns 150-299 stay blue.
        bitmap.setPixels(java.util.stream.IntStream.range(0, width * height).map(i -> Color.RED).toArray(), 0, width, 0, 0, width / 2, height);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Listing the path under its date is what makes the photo appear in the picker's grid.
        Gallery.images.put(dateModified, file.getPath());
        return file.getPath();
    }


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The snackbar's text once the one before it has gone: Snackbars take turns and animate, so the clock must move. */
    private static String snackbar(Activity activity) {
        // 500 ms lets the previous snackbar leave and the next one animate in.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return snackbarText(activity);
    }

    /** The feed's card that shows this text, once the feed shows it. */
    private static View card(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.mainListRecyclerView);
        View[] found = new View[1];
        waitFor("the card of " + text, () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // lets the list lay out its rows
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row's texts are joined, so text spread over several views still matches. If
                // several rows match, the last one found is kept.
                if (String.join("\n", visibleTexts(list.getChildAt(i))).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Only rows the list has laid out are searched, so false means the text is not among the shown
     * cards.
     */
    private static boolean shows(MainActivity main, String text) {
        return String.join("\n", visibleTexts(main.findViewById(R.id.mainListRecyclerView))).contains(text);
    }

    @Test
    public void newReportGoesFromTheFeedThroughPickerCropAndFormToTheServer() throws Exception {
        String user = logIn("09121111111", "Sara", "Karimi");
        // Two photos, dated 1000 and 2000. The picker shows the newest first, so its first cell
        // must hand new.jpg to the crop screen.
        photo("old.jpg", 300, 200, 1000);
        String newest = photo("new.jpg", 300, 200, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        TakeImageActivity picker = open(TakeImageActivity.class, pick);
        GridView grid = picker.findViewById(R.id.PhoneImageGrid);
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // The crop screen starts only after the clock has moved.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(newest, crop.getStringExtra("path"));

        CropActivity cropper = open(CropActivity.class, crop);
        // Rotating the 300x200 picture right gives a 200x300 picture.
        cropper.findViewById(R.id.rotate_right).performClick();
        Bitmap shown = ((BitmapDrawable) cropper.cropView.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // Confirming the crop keeps a square of the shorter side, here 200x200. It stores the
        // square in AppHelper.selectedImage and starts the form for a result.
        cropper.findViewById(R.id.toolbar_checkIcon).performClick();
        assertEquals(200, AppHelper.selectedImage.getWidth());
        assertEquals(200, AppHelper.selectedImage.getHeight());
        Intent form = shadowOf(cropper).getNextStartedActivityForResult().intent;

        NewIssueActivity issue = open(NewIssueActivity.class, form);
        // The form shows the very same Bitmap object that the crop stored.
        assertSame(AppHelper.selectedImage, ((BitmapDrawable) ((ImageView) issue.findViewById(R.id.newComment_image)).getDrawable()).getBitmap());
        type(issue, R.id.newComment_title, "Broken bench");
        type(issue, R.id.newComment_msg, "The bench in the park is broken.");
        type(issue, R.id.newComment_address, "Park street 4");
        issue.findViewById(R.id.toolbar_send).performClick();
        waitFor("the upload", issue::isFinishing);
        // The upload overlay's progress text ends in " %".
        assertTrue(text(issue, R.id.uploadSemiTransparentLayout_txtPercentage).endsWith(" %"));
        assertEquals(Activity.RESULT_OK, shadowOf(issue).getResultCode());
        // told to every open screen; the picker's snackbar, shown last, is the one on top
        assertEquals(main.getString(R.string.newPostAddedServer), snackbar(picker));

        // Results go back down the chain: the form's result finishes the crop screen, and the crop
        // screen's result finishes the picker.
        shadowOf(cropper).receiveResult(form, Activity.RESULT_OK, shadowOf(issue).getResultIntent());
        assertTrue(cropper.isFinishing());
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());

        // ask queries the server directly, with ShowPendding set to "true" so pending reports are
        // included. A ReportState of 1 and a ".jpg" image name show the report was stored pending
        // with its photo.
        String stored = ask("GetAllUserPosts", "UserId", user, "ShowPendding", "true", "FromId", "-1", "TakeCount", "20");
        assertTrue(stored, stored.contains("\"Title\":\"Broken bench\"") && stored.contains("\"ReportState\":1")
                && stored.contains("\"Address\":\"Park street 4\"") && stored.contains(".jpg\""));
    }

    @Test
    public void pickerOpensOnlyForUsersAndTakesAPhotoOnlyWithACamera() {
        // A guest's tap on the button starts nothing; it opens a dialog asking the user to log in.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(guest).getNextStartedActivity());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(guest.getString(R.string.user_loginMassage)));

        logIn("09121111112", "Sara", "Karimi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_listView);
        // Item 7 of the drawer menu opens the picker for a logged-in user.
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        TakeImageActivity picker = open(TakeImageActivity.class, shadowOf(main).getNextStartedActivity());

        // Without the camera feature, the button only shows a snackbar and starts nothing.
        shadowOf(picker.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        picker.findViewById(R.id.camera).performClick();
        assertEquals(picker.getString(R.string.cameraNotAvailable), snackbar(picker));
        assertNull(shadowOf(picker).getNextStartedActivity());

        shadowOf(picker.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        picker.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String output = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The result carries no data. The picker passes the EXTRA_OUTPUT file it chose to the crop
        // screen and then finishes.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output, crop.getStringExtra("path"));
        assertTrue(picker.isFinishing());
    }

    private static boolean redAt(CropActivity crop, int x, int y) {
        int pixel = ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap().getPixel(x, y);
        // The thresholds allow for JPEG compression shifting the pure red.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    @Test
    public void cropTurnsThePictureBothWaysAndHandsAnAvatarBackOrCancels() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("path", photo("avatar.jpg", 300, 200, 1)).putExtra("isAvatar", true);
        CropActivity crop = open(CropActivity.class, intent);
        // A right turn puts the red left half at the top of the 200x300 picture: red at y=10, not
        // at y=290. Two left turns then net one left turn, so red ends at the bottom.
        crop.findViewById(R.id.rotate_right).performClick();
        assertTrue("the red left half turns to the top", redAt(crop, 100, 10) && !redAt(crop, 100, 290));
        crop.findViewById(R.id.rotate_left).performClick();
        crop.findViewById(R.id.rotate_left).performClick();
        assertTrue("the red left half turns to the bottom", !redAt(crop, 100, 10) && redAt(crop, 100, 290));

        // With isAvatar set, confirming starts no form. The screen returns RESULT_OK and finishes,
        // leaving a 200x200 square.
        crop.findViewById(R.id.toolbar_checkIcon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals(200, AppHelper.selectedImage.getWidth());
        assertEquals(200, AppHelper.selectedImage.getHeight());

        // putExtra changes the same intent, so the same photo opens without isAvatar. The back
        // button then cancels.
        CropActivity report = open(CropActivity.class, intent.putExtra("isAvatar", false));
        report.findViewById(R.id.toolbar_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(report).getResultCode());
        assertTrue(report.isFinishing());
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void reportFormRefusesAnEmptyTitleShowsServerRefusalsCancelsOnBackAndKeepsADraft() {
        // User id "999" is unknown to the server, so the upload below is refused.
        UserManager.getInstance().getUser().userId = "999";
        UserManager.getInstance().saveUser();
        // The form is built directly, without the crop screen, so the image it expects is set by
        // hand.
        AppHelper.selectedImage = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        NewIssueActivity form = Robolectric.buildActivity(NewIssueActivity.class).setup().get();
        View overlay = form.findViewById(R.id.uploadSemiTransparentLayout);
        // An empty title only shows a snackbar; the upload overlay never appears.
        form.findViewById(R.id.toolbar_send).performClick();
        assertEquals(form.getString(R.string.titleShouldEntered), snackbar(form));
        assertEquals(View.GONE, overlay.getVisibility());

        type(form, R.id.newComment_title, "Fallen tree");
        form.findViewById(R.id.toolbar_send).performClick();
        // The overlay shows while the upload runs and hides after the refusal. The form stays open
        // for another try.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor("the refusal of an unknown user", () -> form.getString(R.string.newPostNotSent).equals(snackbar(form)));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.toolbar_send).performClick();
        // Back during an upload cancels the task, shows the cancel snackbar and closes the form.
        form.onBackPressed();
        assertEquals(form.getString(R.string.uploadCaneled), snackbar(form));
        assertTrue(form.isFinishing());
        assertTrue(form.uploadTask.isCancelled());

        NewIssueActivity draft = Robolectric.buildActivity(NewIssueActivity.class).setup().get();
        type(draft, R.id.newComment_title, "Fallen tree");
        type(draft, R.id.newComment_address, "Elm street");
        // Tapping the image closes the form. A new form then shows the same title and address from
        // the static prefill fields.
        draft.findViewById(R.id.newComment_image).performClick();
        assertTrue(draft.isFinishing());
        NewIssueActivity again = Robolectric.buildActivity(NewIssueActivity.class).setup().get();
        assertEquals("Fallen tree", text(again, R.id.newComment_title));
        assertEquals("Elm street", text(again, R.id.newComment_address));
    }

    @Test
    public void ownRejectedReportIsEditedFromItsCardAndWaitsForReviewAgain() throws IOException {
        String user = logIn("09122222222", "Ali", "Rezaei");
        // Two pending reports, so the tall screen lays out both cards. The second is rejected, and
        // its card shows the reason.
        server.addReport(user, "Broken lamp", "Out since Monday.", "Lane 2");
        String id = server.addReport(user, "Graffiti", "On the school wall.", "Lane 3");
        server.reject(id, "Blurry photo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = card(main, "Graffiti");
        assertTrue(String.join("\n", visibleTexts(card)).contains("Blurry photo"));

        // The form opens prefilled with the card's title, message and address.
        card.findViewById(R.id.card_editAndRemove_edit).performClick();
        NewIssueActivity form = open(NewIssueActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Graffiti", text(form, R.id.newComment_title));
        assertEquals("On the school wall.", text(form, R.id.newComment_msg));
        assertEquals("Lane 3", text(form, R.id.newComment_address));
        type(form, R.id.newComment_title, "Graffiti again");
        type(form, R.id.newComment_msg, "On the gym wall now.");
        form.findViewById(R.id.toolbar_send).performClick();
        waitFor("the edit", form::isFinishing);

        // The card is updated in place. It shows the in-progress time text and the new message,
        // and no longer shows the rejection reason. The server has set the report back to state 1.
        List<String> shown = visibleTexts(card(main, "Graffiti again"));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.userCommentSentTime_inProgress))
                && String.join("\n", shown).contains("On the gym wall now.") && !String.join("\n", shown).contains("Blurry photo"));
        assertEquals(main.getString(R.string.postEdited), snackbar(main));
        String stored = ask("GetPost", "ReportId", id, "UserId", user);
        assertTrue(stored, stored.contains("\"Title\":\"Graffiti again\"") && stored.contains("\"ReportState\":1"));
    }

    @Test
    public void ownPendingReportIsDeletedFromItsCardTheProfileAndTheSingleView() throws IOException {
        String user = logIn("09123333333", "Ali", "Rezaei");
        server.addReport(user, "Broken lamp", "Out since Monday.", "Lane 2");
        String id = server.addReport(user, "Graffiti", "On the school wall.", "Lane 3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = card(main, "Graffiti");
        // A profile and a single view open on the same report, so the card's delete has to reach
        // them too. The single view closes, the profile drops to one report and shows the
        // snackbar.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(main, ProfileActivity.class).putExtra(ProfileActivity.postUserIdExtra, user)).setup().get();
        waitFor("the profile's reports", () -> profile.posts.size() == 2);
        ShowOneIssueActivity single = Robolectric.buildActivity(ShowOneIssueActivity.class,
                new Intent(main, ShowOneIssueActivity.class).putExtra("one", id)).setup().get();

        card.findViewById(R.id.card_editAndRemove_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.deletePostConfirm_msg)));
        confirm.findViewById(R.id.dialog_ok).performClick();
        waitFor("the delete", single::isFinishing);
        // Waiting for the remaining card first ensures the feed has refreshed before the deleted
        // one is checked as absent.
        card(main, "Broken lamp");
        assertFalse(shows(main, "Graffiti"));
        assertEquals(1, profile.posts.size());
        assertEquals(main.getString(R.string.postDeleted), snackbar(profile));
        // The server answers "No Data" for a deleted report.
        assertEquals("No Data", ask("GetPost", "ReportId", id, "UserId", user));
    }

    @Test
    public void reportPublishedMeanwhileIsNeitherEditedNorDeleted() throws IOException {
        String user = logIn("09124444444", "Ali", "Rezaei");
        String lamp = server.addReport(user, "Broken lamp", "Out since Monday.", "Lane 2");
        String wall = server.addReport(user, "Graffiti", "On the school wall.", "Lane 3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cards are loaded while both reports are pending, then both are published on the
        // server, so the app's view is out of date.
        card(main, "Broken lamp");
        server.publish(lamp);
        server.publish(wall);

        card(main, "Broken lamp").findViewById(R.id.card_editAndRemove_edit).performClick();
        NewIssueActivity form = open(NewIssueActivity.class, shadowOf(main).getNextStartedActivity());
        type(form, R.id.newComment_title, "Lamp fixed?");
        form.findViewById(R.id.toolbar_send).performClick();
        // The refused edit still closes the form. Its snackbar appears on main, and the server
        // keeps the old title.
        waitFor("the refused edit", form::isFinishing);
        assertEquals(main.getString(R.string.postNotDeleted_edited), snackbar(main));
        assertTrue(ask("GetPost", "ReportId", lamp, "UserId", user).contains("\"Title\":\"Broken lamp\""));

        card(main, "Graffiti").findViewById(R.id.card_editAndRemove_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the refused delete", () -> main.getString(R.string.postNotDeleted_accepted).equals(snackbar(main)));
        // After the refused delete, 100 ms lets the list rebind the card, which then hides its
        // delete button.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, card(main, "Graffiti").findViewById(R.id.card_editAndRemove_delete).getVisibility());
        assertTrue(ask("GetPost", "ReportId", wall, "UserId", user).contains("\"Title\":\"Graffiti\""));
    }

    @Test
    public void theSingleViewStaysOpenWhenTheDeleteOfAReportPublishedMeanwhileIsRefused() throws IOException {
        String user = logIn("09125555555", "Ali", "Rezaei");
        String wall = server.addReport(user, "Graffiti", "On the school wall.", "Lane 3");
        ShowOneIssueActivity single = Robolectric.buildActivity(ShowOneIssueActivity.class,
                new Intent().putExtra("one", wall)).setup().get();
        // Waits for the report to load before it is published, so the screen still treats it as
        // pending.
        waitFor("the report", () -> single.issue != null);
        server.publish(wall);

        View delete = single.findViewById(R.id.card_editAndRemove_delete);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After the refusal the delete button becomes clickable again, and the single view stays
        // open.
        waitFor("the refused delete", delete::isClickable);
        assertFalse(single.isFinishing());
    }
}
