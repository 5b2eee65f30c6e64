/*
 * Tests the full comments screen and the clickable spans inside comment texts. seed builds one
 * report with 23 comments alternating between two users, some left unapproved; openFromCard opens
 * the screen with the intent the card's "show all" starts; rowText reads a row through
 * CardJobsTest.row. Paging, sending, deleting, a failed first load and link clicks are each
 * checked against the screen's comments list, the adapter count and the server's GetComments
 * answers.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import unnamed.Report;

import static com.ixrafen.app.tehraneZiba.CardJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J23 and J24: all comments of a report, and the links in texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsJobsTest extends JobTest {
    /**
     * Filled by seed for the tests that call it; one test uses locals of the same names instead.
     */
    private String ali, sara, id;

    /** Clicks the link span that covers exactly this text. */
    static void clickLink(TextView view, String link) {
        // The view's text must be a Spanned, or the cast throws; the first span whose covered text
        // equals link exactly is clicked, otherwise the test fails.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        fail("no link " + link + " in " + text);
    }

    /** A report of Ali with 23 comments, every second one Sara's; every fourth one (Sara's) still unapproved. */
    private void seed(String lastComment) throws IOException {
        ali = server.addUser("09120000001", "Ali", "Karimi", "");
        sara = logIn("09120000002", "Sara", "Ahmadi");
        id = server.addReport(ali, "Broken lamp", "The lamp is out", "Main street");
        server.publish(id);
        // Odd i comes from ali and even i from sara; i = 4, 8, 12, 16, 20 stay unapproved, all of
        // them sara's since multiples of 4 are even; comment 23 carries lastComment; approving by
        // String.valueOf(i) assumes ids follow the sending order.
        for (int i = 1; i <= 23; i++) {
            ask("NewComment", "ReportId", id, "UserId", i % 2 == 0 ? sara : ali, "Comment", i == 23 ? lastComment : "Comment " + i);
            if (i % 4 != 0) {
                server.approveComment(String.valueOf(i));
            }
        }
    }

    /** Opens the screen as the card's "show all" does. */
    private CommentsActivity openFromCard(ShowOneIssueActivity one) {
        one.findViewById(R.id.card_comments_showAll).performClick();
        Intent open = shadowOf(one).getNextStartedActivity();
        // The card must pass the total of 23 comments, unapproved ones included.
        assertEquals(23, open.getIntExtra("COMMENT_NUMBER", 0));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        waitFor("the comments", () -> comments.comments.size() > 0);
        return comments;
    }

    private static String rowText(CommentsActivity screen, int position) {
        return ((TextView) row(screen.recyclerView, position).findViewById(R.id.card_comments_spannable)).getText().toString();
    }


    @Test
    public void pagesFromTheNewestBackwardsWithLoadMoreOnTop() throws IOException {
        seed("Comment 23");
        CommentsActivity screen = openFromCard(CardJobsTest.openReport(id));
        RecyclerView list = screen.recyclerView;
        // The first page is the newest 20 comments plus the load-more row at position 0: 21 rows,
        // comment 23 at row 20 and comment 4 at row 1, so comment n sits at row n - 3.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("\u200FAli Karimi \tComment 23", rowText(screen, 20));
        // Comment 4 is unapproved and belongs to the viewer, so it is tagged as waiting for
        // review.
        assertEquals("\u200FSara Ahmadi (waiting for review) \tComment 4", rowText(screen, 1));
        row(list, 0).findViewById(R.id.loadMore_layout_name).performClick();
        // The older page adds comments 1 to 3 on top: 23 comments plus the load-more row gives 24.
        waitFor("the older page", () -> list.getAdapter().getItemCount() == 24);
        assertEquals("\u200FAli Karimi \tComment 1", rowText(screen, 1));
        row(list, 0).findViewById(R.id.loadMore_layout_name).performClick();
        // With nothing older left the load-more row is removed, leaving 23 rows with comment 1 at
        // row 0.
        waitFor("the end", () -> list.getAdapter().getItemCount() == 23);
        assertEquals("\u200FAli Karimi \tComment 1", rowText(screen, 0));
    }

    @Test
    public void sendAddsAtTheBottomAndDeleteRemovesAndRefreshesTheReport() throws IOException {
        seed("Comment 23");
        MainActivity main = CardJobsTest.openFeed();
        ShowOneIssueActivity one = CardJobsTest.openReport(id);
        CommentsActivity screen = openFromCard(one);
        TextView field = screen.findViewById(R.id.comment_txt);
        assertFalse(screen.findViewById(R.id.sendComment).isEnabled());
        field.setText("From the list");
        screen.findViewById(R.id.sendComment).performClick();
        // The new comment goes at the bottom: 21 + 1 = 22 entries, the new one at row 21.
        waitFor("the new comment", () -> screen.comments.size() == 22);
        assertEquals("", field.getText().toString());
        assertEquals("\u200FSara Ahmadi (waiting for review) \tFrom the list", rowText(screen, 21));
        waitInTime("the feed card", () -> visibleTexts(main.mainList.getChildAt(0)).contains("\u200FSara Ahmadi \tFrom the list"));
        assertTrue(ask("GetComments", "ReportId", id, "UserId", sara, "FromId", "-1").contains("From the list"));

        row(screen.recyclerView, 21).findViewById(R.id.card_comments_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After the delete the open report and the feed's Report are refreshed back to 23
        // comments.
        waitFor("the row removed", () -> screen.comments.size() == 21);
        assertEquals("\u200FAli Karimi \tComment 23", rowText(screen, 20));
        waitFor("the report refreshed", () -> one.issue.getComments() == 23 && ((Report) main.posts.get(0)).getComments() == 23);
        assertFalse(ask("GetComments", "ReportId", id, "UserId", sara, "FromId", "-1").contains("From the list"));

        // Comment 20 sits at row 20 - 3 = 17; once approved, its delete is refused, the button
        // hides and no row is removed.
        server.approveComment("20");
        row(screen.recyclerView, 17).findViewById(R.id.card_comments_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the refusal", () -> "A published comment cannot be deleted.".equals(snackbarText(screen)));
        assertFalse(row(screen.recyclerView, 17).findViewById(R.id.card_comments_delete).isShown());
        assertEquals(21, screen.comments.size());

        server.reject(id, "Duplicate");
        field.setText("Refused");
        screen.findViewById(R.id.sendComment).performClick();
        waitFor("the refusal", () -> "The comment was not sent.".equals(snackbarText(screen)));
        assertEquals("Refused", field.getText().toString());
        assertEquals(21, screen.comments.size());
    }

    @Test
    public void loadMoreAfterTheOnlyCommentIsDeletedAsksFromTheNewestAgain() throws IOException {
        String ali = server.addUser("09120000001", "Ali", "Karimi", "");
        String sara = logIn("09120000002", "Sara", "Ahmadi");
        String id = server.addReport(ali, "Broken lamp", "The lamp is out", "Main street");
        server.publish(id);
        ask("NewComment", "ReportId", id, "UserId", sara, "Comment", "The only one");
        Intent open = new Intent().putExtra("ISSUE_ID", id).putExtra("COMMENT_NUMBER", 1);
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        // Two entries: the single comment and the load-more row above it.
        waitFor("the comment", () -> screen.comments.size() == 2);
        row(screen.recyclerView, 1).findViewById(R.id.card_comments_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the row removed", () -> screen.comments.size() == 1);
        row(screen.recyclerView, 0).findViewById(R.id.loadMore_layout_name).performClick();
        // With the only comment gone, load more asks from the newest again, gets nothing back and
        // leaves the list empty.
        waitFor("the empty answer", () -> screen.comments.isEmpty());
    }

    @Test
    public void aFailedFirstLoadShowsItsMessageAndCloses() {
        logIn("09120000002", "Sara", "Ahmadi");
        // The server answers every request with an HTTP error (no message reaches the listener).
        System.setProperty("server.url", server.baseUrl() + "/broken");
        Intent open = new Intent().putExtra("ISSUE_ID", "1").putExtra("COMMENT_NUMBER", 5);
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("Could not load the comments.", snackbarText(screen));
    }

    @Test
    public void linksOpenTheBrowserMentionsToastAndAuthorsOpenTheirProfile() throws IOException {
        seed("See www.example.org/lamp and ask @ali");
        CommentsActivity screen = openFromCard(CardJobsTest.openReport(id));
        // Row 20 holds comment 23, the one carrying the address and the mention.
        TextView last = row(screen.recyclerView, 20).findViewById(R.id.card_comments_spannable);
        clickLink(last, "www.example.org/lamp");
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address span opens a view intent, with the scheme added in front of the bare
        // address.
        assertEquals(Uri.parse("http://www.example.org/lamp"), browser.getData());
        clickLink(last, "@ali");
        assertEquals("@ali", ShadowToast.getTextOfLatestToast());
        clickLink(last, "\u200FAli Karimi");
        assertEquals(ali, shadowOf(screen).getNextStartedActivity().getStringExtra(ProfileActivity.postUserIdExtra));
        // Row 19 is comment 22, sent by sara, so its avatar opens her profile.
        row(screen.recyclerView, 19).findViewById(R.id.comment_layout_img).performClick();
        assertEquals(sara, shadowOf(screen).getNextStartedActivity().getStringExtra(ProfileActivity.postUserIdExtra));
    }
}
