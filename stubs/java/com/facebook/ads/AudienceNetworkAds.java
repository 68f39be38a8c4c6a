package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network ad SDK, which is an outside ad service and not rebuilt here:
 * its one process counts as the ads process, and it only records that the app
 * initialised it.
 */
public class AudienceNetworkAds {
    public static boolean initialized;

    public static boolean isInAdsProcess(Context context) {
        return true;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
