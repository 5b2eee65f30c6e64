/*
 * Checks push notifications and the store's update check. push sends the push library's receive
 * broadcast and idles, the shadow notification manager then holds what was posted, and tap follows
 * a notification's content intent into NotificationReceiverActivity and on to the screen it
 * starts. The update tests install UpdateCheckService, set the version it reports, and read the
 * dialog MainActivity shows on start. onlyABrowserForTheSite turns on activity checking so that
 * only the update site can be opened.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import store.UpdateCheckService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 (push received, shown, tapped) and J26 (the store's update check on the feed's start). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobsTest extends JobTest {
    /**
     * Package of the store app: the store page intent is addressed to it, and its bind action is
     * made unbindable to act as a phone without the store.
     */
    private static final String STORE = "com.farsitel.bazaar";
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The shadow records every notification posted, with its id.
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Sends the push library's receive broadcast with this com.parse.Data payload. */
    private void push(String data) {
        // setPackage keeps the broadcast to this app's receivers; the idle lets the receiver post
        // its notification before the test reads them.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Notification n) {
        // Title and text joined by " | ", the form the assertions compare against.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private Set<String> shownNotifications() {
        Set<String> shown = new HashSet<>();
        for (Notification n : notifications.getAllNotifications()) {
            shown.add(shown(n));
        }
        return shown;
    }

    /** Taps the notification: its intent reaches NotificationReceiverActivity, which hands it on. */
    private Activity tap(Notification n) throws Exception {
        // send starts the activity through the application, so the next started activity is read
        // from the app's shadow; the receiver finishes itself after handing the intent on.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationReceiverActivity.class.getName(), opened.getComponent().getClassName());
        Activity receiver = Robolectric.buildActivity(NotificationReceiverActivity.class, opened).setup().get();
        assertTrue(receiver.isFinishing());
        return receiver;
    }

    @Test
    public void commentAndLikePushesAreCountedAndAStatusPushShowsTheNewStatus() {
        // Two comment pushes (type 5) for report 11 collapse into one notification counting 2 that
        // names the latest sender plus 1 others; the like (type 6) and status (type 4) pushes get
        // their own.
        push("{\"type\":5,\"id\":11,\"title\":\"Broken lamp\",\"msg\":\"Sara\"}");
        push("{\"type\":5,\"id\":11,\"title\":\"Broken lamp\",\"msg\":\"Reza\"}");
        push("{\"type\":6,\"id\":12,\"title\":\"Open hole\",\"msg\":\"Sara\"}");
        push("{\"type\":4,\"id\":13,\"title\":\"Dark tunnel\",\"msg\":\"3\"}");

        Set<String> expected = new HashSet<>();
        expected.add("New comment: Reza and 1 others | Broken lamp");
        expected.add("Like new : Sara | Open hole");
        expected.add("Status changed: Fixed | Dark tunnel");
        assertEquals(expected, shownNotifications());
        assertEquals(3, notifications.size());
        // The count is also kept in the notification database under report 11 and type 5.
        assertEquals(2, AppController.getInstance().notificationDatabase.findNotification(11, 5).getNumber());
    }

    @Test
    public void pushesAreDroppedBySettingsOldVersionsAndBadPayloads() {
        // With the mayor and post settings off, reply (type 3) and rejection (type 7) pushes are
        // dropped; the rest are dropped whatever the settings: an update push with version 1.0, a
        // comment push with no title, text that is not JSON and the unknown type 9.
        AppController.prefsEditor.putBoolean("mayor", false).putBoolean("post", false).commit();
        push("{\"type\":3,\"id\":11,\"msg\":\"Fixed soon\"}");
        push("{\"type\":7,\"id\":11,\"title\":\"Broken lamp\",\"msg\":\"Accepted\"}");
        push("{\"type\":1,\"msg\":1.0}");
        push("{\"type\":5,\"id\":11,\"msg\":\"Sara\"}");
        push("not json");
        push("{\"type\":9,\"id\":11,\"title\":\"Broken lamp\",\"msg\":\"x\"}");
        assertEquals(0, notifications.size());

        AppController.prefsEditor.putBoolean("mayor", true).putBoolean("post", true).commit();
        push("{\"type\":3,\"id\":11,\"msg\":\"Fixed soon\"}");
        push("{\"type\":7,\"id\":12,\"title\":\"Open hole\",\"msg\":\"Spam\"}");
        push("{\"type\":1,\"msg\":1.1}");
        // A reply is posted under the report id, a rejection under the negated id (-12 for report
        // 12) and an update under id 0, so the three never replace each other.
        assertEquals("City Reports | New official reply: Fixed soon", shown(notifications.getNotification(11)));
        assertEquals("Your report was rejected: Spam | Open hole", shown(notifications.getNotification(-12)));
        assertEquals("Update | A new version of the app is ready.", shown(notifications.getNotification(0)));
    }

    /** Delivers an info push and returns the channel that its notification was posted on. */
    private NotificationChannel channelOfPush(String msg) {
        // Type 2 is an info push; its notification is found by text ending with msg, and the
        // channel is looked up from its channel id.
        push("{\"type\":2,\"msg\":\"" + msg + "\"}");
        for (Notification n : notifications.getAllNotifications()) {
            if (shown(n).endsWith(msg)) {
                return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId());
            }
        }
        throw new AssertionError("no notification for " + msg);
    }

    @Test
    public void theSoundSettingDecidesWhetherThePushChannelHasASound() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first tap turns the sound setting off, so the next info push lands on a channel
        // without a sound; the second tap turns it back on.
        settings.findViewById(R.id.setting_sound_layout).performClick();
        assertNull(channelOfPush("Water is cut on Friday").getSound());
        settings.findViewById(R.id.setting_sound_layout).performClick();
        assertNotNull(channelOfPush("Water is back").getSound());
    }

    @Test
    public void tappingAMayorReplyOpensTheReportWithTheReplyAndClearsItsNotifications() throws Exception {
        String ali = logIn("09120000001", "Ali", "Karimi");
        String lamp = server.addReport(ali, "Broken lamp", "The lamp is out", "Main street");
        String hole = server.addReport(ali, "Open hole", "A hole in the road", "Side street");
        server.publish(lamp);
        server.publish(hole);
        server.setMayor(lamp, 1, "Fixed next week");
        // A comment on the lamp, a like on the hole and a reply on the lamp: three notifications
        // before the tap.
        push("{\"type\":5,\"id\":" + lamp + ",\"title\":\"Broken lamp\",\"msg\":\"Sara\"}");
        push("{\"type\":6,\"id\":" + hole + ",\"title\":\"Open hole\",\"msg\":\"Sara\"}");
        push("{\"type\":3,\"id\":" + lamp + ",\"title\":\"Broken lamp\",\"msg\":\"Fixed next week\"}");
        assertEquals(3, notifications.size());

        // The reply's notification is looked up under the lamp's report id.
        Activity receiver = tap(notifications.getNotification(Integer.parseInt(lamp)));
        Intent main = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity feed = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity forwards at once to ShowOneIssueActivity, passing the report id in the
        // extra "one".
        Intent one = shadowOf(feed).getNextStartedActivity();
        assertEquals(ShowOneIssueActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(lamp, one.getStringExtra("one"));

        ShowOneIssueActivity report = Robolectric.buildActivity(ShowOneIssueActivity.class, one).setup().get();
        waitFor("the report", () -> report.issueCard.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(report.issueCard).toString().contains("Broken lamp"));
        // The reply shows in a dialog over the report, and opening the report clears the lamp's
        // notifications, leaving only the hole's like.
        assertTrue(dialogTexts().contains("Fixed next week"));
        assertEquals(1, notifications.size());
        assertEquals("Like new : Sara | Open hole", shown(notifications.getAllNotifications().get(0)));
    }

    @Test
    public void tappingUpdateAndInfoNotificationsShowsTheirDialogsOnTheNextResumedScreen() throws Exception {
        ActivityController<MainActivity> feed = Robolectric.buildActivity(MainActivity.class).setup();
        // An update push for version 2.0 is posted under id 0; tapped while the feed exists, it
        // starts nothing, and the dialog waits for the next resume.
        push("{\"type\":1,\"title\":\"Version 2\",\"msg\":2.0}");
        Activity receiver = tap(notifications.getNotification(0));
        assertNull(shadowOf(receiver).getNextStartedActivity());
        feed.pause().resume();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Version 2", "A new version of the app is ready.", "Update", "Exit")));
        // The update dialog cannot be cancelled; its ok button opens the update site.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("https://www.reports.example/app", shadowOf(app).getNextStartedActivity().getDataString());

        // An info push follows the same path: tapped, then shown on resume as a dialog with a
        // Close button.
        push("{\"type\":2,\"msg\":\"Water is cut on Friday\"}");
        for (Notification n : notifications.getAllNotifications()) {
            if (shown(n).equals("City Reports | Water is cut on Friday")) {
                tap(n);
            }
        }
        feed.pause().resume();
        List<String> info = dialogTexts();
        assertTrue(info.contains("Water is cut on Friday"));
        assertTrue(info.contains("Close"));

        // Once the feed is destroyed, tapping the update notification again starts MainActivity
        // instead.
        feed.pause().stop().destroy();
        Intent again = shadowOf(tap(notifications.getNotification(0))).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    /** From now on only started activities that some app resolves are allowed: a browser for the update site. */
    static String onlyABrowserForTheSite() {
        // Resolves only an ACTION_VIEW intent for the site's URI to a browser entry; with
        // checkActivities on, starting any other unresolved intent fails.
        Application app = RuntimeEnvironment.getApplication();
        String site = app.getString(R.string.app_site_update);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(site)), browser);
        shadowOf(app).checkActivities(true);
        return site;
    }

    @Test
    public void storeUpdateCheckOffersTheNewVersionAndOpensTheStorePage() {
        // newVersion is the version the installed service answers with, and asked records each
        // package name the app asks about.
        UpdateCheckService store = UpdateCheckService.install();
        store.newVersion = 7;
        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(app.getPackageName()), store.asked);
        assertTrue(dialogTexts().containsAll(Arrays.asList("New version", "A new version of the app is ready.", "Update", "Later")));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent page = shadowOf(feed).getNextStartedActivity();
        // The data is the store's details URI for this package, and the intent is addressed to the
        // store package.
        assertEquals("bazaar://details?id=" + app.getPackageName(), page.getDataString());
        assertEquals(STORE, page.getPackage());
    }

    @Test
    public void noDialogWithoutTheStoreAppOrANewVersionAndAnUnopenableStorePageFallsBackToTheSite() {
        UpdateCheckService store = UpdateCheckService.install();
        // With no newVersion set, the check finds nothing and no dialog opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        store.newVersion = 7;
        // Now only the site resolves, so ok cannot open the store page and opens the site instead.
        String site = onlyABrowserForTheSite();
        MainActivity feed = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(site, shadowOf(feed).getNextStartedActivity().getDataString());
        // Clears the recorded dialogs so the last check can assert that none opens.
        ShadowDialog.reset();

        // Declaring the bind action unbindable makes the store's service unavailable, as on a
        // phone without the store app; the check then shows no dialog.
        shadowOf(app).declareActionUnbindable(STORE + ".service.UpdateCheckService.BIND");
        ActivityController<MainActivity> noStore = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        noStore.pause().stop().destroy();
    }
}
