/*
 * Launch check rather than an assertion test. It builds the activity the manifest names as
 * launcher, waits up to 30 seconds for a started screen, a dialog or a toast, and prints what it
 * finds to standard output. The static waitFor is also the looper driver AppTest uses while
 * network work runs on background threads in real time.
 */
package com.calmenia.africa.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would: the manifest's launcher activity, run until it hands over to
 * the next screen, shows a dialog or a toast; then prints what is on screen.
 * Run with the stand-in server up: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Reads the launcher component from the manifest instead of naming the splash class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The result is ignored: after a timeout the state on screen is still printed.
        waitFor(30, () -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null
                || shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).peekNextStartedActivity();
        System.out.println(next != null ? "Started: " + next.getComponent().getClassName() : "Still on: " + splash.getClass().getName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        // Buttons are TextViews too, so a dialog's title, message and button labels are all
        // printed, depth first and in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until done or the seconds are up. */
    public static boolean waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        // seconds * 50 steps of 20 ms, so waitFor(20, ...) takes at most 1000 steps. Each step
        // sleeps so background threads can progress, then advances the looper's clock by the same
        // 20 ms and runs whatever falls due.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more, so a condition met during the last step still counts.
        return done.getAsBoolean();
    }
}
