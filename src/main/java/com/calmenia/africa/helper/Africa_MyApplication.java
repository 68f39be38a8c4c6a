/*
 * Application subclass run at process start; it initializes the Audience Network SDK only when
 * running inside the SDK's ads process.
 */
package com.calmenia.africa.helper;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class Africa_MyApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize the Audience Network SDK
    if (AudienceNetworkAds.isInAdsProcess(this)) {
    AudienceNetworkAds.initialize(this);
    }

  }
}
