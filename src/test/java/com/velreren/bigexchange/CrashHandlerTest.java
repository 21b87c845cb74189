/*
 * Checks that App's start puts the crash handler in front of the earlier default handler. A thread
 * that throws must have its exception logged under the CrashHandler tag and handed on exactly
 * once.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOnToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // Set before onCreate, this recording handler is the earlier one that init saves and
            // hands on to.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            RuntimeEnvironment.getApplication().onCreate();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join returns once the thread has died, after its exception has gone through both
            // handlers.
            crashing.join();
        } finally {
            // Restored in finally, so later tests keep the real default handler even if this one
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").get(0).msg.contains("boom"));
    }
}
