/*
 * The ad ids are static, so every AdConfig shares them and outside code sets them. An instance
 * keeps only its listener, and showInterstitial passes its three arguments to it unchanged on the
 * calling thread.
 */
package com.spinwheel.africa.e4;

import android.app.Activity;

/**
 * Holds the ad ids and type loaded from the settings server. No ad network is part of this
 * project, so the interstitial finishes at once and hands on to the listener.
 */
public class AdConfig {
    public static String adType, fbBannerId, fbInterstitialId, fbNativeId, admobBannerId, admobInterstitialId, admobNativeId;
    public AdConfigListener listener;

    public AdConfig(Activity activity, AdConfigListener listener) {
        this.listener = listener;
    }

    public void showInterstitial(int type, String className, String packageName) {
        listener.onAdFinished(type, className, packageName);
    }
}
