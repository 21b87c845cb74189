/*
 * Keeps one process-wide stack of activities in the order they were added, so the newest can be
 * finished alone or every one finished before the process ends. Each finish call both takes the
 * activity off the stack and calls its finish method.
 */
package com.velreren.bigexchange;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用中所有Activity的管理类，最后打开的在栈顶。
 */
public class AppManager {

    /**
     * Static, so every caller shares this one stack whichever instance it holds.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有Activity并退出应用程序
     */
    public void AppExit(Context context) {
        // Finishes from the newest down until the stack is empty, then ends this process by its
        // own pid.
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
