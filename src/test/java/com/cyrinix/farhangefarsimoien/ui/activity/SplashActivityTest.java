package com.cyrinix.farhangefarsimoien.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.CryptoHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SplashActivityTest extends AppTestCase {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own server. The
     * fixed port lets each one listen where the app sends its request.
     */
    private final MockWebServer server = new MockWebServer();

    // the ad-config answer, its ids Base64-encoded as the server sends them
    static String adJson(boolean admob, boolean appbrain, int timeout, String dialog, String autoUpdate) {
        return "{\"banner_id\":\"" + Base64.getEncoder().encodeToString("banner-unit".getBytes())
                + "\",\"privacy_google\":\"" + Base64.getEncoder().encodeToString("https://privacy.test/".getBytes())
                + "\",\"timeout\":" + timeout + ",\"google_admob\":" + admob + ",\"google_apbrain\":" + appbrain
                + ",\"dialog\":" + dialog + ",\"autoUpdate\":" + autoUpdate + "}";
    }

    private void serve(MockResponse response) throws Exception {
        server.enqueue(response);
        // The server only listens from here on. A test that never calls serve, such as
        // withoutTheServerTheAppGoesOnWithAdMobAlone, finds nothing on the port.
        server.start(InetAddress.getByName("127.0.0.1"), 8185);
    }

    @After
    public void stopServer() throws Exception {
        // Shutting down after every test frees port 8185, so the next test's serve can bind it
        // again.
        server.shutdown();
    }

    @Test
    public void splashAsksTheServerStoresTheAnswerAndOpensMainThroughAnInterstitial() throws Exception {
        serve(new MockResponse().setBody(adJson(true, true, 500, "{\"type\":\"0\"}", "{\"type\":\"0\"}")));
        SplashActivity splash = start(SplashActivity.class, new Intent());

        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView image = splash.findViewById(R.id.splash_image);
        assertEquals(R.drawable.en_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // This waits up to five seconds for the app's first request and gives null if none
        // arrives.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(splash.getPackageName(), request.getRequestUrl().queryParameter("packagename"));
        assertEquals("/ad", request.getRequestUrl().encodedPath());
        // The request carries an empty pc1 header. Its tn header decrypts to the package name
        // followed by "_".
        assertEquals("", request.getHeader("pc1"));
        assertEquals(splash.getPackageName() + "_", CryptoHandler.getInstance().decrypt(request.getHeader("tn"), splash));

        // The answer is parsed and stored off the test thread, so the test waits for getAdObj
        // before reading the decoded banner id.
        waitFor(() -> prefs.getAdObj() != null);
        assertEquals("banner-unit", prefs.getAdObj().getBanner_id());
        assertTrue(Constants.IS_GOOGLE_ADMOB && Constants.IS_GOOGLE_APPBRAIN);
        advance(400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(200);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The letter ad counter is expected to be false once the splash has gone through the
        // interstitial.
        assertFalse(prefs.getSplashAdLetterCount());
    }

    @Test
    public void unsuccessfulAnswerKeepsTheSplashWithTheErrorSnackbar() throws Exception {
        // A 404 is answered without a body, so nothing can be parsed.
        serve(new MockResponse().setResponseCode(404));
        SplashActivity splash = start(SplashActivity.class, new Intent());

        waitFor(() -> shows(splash, R.string.error));
        // Even five seconds later the splash stays open, and no ad config is stored.
        advance(5000);
        assertNull(nextStarted(splash));
        assertNull(prefs.getAdObj());
    }

    @Test
    public void withoutTheServerTheAppGoesOnWithAdMobAlone() {
        // Nothing listens on the port, so the request fails. The app then turns on AdMob only and
        // still opens MainActivity within 2000.
        SplashActivity splash = start(SplashActivity.class, new Intent());

        waitFor(() -> Constants.IS_GOOGLE_ADMOB);
        assertFalse(Constants.IS_GOOGLE_APPBRAIN);
        advance(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void appBrainAloneShowsItsInterstitialBeforeMain() throws Exception {
        serve(new MockResponse().setBody(adJson(false, true, 100, "{\"type\":\"0\"}", "{\"type\":\"0\"}")));
        prefs.setSplashAdLetterCount(true);
        SplashActivity splash = start(SplashActivity.class, new Intent());

        waitFor(() -> Constants.IS_GOOGLE_APPBRAIN);
        assertFalse(Constants.IS_GOOGLE_ADMOB);
        // With a timeout of 100 in the answer, 200 is enough for MainActivity to start.
        advance(200);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(prefs.getSplashAdLetterCount());
    }

    // Robolectric's text toasts have no view; a device gives one to an app that targets API 29, as this one does
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        /**
         * Robolectric's own toast is built first. A FrameLayout holding a TextView with
         * android.R.id.message is then attached as its view, so code that looks that id up in
         * toast.getView() finds a view.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            FrameLayout view = new FrameLayout(context);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    @Test
    @Config(shadows = TextToast.class)
    public void firstRunAsksTheLanguageBeforeTheRequest() throws Exception {
        // An empty language and version code 0 make this a first run, so the language dialog opens
        // before any request.
        prefs.setCurrentLanguage("");
        prefs.setAppVersionCode(0);
        serve(new MockResponse().setBody(adJson(true, false, 100, "{\"type\":\"0\"}", "{\"type\":\"0\"}")));
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Saving with no language chosen shows error_choose_language, keeps the dialog open and
        // sends nothing.
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(splash.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.getRequestCount());

        // Choosing fa and saving closes the dialog and stores "fa" and version code 1. It switches
        // the image, and only then does the request reach the server.
        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fa", prefs.getCurrentLanguage());
        assertEquals(1, prefs.getAppVersionCode());
        ImageView image = splash.findViewById(R.id.splash_image);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(splash.getPackageName(), server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("packagename"));
    }
}
