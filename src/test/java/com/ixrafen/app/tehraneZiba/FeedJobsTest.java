/*
 * Drives the feed screen against a local HTTP server seeded with 22 reports, and checks what it
 * shows and which requests it sends. Every test seeds the server, opens MainActivity with
 * openFeed, then acts on views while waitFor and ShadowLooper move the main looper until the
 * Volley answers are applied. A listener registered before each test records the Action and FromId
 * of every queued MapParamsRequest in sent, so paging and dialog tests can assert the exact
 * request order. The search helpers work on the dialog shown last, and settle draws frames so
 * drawer slides finish before their state is read.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J10, J29, J30, J33: the feed, its paging, refresh, search filter, drawer, toolbar and leaving the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest extends JobTest {
    /**
     * User ids the server returns for the seeded author and the commenting user; set only by seed.
     */
    private String sara, reza;
    /** Action (and FromId) of every request the app queues. */
    private final List<String> sent = new ArrayList<>();

    /**
     * Runs before each test. The listener reacts only to REQUEST_QUEUED, so each request is
     * recorded once, when it enters the queue.
     */
    @Before
    public void listenToRequests() {
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request instanceof MapParamsRequest) {
                Map<?, ?> p = ((MapParamsRequest) request).params;
                // An entry reads like "GetAllPosts 3" when FromId is sent, else just the action,
                // such as "GetZone".
                sent.add(p.get("Action") + (p.containsKey("FromId") ? " " + p.get("FromId") : ""));
            }
        });
        // A spinner selection reaches its listener once, from the layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The property is JVM-wide, so it is cleared after each test and the real-selection behaviour
     * stays within this class.
     */
    @After
    public void clearSpinnerSetting() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * 22 published reports of Sara: even ids good, in North / North Park, type 3 or 1; odd ids bad, in Centre /
     * Station, type 4 or 2. Report 22 (the newest) is a good "Problem" in Centre / University, fixed by the mayor,
     * with a reply, 4 approved comments of Reza, his like and his rating 4.
     */
    private void seed() throws Exception {
        // Report ids come back in creation order, so the loop's i-th report has id i; the literal
        // "22" below and the comment ids 1 to 4 rely on that.
        sara = server.addUser("09120000001", "Sara", "Karimi", "");
        reza = server.addUser("09120000002", "Reza", "Ahmadi", "");
        for (int i = 1; i <= 22; i++) {
            String id = server.addReport(sara, "Report " + i, "Description " + i, "Street " + i);
            server.publish(id);
            boolean even = i % 2 == 0;
            // Worked example: i = 7 gives type 1 + 7 % 4 = 4, bad, region "2", zone "23"; i = 8
            // gives type 1, good, region "1", zone "12". The same 1 + i % 4 becomes the mayor
            // status on the next line.
            server.classify(id, 1 + i % 4, even, even ? "1" : "2", even ? "12" : "23");
            server.setMayor(id, 1 + i % 4, "");
        }
        // Reclassifies report 22 after the loop, moving it out of the even group: type 2, good,
        // region "2", zone "22", which the search test selects as Centre / University.
        server.classify("22", 2, true, "2", "22");
        server.setMayor("22", 3, "We fixed it");
        // Comments are posted through ask as the second user's phone would send them, then
        // approved by id; the card test expects Comment 1 left out while 2 to 4 show.
        for (int c = 1; c <= 4; c++) {
            ask("NewComment", "UserId", reza, "ReportId", "22", "Comment", "Comment " + c);
            server.approveComment(String.valueOf(c));
        }
        ask("LikeDislikeReq", "UserId", reza, "ReportId", "22");
        ask("RatingReport", "UserId", reza, "ReportId", "22", "Rate", "4");
    }


    /**
     * Waits until the loading indicator is gone and exactly expectedPosts items are held; 0 covers
     * both a failed load and an empty server.
     */
    private MainActivity openFeed(int expectedPosts) {
        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first page", () -> feed.progressBar.getVisibility() == View.GONE && feed.posts.size() == expectedPosts);
        return feed;
    }

    /**
     * Codes of the loaded posts in list order, newest first; posts holds Report objects, hence the
     * cast.
     */
    private static List<String> codes(MainActivity feed) {
        List<String> codes = new ArrayList<>();
        for (Object post : feed.posts) {
            codes.add(((Report) post).getCode());
        }
        return codes;
    }

    /**
     * Idles first so work posted by the last action runs before the bar is checked; a bar still
     * GONE from the previous load would otherwise end the wait at once. The post count is not
     * checked.
     */
    private static void waitLoaded(MainActivity feed) {
        ShadowLooper.idleMainLooper();
        waitFor("the feed answer", () -> feed.progressBar.getVisibility() == View.GONE);
    }

    /** Lets a second of frames pass (the drawer slides on while it is drawn). */
    private static void settle(MainActivity feed) {
        // Each of the 20 rounds moves the clock 50 ms and draws the whole decor into an offscreen
        // bitmap, one second in all. The bitmap takes the decor's size, so the window must already
        // be laid out.
        View decor = feed.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(frame);
        }
    }

    /**
     * Null when the empty layout is not visible, so assertNull on this means the list is showing.
     */
    private static String emptyText(MainActivity feed) {
        return feed.emptyLayout.getVisibility() != View.VISIBLE ? null
                : ((TextView) feed.findViewById(R.id.mainListRecyclerView_empty_txt)).getText().toString();
    }

    @Test
    public void feedShowsTheFirstPageAsCardsAndScrollingLoadsEachNextPageOnce() throws Exception {
        seed();
        MainActivity feed = openFeed(20);
        assertEquals("22", codes(feed).get(0));
        // fromId is the paging cursor: the code of the oldest post held, 3 for the page running
        // from 22 down to 3.
        assertEquals("3", feed.fromId);
        assertEquals(View.GONE, feed.removeFilterView.getVisibility());

        ShadowLooper.idleMainLooper();
        RecyclerView list = feed.mainList;
        // Texts of the first card; right-to-left marks (U+200F) are stripped so the plain
        // substrings below match.
        String card = visibleTexts(list.getChildAt(0)).toString().replace("\u200f", "");
        for (String shown : new String[] {"Sara Karimi", "Report 22", "1 likes", "4.0", "Centre - University\nStreet 22", "Problem",
                "Good", "Fixed", "Official reply", "Description 22", "Show all 4 comments", "Comment 2", "Comment 3", "Comment 4"}) {
            assertTrue(shown + " in " + card, card.contains(shown));
        }
        assertFalse(card.contains("Comment 1"));

        // Scrolling on while the next page is on its way asks for it once.
        list.scrollBy(0, 1000000);
        // Going back and down again before the second page arrives would fire the listener a
        // second time; the sent check below shows only one request went out.
        list.scrollBy(0, -300);
        list.scrollBy(0, 1000000);
        waitFor("the second page", () -> feed.posts.size() == 22);
        // The third request, from code 1, brings nothing; the listener then disables itself and
        // the later scrolls send nothing.
        list.scrollBy(0, 1000000);
        waitLoaded(feed);
        assertTrue(feed.scrollListener.disabled);
        list.scrollBy(0, -300);
        list.scrollBy(0, 1000000);
        // -1 asks for the first page; 3 and 1 are the fromId values left after each page.
        assertEquals("[GetAllPosts -1, GetAllPosts 3, GetAllPosts 1]", sent.toString());
        // The codes form a set of 22, so no post was added twice.
        assertEquals(22, new java.util.HashSet<>(codes(feed)).size());

        // After a reload of the first page, scrolling pages again.
        feed.findViewById(R.id.menuBase_layout_toolbar_refresh).performClick();
        // The refresh cuts the list back to 20 posts and re-enables paging, as the next scroll
        // loads the second page again.
        waitFor("the first page again", () -> feed.posts.size() == 20);
        list.scrollBy(0, 1000000);
        waitFor("the second page again", () -> feed.posts.size() == 22);
    }

    @Test
    public void failedLoadShowsTheEmptyViewWhoseTapReloadsAndAnEmptyFeedSaysSo() throws Exception {
        // Points the app at a local port with nothing listening, so the first load fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        MainActivity feed = openFeed(0);
        // A failed load shows the empty layout with a tap-to-reload text and a connection
        // snackbar.
        assertEquals("Nothing loaded. Tap to load again.", emptyText(feed));
        assertEquals("No internet connection.", snackbarText(feed));

        System.setProperty("server.url", server.baseUrl());
        // Tapping the empty layout reloads; the server now answers with no reports, which gives a
        // different snackbar.
        feed.emptyLayout.performClick();
        waitLoaded(feed);
        assertEquals("No reports yet.", snackbarText(feed));
        assertEquals(0, feed.posts.size());

        // Seeding after the activity exists shows that each tap fetches anew rather than reusing
        // the empty answer.
        seed();
        feed.emptyLayout.performClick();
        waitFor("the reports", () -> feed.posts.size() == 20);
        assertNull(emptyText(feed));
        assertEquals(View.VISIBLE, feed.mainList.getVisibility());
    }

    @Test
    public void toolbarRefreshAndPullToRefreshReloadTheFirstPage() throws Exception {
        seed();
        MainActivity feed = openFeed(20);
        // The new report gets id 23, so the refresh is seen when 23 heads the list; the page still
        // holds 20 posts, so the oldest one drops off.
        server.publish(server.addReport(reza, "Fresh one", "", ""));
        feed.findViewById(R.id.menuBase_layout_toolbar_refresh).performClick();
        waitFor("the refreshed page", () -> codes(feed).get(0).equals("23"));
        assertEquals(20, feed.posts.size());

        // Id 24 then shows the pull reloaded too; isRefreshing false means the spinner was stopped
        // after the answer.
        server.publish(server.addReport(reza, "Fresher one", "", ""));
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        waitFor("the pulled page", () -> codes(feed).get(0).equals("24"));
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Drags the list down far enough for the refresh to start; the library tells the listener when its spinner
     * animation ends, which needs drawn frames, so the test hands the call on at that point.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // One gesture sharing down time t: DOWN at y 20, MOVE to 60, 200 and 400, UP at 400, each
        // 20 ms apart. The 380 px drag starts refreshing, as asserted right after.
        long t = SystemClock.uptimeMillis();
        int[] ys = {20, 60, 200, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The listener is read from the library's private field and called directly, in place of
        // the animation-end callback.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Opens the dialog from the given view and waits for its regions. */
    private static Dialog openSearch(MainActivity feed, View entry) {
        // A null entry means the dialog was already opened another way, as from a drawer row.
        if (entry != null) {
            entry.performClick();
        }
        // Two waits: first for the regions and their progress, then, after one idle, for a zone
        // request that a restored region selection may start.
        waitFor("the regions", () -> feed.regions != null && feed.dialogProgress.getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        waitFor("the zones", () -> feed.dialogProgress.getVisibility() == View.GONE);
        // The dialog returned is just the latest one shown, so no other dialog may open between
        // the click and this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * setSelection only queues the change; idling delivers it to the listener, once with the
     * real-selection property, and the wait lets any zone request it starts finish.
     */
    private static void select(MainActivity feed, Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
        waitFor("the dialog", () -> feed.dialogProgress.getVisibility() == View.GONE);
    }

    /**
     * Items are read through the adapter as strings, the prompt at position 0 included, so
     * positions match those passed to select.
     */
    private static List<String> spinnerItems(Dialog dialog, int spinner) {
        Spinner s = dialog.findViewById(spinner);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            items.add(String.valueOf(s.getItemAtPosition(i)));
        }
        return items;
    }

    @Test
    public void searchDialogFiltersTheFeedAndSavesTheFilter() throws Exception {
        seed();
        // With saveFilter on, confirming the dialog writes the filter to preferences, checked at
        // the end.
        AppController.prefsEditor.putBoolean("saveFilter", true).commit();
        MainActivity feed = openFeed(20);
        Dialog dialog = openSearch(feed, feed.findViewById(R.id.menuBase_layout_toolbar_search));
        assertEquals("[Choose a region, North, Centre, South]", spinnerItems(dialog, R.id.sppiner_regions).toString());

        // Position 2 is Centre because position 0 is the prompt; choosing it loads that region's
        // zones.
        select(feed, dialog, R.id.sppiner_regions, 2);
        assertEquals("[Choose a zone, Old Bazaar, University, Station]", spinnerItems(dialog, R.id.sppiner_zone).toString());
        select(feed, dialog, R.id.sppiner_zone, 2);
        // Type position 2 is the one that shows the status radios; the next line checks they
        // appear.
        select(feed, dialog, R.id.sppiner_type, 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_search_radioLayout).getVisibility());
        dialog.findViewById(R.id.dialog_search_radioLayout_fixed_txt).performClick();
        // goodOrBad position 1 ends up stored as kind "true".
        select(feed, dialog, R.id.sppiner_goodOrBad, 1);
        ((TextView) dialog.findViewById(R.id.dialog_search_layout_searchEditText)).setText("report");
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitLoaded(feed);

        assertFalse(dialog.isShowing());
        // Only report 22 is in Centre / University with type 2, fixed and good, so a single post
        // remains.
        assertEquals("[22]", codes(feed).toString());
        assertEquals(View.VISIBLE, feed.removeFilterView.getVisibility());
        assertEquals("Clear filter", feed.removeFilterView.getText().toString());
        // Saved in order: region 2, zone 22, state 3, type 2, kind true, text report; state 3 is
        // the status setMayor gave report 22.
        assertEquals("2/22/3/2/true/report", AppController.preferences.getString("regId", "") + "/"
                + AppController.preferences.getString("zoneId", "") + "/" + AppController.preferences.getInt("state", 0) + "/"
                + AppController.preferences.getInt("type", 0) + "/" + AppController.preferences.getString("kind", "") + "/"
                + AppController.preferences.getString("txt", ""));
    }

    @Test
    public void searchRulesDrawerRowCloseButtonStatusOnlyForProblemsNoMatchAndNegativeButton() throws Exception {
        seed();
        MainActivity feed = openFeed(20);
        // As a guest the drawer has 7 rows; row 5 opens the search dialog, so openSearch gets no
        // entry view.
        feed.drawerLayout.openDrawer(Gravity.RIGHT);
        ListView menu = feed.findViewById(R.id.menu_listView);
        menu.performItemClick(null, 5, 5);
        Dialog dialog = openSearch(feed, null);
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());

        // Type "Report" (1) hides the statuses and sends none, even with one checked.
        dialog = openSearch(feed, feed.findViewById(R.id.menuBase_layout_toolbar_search));
        // Type 2 first makes the radios visible, so a status can be checked before type 1 hides
        // them.
        select(feed, dialog, R.id.sppiner_type, 2);
        dialog.findViewById(R.id.dialog_search_radioLayout_notFixed).performClick();
        select(feed, dialog, R.id.sppiner_type, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_search_radioLayout).getVisibility());
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitLoaded(feed);
        // The hidden status is not sent: mayorStatus stays 0. Five posts are type 1, codes 4, 8,
        // 12, 16 and 20, where 1 + i % 4 is 1; 22 was changed to type 2.
        assertEquals(0, MainActivity.currentFilter.getMayorStatus());
        assertEquals(5, feed.posts.size());
        // saveFilter is off in this test, so nothing is written to preferences.
        assertEquals("", AppController.preferences.getString("regId", ""));

        // Centre, Problem, not fixed: nothing matches.
        dialog = openSearch(feed, feed.findViewById(R.id.menuBase_layout_toolbar_search));
        select(feed, dialog, R.id.sppiner_regions, 2);
        select(feed, dialog, R.id.sppiner_type, 2);
        dialog.findViewById(R.id.dialog_search_radioLayout_notFixed_radio).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitLoaded(feed);
        // Unlike a failed load, the no-match empty view is not clickable, and the clear-filter
        // view stays visible.
        assertEquals("No reports match this filter. Change the filter.", emptyText(feed));
        assertFalse(feed.emptyLayout.isClickable());
        assertEquals(View.VISIBLE, feed.removeFilterView.getVisibility());

        // Clears the log so only the requests of reopening the dialog are counted.
        sent.clear();
        dialog = openSearch(feed, feed.findViewById(R.id.menuBase_layout_toolbar_search));
        // A second of frames lets any further selection callbacks run; the log must still hold
        // exactly one regions and one zone request.
        settle(feed);
        waitFor("the zones", () -> feed.dialogProgress.getVisibility() == View.GONE);
        // The previous region choice, Centre, is restored when the dialog reopens.
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.sppiner_regions)).getSelectedItemPosition());
        assertEquals("[GetAllRegions, GetZone]", sent.toString());
        assertEquals("[Choose a zone, Old Bazaar, University, Station]", spinnerItems(dialog, R.id.sppiner_zone).toString());
        // Cancel here drops the filter and reloads the unfiltered first page, hiding the
        // clear-filter view.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        waitFor("the unfiltered feed", () -> feed.posts.size() == 20);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, feed.removeFilterView.getVisibility());
    }

    @Test
    public void toolbarRemoveFilterClearsTheSavedFilterAndReloadsAll() throws Exception {
        seed();
        // A saved filter of region 1 and kind true matches the even codes 2 to 20, ten posts,
        // since 22 was moved to region 2.
        AppController.prefsEditor.putBoolean("saveFilter", true).putString("regId", "1").putString("kind", "true").commit();
        MainActivity feed = openFeed(10);
        assertEquals(View.VISIBLE, feed.removeFilterView.getVisibility());
        feed.removeFilterView.performClick();
        waitFor("the unfiltered feed", () -> feed.posts.size() == 20);
        assertEquals(View.GONE, feed.removeFilterView.getVisibility());
        // Read with default -1, this passes whether the key was removed or stored as -1; the
        // earlier 1 is gone either way.
        assertEquals("-1", AppController.preferences.getString("regId", "-1"));
    }

    @Test
    public void drawerOpensFromMenuAndTitleShowsTheUserAndItsRowsAndHeaderLeadOnAndHomeReturns() throws Exception {
        seed();
        MainActivity feed = openFeed(20);
        DrawerLayout drawer = feed.drawerLayout;
        ListView menu = feed.findViewById(R.id.menu_listView);
        // Tapping the toolbar title opens the drawer from the right; settle lets the slide finish
        // before its state is checked.
        feed.findViewById(R.id.menuBase_layout_toolbar_txt).performClick();
        settle(feed);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("Guest", ((TextView) feed.findViewById(R.id.profile_txt)).getText().toString());
        ImageView avatar = feed.findViewById(R.id.profile_img);
        assertEquals(R.drawable.profile, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(7, menu.getAdapter().getCount());
        // As a guest, tapping the name starts no screen and shows a login prompt instead.
        feed.findViewById(R.id.profile_txt).performClick();
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Log in with your phone number to do this."));

        String ali = logIn("09120000003", "Ali", "Rezaei");
        // Any query on the external images URI now returns this cursor with no rows; close is
        // overridden to do nothing.
        shadowOf(feed.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void close() {
            }
        });
        drawer.closeDrawers();
        settle(feed);
        feed.findViewById(R.id.menuBase_layout_toolbar_menuIcon).performClick();
        settle(feed);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("Ali Rezaei", ((TextView) feed.findViewById(R.id.profile_txt)).getText().toString());
        // After login the drawer has 9 rows, two more than for a guest.
        assertEquals(9, menu.getAdapter().getCount());

        // Expected result per row: the intent's action when it has no component, the class name
        // when it has one, or "dialog " plus the title when no screen starts.
        String[] opens = {Intent.ACTION_CHOOSER, Intent.ACTION_EDIT, ProfileActivity.class.getName(), UserDataActivity.class.getName(),
                SettingActivity.class.getName(), "dialog Search reports", AboutActivity.class.getName(),
                TakeImageActivity.class.getName(), "dialog Log out"};
        for (int row = 0; row < opens.length; row++) {
            menu.performItemClick(menu.getChildAt(row), row, row);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(feed).getNextStartedActivity();
            String got = started == null ? "dialog " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_titleTxt)).getText()
                    : started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
            assertEquals("row " + row, opens[row], got);
            // The search dialog loads regions on open; waiting lets that load finish before the
            // next row is tapped.
            if (row == 5) {
                waitFor("the regions", () -> feed.dialogProgress.getVisibility() == View.GONE);
            }
        }

        // Tapping the avatar opens the logged-in user's own profile, with their id as the extra.
        feed.findViewById(R.id.profile_img).performClick();
        Intent profile = shadowOf(feed).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ali, profile.getStringExtra(ProfileActivity.postUserIdExtra));
        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        own.findViewById(R.id.toolbar_home).performClick();
        Intent home = shadowOf(own).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home from the profile returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backClosesTheOpenDrawerElseAsksAndYesEndsTheApp() throws Exception {
        // An empty feed is enough, since only the drawer and back handling are checked.
        MainActivity feed = openFeed(0);
        feed.drawerLayout.openDrawer(Gravity.RIGHT);
        settle(feed);
        assertTrue(feed.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        // With the drawer open, back only closes it and shows no dialog.
        feed.onBackPressed();
        settle(feed);
        assertFalse(feed.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // With the drawer closed, back asks before leaving; cancel keeps the process alive, ok
        // kills it, as ShadowProcess records.
        feed.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("Do you want to close the app?"));
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        feed.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
