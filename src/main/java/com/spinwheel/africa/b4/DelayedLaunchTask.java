/*
 * Sends the splash on toward home by asking its AdConfig for an interstitial of type 0, naming the
 * home class and this package. AdConfig calls its listener straight away, so that listener decides
 * which screen opens.
 */
package com.spinwheel.africa.b4;

import com.calmenia.africa.activity.Africa_HomeAct;
import com.calmenia.africa.activity.Africa_SplashActScreen;

/** The installed version is current: go home through the interstitial. */
public class DelayedLaunchTask implements Runnable {
    private final Africa_SplashActScreen.VersionCheckTask task;

    public DelayedLaunchTask(Africa_SplashActScreen.VersionCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Africa_SplashActScreen activity = task.getActivity();
        activity.adConfig.showInterstitial(0, Africa_HomeAct.class.getName(), activity.getPackageName());
    }
}
