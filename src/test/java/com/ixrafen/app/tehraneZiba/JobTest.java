/*
 * Gives each job test a new server, points the app at it, clears static app state, and offers
 * helpers to act and read results. waitFor and waitInTime are the only way tests let background
 * answers reach the UI; ask and logIn change server and app state as another phone or a finished
 * login would; the text helpers read what a screen or dialog shows.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;
import unnamed.AppHelper;
import unnamed.MessageDialog;
import unnamed.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh replacement server for each test with the app pointed at it
 * (system property server.url), and a wait that runs the main looper while Volley, Picasso and the
 * upload answer from their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Created in startServer and stopped in stopServer; subclasses seed it and read its base URL.
     */
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, whose address is then published through
        // server.url.
        server = ReplacementServer.start(0);
        System.setProperty("server.url", server.baseUrl());
        // The app keeps its filter, its edited report and its last dialogs in static fields, and a
        // test's activities are never destroyed: none of them may reach the next test.
        MainActivity.currentFilter = null;
        NewIssueActivity.editingIssue = null;
        AppHelper.currentDialog = null;
        // MessageDialog keeps its last dialog in a private static field named dialog, reached by
        // reflection and set to null.
        Field lastDialog = MessageDialog.class.getDeclaredField("dialog");
        lastDialog.setAccessible(true);
        lastDialog.set(null, null);
    }

    @After
    public void stopServer() {
        // Dismisses every dialog that was shown before the server stops.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        System.clearProperty("server.url");
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked before each round, so one already true returns without idling;
        // each round idles the main looper, then sleeps 20 ms so other threads can deliver
        // answers.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which also ends the loop.
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitFor, but the clock moves on 50 ms each round, for what comes after a delay or a layout
     * pass, and for Picasso, whose dispatcher hands loaded images on in batches 200 ms apart.
     */
    public static void waitInTime(String what, BooleanSupplier condition) {
        // Each check first moves the clock on 50 ms while the real wait sleeps only 20 ms a round,
        // so the clock can run well past the 15 seconds of real waiting.
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Posts one action to the replacement server as another phone would, and returns its answer. */
    protected String ask(String action, String... keysAndValues) throws IOException {
        // Values are URL-encoded as UTF-8; keys and the action are written as given. keysAndValues
        // must hold an even count, else reading index i + 1 fails.
        StringBuilder body = new StringBuilder("Action=" + action);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // setDoOutput turns the request into a POST; getInputStream throws IOException on an error
        // status, so a rejected call fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/WebProdroidJSON.aspx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Makes a user on the server and stores it in the app as a finished SMS login does. */
    protected String logIn(String mobile, String name, String family) {
        // The e-mail is the lower-cased first name at example.com; id, name and family are then
        // saved in the app's user store as a login would leave them.
        String id = server.addUser(mobile, name, family, name.toLowerCase() + "@example.com");
        UserManager.getInstance().getUser().userId = id;
        UserManager.getInstance().getUser().name = name;
        UserManager.getInstance().getUser().family = family;
        UserManager.getInstance().saveUser();
        return id;
    }

    /** The screen that the intent starts, which must be of this class, made and shown. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early when the intent targets another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the text view with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts that the last dialog shows; it must be showing. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and their children are skipped, empty texts are left out, and children are
        // visited depth first in order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the snackbar shown on the activity, or null. */
    public static String snackbarText(Activity activity) {
        // R here is the design support library's R, whose snackbar_text id marks the snackbar
        // message; null when no snackbar is attached.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
