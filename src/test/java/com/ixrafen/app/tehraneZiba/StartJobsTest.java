/*
 * Checks the start flow. splashLeadsTo builds the splash screen, runs the main looper 1.6 seconds
 * ahead so the splash's delay passes, requires the splash to finish, and returns the activity it
 * started. openIntro requires that activity to be the intro pager and builds it with the splash's
 * intent. The first test also runs the splash a second time to check that finishing the intro is
 * remembered.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: the splash leads to the intro on a first run, the intro's last page leads on. */
public class StartJobsTest extends JobTest {

    private Intent splashLeadsTo() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 1600 ms is enough to run the splash's delayed start, and the finish check below depends
        // on it.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private StepperActivity openIntro() {
        Intent next = splashLeadsTo();
        assertEquals(StepperActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StepperActivity.class, next).setup().get();
    }

    @Test
    public void firstRunShowsIntroAndItsBottomButtonOpensTheFeedForGood() {
        StepperActivity intro = openIntro();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // The intro opens on item 1 of its 5 pages; item 0 holds the two buttons clicked later.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(visibleTexts(pager).size() > 0);

        pager.setCurrentItem(0);
        // Idling the looper lets the pager build page 0 so that its buttons can be found.
        ShadowLooper.idleMainLooper();
        View below = intro.findViewById(R.id.fragment5_btn_below);
        below.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // On this second run the splash goes straight to the feed, skipping the intro.
        assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void introTopButtonOpensTheFeedWithTheLoginScreenOnTop() {
        StepperActivity intro = openIntro();
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.fragment5_btn_top).performClick();
        // Two activities are started; collecting them in a set checks both without depending on
        // their order.
        Set<String> started = new HashSet<>();
        started.add(shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        started.add(shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), LoginActivity_number.class.getName())), started);
        assertTrue(intro.isFinishing());
    }
}
