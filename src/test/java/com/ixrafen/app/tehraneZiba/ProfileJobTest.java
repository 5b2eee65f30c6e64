/*
 * Drives the profile screen end to end against the test server that JobTest provides. Each test
 * seeds users and reports through server and builds ProfileActivity, either from an Intent another
 * screen recorded or through openProfile. It then polls the activity's fields with waitFor or
 * waitInTime until the background loads arrive. The tests cover paging of the report grid,
 * owner-only editing and pending reports, closing on a missing, guest or unknown user, retrying a
 * failed avatar by tap, and the grid following changes made on the single-report screen. Delayed
 * UI work such as filling the name and avatar only runs once the main looper's clock is advanced.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import unnamed.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: a user's profile with the grid of reports and the user's name and avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends JobTest {

    @Test
    public void ownProfileFromTheDrawerHeaderShowsAllReportsPagedAndTheAvatar() {
        // logIn returns the new user's id. The test uses it both to seed reports and to check the
        // extra that the drawer passes on.
        String sara = logIn("09121000001", "Sara", "Karimi");
        // This pending report is added before the 20 published ones, yet it is expected at index
        // 20. It arrives alone on the second page, after a first page of 20.
        String first = server.addReport(sara, "Pending", "", "");
        for (int i = 0; i < 20; i++) {
            server.publish(server.addReport(sara, "Report " + i, "", ""));
        }
        // Under Robolectric, clicking the drawer header's profile text only records the started
        // Intent. The profile activity is then built from that recorded Intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_txt).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(sara, open.getStringExtra(ProfileActivity.postUserIdExtra));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        waitFor("first page", () -> profile.posts.size() == 20);
        // The edit button shows because the profile belongs to the logged-in user.
        assertEquals(View.VISIBLE, profile.editButton.getVisibility());

        // Scrolling far past the end makes the scroll listener fetch the next page, which takes
        // the list from 20 to 21 items.
        profile.postsList.scrollBy(0, 5000);
        waitFor("second page", () -> profile.posts.size() == 21);
        assertEquals(first, ((Report) profile.posts.get(20)).getCode());
        // Idling lets the list lay out the new row before the next scroll, so the listener sees
        // the end again and asks once more. That last request returns nothing and sets disabled.
        ShadowLooper.idleMainLooper();
        profile.postsList.scrollBy(0, 5000);
        waitFor("end of the reports", () -> profile.scrollListener.disabled);

        // Moves the clock 3 seconds so the delayed filling of name and avatar can run. The other
        // profile checks use the same idle.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitInTime("avatar", () -> profile.largeImage.getDrawable() != null);
        assertEquals("Sara Karimi", profile.nameText.getText().toString());
        // A tap on the small avatar enlarges it. A tap on the large image, or back, hides it
        // again.
        profile.profileImage.performClick();
        assertEquals(View.VISIBLE, profile.largeImage.getVisibility());
        profile.largeImage.performClick();
        assertEquals(View.GONE, profile.largeImage.getVisibility());
        profile.profileImage.performClick();
        // Back is consumed by hiding the large image, so the activity does not finish.
        profile.onBackPressed();
        assertEquals(View.GONE, profile.largeImage.getVisibility());
        assertFalse(profile.isFinishing());

        // Scrolls back so that child 0 of the RecyclerView is the report at posts index 0. Its
        // code must be passed on as the "one" extra.
        profile.postsList.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        profile.postsList.getChildAt(0).findViewById(R.id.profile_card_img).performClick();
        Intent one = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShowOneIssueActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(((Report) profile.posts.get(0)).getCode(), one.getStringExtra("one"));
    }

    @Test
    public void anotherUsersProfileHidesEditingAndPendingReports() {
        // The viewer is logged in as someone other than the profile's owner.
        logIn("09121000002", "Ali", "Ahmadi");
        // The owner has an empty name, so the profile must show the user_noName text instead.
        String mina = server.addUser("09121000003", "", "", "");
        server.addReport(mina, "Pending", "", "");
        server.publish(server.addReport(mina, "Published", "", ""));
        ProfileActivity profile = openProfile(mina);
        // Only the published report counts; the owner's pending one stays hidden from other users.
        waitFor("reports", () -> profile.posts.size() == 1);
        assertEquals(View.GONE, profile.editButton.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitInTime("name", () -> profile.getString(R.string.user_noName).equals(profile.nameText.getText().toString()));

        // A known user with no reports: the progress bar goes, the list hides and the empty text
        // shows. Unlike an unknown user, the screen stays open.
        ProfileActivity empty = openProfile(server.addUser("09121000004", "Reza", "", ""));
        waitFor("no reports", () -> empty.progressBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, empty.postsList.getVisibility());
        assertTrue(empty.emptyText.isShown());
        assertEquals(empty.getString(R.string.profile_noPost), empty.emptyText.getText().toString());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void missingGuestOrUnknownUserClosesTheProfile() {
        // MainActivity is built first because the unknown user's error snackbar is later read from
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An activity that finishes in onCreate is neither started nor resumed.
        assertTrue(Robolectric.buildActivity(ProfileActivity.class).create().get().isFinishing());
        // The id "-1" marks a guest, and the profile finishes in onCreate just as it does with no
        // extra.
        Intent guest = new Intent().putExtra(ProfileActivity.postUserIdExtra, "-1");
        assertTrue(Robolectric.buildActivity(ProfileActivity.class, guest).create().get().isFinishing());

        // "999" was never added to the server. The screen stays open until the 3-second idle, then
        // closes and shows the error on main.
        ProfileActivity unknown = openProfile("999");
        waitFor("no reports", () -> unknown.progressBar.getVisibility() == View.GONE);
        assertFalse(unknown.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("closed", () -> unknown.isFinishing());
        waitInTime("message", () -> main.getString(R.string.userDataErrorInProfile).equals(snackbarText(main)));

        String ali = server.addUser("09121000005", "Ali", "", "");
        // With the server stopped, the profile's request fails and the screen closes.
        server.stop();
        ProfileActivity offline = openProfile(ali);
        waitFor("closed", () -> offline.isFinishing());
    }

    @Test
    public void aFailedAvatarIsLoadedAgainByATap() throws IOException {
        String ali = server.addUser("09121000006", "Ali", "", "");
        // Bytes that are not an image make the avatar fail to decode. The small avatar then gets
        // an ImageRetryClickListener instead of the enlarge action.
        uploadAvatar(ali, "not a picture".getBytes(StandardCharsets.UTF_8));
        ProfileActivity profile = openProfile(ali);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitInTime("failed avatar", () -> "Ali".equals(profile.nameText.getText().toString()) && shadowOf(profile.profileImage).getOnClickListener() instanceof ImageRetryClickListener);
        assertNull(profile.largeImage.getDrawable());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A valid 8x8 PNG replaces the bad upload on the server, so the next tap's retry succeeds.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        uploadAvatar(ali, png.toByteArray());
        profile.profileImage.performClick();
        waitInTime("avatar", () -> profile.largeImage.getDrawable() != null);
        // After a successful retry, tapping enlarges the avatar again.
        profile.profileImage.performClick();
        assertEquals(View.VISIBLE, profile.largeImage.getVisibility());
    }

    @Test
    public void commentEditAndDeleteOnTheSingleReportUpdateTheGrid() {
        String sara = logIn("09121000007", "Sara", "Karimi");
        server.addReport(sara, "Lamp", "", "");
        ProfileActivity profile = openProfile(sara);
        waitFor("report", () -> profile.posts.size() == 1);
        ShadowLooper.idleMainLooper();
        // The single-report screen is built from the Intent the grid cell started. The wait below
        // covers its card and its loaded image.
        profile.postsList.getChildAt(0).findViewById(R.id.profile_card_img).performClick();
        ShowOneIssueActivity one = Robolectric.buildActivity(ShowOneIssueActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitInTime("single report", () -> one.issueCard.getVisibility() == View.VISIBLE
                && ((ImageView) one.findViewById(R.id.card_img)).getDrawable() instanceof BitmapDrawable);

        ((TextView) one.findViewById(R.id.comment_txt)).setText("Since Monday");
        // The comment's snackbar appears on the profile, and the grid's own Report object shows
        // one comment. The single view updates the profile's list in place.
        one.findViewById(R.id.sendComment).performClick();
        waitInTime("comment", () -> profile.getString(R.string.commentSentSuccessfully).equals(snackbarText(profile)));
        assertEquals(1, ((Report) profile.posts.get(0)).getComments());

        one.findViewById(R.id.card_editAndRemove_edit).performClick();
        NewIssueActivity form = Robolectric.buildActivity(NewIssueActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        ((TextView) form.findViewById(R.id.newComment_title)).setText("Broken lamp");
        form.findViewById(R.id.toolbar_send).performClick();
        // The edit reaches the grid item's title without a reload.
        waitInTime("edit", () -> "Broken lamp".equals(((Report) profile.posts.get(0)).getTitle()));
        // editingIssue is static; it is cleared so it cannot reach later steps or tests.
        NewIssueActivity.editingIssue = null;

        one.findViewById(R.id.card_editAndRemove_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The flag is still false right after the confirm. The delete then reloads the grid, which
        // ends empty, and paging stops.
        assertFalse(profile.scrollListener.disabled);
        waitInTime("reload", () -> profile.posts.isEmpty() && profile.scrollListener.disabled);
        assertFalse(profile.isFinishing());
    }

    /**
     * Builds the profile with only the user id extra and runs create, start and resume.
     */
    private static ProfileActivity openProfile(String userId) {
        Intent open = new Intent().putExtra(ProfileActivity.postUserIdExtra, userId);
        return Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
    }

    /** Stores an avatar for the user on the server, as the account form's upload does. */
    private void uploadAvatar(String userId, byte[] image) throws IOException {
        // Writes the multipart body by hand with boundary "b0": a UserId field, a FileType field
        // set to "User", then the image part. The second format argument adds a filename only for
        // the image part.
        HttpURLConnection upload = (HttpURLConnection) new URL(server.baseUrl() + "/fileupload.aspx").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        String part = "--b0\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n";
        try (OutputStream out = upload.getOutputStream()) {
            out.write((String.format(part, "UserId", "") + userId + "\r\n" + String.format(part, "FileType", "") + "User\r\n"
                    + String.format(part, "image", "; filename=\"a\"")).getBytes(StandardCharsets.UTF_8));
            out.write(image);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply; the server must answer 200.
        assertEquals(200, upload.getResponseCode());
    }
}
