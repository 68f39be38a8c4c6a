/*
 * Splash screen that loads remote ad and reward settings, applies the once-per-day counter reset,
 * then checks the store for a newer version before moving on. onCreate starts loadAdConfig, which
 * posts the package name to the config endpoint. Both the success and failure callbacks set a date
 * and call checkDate. checkDate then launches VersionCheckTask, so that task only runs once the
 * config request has finished. The task either shows an update dialog or, after one second, posts
 * one of two delayed tasks. Ad IDs are shared through static fields on AdConfig and persisted in
 * AppPrefs, so a failed request reuses the last saved values.
 */
package com.calmenia.africa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.spin.wheel.africa.R;
import com.spinwheel.africa.b4.UpdateNoListener;
import com.spinwheel.africa.b4.UpdateYesListener;
import com.spinwheel.africa.b4.DelayedLaunchTask;
import com.spinwheel.africa.b4.DelayedHomeTask;
import com.spinwheel.africa.c.BaseActivity;
import com.spinwheel.africa.c.VolleyHolder;
import com.spinwheel.africa.e4.AdConfig;
import com.spinwheel.africa.e4.AdConfigListener;
import com.spinwheel.africa.f4.AppPrefs;
import com.spinwheel.africa.f4.DatePrefs;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;

public class Africa_SplashActScreen extends BaseActivity {
    /**
     * Date string read by checkDate. It holds the server's "cdate" on success, or the device date
     * formatted as MM/dd/yyyy on any failure.
     */
    public String currentDate;
    public DatePrefs dateStore;
    public String appVersion;
    public AppPrefs prefs;
    public AdConfig adConfig;
    /**
     * Passed to AdConfig in onCreate; whenever AdConfig reports an ad finished, the splash opens
     * the home screen and finishes itself so it is removed from the back stack.
     */
    public AdConfigListener adListener = new AdConfigListener() {
        @Override
        public void onAdFinished(int type, String className, String packageName) {
            Intent i = new Intent(Africa_SplashActScreen.this, Africa_HomeAct.class);
            startActivity(i);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is sized without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Status and navigation bar colours can only be set from Lollipop on.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added for them to take effect, and the window
        // background shows the splash image behind the now transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window =  getWindow();
            Drawable background = getResources().getDrawable(R.drawable.splasplash_screen_bg);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.africa_splashact);
        prefs = new AppPrefs(Africa_SplashActScreen.this);
        dateStore = new DatePrefs(Africa_SplashActScreen.this);
        try {
            Context context = getApplicationContext();
            // If the package lookup fails, appVersion stays null.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // AdConfig must exist before loadAdConfig runs, because the callbacks write its static IDs
        // and adListener drives the final navigation.
        adConfig = new AdConfig(Africa_SplashActScreen.this, adListener);
        loadAdConfig();

        // When offline, this dialog's Retry button only closes it. The retry that calls
        // loadAdConfig again belongs to the dialog that loadAdConfig itself shows in the same
        // offline case.
        if (!isNetworkAvailable()) {
            final Dialog dialog = new Dialog(Africa_SplashActScreen.this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.africa_diaoginternet);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView save = (TextView) dialog.findViewById(R.id.tv_save);
            save.setText("Retry\uD83D\uDD04");
            TextView text_exit = (TextView) dialog.findViewById(R.id.tv_exit);
            text_exit.setText("Check your internet connection.");
            dialog.show();
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
        }
    }
    /**
     * Resets the daily spin, scratch, video and share counters when the day has changed, using
     * currentDate, then always starts the version check. status is "right" after a parsed config
     * and "error" after any failure. Each put is followed by its own commit, so every value is
     * written synchronously before the next step.
     */
    public final void checkDate(String status) {
        dateStore.editor.putString("currdate", currentDate);
        dateStore.editor.commit();
        // The Isdatecheck flag separates the very first launch from later ones. On the first
        // launch pastdate is seeded from the current date.
        if (!dateStore.preferences.getBoolean("Isdatecheck", false)) {
            dateStore.editor.putString("pastdate", currentDate);
            dateStore.editor.commit();
            // The stored current date is compared against the pastdate just written. Only on a
            // match are the counters filled and the flag set, so if they differ the next launch
            // takes this first-run path again.
            if (dateStore.getCurrentDate().contentEquals(dateStore.preferences.getString("pastdate", ""))) {
                // Both the spin and scratch counts are refilled from prefs.getTotalSpins(); both
                // video counts come from prefs.getVideoLimit().
                dateStore.setSpinCount(prefs.getTotalSpins());
                dateStore.setScratchCount(prefs.getTotalSpins());
                dateStore.editor.putInt("video_count", prefs.getVideoLimit());
                dateStore.editor.commit();
                dateStore.editor.putInt("scratchvideo_count", prefs.getVideoLimit());
                dateStore.editor.commit();
                dateStore.editor.putInt("share_ccount", 5);
                dateStore.editor.commit();
                dateStore.setSpinProgress(0);
                // Once this flag is true, every later launch goes to the date comparison below.
                dateStore.editor.putBoolean("Isdatecheck", true);
                dateStore.editor.commit();
                prefs.setDailyReset(true);
            }
        } else if (new Date(dateStore.getCurrentDate()).after(new Date(dateStore.preferences.getString("pastdate", "")))) {
            if (status.equalsIgnoreCase("error")) {
                // On the error path a fixed Total_creatch value is written, in place of the one
                // json_data would supply.
                prefs.preferences.edit().putInt("Total_creatch", 13).apply();
            }
            dateStore.setSpinCount(prefs.getTotalSpins());
            dateStore.setScratchCount(prefs.getTotalSpins());
            dateStore.editor.putInt("video_count", prefs.getVideoLimit());
            dateStore.editor.commit();
            dateStore.editor.putInt("scratchvideo_count", prefs.getVideoLimit());
            dateStore.editor.commit();
            dateStore.editor.putInt("share_ccount", 5);
            dateStore.editor.commit();
            dateStore.setSpinProgress(0);
            prefs.setDailyReset(true);
            // pastdate is advanced to today so further launches on the same day skip the reset.
            dateStore.editor.putString("pastdate", dateStore.getCurrentDate());
            dateStore.editor.commit();
        }

        new VersionCheckTask().execute();
    }

    /**
     * super is not called, so the back button does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches settings only when a network is reported. Otherwise it shows a non-cancelable dialog
     * whose Retry button calls this method again, which repeats until a connection exists.
     */
    public final void loadAdConfig() {

        if (isNetworkAvailable()) {
            // The base URL comes from the server.url system property, falling back to a built-in
            // default, with /APIGetData.php appended. The request goes through the shared Volley
            // queue.
            VolleyHolder.instance.getRequestQueue(Africa_SplashActScreen.this).add(new StringRequest(Request.Method.POST, System.getProperty("server.url", "http://203.0.113.10:4321") + "/APIGetData.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject main_obj = new JSONObject(response);
                        // "data" is converted to a string and parsed again, so it may arrive
                        // either as a nested object or as a string containing JSON.
                        JSONObject jsonObject = new JSONObject(String.valueOf(main_obj.get("data")));
                        prefs.preferences.edit().putString("banner", jsonObject.getString("banner_ads")).apply();
                        prefs.preferences.edit().putString("banner_fb", jsonObject.getString("fb_banner_ads")).apply();

                        prefs.preferences.edit().putString("intertitaial", jsonObject.getString("interstitial_key")).apply();
                        prefs.preferences.edit().putString("intertitaial_fb", jsonObject.getString("fb_interstitial_key")).apply();

                        prefs.preferences.edit().putString("Admob_Video_ID", jsonObject.getString("Admob_Video_ID")).apply();
                        prefs.preferences.edit().putString("FB_Video_ID", jsonObject.getString("FB_Video_ID")).apply();

                        prefs.preferences.edit().putString("native_key", jsonObject.getString("g_native_key")).apply();
                        // Numeric settings arrive as strings and are converted with
                        // Integer.parseInt before being stored as ints.
                        prefs.preferences.edit().putInt("show_video_count", Integer.parseInt(jsonObject.getString("show_video_count"))).apply();

                        prefs.preferences.edit().putInt("Dolar_price", Integer.parseInt(jsonObject.getString("Dolar_price"))).apply();
                        prefs.preferences.edit().putInt("video_earning", Integer.parseInt(jsonObject.getString("video_earning"))).apply();
                        // The ad type is set on AdConfig right away and also saved as AdsTYpe,
                        // which the network-error branch reads back.
                        AdConfig.adType = jsonObject.getString("display_ad");

                        prefs.preferences.edit().putString("AdsTYpe", jsonObject.getString("display_ad")).apply();
                        // The server's date is used for the daily reset, so resets follow the
                        // server clock whenever the request succeeds.
                        currentDate = jsonObject.getString("cdate");
                       // json_data is optional. When it is absent, Total_creatch, Minimum_Amt and
                       // coin_rate keep their previously stored values.
                       if(jsonObject.has("json_data")){
                           JSONObject json = new JSONObject(jsonObject.getString("json_data"));
                           prefs.preferences.edit().putInt("Total_creatch", Integer.parseInt(json.getString("total_card"))).apply();
                           prefs.preferences.edit().putInt("Minimum_Amt", Integer.parseInt(json.getString("minimum_Amt"))).apply();
                           prefs.preferences.edit().putInt("coin_rate", Integer.parseInt(json.getString("coin_rate"))).apply();
                       }

                        prefs.preferences.edit().putString("FBNativeId", jsonObject.getString("native_key")).apply();

                        // The static IDs are read back from prefs rather than from the JSON, so
                        // this branch and the error branch fill AdConfig the same way.
                        AdConfig.fbBannerId = prefs.preferences.getString("banner_fb", "");
                        AdConfig.fbInterstitialId = prefs.preferences.getString("intertitaial_fb", "");
                        AdConfig.fbNativeId = prefs.preferences.getString("FBNativeId", "YOUR_PLACEMENT_ID1");

                        AdConfig.admobBannerId = prefs.preferences.getString("banner", "");
                        AdConfig.admobInterstitialId = prefs.preferences.getString("intertitaial", "");
                        AdConfig.admobNativeId = prefs.preferences.getString("native_key", "");

                        // checkDate runs only after currentDate has been assigned; checkDate
                        // depends on it.
                        checkDate("right");

                    } catch (JSONException e) {
                        // A malformed response falls back to the device date and the error path of
                        // checkDate, so startup still continues.
                        Toast.makeText(getApplicationContext(), "Sever problem Try After some Time", Toast.LENGTH_SHORT).show();
                        Log.e("errprrr", "" + e.getMessage());
                        e.printStackTrace();
                        currentDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
                        checkDate("error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("errprrr", error.toString());

                    // On a network or HTTP failure, the last saved IDs are reused. The ad type
                    // falls back to a built-in default when none was ever stored.
                    AdConfig.fbBannerId = prefs.preferences.getString("banner_fb", "");
                    AdConfig.fbInterstitialId = prefs.preferences.getString("intertitaial_fb", "");
                    AdConfig.fbNativeId = prefs.preferences.getString("FBNativeId", "YOUR_PLACEMENT_ID1"); // Facebook Native ID

                    AdConfig.admobBannerId = prefs.preferences.getString("banner", ""); // Admob Banner ID
                    AdConfig.admobInterstitialId = prefs.preferences.getString("intertitaial", ""); // Admob Interstitial ID
                    AdConfig.admobNativeId = prefs.preferences.getString("native_key", ""); // Admob Native ID

                    AdConfig.adType = prefs.preferences.getString("AdsTYpe", "Facebook"); // Type of Ads

                    Date value = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    currentDate = formatter.format(value);
                    // The device date is formatted as zero-padded month/day/year before checkDate.
                    checkDate("error");
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    // Volley calls this to build the form body of the POST. The only field is the
                    // package name, under the key "packege_name".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packege_name", getPackageName());
                    return params;
                }
            });
        } else {
            // Unlike the dialog in onCreate, this Retry button calls loadAdConfig again after
            // dismissing.
            final Dialog dialog = new Dialog(Africa_SplashActScreen.this);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.africa_diaoginternet);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView save = (TextView) dialog.findViewById(R.id.tv_save);
            save.setText("Retry\uD83D\uDD04");
            TextView text_exit = (TextView) dialog.findViewById(R.id.tv_exit);
            text_exit.setText("Check your internet connection First.");
            dialog.show();
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    loadAdConfig();
                }
            });
        }
    }

    /**
     * Returns true when an active network is connected or still connecting. A connecting network
     * passes this check, and the request can then still fail into onErrorResponse.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the app's store listing in the background and decides between an update prompt and the
     * normal launch path.
     */
    public class VersionCheckTask extends AsyncTask<Void, Void, String> {
        /**
         * Returns the enclosing activity. The listeners and delayed tasks below are given the task
         * itself, not the activity.
         */
        public Africa_SplashActScreen getActivity() {
            return Africa_SplashActScreen.this;
        }

        @Override
        public String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // The base URL comes from the store.url system property, with the package name and
                // English language added as query parameters. The timeout is 30000 ms, that is 30
                // seconds.
                Connection connection = Jsoup.connect(System.getProperty("store.url", "https://play.google.com") + "/store/apps/details?id=" + getPackageName() + "&hl=en");
                connection.timeout(30000);
                Document document = connection
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Finds every element whose own text contains "Current Version" and reads each
                    // sibling's text. Every sibling overwrites newVersion, so the last sibling of
                    // the last match wins. With no match, or on an IOException, the result is
                    // null.
                    for (Element ele : Collector.collect(new Evaluator.ContainsOwnText("Current Version"), document)) {
                        for (Element ele1 : ele.siblingElements()) {
                            newVersion = ele1.text();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        public void onPostExecute(String newversion) {
            super.onPostExecute(newversion);
            // A null or empty result, meaning the version could not be read, leads to
            // DelayedHomeTask after one second.
            if (newversion != null && !newversion.isEmpty()) {
                boolean newer = false;
                try {
                    // Versions are compared as floats; for example, installed "1.4" against store
                    // "1.5" gives 1.4 < 1.5, so the prompt appears. A non-numeric store text
                    // throws NumberFormatException, newer stays false, and the launch path is
                    // taken.
                    newer = Float.parseFloat(appVersion) < Float.parseFloat(newversion);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (newer) {
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.africa_dialog_update, null);
                    Button no = (Button) dialogView.findViewById(R.id.btnno);
                    Button yes = (Button) dialogView.findViewById(R.id.btnyes);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Africa_SplashActScreen.this,R.style.transparentstyle);
                    builder.setView(dialogView);
                    // The dialog cannot be dismissed by back or an outside touch. Only the two
                    // buttons close it, through listeners that receive the task and the dialog.
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();
                    alert.show();
                    no.setOnClickListener(new UpdateNoListener(this, alert));
                    yes.setOnClickListener(new UpdateYesListener(this, alert));
                } else {
                    // When no update is needed, DelayedLaunchTask runs after 1000 ms through a
                    // Handler on the main thread.
                    new Handler().postDelayed(new DelayedLaunchTask(this), 1000);
                }

            } else {
                new Handler().postDelayed(new DelayedHomeTask(this), 1000);
            }
        }
    }
}
