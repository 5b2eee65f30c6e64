/*
 * Drives the app from its splash screen through the intro pager and into the feed, its right-side
 * drawer and the login screen, against the server fixture inherited from JobTest, after seeding
 * one user and three published reports. Each step builds the next activity from the intent the
 * previous one started, so the steps only work in this order. Every reached screen goes through
 * show, which takes the next number from the shared screen counter, prints the visible texts and
 * draws the decor view into a PNG. The clock stays paused, so time moves only through pass and
 * explicit idleMainLooper calls.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import store.UpdateCheckService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app from its launcher activity under Robolectric against the
 * replacement server, with a few published reports on it, and for each screen it reaches prints the
 * activity and its visible texts and saves a PNG under target/screens/. Not part of the test suite
 * (its name does not end in Test); run it with mvn test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp") // a phone-sized screen
public class AppStart extends JobTest {
    /**
     * Shared by all show calls and incremented before use, so files come out as 01-..., 02-... in
     * the order the screens were reached and sort that way.
     */
    private int screen;

    @Test
    public void start() throws IOException {
        String user = server.addUser("09120000001", "Sara", "Karimi", "sara@example.com");
        String[][] reports = {{"Broken street light", "The light at the corner is out.", "Park street 4"},
                {"Pothole", "A deep pothole in the right lane.", "Main road 12"},
                {"New trees planted", "The square looks greener.", "Town square"}};
        for (String[] r : reports) {
            String id = server.addReport(user, r[0], r[1], r[2]);
            // The boolean is false only for titles starting with "P" (the pothole) and true for
            // the other two, so the feed holds both values; category 2 and the codes "2" and "21"
            // are the same for all three.
            server.classify(id, 2, !r[0].startsWith("P"), "2", "21");
            server.publish(id);
        }

        UpdateCheckService.install(); // the store app, with no newer version: the feed shows no dialog
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash);
        // Under the paused clock the endless bar animation would redraw without end while the
        // splash delay passes, so it stops once its picture is taken.
        splash.progressBar.setVisibility(View.GONE);
        // 1600 ms of fake time lets the splash delay run out; the splash has then started its next
        // activity, whose intent is read back to build the intro screen.
        pass(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();

        StepperActivity intro = Robolectric.buildActivity(StepperActivity.class, next).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        // Starts at the pager's current page rather than at 0 and pictures each later page;
        // afterwards it returns to page 0 before clicking the button that starts the next
        // activity.
        for (int page = pager.getCurrentItem(); page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            show(intro);
        }
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        show(intro);
        intro.findViewById(R.id.fragment5_btn_below).performClick();
        next = shadowOf(intro).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View list = main.findViewById(R.id.mainListRecyclerView);
        // The list must be both shown and holding at least one child, which only happens once the
        // first feed page has come back; the following 500 ms lets later pending work run before
        // the picture.
        waitFor("the first page of the feed", () -> list.isShown() && ((android.support.v7.widget.RecyclerView) list).getChildCount() > 0);
        pass(500);
        show(main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT, false);
        ShadowLooper.idleMainLooper();
        show(main);

        main.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // The login screen is built directly; the intent the fab click started is not read.
        show(Robolectric.buildActivity(LoginActivity_number.class).setup().get());
    }

    /**
     * Lets time pass and runs what is then due. Unlike idling the looper through every frame, this
     * keeps the endless progress-bar animations from redrawing natively for each frame on the way.
     */
    private static void pass(long millis) {
        // Moving the shadow clock first makes the delayed messages due, and the single idle then
        // runs them in one pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        ShadowLooper.idleMainLooper();
    }

    /** Prints the activity's name and visible texts, and saves a PNG of its window. */
    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // For example, the third screen reached, a MainActivity, gives "03-MainActivity".
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        System.out.println("== " + name + ": " + String.join(" | ", visibleTexts(root)));
        // Uses the decor view's laid-out size; a window with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The return value is ignored; an existing directory is fine and files from an earlier run
        // are overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
