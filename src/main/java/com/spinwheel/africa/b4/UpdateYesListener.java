/*
 * Click handler for the update dialog's accept button. It dismisses the dialog, opens the app's
 * store listing and finishes the splash, so this path never reaches the home screen.
 */
package com.spinwheel.africa.b4;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.africa.activity.Africa_SplashActScreen;

/** Update accepted: open this app's store page. */
public class UpdateYesListener implements View.OnClickListener {
    private final Africa_SplashActScreen.VersionCheckTask task;
    private final AlertDialog dialog;

    public UpdateYesListener(Africa_SplashActScreen.VersionCheckTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Africa_SplashActScreen activity = task.getActivity();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        activity.finish();
    }
}
