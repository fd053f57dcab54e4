package com.cyrinix.farhangefarsimoien;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.network.APIClient;
import com.cyrinix.farhangefarsimoien.ui.activity.BaseActivity;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

// Robolectric keeps the app's statics from test to test: each test starts from a fresh app, no network, no ads
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected PreferenceManager prefs;

    @Before
    public void resetApp() throws Exception {
        // These singletons cache themselves in mInstance; clearing them makes each test build them
        // again against this test's application.
        for (Class<?> type : new Class<?>[]{PreferenceManager.class, AdMobManager.class, AppBrainManager.class}) {
            setStatic(type, "mInstance", null);
        }
        // The cached Retrofit is cleared so the next call to APIClient.getClient builds a new one
        // with a fresh OkHttp dispatcher.
        setStatic(APIClient.class, "retrofit", null);
        // a snackbar the last test left showing would hold the next one back until its exit animation ends
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        DatabaseHelper.setInstance();
        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = false;
        BaseActivity.adMobManager = null;
        BaseActivity.appBrainManager = null;
        BaseActivity.adObj = null;
        // Each test starts with no store update available unless it turns one on.
        AppUpdateManagerFactory.setUpdateAvailable(false);
        app = RuntimeEnvironment.getApplication();
        // No active network is read as offline, so no remote dialog shows unless a test connects
        // one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs = PreferenceManager.getInstance(app);
        prefs.setCurrentLanguage("en");
        // A baseline version code of 1: RemoteDialogsTest relies on a store version of "1" not
        // counting as newer.
        prefs.setAppVersionCode(1);
    }

    // a request still in flight would answer into the next test's main looper: let it answer in its own
    @After
    public void finishRequests() {
        // getClient builds a client again if the test never made a request, so there is always a
        // dispatcher to wait on.
        OkHttpClient client = (OkHttpClient) APIClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // runs the main looper, letting background threads (Room, AsyncTask, OkHttp) answer, until the condition holds
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 10 ms, about five seconds, before the test fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            sleep();
        }
        // One more run of the looper, so a condition met during the last sleep is still seen.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // Room refuses queries on the main thread
    protected static void onDisk(Runnable query) {
        Thread thread = new Thread(query);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // turns AdMob on after the screen has started, its interstitial loaded, as SplashActivity leaves it
    protected static void enableAdMob(Activity activity) {
        Constants.IS_GOOGLE_ADMOB = true;
        BaseActivity.adMobManager = AdMobManager.getInstance(activity);
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();
    }

    protected int likedCount() {
        // A one-element array, because the lambda cannot assign to a local variable.
        int[] count = new int[1];
        onDisk(() -> count[0] = DatabaseHelper.getInstance(app).wordDao().getLikedWordsCount());
        return count[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Robolectric draws nothing, and drawers and smooth scrolls move as they are drawn: draw their frames
    protected static void slide(View view) {
        // 50 frames of 20 ms, one second of animation.
        for (int i = 0; i < 50; i++) {
            advance(20);
            view.computeScroll();
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setClass changes the caller's intent. setup runs create, start and resume, and idle then
        // runs whatever those posted.
        T activity = Robolectric.buildActivity(activityClass, intent.setClass(RuntimeEnvironment.getApplication(), activityClass)).setup().get();
        idle();
        return activity;
    }

    // taps a list's row once the list has laid it out
    protected static void click(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // every text shown under a view, for what a screen, a dialog or a snackbar shows
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Views that are invisible or gone are skipped, and so are their children.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    protected static boolean shows(Activity activity, int stringRes) {
        // A substring match, so the string also counts when it is part of a longer text.
        return texts(activity.getWindow().getDecorView()).contains(activity.getString(stringRes));
    }
}
