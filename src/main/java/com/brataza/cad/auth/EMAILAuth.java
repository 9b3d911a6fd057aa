/*
 * Maps email account actions onto AGConnect Auth: requesting verification codes, registering,
 * signing in by password or code, linking and unlinking the email provider, and changing the
 * signed-in user's address or password. No method returns a result; each one hands its credential
 * or task to the shared AuthManager instance, whose listeners and callback receive the outcome. A
 * usual flow calls generateVerifyCode first, then passes the emailed code to createEmail,
 * verifyCodeLogin, link, updateEmail or updatePassword.
 */
package com.brataza.cad.auth;

import android.app.Activity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailAuthProvider;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.VerifyCodeSettings;

import java.util.Locale;

public class EMAILAuth extends BaseAuth {
    private static final String TAG = "EMAILAuth";

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    /**
     * The no-argument login and link do nothing here; email sign-in and linking go through the
     * overloads below, which take the address and a code or password.
     */
    @Override
    public void login() {
    }

    @Override
    public void link() {
    }

    public void link(String email, String verifyCode) {
        AGConnectAuthCredential credential =
                EmailAuthProvider.credentialWithVerifyCode(email, null, verifyCode);
        AuthManager.instance.link(credential);
    }

    @Override
    public void unlink() {
        AuthManager.instance.unlink(AGConnectAuthCredential.Email_Provider);
    }

    /**
     * A true login flag asks for a register-or-login code and false for a reset-password code, so
     * generateVerifyCode(address, false) produces the code that updatePassword expects. The resend
     * interval is set to 30 seconds, and the message locale is always Simplified Chinese.
     */
    public void generateVerifyCode(String email, boolean login) {
        int action = login ? VerifyCodeSettings.ACTION_REGISTER_LOGIN : VerifyCodeSettings.ACTION_RESET_PASSWORD;
        EmailAuthProvider.verifyEmailCode(email,
                VerifyCodeSettings.newBuilder()
                        .action(action)
                        .sendInterval(30)
                        .locale(Locale.SIMPLIFIED_CHINESE)
                        .build(), AuthManager.instance.myVerifyCodeCallback);

    }

    public void createEmail(String email, String password, String verifyCode) {
        EmailUser emailUser = new EmailUser.Builder().setEmail(email).setPassword(password).setVerifyCode(verifyCode).build();

        AGConnectAuth.getInstance().createUser(emailUser).addOnSuccessListener(AuthManager.instance.mySuccessListener).addOnFailureListener(AuthManager.instance.myFailureListener);
    }

    public void passwordLogin(String email, String password) {
        AGConnectAuthCredential emailCredential =
                EmailAuthProvider.credentialWithPassword(email, password);
        AuthManager.instance.signIn(emailCredential);
    }

    /**
     * The null password slot means the credential rests on the verification code alone, as it does
     * in link.
     */
    public void verifyCodeLogin(String email, String verifyCode) {
        AGConnectAuthCredential emailCredential =
                EmailAuthProvider.credentialWithVerifyCode(email, null, verifyCode);
        AuthManager.instance.signIn(emailCredential);
    }

    public void updateEmail(String newEmail, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        // With no signed-in user the request is dropped and no listener fires, so the caller gets
        // no result at all; updatePassword behaves the same way.
        if (user != null) {
            user.updateEmail(newEmail, verifyCode).addOnSuccessListener(AuthManager.instance.mySuccessVoidListener).addOnFailureListener(AuthManager.instance.myFailureListener);
        }
    }

    public void updatePassword(String newPassword, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.updatePassword(newPassword, verifyCode, AGConnectAuthCredential.Email_Provider).addOnSuccessListener(AuthManager.instance.mySuccessVoidListener).addOnFailureListener(AuthManager.instance.myFailureListener);
        }
    }
}
