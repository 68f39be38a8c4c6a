/*
 * Wraps the private DatePrefs file with one editor that the constructor creates and every setter
 * reuses. Each setter puts one int and commits synchronously, so the value is on disk when the
 * call returns.
 */
package com.spinwheel.africa.f4;

import android.content.Context;
import android.content.SharedPreferences;

public class DatePrefs {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public DatePrefs(Context context) {
        preferences = context.getSharedPreferences("DatePrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getCurrentDate() {
        // Gives an empty string until a date has been stored.
        return preferences.getString("currdate", "");
    }

    public void setSpinCount(int count) {
        editor.putInt("spin_count", count).commit();
    }

    public void setScratchCount(int count) {
        editor.putInt("scratch_count", count).commit();
    }

    public void setSpinProgress(int progress) {
        editor.putInt("spin_progress", progress).commit();
    }
}
