/*
 * main() resets AuthManager.instance by reflection and logs out before building MainActivity, so
 * each test starts signed out with new helpers. last() waits for the CAD core's call list to fill,
 * running main-looper tasks between waits, and code() reads the verification code the sign-in
 * service wrote to its log.
 */
package com.brataza.cad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brataza.cad.auth.AuthManager;
import com.brataza.cad.core.CadCore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test helpers: a fresh MainActivity with AuthManager bound to it as in a new process, and the CAD
 * core's calls.
 */
public class Cad {
    public static MainActivity main() throws Exception {
        // These fields are private, so they are nulled by reflection; renaming one makes
        // getDeclaredField throw NoSuchFieldException.
        for (String helper : new String[] {"myWeixinAuth", "myQQAuth", "myEmailAuth", "myPhoneAuth"}) {
            Field field = AuthManager.class.getDeclaredField(helper);
            field.setAccessible(true);
            field.set(AuthManager.instance, null);
        }
        AuthManager.instance.logout();
        // Cleared after the logout so any answer it gave is not read as the test's first.
        CadCore.calls.clear();
        return Robolectric.setupActivity(MainActivity.class);
    }

    // the CAD core's answer to the last action (waiting for background threads), then forgotten
    public static String last() throws InterruptedException {
        // Up to 100 tries, the first with no sleep and the rest 50 ms apart, about 5 seconds in
        // all, for answers posted from background threads.
        for (int i = 0; i < 100 && CadCore.calls.isEmpty(); i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the newest call is returned and all are discarded with it; null means nothing
        // arrived in time.
        String call = CadCore.calls.isEmpty() ? null : CadCore.calls.get(CadCore.calls.size() - 1);
        CadCore.calls.clear();
        return call;
    }

    // the code last "sent" by the sign-in service, read from the log
    public static String code() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AGConnectAuth");
        String message = logs.get(logs.size() - 1).msg;
        // Takes the last six characters of the newest message under that tag, so it must be called
        // after the code request's answer.
        return message.substring(message.length() - 6);
    }
}
