/*
 * Brings this app's tasks to the front unless the top activity of the most recent running task
 * already belongs to this package, in which case it returns at once.
 */
package com.velreren.bigexchange.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 系统相关的辅助方法
 */
public class SystemHelper {

    /**
     * 最前面的任务不是本应用时，将本应用的任务移到前台
     */
    public static void setTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one running task is asked for; if the list is empty the check is skipped and the
        // app's tasks are moved forward anyway.
        List<ActivityManager.RunningTaskInfo> running = am.getRunningTasks(1);
        if (!running.isEmpty()) {
            ComponentName top = running.get(0).topActivity;
            if (top != null && top.getPackageName().equals(context.getPackageName())) {
                return;
            }
        }
        // getAppTasks 只返回本应用的任务
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            // Each of the app's tasks is moved forward in turn.
            task.moveToFront();
        }
    }
}
