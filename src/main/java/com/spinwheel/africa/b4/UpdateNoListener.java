/*
 * Click handler for the update dialog's decline button. It dismisses the dialog, then runs a
 * DelayedLaunchTask directly on the click thread, so the interstitial-then-home path starts with
 * no delay.
 */
package com.spinwheel.africa.b4;

import android.app.AlertDialog;
import android.view.View;

import com.calmenia.africa.activity.Africa_SplashActScreen;

/** Update declined: close the dialog and go on home. */
public class UpdateNoListener implements View.OnClickListener {
    private final Africa_SplashActScreen.VersionCheckTask task;
    private final AlertDialog dialog;

    public UpdateNoListener(Africa_SplashActScreen.VersionCheckTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        new DelayedLaunchTask(task).run();
    }
}
