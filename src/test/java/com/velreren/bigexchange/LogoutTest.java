/*
 * Checks the two ways a signed-in user is signed out of the main screen: the exit button, and
 * thirty seconds without a touch. Either way the user panel hides and the idle picture shows
 * again.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class LogoutTest extends Kiosk {

    @Test
    public void theExitButtonSignsTheUserOut() throws Exception {
        launch();
        signIn("ttyO5", "10000001");
        click(activity.findViewById(R.id.btnExitUser));
        assertFalse(shown(R.id.llUserInfo));
        assertTrue(shown(R.id.ivImg));
    }

    @Test
    public void thirtySecondsWithoutATouchSignTheUserOutAndATouchRestartsThem() throws Exception {
        launch();
        signIn("ttyO5", "10000001");
        // After 25 s idle, a touch on the content area restarts the countdown. After 50 s in all
        // the user is still shown, and only 6 s more (31 s after the touch) pass the thirty-second
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        activity.findViewById(R.id.llContent).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(shown(R.id.llUserInfo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(shown(R.id.llUserInfo));
        assertTrue(shown(R.id.ivImg));
    }
}
