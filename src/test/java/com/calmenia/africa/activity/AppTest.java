/*
 * Runs the splash screen end to end under Robolectric, against AppServer started once as a
 * separate JVM on a free local port with its own temporary settings folder. Before each test the
 * shipped settings file is copied back, and the server.url and store.url system properties are
 * pointed at that server. Each test builds the splash, then drives the main looper with
 * LaunchApp.waitFor until the splash starts another screen or shows a dialog. It then checks
 * preferences, AdConfig fields, toasts and intents. Some tests edit or delete the settings file,
 * or point a URL at a closed port, to reach the failure paths.
 */
package com.calmenia.africa.activity;

import static com.calmenia.africa.activity.LaunchApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.calmenia.africa.helper.Africa_MyApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.spin.wheel.africa.R;
import com.spinwheel.africa.e4.AdConfig;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the splash against stubs/AppServer.java, started on a free port with its own settings folder. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Same MM/dd/yyyy pattern the server uses for cdate, so stored dates can be compared with it
     * as plain strings.
     */
    private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    private static Process server;
    private static Path settings;
    /**
     * url reaches the running server. down is a port that nothing listens on, used to make
     * requests fail.
     */
    private static String url, down;
    private Africa_SplashActScreen splash;

    @BeforeClass
    public static void startServer() throws Exception {
        // The file is named for the package, so the server finds it for com.spin.wheel.africa.
        // Only its folder is passed to the server.
        settings = Files.createTempDirectory("settings").resolve("com.spin.wheel.africa.json");
        int port;
        // Binding port 0 yields free ports. Both sockets close when the block ends: the first port
        // is then taken by the server, and the second is left with nothing listening.
        try (ServerSocket free = new ServerSocket(0); ServerSocket closed = new ServerSocket(0)) {
            port = free.getLocalPort();
            url = "http://127.0.0.1:" + port;
            down = "http://127.0.0.1:" + closed.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppServer.java",
                "" + port, settings.getParent().toString()).redirectOutput(new File("target/appserver.log")).start();
        // Polls until a connection succeeds. After 300 failed tries 100 ms apart, about 30
        // seconds, the assertion fails the class setup.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                assertTrue(tries < 300);
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Restores the shipped settings, because some tests rewrite or delete the file. The server
        // reads the file on every request, so changes take effect at once.
        Files.copy(Path.of("stubs/com.spin.wheel.africa.json"), settings, StandardCopyOption.REPLACE_EXISTING);
        // System properties are global to the JVM and some tests change them, so both are reset
        // here.
        System.setProperty("server.url", url);
        System.setProperty("store.url", url);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so whatever the splash
        // starts in those callbacks is already running on return.
        splash = Robolectric.buildActivity(Africa_SplashActScreen.class).setup().get();
    }

    private void startUntilHome() throws Exception {
        start();
        // peekNextStartedActivity leaves the intent queued, so the next line can take it with
        // getNextStartedActivity.
        assertTrue(waitFor(20, () -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(Africa_HomeAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appStartInitialisesAdSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Africa_MyApplication);
        // In the stub only initialize sets this flag, so it is true only if the application class
        // called initialize.
        assertTrue(AudienceNetworkAds.initialized);
    }

    @Test
    public void settingsLoadAndFirstDayResetsCounts() throws Exception {
        startUntilHome();
        assertEquals("1.0", splash.appVersion);
        assertEquals("admob-banner-1", prefs("AppPrefs").getString("banner", null));
        assertEquals("Facebook", AdConfig.adType);
        assertEquals("fb-native-1", AdConfig.fbNativeId);
        assertEquals(TODAY, prefs("DatePrefs").getString("pastdate", null));
        assertEquals(10, prefs("DatePrefs").getInt("spin_count", 0));
        assertEquals(7, prefs("DatePrefs").getInt("video_count", 0));
        assertEquals(5, prefs("DatePrefs").getInt("share_ccount", 0));
        assertTrue(prefs("AppPrefs").getBoolean("daily_reset", false));
    }

    @Test
    public void countsResetOnlyOnALaterDay() throws Exception {
        // Isdatecheck with pastdate set to today makes this a same-day start, so spin_count 3 must
        // survive. Moving pastdate to an earlier day then makes the next start reset it to 10 and
        // store today.
        prefs("DatePrefs").edit().putBoolean("Isdatecheck", true).putString("pastdate", TODAY).putInt("spin_count", 3).commit();
        startUntilHome();
        assertEquals(3, prefs("DatePrefs").getInt("spin_count", 0));
        prefs("DatePrefs").edit().putString("pastdate", "01/31/2020").commit();
        startUntilHome();
        assertEquals(10, prefs("DatePrefs").getInt("spin_count", 0));
        assertEquals(TODAY, prefs("DatePrefs").getString("pastdate", null));
    }

    @Test
    public void serverDownUsesStoredSettingsAndTodaysDate() throws Exception {
        // The settings server is unreachable here, so the banner id must come from the value
        // stored in AppPrefs and currdate from the device's date.
        System.setProperty("server.url", down);
        prefs("AppPrefs").edit().putString("banner", "stored-banner").putInt("Total_creatch", 4).commit();
        prefs("DatePrefs").edit().putBoolean("Isdatecheck", true).putString("pastdate", "01/31/2020").commit();
        startUntilHome();
        assertEquals("stored-banner", AdConfig.admobBannerId);
        assertEquals(TODAY, prefs("DatePrefs").getString("currdate", null));
        assertEquals(13, prefs("DatePrefs").getInt("spin_count", 0));
    }

    @Test
    public void unknownPackageShowsServerProblemAndGoesOnWithTodaysDate() throws Exception {
        // Without a settings file the server answers an error object with no data.
        Files.delete(settings);
        startUntilHome();
        assertEquals("Sever problem Try After some Time", ShadowToast.getTextOfLatestToast());
        assertEquals(TODAY, prefs("DatePrefs").getString("currdate", null));
    }

    @Test
    public void noNetworkShowsDialogAndRetryLoadsAgain() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Drops the active network so the splash shows its retry dialog. The original network info
        // is kept so it can be restored before the retry click.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        Dialog retry = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Check your internet connection First.", ((TextView) retry.findViewById(R.id.tv_exit)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.findViewById(R.id.tv_save).performClick();
        assertFalse(retry.isShowing());
        assertTrue(waitFor(20, () -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(TODAY, prefs("DatePrefs").getString("currdate", null));
    }

    @Test
    public void newerStoreVersionAsksToUpdate() throws Exception {
        // Turns the quoted 1.0 in the settings into 2.5, so the store page reports a newer version
        // than the installed 1.0.
        Files.writeString(settings, Files.readString(settings).replace("\"1.0\"", "\"2.5\""));
        for (int button : new int[] {R.id.btnno, R.id.btnyes}) {
            // Clears the previous round's dialogs, so the wait below sees only this round's update
            // dialog.
            ShadowDialog.reset();
            start();
            assertTrue(waitFor(20, () -> ShadowDialog.getLatestDialog() != null));
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(splash.isFinishing());
            String next = shadowOf(splash).getNextStartedActivity().toUri(0);
            assertEquals(button == R.id.btnno ? "#Intent;component=com.spin.wheel.africa/com.calmenia.africa.activity.Africa_HomeAct;end"
                    : "market://details?id=com.spin.wheel.africa", next);
        }
    }

    @Test
    public void currentThreePartOrUnknownStoreVersionGoesHomeAfterOneSecond() throws Exception {
        // Each round rewrites the file left by the round before. In round two 1.0 becomes 1.0.1;
        // round three finds no quoted 1.0, so 1.0.1 stays, but store.url points at the closed port
        // and the store page cannot be read.
        for (String version : new String[] {"1.0", "1.0.1", "unknown"}) {
            Files.writeString(settings, Files.readString(settings).replace("\"1.0\"", "\"" + version + "\""));
            System.setProperty("store.url", version.equals("unknown") ? down : url);
            start();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // idle() runs only tasks that are already due. The loop steps in real time until a
            // delayed task is queued, meaning a non-zero next-task time, and fails after 1000
            // steps.
            for (int i = 0; looper.getNextScheduledTaskTime().isZero(); i++) {
                assertTrue(i < 1000);
                Thread.sleep(20);
                looper.idle();
            }
            // The queued task must lie more than 900 ms ahead, which proves the one-second delay.
            // Advancing the clock by one second then runs it.
            assertTrue(looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > 900);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            looper.idleFor(Duration.ofSeconds(1));
            assertEquals(Africa_HomeAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }
}
