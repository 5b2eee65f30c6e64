/*
 * Drives the feed activity under Robolectric to check the drawer's settings, about, share and rate
 * rows. openFeed builds a feed and waits for its first page, then each test clicks a drawer row
 * through drawerRow and opens the activity that row started, using the inherited open and waitFor
 * helpers. boxes reads the five checkboxes and saved reads the five stored preferences as digit
 * strings in the same order, so one assertion compares every setting at once. The settings are
 * read straight from AppController.preferences, so the tests see what the screens stored, not only
 * what they show.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 settings, J32 about, and the drawer's rate (J27) and share (J28) rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends JobTest {
    /**
     * The order here matches the keys in saved(): sound, screen, mayor notifications, post
     * notifications, search filter. The asserts compare boxes() and saved() strings position by
     * position, so the two orders must be kept equal.
     */
    private static final int[] BOXES = {R.id.setting_sound_title_checkBox, R.id.setting_screen_title_checkBox,
            R.id.setting_notifs_mayor_checkBox, R.id.setting_notifs_post_checkBox, R.id.setting_search_checkBox};
    private ActivityController<MainActivity> feedController;
    private MainActivity feed;

    @Before
    public void openFeed() throws Exception {
        // setup() takes the activity through create, start and resume, so the drawer and feed
        // views exist before the wait below.
        feedController = Robolectric.buildActivity(MainActivity.class).setup();
        feed = feedController.get();
        // Waiting for the progress bar to go keeps drawer clicks and feed checks from running
        // while the first page is still loading.
        waitFor("the first page", () -> feed.progressBar.getVisibility() == View.GONE);
    }

    /**
     * The row's position is also passed as its id. Robolectric's queue of started intents is
     * consumed by getNextStartedActivity, so each intent is read once, and null comes back when
     * the click started nothing.
     */
    private Intent drawerRow(int row) {
        ((ListView) feed.findViewById(R.id.menu_listView)).performItemClick(null, row, row);
        return shadowOf(feed).getNextStartedActivity();
    }

    /**
     * One character per box in BOXES order, '1' when checked, e.g. "11110" for the defaults.
     */
    private static String boxes(Activity settings) {
        StringBuilder states = new StringBuilder();
        for (int box : BOXES) {
            states.append(((AppCompatCheckBox) settings.findViewById(box)).isChecked() ? '1' : '0');
        }
        return states.toString();
    }

    /**
     * A key never written gives '-', so "--0-0" can tell unset settings apart from ones stored as
     * false.
     */
    private static String saved() {
        String states = "";
        for (String key : new String[]{"playSound", "screenKeep", "mayor", "post", "saveFilter"}) {
            states += AppController.preferences.contains(key) ? (AppController.preferences.getBoolean(key, false) ? "1" : "0") : "-";
        }
        return states;
    }

    private static boolean keepsScreenOn(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void settingsRowsAndBoxesToggleTheirSettingsWhichAreKept() {
        // With the defaults the feed keeps the screen on; the end of the test checks that turning
        // the setting off reaches the feed after a resume.
        assertTrue(keepsScreenOn(feed));
        SettingActivity settings = open(SettingActivity.class, drawerRow(4));
        // Defaults: sound, screen and both notifications on, saving the search filter off.
        assertEquals("11110", boxes(settings));
        // Some clicks go to whole rows (the layouts) and some to the checkboxes themselves, so
        // both paths must toggle and store. All five values flip, so "11110" becomes "00001".
        settings.findViewById(R.id.setting_sound_layout).performClick();
        settings.findViewById(R.id.setting_screen_title_checkBox).performClick();
        settings.findViewById(R.id.setting_notifs_mayor_layout).performClick();
        settings.findViewById(R.id.setting_notifs_post_checkBox).performClick();
        settings.findViewById(R.id.setting_search_layout).performClick();
        assertEquals("00001", boxes(settings));
        assertEquals("00001", saved());
        // A second click on the post row turns it back on, so the stored string goes from "00001"
        // to "00011".
        settings.findViewById(R.id.setting_notifs_post_layout).performClick();
        assertEquals("00011", saved());
        settings.findViewById(R.id.toolbar_back).performClick();
        assertTrue(settings.isFinishing());

        // Reopening settings shows the stored states, not the defaults.
        assertEquals("00011", boxes(open(SettingActivity.class, drawerRow(4))));
        // Pausing and resuming makes the feed apply the screen setting turned off above, so its
        // window loses the keep-screen-on flag.
        feedController.pause().resume();
        assertFalse(keepsScreenOn(feed));
    }

    @Test
    public void saveFilterDecidesWhetherTheSearchFilterIsKeptAndLeavesTheOtherSettings() {
        SettingActivity settings = open(SettingActivity.class, drawerRow(4));
        // Mayor notifications are turned off first so the last assertion can check that toggling
        // the search filter leaves that setting stored as 0.
        settings.findViewById(R.id.setting_notifs_mayor_layout).performClick();
        settings.findViewById(R.id.toolbar_back).performClick();
        feed.findViewById(R.id.menuBase_layout_toolbar_search).performClick();
        waitFor("the regions", () -> feed.regions != null && feed.dialogProgress.getVisibility() == View.GONE);
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.dialog_search_layout_searchEditText)).setText("lamp");
        search.findViewById(R.id.dialog_ok).performClick();
        waitFor("the filtered feed", () -> feed.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, feed.removeFilterView.getVisibility());
        // While saving the filter is off, applying a search stores no text under "txt".
        assertFalse(AppController.preferences.contains("txt"));

        settings = open(SettingActivity.class, drawerRow(4));
        // Turning saving on stores the search already active in the feed, "lamp", at once, without
        // a new search.
        settings.findViewById(R.id.setting_search_checkBox).performClick();
        assertEquals("lamp", AppController.preferences.getString("txt", ""));
        // Clearing the static filter makes the new feed take "lamp" from the preferences rather
        // than keep it from the earlier activity in memory.
        MainActivity.currentFilter = null;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("lamp", MainActivity.currentFilter.getSearchText());
        waitFor("the filtered feed", () -> next.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, next.removeFilterView.getVisibility());

        // Turning saving off again removes the stored text. In "--0-0" sound, screen and post were
        // never written in this test, mayor is stored as 0 and saveFilter as 0.
        settings.findViewById(R.id.setting_search_layout).performClick();
        assertFalse(AppController.preferences.contains("txt"));
        assertEquals("--0-0", saved());
    }

    @Test
    public void aboutShowsItsTextsAndBackClosesIt() {
        // Drawer row 6 opens the about screen.
        AboutActivity about = open(AboutActivity.class, drawerRow(6));
        List<String> texts = visibleTexts(about.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("About", about.getString(R.string.about_mayor_txt),
                "Design: the app team", "Made by the app team")));
        // A click on the logo must leave the about screen open.
        about.findViewById(R.id.mayorLogo).performClick();
        assertFalse(about.isFinishing());
        about.findViewById(R.id.toolbar_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareAndRateRowsStartTheChooserAndTheStoreRating() {
        // Drawer row 0 is share: a chooser that wraps an ACTION_SEND intent carrying the subject
        // and the body text.
        Intent chooser = drawerRow(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("City Reports", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("City Reports", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(feed.getString(R.string.action_shareFromMainMenu_body), share.getStringExtra(Intent.EXTRA_TEXT));

        // Drawer row 1 is rate: an ACTION_EDIT intent with a bazaar details URI for this package,
        // aimed at the store's package.
        Intent rate = drawerRow(1);
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=" + feed.getPackageName(), rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
    }

    @Test
    public void rateWithoutTheStoreAppShowsTheErrorDialogWhoseOkOpensTheSite() {
        // The site address returned here is what the error dialog's OK must open. Without the
        // store app the rate row starts nothing, so drawerRow gives null.
        String site = NotificationJobsTest.onlyABrowserForTheSite();
        assertNull(drawerRow(1));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(error.getWindow().getDecorView()).containsAll(Arrays.asList("Rate app",
                "The app store is not installed, so the app cannot be rated.", "OK", "Close")));
        error.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(error.isShowing());
        // Close dismisses the dialog and starts no activity.
        assertNull(shadowOf(feed).getNextStartedActivity());

        // The rate row is clicked again because Close dismissed the first dialog.
        drawerRow(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(site, shadowOf(feed).getNextStartedActivity().getDataString());
    }
}
