/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account of the stand-in: its providers with their identities, its password and profile.
 */
public class AGConnectUser {
    private final String myUid;
    private final List<Map<String, String>> myProviders = new ArrayList<>();
    private String myDisplayName = null;
    private String myPhotoUrl = null;
    String password = null;
    int providerId;

    AGConnectUser(String uid, int provider) {
        myUid = uid;
        providerId = provider;
    }

    public String getUid() {
        return myUid;
    }

    public boolean isAnonymous() {
        return myProviders.isEmpty();
    }

    public String getProviderId() {
        return Integer.toString(providerId);
    }

    public List<Map<String, String>> getProviderInfo() {
        return new ArrayList<>(myProviders);
    }

    public String getEmail() {
        return get(AGConnectAuthCredential.Email_Provider);
    }

    public String getPhone() {
        return get(AGConnectAuthCredential.Phone_Provider);
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public String getPhotoUrl() {
        return myPhotoUrl;
    }

    // an email only comes in through a code sent to it
    public int getEmailVerified() {
        return getEmail() != null ? 1 : 0;
    }

    public int getPasswordSetted() {
        return password != null ? 1 : 0;
    }

    /**
     * Answers at once with an extra that carries nothing, where the service fetches the account's
     * extra data from its servers.
     */
    public Task<AGConnectUserExtra> getUserExtra() {
        return AGConnectAuth.done(new AGConnectUserExtra());
    }

    /**
     * A QQ or WeChat credential is linked without its token being checked, unlike the service.
     */
    public Task<SignInResult> link(AGConnectAuthCredential credential) {
        AGConnectAuth auth = AGConnectAuth.getInstance();
        if (get(credential.provider) != null) {
            return AGConnectAuth.failed(AGConnectAuth.PROVIDER_LINKED, "provider " + credential.provider + " is linked already");
        }
        if (credential.id == null || credential.id.isEmpty()) {
            return AGConnectAuth.failed(AGConnectAuth.INVALID_IDENTITY, "no identity in the credential");
        }
        if (!AGConnectAuthCredential.key(credential.provider).equals("openId") && !auth.takeCode(credential)) {
            return AGConnectAuth.failed(AGConnectAuth.WRONG_CODE, "wrong verify code");
        }
        if (auth.holder(credential) != null) {
            return AGConnectAuth.failed(AGConnectAuth.IDENTITY_IN_USE, credential.id + " belongs to another account");
        }
        add(credential);
        return AGConnectAuth.done(null);
    }

    public Task<SignInResult> unlink(int provider) {
        if (get(provider) == null) {
            return AGConnectAuth.failed(AGConnectAuth.PROVIDER_NOT_LINKED, "provider " + provider + " is not linked");
        }
        myProviders.remove(entry(provider));
        return AGConnectAuth.done(null);
    }

    public Task<Void> updateProfile(ProfileRequest request) {
        if (request.displayName != null) {
            myDisplayName = request.displayName;
        }
        if (request.photoUrl != null) {
            myPhotoUrl = request.photoUrl;
        }
        return AGConnectAuth.done(null);
    }

    public Task<Void> updateEmail(String newEmail, String verifyCode) {
        return update(EmailAuthProvider.credentialWithVerifyCode(newEmail, null, verifyCode));
    }

    public Task<Void> updatePhone(String countryCode, String phoneNumber, String verifyCode) {
        return update(PhoneAuthProvider.credentialWithVerifyCode(countryCode, phoneNumber, null, verifyCode));
    }

    // the code must be the one sent to the user's email or phone of that provider
    public Task<Void> updatePassword(String newPassword, String verifyCode, int provider) {
        if (get(provider) == null) {
            return AGConnectAuth.failed(AGConnectAuth.PROVIDER_NOT_LINKED, "provider " + provider + " is not linked");
        }
        if (!AGConnectAuth.getInstance().takeCode(new AGConnectAuthCredential(provider, get(provider), null, verifyCode))) {
            return AGConnectAuth.failed(AGConnectAuth.WRONG_CODE, "wrong verify code");
        }
        password = newPassword;
        return AGConnectAuth.done(null);
    }

    // replaces the email or phone with a new one, proven by the code sent to it
    private Task<Void> update(AGConnectAuthCredential credential) {
        AGConnectAuth auth = AGConnectAuth.getInstance();
        if (!auth.takeCode(credential)) {
            return AGConnectAuth.failed(AGConnectAuth.WRONG_CODE, "wrong verify code");
        }
        AGConnectUser holder = auth.holder(credential);
        if (holder != null && holder != this) {
            return AGConnectAuth.failed(AGConnectAuth.IDENTITY_IN_USE, credential.id + " belongs to another account");
        }
        myProviders.remove(entry(credential.provider));
        add(credential);
        return AGConnectAuth.done(null);
    }

    void add(AGConnectAuthCredential credential) {
        Map<String, String> profile = new HashMap<>();
        profile.put("provider", Integer.toString(credential.provider));
        profile.put(AGConnectAuthCredential.key(credential.provider), credential.id);
        myProviders.add(profile);
        if (credential.password != null) {
            password = credential.password;
        }
    }

    String get(int provider) {
        Map<String, String> profile = entry(provider);
        return profile == null ? null : profile.get(AGConnectAuthCredential.key(provider));
    }

    private Map<String, String> entry(int provider) {
        for (Map<String, String> profile : myProviders) {
            if (profile.get("provider").equals(Integer.toString(provider))) {
                return profile;
            }
        }
        return null;
    }
}
