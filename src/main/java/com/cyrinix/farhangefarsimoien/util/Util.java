/*
 * Helpers for the app's screens, called on a Util instance. They read device and package facts,
 * show a snackbar, open and close the soft keyboard and watch it, and start view intents for
 * links, the store and SMS. The only state is inside the keyboard listener, which stays on the
 * activity's view tree once added.
 */
package com.cyrinix.farhangefarsimoien.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrinix.farhangefarsimoien.R;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    public int getDeviceWidth(Context context) {
        // The current width in pixels, so it changes when the device is rotated.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // SHA-1 of the signing certificate in hex, or "" when the package has none
    public String getCertificateSHA1Fingerprint(Context context) {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                    // Each byte becomes two uppercase hex digits with no separators, so the
                    // 20-byte SHA-1 gives 40 characters.
                    hex.append(String.format("%02X", b));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A failed lookup also ends in an empty string, since the exceptions come before
            // anything is appended.
            e.printStackTrace();
        }
        return hex.toString();
    }

    public String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        // Decodes the Base64 to bytes and reads them as UTF-8. Malformed input makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public void showSnackBar(View view, int messageRes, Context context) {
        Snackbar snackbar = Snackbar.make(view, context.getString(messageRes), Snackbar.LENGTH_LONG);
        // Tints the snackbar's own view with the accent color.
        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    // reports when the soft keyboard takes a quarter of the screen or gives it back
    public void setKeyboardVisibilityListener(Activity activity, OnKeyboardVisibilityListener listener) {
        View rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // The Rect is reused on every layout pass, and alreadyOpen starts false, so nothing is
            // reported until the keyboard first opens.
            private final Rect rect = new Rect();
            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                // While the keyboard is shown, the bottom of the visible frame moves up by about
                // the keyboard's height.
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // Example: a 2000-pixel root with the frame ending at 1200 leaves a gap of 800,
                // which is more than 500, so the keyboard counts as shown. A 100-pixel gap, such
                // as a navigation bar, stays under the quarter.
                boolean isShown = screenHeight - rect.bottom > screenHeight / 4;
                // Only changes are reported, so the many layout passes that change nothing stay
                // silent.
                if (isShown != alreadyOpen) {
                    alreadyOpen = isShown;
                    listener.onVisibilityChanged(isShown);
                }
            }
        });
    }

    public void showKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden, but hides it when it is already
        // shown.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no view needs to have focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // the store page of this package: the store app, else its web page
    public void openAppRating(Context context) {
        String packageName = context.getPackageName();
        try {
            // When no installed app handles market:, startActivity throws
            // ActivityNotFoundException, and the catch opens the web address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void openPrivacyURL(Context context, String url) {
        openSpecificUrl(context, url);
    }

    public void openSpecificUrl(Context context, String url) {
        // A URL that no installed app can view throws ActivityNotFoundException here, and it is
        // not caught.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendSMS(Context context, String body) {
        // The bare sms: URI leaves the recipient empty; the sms_body extra fills in the message.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")).putExtra("sms_body", body));
    }
}
