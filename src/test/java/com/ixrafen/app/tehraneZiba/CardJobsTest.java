/*
 * Exercises the actions of a report card (like, double tap, likers list, rating stars, comments,
 * comment delete, mayor reply, share, profile links) against the server fixture from JobTest. Each
 * test seeds users, reports and comments directly on the server or through ask requests,
 * optionally logs a user in, then opens the feed and/or the single report screen and drives their
 * views with clicks and synthetic touches. Results are checked in three places: the card's texts,
 * the Report objects the open feed holds in main.posts, and the server's own GetPost, GetLikes and
 * GetComments answers. The static helpers row, openFeed and openReport are also used by
 * CommentsJobsTest.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import unnamed.CommentItem;
import unnamed.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14-J22: the actions of a report card, on the single report screen and in the feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobsTest extends JobTest {
    /**
     * The like button's glyph in each state, and the dialog text a guest gets instead of any
     * action being sent.
     */
    static final String LIKED = "♥", UNLIKED = "♡", LOGIN = "Log in with your phone number to do this.";



    /** The row at this adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling only requests the position; its view holder exists once layout has run, so the
        // wait must pass before the holder is read, and waitInTime gives up if it never appears.
        list.scrollToPosition(position);
        waitInTime("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static MainActivity openFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for at least one child in the feed list, so callers need at least one published
        // report on the server.
        waitFor("the feed", () -> main.mainList.getChildCount() > 0);
        return main;
    }

    /** The single report screen as the profile grid or a notification opens it. */
    static ShowOneIssueActivity openReport(String id) {
        // The report id travels in the "one" extra; the wait also requires no pending layout, so
        // view sizes are final before touch uses them.
        ShowOneIssueActivity one = Robolectric.buildActivity(ShowOneIssueActivity.class, new Intent().putExtra("one", id)).setup().get();
        waitInTime("the report", () -> one.issueCard.isShown() && !one.issueCard.isLayoutRequested());
        return one;
    }

    private static View feedCard(MainActivity main, int position) {
        return row(main.mainList, position).findViewById(R.id.mainCard);
    }

    /**
     * Published but never classified, so the report carries no category.
     */
    private String published(String owner) {
        String id = server.addReport(owner, "Broken lamp", "The lamp is out", "Main street");
        server.publish(id);
        return id;
    }

    private String ali() {
        return server.addUser("09120000001", "Ali", "Karimi", "");
    }

    /**
     * The raw GetPost answer as the given viewer sees it; tests check it by substring.
     */
    private String post(String id, String viewer) throws IOException {
        return ask("GetPost", "ReportId", id, "UserId", viewer);
    }

    /** A finger tapping the stars at this fraction of their width. */
    private static void touch(View view, float fraction) {
        // Both events share the same down time and the up comes 50 ms later at the same point; x
        // is the fraction of the width, so the tests find 0.7 gives 4 stars and 0.3 gives 2.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }



    @Test
    public void heartAndDoubleTapToggleTheLikeAndTheFeedFollows() throws IOException {
        // The feed is opened before the report, so main.posts.get(0) is the same report and can be
        // watched following a change made on the other screen.
        String id = published(ali());
        String sara = logIn("09120000002", "Sara", "Ahmadi");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        one.findViewById(R.id.card_like_img).performClick();
        assertEquals(LIKED, text(one, R.id.card_like_img));
        assertEquals("1 likes", text(one, R.id.card_like_number));
        assertTrue(one.findViewById(R.id.card_likeViewOnCardImage).isShown());
        waitFor("the feed to follow", () -> ((Report) main.posts.get(0)).isLiked());
        // The liker list on the server must now contain the logged-in user's id.
        assertTrue(ask("GetLikes", "ReportId", id, "FromId", "-1").contains("\"UserId\":\"" + sara + "\""));

        View image = one.findViewById(R.id.card_img);
        // The double-tap listener replaces the plain one only once the image has loaded, so the
        // wait checks the listener's class name; the two clicks that follow count as one double
        // tap, which takes the like back.
        waitInTime("the loaded image", () -> shadowOf(image).getOnClickListener().getClass().getSimpleName().startsWith("Double"));
        image.performClick();
        image.performClick();
        assertEquals(UNLIKED, text(one, R.id.card_like_img));
        assertEquals("0", text(one, R.id.card_like_number));
        waitFor("the feed to follow", () -> !((Report) main.posts.get(0)).isLiked());
        // "No Data" is the server's answer for a report nobody likes.
        assertEquals("No Data", ask("GetLikes", "ReportId", id, "FromId", "-1"));
    }

    @Test
    public void likeCountOpensTheLikersPageByPageOrTheirEmptyState() throws IOException {
        String many = published(ali());
        String last = null;
        // Twenty-three distinct users like the first report; last keeps the id of the 23rd, who
        // also likes the second report once.
        for (int i = 1; i <= 23; i++) {
            last = server.addUser("0913000" + (1000 + i), "User", String.valueOf(i), "");
            ask("LikeDislikeReq", "ReportId", many, "UserId", last);
        }
        String gone = published(ali());
        ask("LikeDislikeReq", "ReportId", gone, "UserId", last);
        logIn("09120000002", "Sara", "Ahmadi");
        MainActivity main = openFeed();

        // The like the feed still counts is taken back meanwhile: GetLikes answers "No Data".
        ask("LikeDislikeReq", "ReportId", gone, "UserId", last);
        // The second report was published later and sits at feed position 0, while the 23-like
        // report is at position 1; the feed still shows the now-withdrawn like, so the likers
        // dialog opens but gets an empty answer.
        feedCard(main, 0).findViewById(R.id.card_like_number).performClick();
        waitFor("the empty state", () -> dialogTexts().contains("No likes to show."));
        waitFor("the message", () -> "Could not load the likes.".equals(snackbarText(main)));
        ShadowDialog.getLatestDialog().dismiss();

        feedCard(main, 1).findViewById(R.id.card_like_number).performClick();
        RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.likersListRecyclerView);
        // The first page holds 20 likers, newest first, so "User 23" and "User 22" lead; scrolling
        // to row 19 fetches the rest, giving 20 + 3 = 23.
        waitFor("the first page", () -> likers.getAdapter().getItemCount() == 20);
        assertTrue(dialogTexts().containsAll(Arrays.asList("People who liked this", "User 23", "User 22")));
        row(likers, 19);
        waitFor("the next page", () -> likers.getAdapter().getItemCount() == 23);
        // Row 0 is the newest liker, the 23rd user, whose id must reach the profile screen.
        row(likers, 0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(last, profile.getStringExtra(ProfileActivity.postUserIdExtra));
    }

    @Test
    public void starsSendTheRateAndTheCardsShowTheNewAverage() throws IOException {
        String id = published(ali());
        // A third user rates 2 first, so the card starts at 2.0; the logged-in user then gives 4
        // stars and the average becomes (2 + 4) / 2 = 3.0.
        ask("RatingReport", "ReportId", id, "UserId", server.addUser("09120000003", "Reza", "Moradi", ""), "Rate", "2");
        String sara = logIn("09120000002", "Sara", "Ahmadi");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        RatingBar stars = one.findViewById(R.id.card_ratingBarLayout_stars);
        assertEquals("2.0", text(one, R.id.card_ratingBarLayout_number));
        touch(stars, 0.7f);
        waitFor("the new average", () -> text(one, R.id.card_ratingBarLayout_number).equals("3.0"));
        assertEquals(4f, stars.getRating(), 0);
        // The feed's Report object for the same card follows the new average without a reload.
        assertEquals(3.0, ((Report) main.posts.get(0)).getRating(), 0);
        assertTrue(post(id, sara).contains("\"ReportAvgRate\":3.0,\"UserRate\":4"));
    }

    @Test
    public void aGuestGetsTheLoginPromptAndSendsNothing() throws IOException {
        // No user is logged in, so every action stops at the login prompt; the final GetPost
        // proves that no like, comment or rate reached the server.
        String owner = ali();
        String id = published(owner);
        ShowOneIssueActivity one = openReport(id);
        one.findViewById(R.id.card_like_img).performClick();
        assertTrue(dialogTexts().contains(LOGIN));
        assertEquals(UNLIKED, text(one, R.id.card_like_img));
        RatingBar stars = one.findViewById(R.id.card_ratingBarLayout_stars);
        touch(stars, 0.7f);
        assertTrue(dialogTexts().contains(LOGIN));
        assertEquals(0f, stars.getRating(), 0);
        ((TextView) one.findViewById(R.id.comment_txt)).setText("Hello");
        one.findViewById(R.id.sendComment).performClick();
        assertTrue(dialogTexts().contains(LOGIN));
        String stored = post(id, owner);
        assertTrue(stored.contains("\"LikesCount\":0,\"CommentsCount\":0") && stored.contains("\"ReportAvgRate\":0.0"));
    }

    @Test
    public void refusedOrUnsentActionsAreUndone() throws IOException {
        String id = published(ali());
        logIn("09120000002", "Sara", "Ahmadi");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        RatingBar stars = one.findViewById(R.id.card_ratingBarLayout_stars);
        touch(stars, 0.7f);
        // This rate is accepted while the report is still published; rejecting it afterwards makes
        // the server refuse the actions that follow.
        waitFor("the rate", () -> one.issue.getUserRate() == 4);
        server.reject(id, "Duplicate");

        one.findViewById(R.id.card_like_img).performClick();
        // The heart flips at once, before any answer, and flips back when the refusal arrives.
        assertEquals(LIKED, text(one, R.id.card_like_img));
        waitFor("the refusal", () -> text(one, R.id.card_like_img).equals(UNLIKED));
        assertEquals("0", text(one, R.id.card_like_number));
        touch(stars, 0.3f);
        // The stars show the touched value (2) at once and return to the last accepted rate (4)
        // after the refusal.
        assertEquals(2f, stars.getRating(), 0);
        waitFor("the stars back", () -> stars.getRating() == 4f);
        TextView field = one.findViewById(R.id.comment_txt);
        field.setText("Hello");
        one.findViewById(R.id.sendComment).performClick();
        waitFor("the message", () -> "The comment was not sent.".equals(snackbarText(main)));
        // A refused comment stays in the field, which remains enabled, so it can be sent again.
        assertEquals("Hello", field.getText().toString());
        assertTrue(field.isEnabled());

        // With the server stopped no answer arrives at all, and the like is still undone.
        server.stop();
        one.findViewById(R.id.card_like_img).performClick();
        waitFor("the like undone", () -> text(one, R.id.card_like_img).equals(UNLIKED));
    }

    @Test
    public void commentFromTheCardKeepsTheLastThreeOnEveryScreen() throws IOException {
        String ali = ali();
        String id = published(ali);
        // Each comment is approved by the id i, so comments here are taken to be numbered 1, 2, 3
        // in the order sent.
        for (int i = 1; i <= 3; i++) {
            ask("NewComment", "ReportId", id, "UserId", ali, "Comment", "Comment " + i);
            server.approveComment(String.valueOf(i));
        }
        String sara = logIn("09120000002", "Sara", "Ahmadi");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        TextView field = one.findViewById(R.id.comment_txt), send = one.findViewById(R.id.sendComment);
        // With only three comments the "show all" link stays hidden, and send is disabled while
        // the field is empty.
        assertFalse(one.findViewById(R.id.card_comments_showAll).isShown());
        assertFalse(send.isEnabled());
        field.setText("Mine");
        assertTrue(send.isEnabled());
        assertEquals("➤", send.getText().toString());
        send.performClick();
        waitFor("the comment", () -> one.issue.getComments() == 4);
        assertEquals("", field.getText().toString());
        assertFalse(send.isEnabled());
        List<String> card = visibleTexts(one.issueCard);
        // After the fourth comment the card keeps only the newest three (Comment 2, Comment 3 and
        // the new one), drops Comment 1 and shows "Show all 4 comments"; each line starts with the
        // right-to-left mark.
        assertTrue(card.containsAll(Arrays.asList("Show all 4 comments", "\u200FAli Karimi \tComment 2", "\u200FSara Ahmadi \tMine")));
        assertFalse(card.contains("\u200FAli Karimi \tComment 1"));
        // The feed card must show every text the single report card shows.
        assertTrue(visibleTexts(feedCard(main, 0)).containsAll(card));
        assertTrue(post(id, sara).contains("\"CommentsCount\":4"));
    }

    @Test
    public void ownUnapprovedCommentIsDeletedAndAnApprovedOneIsRefused() throws IOException {
        // Both comments belong to the logged-in user and are still unapproved, which makes them
        // deletable.
        String id = published(ali());
        String sara = logIn("09120000002", "Sara", "Ahmadi");
        ask("NewComment", "ReportId", id, "UserId", sara, "Comment", "First");
        ask("NewComment", "ReportId", id, "UserId", sara, "Comment", "Second");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        one.findViewById(R.id.card_comment2_delete).performClick();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Do you want to delete this comment?", "Delete")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The card reloads from the server after the delete, so the count falls to 1 and the
        // second slot's delete button disappears.
        waitFor("the reloaded card", () -> one.issue.getComments() == 1);
        assertFalse(visibleTexts(one.issueCard).contains("\u200FSara Ahmadi \tSecond"));
        assertFalse(one.findViewById(R.id.card_comment2_delete).isShown());
        waitFor("the feed to follow", () -> ((Report) main.posts.get(0)).getComments() == 1);
        assertFalse(post(id, sara).contains("Second"));

        // Approving comment 1 makes the server refuse its delete; the card then hides the button
        // and the entry's status becomes 3.
        server.approveComment("1");
        one.findViewById(R.id.card_comment1_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the refusal", () -> "A published comment cannot be deleted.".equals(snackbarText(main)));
        assertFalse(one.findViewById(R.id.card_comment1_delete).isShown());
        assertEquals(3, ((CommentItem) one.issue.entries.get(0)).getStatus());
        assertTrue(post(id, sara).contains("First"));
    }

    @Test
    public void mayorReplyButtonAndNotificationShowTheReply() {
        String id = published(ali());
        server.setMayor(id, 3, "Fixed on Monday");
        // The extra flag makes the screen open the reply dialog by itself once the report has
        // loaded.
        Intent notification = new Intent().putExtra("one", id).putExtra("showMayorCommentIntentName", true);
        ActivityController<ShowOneIssueActivity> screen = Robolectric.buildActivity(ShowOneIssueActivity.class, notification).setup();
        ShowOneIssueActivity one = screen.get();
        waitFor("the report", () -> one.issueCard.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Official reply", "Fixed on Monday", "Back"), dialogTexts());
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Pausing and resuming reloads the report; the latest dialog is still the first one, so
        // the reload must not open the reply again.
        screen.pause().resume();
        waitFor("the reload", () -> one.issueCard.getVisibility() == View.VISIBLE);
        assertEquals(first, ShadowDialog.getLatestDialog());

        one.findViewById(R.id.card_mayor_comment_layout).performClick();
        assertEquals(Arrays.asList("Official reply", "Fixed on Monday", "Back"), dialogTexts());
    }

    @Test
    public void shareOffersAPublishedReportWithTitleDescriptionAndLink() {
        String id = published(ali());
        ShowOneIssueActivity one = openReport(id);
        one.findViewById(R.id.card_share).performClick();
        // Sharing starts a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(one).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("City Reports: a report from my city\n\nBroken lamp:\nThe lamp is out\nhttps://www.reports.example/report/" + id,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Once rejected, the report offers no share even to its owner, who instead gets the delete
        // button.
        server.reject(id, "Blurred");
        logIn("09120000001", "Ali", "Karimi");
        ShowOneIssueActivity own = openReport(id);
        assertFalse(own.findViewById(R.id.card_share).isShown());
        assertTrue(own.findViewById(R.id.card_editAndRemove_delete).isShown());
    }

    @Test
    public void avatarNameAndCommentAuthorOpenTheirProfiles() throws IOException {
        String ali = ali(), reza = server.addUser("09120000003", "Reza", "Moradi", "");
        String id = published(ali);
        ask("NewComment", "ReportId", id, "UserId", reza, "Comment", "Agreed");
        server.approveComment("1");
        ShowOneIssueActivity one = openReport(id);
        one.findViewById(R.id.card_profile_img).performClick();
        assertEquals(ali, shadowOf(one).getNextStartedActivity().getStringExtra(ProfileActivity.postUserIdExtra));
        one.findViewById(R.id.card_name).performClick();
        assertEquals(ali, shadowOf(one).getNextStartedActivity().getStringExtra(ProfileActivity.postUserIdExtra));
        // The comment line's author name is a link span, clicked through the helper in
        // CommentsJobsTest.
        CommentsJobsTest.clickLink(one.findViewById(R.id.card_comment1), "\u200FReza Moradi");
        Intent profile = shadowOf(one).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(reza, profile.getStringExtra(ProfileActivity.postUserIdExtra));
    }

    @Test
    public void singleReportShowsTheWholeCardOrClosesWhenGone() {
        String id = published(ali());
        // Classified with no codes and given mayor status 3 with a reply, so the status and reply
        // rows both appear.
        server.classify(id, 2, true, null, null);
        server.setMayor(id, 3, "Done");
        MainActivity main = openFeed();
        ShowOneIssueActivity one = openReport(id);
        List<String> card = visibleTexts(one.issueCard);
        assertTrue(card.toString(), card.containsAll(Arrays.asList("Ali Karimi", "\u200FBroken lamp", "\u200FThe lamp is out", "Main street", "0")));
        for (int view : new int[] {R.id.card_share, R.id.card_mayor_status_layout, R.id.card_mayor_comment_layout, R.id.comment_txt}) {
            assertTrue(one.findViewById(view).isShown());
        }
        assertFalse(one.findViewById(R.id.card_editAndRemove_delete).isShown());

        // No report has id "99", so the screen finishes by itself and its message appears on the
        // feed screen.
        ShowOneIssueActivity gone = Robolectric.buildActivity(ShowOneIssueActivity.class, new Intent().putExtra("one", "99")).setup().get();
        waitFor("the screen to close", gone::isFinishing);
        assertEquals("This report does not exist.", snackbarText(main));
    }
}
