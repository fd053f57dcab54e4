/*
 * Drives the app under Robolectric for 100 rounds. Each round sleeps 20 ms of real time, then
 * moves the main looper's clock on by 100 ms so posted and delayed work runs: 10 seconds of app
 * time in all. Two locals carry state from round to round. One is the activity being read,
 * replaced whenever it starts another activity by explicit component. The other is the language
 * answer, cleared once it is given.
 */
package com.cyrinix.farhangefarsimoien;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// The start: does the host's part under Robolectric. It starts the manifest's launcher activity as Android does,
// runs the main looper through the splash, starts each activity the app asks for, and prints the screen it reached.
// -Dchoice=fa or -Dchoice=en answers the first-run language dialog.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Any other value, including the empty default, leaves the dialog unanswered.
        String choice = System.getProperty("choice", "");
        for (int step = 0; step < 100; step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getLatestDialog can return a dialog that is already dismissed, hence the isShowing
            // check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && (choice.equals("fa") || choice.equals("en"))) {
                View radio = dialog.findViewById(choice.equals("fa") ? R.id.mRadio_fa : R.id.mRadio_en);
                if (radio != null) {
                    // Printed before answering, so the dialog's own texts reach the output.
                    printScreen(activity);
                    radio.performClick();
                    dialog.findViewById(R.id.save_button).performClick();
                    // Cleared so that a later showing of the dialog is not answered again.
                    choice = "";
                }
            }
            // Each call takes one intent off the shadow's list, so at most one activity starts per
            // round. Intents with no component, such as a bare URL view, are taken and dropped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
        }
        printScreen(activity);
    }

    // the activity, and what it shows: the dialog on top of it, else its own views
    private void printScreen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        // A showing dialog's window is printed instead of the activity's, since it sits on top.
        View screen = dialogShown ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (dialogShown ? ", dialog: " : ": ") + texts(screen));
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle through resume and makes the window visible, so the views are
        // laid out before they are read.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private String texts(View view) {
        // A hidden view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        // Buttons and edit fields are TextViews too. Each text is followed by a space, so a group
        // with labels A and B gives "A B ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
