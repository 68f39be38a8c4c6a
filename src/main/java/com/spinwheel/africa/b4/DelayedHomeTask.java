/*
 * Leaves the splash for the home screen. It gets the splash activity from the version check task
 * it was built with, starts Africa_HomeAct, then finishes the splash so Back cannot return to it.
 */
package com.spinwheel.africa.b4;

import android.content.Intent;

import com.calmenia.africa.activity.Africa_HomeAct;
import com.calmenia.africa.activity.Africa_SplashActScreen;

/** No store version was found: go straight home. */
public class DelayedHomeTask implements Runnable {
    private final Africa_SplashActScreen.VersionCheckTask task;

    public DelayedHomeTask(Africa_SplashActScreen.VersionCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Africa_SplashActScreen activity = task.getActivity();
        activity.startActivity(new Intent(activity, Africa_HomeAct.class));
        activity.finish();
    }
}
