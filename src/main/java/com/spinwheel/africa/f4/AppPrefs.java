/*
 * Wraps the private preferences file named AppPrefs. It reads two counters with fixed defaults and
 * writes the daily reset flag with apply(), which saves to disk in the background.
 */
package com.spinwheel.africa.f4;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public int getTotalSpins() {
        // Gives 13 when nothing is stored under this key.
        return preferences.getInt("Total_creatch", 13);
    }

    public int getVideoLimit() {
        return preferences.getInt("show_video_count", 0);
    }

    public void setDailyReset(boolean reset) {
        preferences.edit().putBoolean("daily_reset", reset).apply();
    }
}
