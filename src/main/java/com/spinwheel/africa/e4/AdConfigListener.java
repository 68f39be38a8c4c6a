/*
 * Receives the type, class name and package given to showInterstitial.
 */
package com.spinwheel.africa.e4;

public interface AdConfigListener {
    void onAdFinished(int type, String className, String packageName);
}
