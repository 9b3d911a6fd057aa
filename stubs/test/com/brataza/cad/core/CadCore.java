/*
 * Stand-in for the native CAD core (the host program, not rebuilt here): AuthManager's native
 * callbacks as a Robolectric shadow that prints each call and keeps the calls in order. See README.
 */
package com.brataza.cad.core;

import com.brataza.cad.auth.AuthManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(AuthManager.class)
public class CadCore {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static byte[] lastImage = null;

    private static void call(String call) {
        System.out.println("CAD core: " + call);
        calls.add(call);
    }

    @Implementation
    protected static void signinSuccess(int myType) {
        call("signinSuccess(" + myType + ")");
    }

    @Implementation
    protected static void signinCancel(int myType) {
        call("signinCancel(" + myType + ")");
    }

    @Implementation
    protected static void signinFailure(int myType, int errorCode, String errorString) {
        call("signinFailure(" + myType + ", " + errorCode + ", " + errorString + ")");
    }

    @Implementation
    protected static void verificationCodeSuccess(int myType, String verifyId, String message) {
        call("verificationCodeSuccess(" + myType + ", " + verifyId + ", " + message + ")");
    }

    @Implementation
    protected static void signinError(int myType, String s) {
        call("signinError(" + myType + ", " + s + ")");
    }

    @Implementation
    protected static void userImage(String uid, byte[] byteArray) {
        lastImage = byteArray;
        call("userImage(" + uid + ", " + byteArray.length + " bytes)");
    }
}
