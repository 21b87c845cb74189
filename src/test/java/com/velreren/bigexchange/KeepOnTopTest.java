/*
 * Checks that MainActivity brings its own task forward only when another package's activity is on
 * top of the running tasks. Shadows of the ActivityManager supply both the running tasks and the
 * app's own tasks.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;

public class KeepOnTopTest extends Kiosk {

    /**
     * Builds a running-task entry whose top activity belongs to the given package, the only field
     * setTopApp reads.
     */
    private static ActivityManager.RunningTaskInfo taskOf(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        return task;
    }

    @Test
    public void everyTwoSecondsTheAppsTaskIsBroughtToTheFrontWhenAnotherIsThere() throws Exception {
        launch();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask ownTask = ShadowAppTask.newInstance();
        ShadowAppTask own = Shadow.extract(ownTask);
        // The app's task list holds only ownTask, so any move to the front shows on its shadow.
        shadowOf(am).setAppTasks(Collections.singletonList(ownTask));

        shadowOf(am).setTasks(Collections.singletonList(taskOf(activity.getPackageName())));
        // 2.5 seconds covers at least one two-second check while this app is on top, and that
        // check must leave the task where it is.
        idle(2500);
        assertFalse(own.hasMovedToFront());

        // With another package on top, the next check must move the app's task forward.
        shadowOf(am).setTasks(Collections.singletonList(taskOf("com.example.other")));
        waitFor(own::hasMovedToFront);
        assertTrue(own.hasMovedToFront());
    }
}
