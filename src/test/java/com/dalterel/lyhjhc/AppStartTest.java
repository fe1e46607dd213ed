/*
 * Runs the app's cold start under Robolectric and, when asked, prints a text dump of the screen it
 * reaches. start() finds each intent's component class by reflection and builds it through
 * setup(), so one helper serves both the launcher intent and whatever the splash starts next;
 * print() then walks the view tree. The local server and the prefs written before launch keep this
 * run's network requests on the loopback address.
 */
package com.dalterel.lyhjhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.widget.CustomCircleProgressBar;

import app.media.DataPrefs;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start as Android runs it: the Application, then the launcher activity the manifest
 * names, on to the screen it reaches. The README's start command runs this class with
 * -Dapp.print=true to print what the screen shows, and -Dapp.agree=true to press the consent
 * dialog's agree button on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsTheConsentDialogOnTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertEquals(app.getString(R.string.app_name), App.appName);
        // Started and written to the prefs before the launcher activity is built, so every request
        // of this run goes to the local server or to loopback.
        LocalServer server = LocalServer.start(0);
        App.getDefaultPrefs().edit().putString("ReviewUrl", server.url("/goodReputationGui/findJson"))
                .putString("BroadcastAddress", "127.0.0.1").apply();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(screen instanceof Qidongye && consent.isShowing());

        if (Boolean.getBoolean("app.agree")) {
            ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Three seconds of looper time cover the splash's delay before it starts the next
            // screen; if nothing was started, the first screen is the one printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
                // Polls up to 50 times at 100 ms, about 5 s, for the review answer to store its
                // open key.
                for (int i = 0; i < 50 && !DataPrefs.prefs.contains("open"); i++) {
                    Thread.sleep(100); // the home screen's review-config request to the local server
                }
            }
        }
        if (Boolean.getBoolean("app.print")) {
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            print(screen.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog ==");
                    print(dialog.getWindow().getDecorView());
                }
            }
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class name comes from the resolved intent; asSubclass throws at once if it names
        // something that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs what the lifecycle callbacks posted, such as dialogs, before the caller
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // An invisible or gone view cuts off its whole subtree, so hidden panels print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof CustomCircleProgressBar) {
            // Progress bars have no text, so they print their resource entry name and their
            // percentage.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((CustomCircleProgressBar) view).getProgress() + "%");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
