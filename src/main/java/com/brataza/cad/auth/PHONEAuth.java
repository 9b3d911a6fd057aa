/*
 * Maps phone account actions onto AGConnect Auth. Every request identifies the number by a
 * separate country code and phone number. The methods cover requesting verification codes,
 * registering with a password and code, signing in by password or code, linking and unlinking the
 * phone provider, and changing the signed-in user's number or password. Each path passes its
 * credential or task to the shared AuthManager instance, and outcomes arrive through its listeners
 * and verify-code callback rather than as return values.
 */
package com.brataza.cad.auth;

import android.app.Activity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.PhoneUser;
import com.huawei.agconnect.auth.VerifyCodeSettings;

import java.util.Locale;

public class PHONEAuth extends BaseAuth {
    private static final String TAG = "PHONEAuth";

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void login() {
    }

    /**
     * The no-argument login and link do nothing here; phone sign-in and linking use the overloads,
     * which need the country code, number and a code or password.
     */
    @Override
    public void link() {
    }

    public void link(String countryCode, String phoneNumber, String verifyCode) {
        AGConnectAuthCredential credential =
                PhoneAuthProvider.credentialWithVerifyCode(countryCode, phoneNumber, null, verifyCode);
        AuthManager.instance.link(credential);
    }

    @Override
    public void unlink() {
        AuthManager.instance.unlink(AGConnectAuthCredential.Phone_Provider);
    }

    /**
     * A true login flag requests a register-or-login code and false a reset-password code. For
     * example, generateVerifyCode(cc, number, false) produces the code that updatePassword
     * expects. The resend interval is 30 seconds, and the locale is always Simplified Chinese.
     */
    public void generateVerifyCode(String countryCode, String phoneNumber, boolean login) {
        int action = login ? VerifyCodeSettings.ACTION_REGISTER_LOGIN : VerifyCodeSettings.ACTION_RESET_PASSWORD;
        PhoneAuthProvider.verifyPhoneCode(countryCode, phoneNumber,
                VerifyCodeSettings.newBuilder()
                        .action(action)
                        .sendInterval(30)
                        .locale(Locale.SIMPLIFIED_CHINESE)
                        .build(), AuthManager.instance.myVerifyCodeCallback);
    }

    public void createPhone(String countryCode, String phoneNumber, String password, String verifyCode) {
        PhoneUser phoneUser = new PhoneUser.Builder().setCountryCode(countryCode).setPhoneNumber(phoneNumber).setPassword(password).setVerifyCode(verifyCode).build();
        AGConnectAuth.getInstance().createUser(phoneUser).addOnSuccessListener(AuthManager.instance.mySuccessListener).addOnFailureListener(AuthManager.instance.myFailureListener);
    }

    public void passwordLogin(String countryCode, String phoneNumber, String password) {
        AGConnectAuthCredential phoneCredential =
                PhoneAuthProvider.credentialWithPassword(countryCode, phoneNumber, password);
        AuthManager.instance.signIn(phoneCredential);
    }

    /**
     * Passing null for the password makes the credential depend only on the verification code, the
     * same shape link builds.
     */
    public void verifyCodeLogin(String countryCode, String phoneNumber, String verifyCode) {
        AGConnectAuthCredential phoneCredential =
                PhoneAuthProvider.credentialWithVerifyCode(countryCode, phoneNumber, null, verifyCode);
        AuthManager.instance.signIn(phoneCredential);
    }

    public void updatePhone(String countryCode, String phoneNumber, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        // If nobody is signed in the update is skipped silently and none of the AuthManager
        // listeners are invoked.
        if (user != null) {
            user.updatePhone(countryCode, phoneNumber, verifyCode).addOnSuccessListener(AuthManager.instance.mySuccessVoidListener).addOnFailureListener(AuthManager.instance.myFailureListener);
        }
    }

    /**
     * Tags the change with the phone provider, so the verification code must have been sent to the
     * user's phone rather than to an email address.
     */
    public void updatePassword(String newPassword, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.updatePassword(newPassword, verifyCode, AGConnectAuthCredential.Phone_Provider).addOnSuccessListener(AuthManager.instance.mySuccessVoidListener).addOnFailureListener(AuthManager.instance.myFailureListener);
        }
    }
}
