/*
 * Checks that the launcher starts DontActivityHome, and that a fresh home with no saved state
 * shows the disarmed layout: off button, settings and animation visible, on button gone.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvivan.media.donttouchmyphone.llc.SplashExit.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithItsButtons() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DontActivityHome.class.getName(), next.getComponent().getClassName());

        // The home is built from the very intent the launcher started.
        DontActivityHome home = Robolectric.buildActivity(DontActivityHome.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.settings).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.service_on).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.anim).getVisibility());
    }
}
