/*
 * Drives the launch screens under Robolectric, reading each started activity from the
 * application's shadow. The agreement and the permission are set through SharedInfoService and
 * shadow grants, and the splash's timed steps run by idling the main looper for a set time.
 * Preferences are not reset here: each test gets a fresh application, and SharedInfoService
 * rebuilds itself for a new application context, so a stored agreement does not carry over.
 */
package com.brataza.cad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brataza.cad.ads.SplashActivity;
import com.brataza.cad.auth.AuthManager;
import com.brataza.cad.protocol.ProtocolActivity;
import com.brataza.cad.util.PermissionUtil;
import com.brataza.cad.util.SharedInfoService;
import com.kuaiyou.open.SpreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    /** An ad that is shown and never closed, so only the timeout can end the splash. */
    @Implements(SpreadManager.class)
    public static class ShownAd {
        /**
         * Does nothing, so the ad neither fails nor closes and only the splash's own timer can
         * move on.
         */
        @Implementation
        protected void loadSpreadAd(Context context, String appId, String adId, ViewGroup container) {
        }
    }

    /**
     * The application whose shadow records every started activity.
     */
    private final Application myApp = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> splash(Intent intent) {
        // setup() takes the splash through create, start, resume and visible, so its first
        // decisions happen inside this call.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private Intent launcher() {
        // A launcher intent makes the splash check the protocol; the plain intents in later tests
        // skip that check.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(myApp, SplashActivity.class);
    }

    /**
     * Drains every start recorded so far and counts only MainActivity starts, so a second start of
     * it shows as 2.
     */
    private int mainsStarted() {
        int count = 0;
        for (Intent intent = shadowOf(myApp).getNextStartedActivity(); intent != null; intent = shadowOf(myApp).getNextStartedActivity()) {
            count += intent.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstLaunchOpensProtocol() {
        SplashActivity activity = splash(launcher()).get();
        // Nothing was agreed yet, so the splash starts ProtocolActivity and finishes.
        assertEquals(ProtocolActivity.class.getName(), shadowOf(myApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeSavesAgreementAndGrantedPermissionOpensSplash() {
        ProtocolActivity activity = Robolectric.setupActivity(ProtocolActivity.class);
        activity.findViewById(R.id.protocol_agree).performClick();
        assertTrue(SharedInfoService.getInstance(myApp).getIsAgreeProtocol());
        // The permission was never granted in the shadow, so agree asks for it instead of opening
        // the splash.
        assertEquals(PermissionUtil.PERMISSIONS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 matches ProtocolActivity's; a refusal keeps the screen open.
        activity.onRequestPermissionsResult(1, PermissionUtil.PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, PermissionUtil.PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(myApp).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // No action on the intent, so the splash started from here skips its protocol check.
        assertNull(next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesProtocol() {
        ProtocolActivity activity = Robolectric.setupActivity(ProtocolActivity.class);
        activity.findViewById(R.id.protocol_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SharedInfoService.getInstance(myApp).getIsAgreeProtocol());
    }

    @Test
    public void failedAdOpensMainOnceAndBackIsSwallowed() {
        // Granted and agreed first so the launcher intent passes the splash's checks.
        shadowOf(myApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedInfoService.getInstance(myApp).setIsAgreeProtocol(true);
        ActivityController<SplashActivity> controller = splash(launcher()).windowFocusChanged(true);
        // Back pressed during the splash must be consumed: onKeyDown returns true.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Six seconds of main-looper time lets the failed ad and any delay run out; MainActivity
        // must then have started exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, mainsStarted());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void stoppedSplashShownAgainOpensMain() {
        ActivityController<SplashActivity> controller = splash(new Intent(myApp, SplashActivity.class));
        // Drains the starts made during setup, so the count below covers only what the restart
        // starts.
        mainsStarted();
        controller.pause().stop().restart();
        assertEquals(1, mainsStarted());
    }

    @Test
    @Config(shadows = ShownAd.class, instrumentedPackages = "com.kuaiyou.open")
    public void timeoutOpensMainOnce() {
        // Plain intent, so no protocol or permission check; with the shadowed ad nothing but the
        // timeout can move on.
        ActivityController<SplashActivity> controller = splash(new Intent(myApp, SplashActivity.class)).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After 4 seconds the splash is still waiting; by 14 seconds in all its timeout has opened
        // MainActivity once.
        assertEquals(0, mainsStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, mainsStarted());
    }

    @Test
    public void mainBindsAuthManagerAndForwardsResults() throws Exception {
        MainActivity main = Cad.main();
        // The field is read directly and must be the MainActivity just created.
        assertSame(main, AuthManager.instance.myActivity);
        AuthManager.instance.qqAuth().login();
        Intent qq = shadowOf(main).getNextStartedActivityForResult().intent;
        // A canceled result forwarded through MainActivity reaches the QQ helper, which answers
        // signinCancel(4).
        shadowOf(main).receiveResult(qq, Activity.RESULT_CANCELED, null);
        assertEquals("signinCancel(4)", Cad.last());
    }
}
