/*
 * Passes the activity's creation and every activity result on to the shared AuthManager.instance,
 * so sign-in work started from this screen is answered through it; the tests expect AuthManager to
 * hold this activity once onCreate has run.
 */
package com.brataza.cad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brataza.cad.auth.AuthManager;

/**
 * The screen the splash opens, where the native CAD core runs; it binds AuthManager to itself and
 * hands it the activity results that sign-in SDKs (QQ) answer with.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthManager.instance.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then every result goes on whatever its request code, which the QQ
        // sign-in relies on to get its answer.
        AuthManager.instance.onActivityResult(requestCode, resultCode, data);
    }
}
