/*
 * Follows the real launch chain under Robolectric: each screen is built from the intent the
 * previous one started, until a screen starts no other, and the last screen's texts are then
 * printed. It asserts nothing; its output shows where a fresh install lands.
 */
package com.brataza.cad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataza.cad.ads.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher does (mvn -q test -Dtest=AppStart), follows the activities it
 * starts, and prints the screen it ends on with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = null;
        while (intent != null) {
            // The activity class is loaded by the name in the started intent, so any activity in
            // the chain can be built.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Window focus is given to every screen in the chain, as the splash tests give it to
            // the splash.
            activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
            // Six seconds of main-looper time lets timed steps, such as the splash's, run before
            // the next start is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Takes the earliest start not yet read; null ends the loop, and a screen that starts
            // two activities leaves the second for the next round.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A TextView, which includes buttons, is printed indented and not searched further; other
        // groups are walked depth first in child order.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
