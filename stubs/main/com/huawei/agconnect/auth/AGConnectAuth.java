/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

import android.util.Log;

import com.huawei.agconnect.exception.AGCException;
import com.huawei.hmf.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One in-memory store of accounts and of the codes last sent to each email or phone.
 */
public class AGConnectAuth {
    static final int INVALID_IDENTITY = 1;
    static final int WRONG_CODE = 2;
    static final int USER_EXISTS = 3;
    static final int USER_NOT_FOUND = 4;
    static final int WRONG_PASSWORD = 5;
    static final int PROVIDER_LINKED = 6;
    static final int PROVIDER_NOT_LINKED = 7;
    static final int IDENTITY_IN_USE = 8;

    /**
     * Accounts and codes live only in this process and are lost when it ends, unlike the
     * service's, which are kept on its servers.
     */
    private static final AGConnectAuth ourInstance = new AGConnectAuth();
    private final SecureRandom myRandom = new SecureRandom();
    private final List<AGConnectUser> myAccounts = new ArrayList<>();
    private final Map<String, String> myCodes = new HashMap<>();
    private AGConnectUser myCurrentUser = null;
    private int myLastUid = 0;

    public static AGConnectAuth getInstance() {
        return ourInstance;
    }

    public AGConnectUser getCurrentUser() {
        return myCurrentUser;
    }

    public Task<SignInResult> signInAnonymously() {
        myCurrentUser = newAccount(0);
        return done(null);
    }

    public Task<SignInResult> createUser(EmailUser user) {
        return create(EmailAuthProvider.credentialWithVerifyCode(user.email, user.password, user.verifyCode));
    }

    public Task<SignInResult> createUser(PhoneUser user) {
        return create(PhoneAuthProvider.credentialWithVerifyCode(user.countryCode, user.phoneNumber, user.password, user.verifyCode));
    }

    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        AGConnectUser user = holder(credential);
        if (credential.id == null || credential.id.isEmpty()) {
            return failed(INVALID_IDENTITY, "no identity in the credential");
        }
        // A QQ or WeChat identity is taken without any token check, unlike the service, which has
        // the token checked with that platform before signing in. An openid with no account gets a
        // new one on first use.
        if (AGConnectAuthCredential.key(credential.provider).equals("openId")) {
            if (user == null) {
                user = newAccount(credential.provider);
                user.add(credential);
            }
        } else if (credential.verifyCode != null && !takeCode(credential)) {
            return failed(WRONG_CODE, "wrong verify code");
        } else if (user == null) {
            return failed(USER_NOT_FOUND, "no account for " + credential.id);
        } else if (credential.verifyCode == null && (user.password == null || !user.password.equals(credential.password))) {
            return failed(WRONG_PASSWORD, "wrong password");
        }
        user.providerId = credential.provider;
        myCurrentUser = user;
        return done(null);
    }

    public void deleteUser() {
        myAccounts.remove(myCurrentUser);
        myCurrentUser = null;
    }

    public void signOut() {
        myCurrentUser = null;
    }

    private Task<SignInResult> create(AGConnectAuthCredential credential) {
        if (!takeCode(credential)) {
            return failed(WRONG_CODE, "wrong verify code");
        }
        if (holder(credential) != null) {
            return failed(USER_EXISTS, "an account for " + credential.id + " exists");
        }
        AGConnectUser user = newAccount(credential.provider);
        user.add(credential);
        myCurrentUser = user;
        return done(null);
    }

    private AGConnectUser newAccount(int provider) {
        AGConnectUser user = new AGConnectUser(Integer.toString(++myLastUid), provider);
        myAccounts.add(user);
        return user;
    }

    // "sends" a fresh 6-digit code to an email or phone by writing it to the log, as a mail or SMS
    // would deliver it
    void sendCode(String id, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        if (id == null || id.isEmpty()) {
            callBack.onVerifyFailure(new AGCException("no email or phone to send the code to", INVALID_IDENTITY));
            return;
        }
        String code = String.format("%06d", myRandom.nextInt(1000000));
        myCodes.put(id, code);
        Log.i("AGConnectAuth", "verify code for " + id + ": " + code);
        callBack.onVerifySuccess(Long.toHexString(myRandom.nextLong()), "code sent to " + id);
    }

    // true when the credential's code is the one last sent to its identity; that code is used up
    boolean takeCode(AGConnectAuthCredential credential) {
        String code = myCodes.get(credential.id);
        if (code == null || !code.equals(credential.verifyCode)) {
            return false;
        }
        myCodes.remove(credential.id);
        return true;
    }

    // the account that holds the credential's identity, or null
    AGConnectUser holder(AGConnectAuthCredential credential) {
        for (AGConnectUser user : myAccounts) {
            if (credential.id != null && credential.id.equals(user.get(credential.provider))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The task comes back already finished, so its listeners run at once on the caller's thread,
     * unlike the service's tasks, which finish only after a network round trip.
     */
    static <T> Task<T> done(T result) {
        return new Task<T>(result, null);
    }

    static <T> Task<T> failed(int code, String message) {
        return new Task<T>(null, new AGCException(message, code));
    }
}
