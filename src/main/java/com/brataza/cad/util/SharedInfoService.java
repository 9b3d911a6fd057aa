/*
 * Keeps one instance over a private preferences file opened from the application context, and
 * reads and writes the protocol-agreement flag in it.
 */
package com.brataza.cad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, one instance over the application's SharedPreferences.
 */
public class SharedInfoService {
    private static final String IS_AGREE_PROTOCOL = "is_agree_protocol";
    private static SharedInfoService myInstance = null;
    private final Context myContext;
    private final SharedPreferences myPreferences;

    private SharedInfoService(Context context) {
        myContext = context;
        myPreferences = context.getSharedPreferences("shared_info", Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        // Rebuilt when the application context differs from the one held, as under a fresh test
        // application; any context may be passed, but only its application context is kept.
        if (myInstance == null || myInstance.myContext != context.getApplicationContext()) {
            myInstance = new SharedInfoService(context.getApplicationContext());
        }
        return myInstance;
    }

    public boolean getIsAgreeProtocol() {
        // False until a value has been stored, so a first launch counts as not agreed.
        return myPreferences.getBoolean(IS_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        // apply() writes in the background, while the new value is readable at once through the
        // same preferences.
        myPreferences.edit().putBoolean(IS_AGREE_PROTOCOL, agree).apply();
    }
}
