/*
 * Acts as a process-wide singleton around the AGConnect auth current user, reached through the
 * static instance. It covers sign-in, anonymous sign-in, linking and unlinking, profile updates
 * and account queries. Async results flow through shared listeners into static native callbacks,
 * and the listeners here always tag them PHONETYPE. Local type codes 0–4 translate to SDK provider
 * ids through ProviderMap, both to pick a provider helper and to look one up in reverse. Phone
 * input is parsed with libphonenumber, with the SIM country as the default region. onCreate must
 * supply an Activity before the phone helpers or any provider helper are used.
 */
package com.brataza.cad.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.AGConnectUserExtra;
import com.huawei.agconnect.auth.ProfileRequest;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AuthManager {
    /**
     * Set only by onCreate; used for telephony lookups and handed to each provider helper when it
     * is first built.
     */
    public Activity myActivity = null;
    private WEIXINAuth myWeixinAuth = null;
    private QQAuth myQQAuth = null;
    private EMAILAuth myEmailAuth = null;
    private PHONEAuth myPhoneAuth =null;

    /**
     * Created eagerly when the class loads; callers share this one object.
     */
    public final static AuthManager instance = new AuthManager();

    /**
     * Error codes passed to signinFailure; USER_UNKNOW_ERROR is used for any exception that is not
     * an AGCException.
     */
    public static final int USER_UNKNOW_ERROR = -1;
    public static final int USER_NETWORK_ERROR = 0;
    public static final int USER_WEIXIN_NOT_INSTALLED_ERROR = -2;

    /**
     * Indexed by the local type constants below: index 0 (ANONYMOUSTYPE) holds 0, and
     * ProviderMap[EMAILTYPE] is Email_Provider.
     */
    static int[] ProviderMap = { 0, AGConnectAuthCredential.Phone_Provider, AGConnectAuthCredential.Email_Provider,
            AGConnectAuthCredential.WeiXin_Provider, AGConnectAuthCredential.QQ_Provider };

    public static final int ANONYMOUSTYPE = 0;
    public static final int PHONETYPE = 1;
    public static final int EMAILTYPE = 2;
    public static final int WEIXINTYPE = 3;
    public static final int QQTYPE = 4;
    /**
     * Every successful sign-in, link or unlink is reported as PHONETYPE, whichever provider was
     * actually used.
     */
    public final OnSuccessListener<SignInResult> mySuccessListener = new OnSuccessListener<SignInResult>() {
        public void onSuccess(SignInResult signInResult) {
            AuthManager.signinSuccess(PHONETYPE);
        }
    };

    /**
     * Same report as mySuccessListener, for tasks that yield Void, such as updateProfile.
     */
    public final OnSuccessListener<Void> mySuccessVoidListener = new OnSuccessListener<Void>() {
        public void onSuccess(Void signInResult) {
            AuthManager.signinSuccess(PHONETYPE);
        }
    };

    /**
     * Passes the SDK error code when the exception is an AGCException, and -1 otherwise; the
     * message is forwarded either way.
     */
    public final OnFailureListener myFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception exception) {
                if (exception instanceof AGCException) {
                    AuthManager.signinFailure(PHONETYPE, ((AGCException) exception).getCode(), exception.getMessage());
                } else {
                    AuthManager.signinFailure(PHONETYPE, USER_UNKNOW_ERROR, exception.getMessage());
                }
        }
    };

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message is
     * built on a worker thread; what 5 is the code used by currentUserPhotoImage.
     */
    private static class ImageHandler extends Handler {
        ImageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                byte[] imgdata = msg.getData().getByteArray("imgdata");
                if (imgdata != null) {
                    Log.e("VICO", "Image data success = " + imgdata.length);
                    // The downloaded image is decoded and re-encoded as PNG; PNG is lossless, so
                    // the quality argument 40 has no effect.
                    Bitmap in = BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.compress(Bitmap.CompressFormat.PNG, 40, out);
                    // The uid is read when the message is handled, not when the download started.
                    AuthManager.userImage(AuthManager.instance.currentUserUid(), out.toByteArray());
                }
            }
        }
    }

    private void getUserExtra() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        // With no signed-in user, no callback is reported at all.
        if (user != null) {
            user.getUserExtra()
                .addOnSuccessListener(new OnSuccessListener<AGConnectUserExtra>() {
                    @Override
                    public void onSuccess(AGConnectUserExtra extra) {
                        AuthManager.signinSuccess(PHONETYPE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if (exception instanceof AGCException) {
                            AuthManager.signinFailure(PHONETYPE, ((AGCException) exception).getCode(), exception.getMessage());
                        } else {
                            AuthManager.signinFailure(PHONETYPE, USER_UNKNOW_ERROR, exception.getMessage());
                        }
                    }
                });
        }
    }

    /**
     * Does nothing, and reports nothing, when no user is signed in; otherwise the outcome goes to
     * the shared listeners.
     */
    public void link(AGConnectAuthCredential credential) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.link(credential)
                    .addOnSuccessListener(mySuccessListener)
                    .addOnFailureListener(myFailureListener);
        }
    }

    public void unlink(int providerId) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.unlink(providerId)
                    .addOnSuccessListener(mySuccessListener)
                    .addOnFailureListener(myFailureListener);
        }
    }

    public boolean deleteUser() {
        AGConnectAuth.getInstance().deleteUser();
        // The result reflects the current user straight after the call returns.
        return AGConnectAuth.getInstance().getCurrentUser() == null;
    }

    public boolean logout() {
        AGConnectAuth.getInstance().signOut();
        return AGConnectAuth.getInstance().getCurrentUser() == null;
    }

    /**
     * Runs through the same listeners as link, so success or failure reaches native code tagged
     * PHONETYPE.
     */
    public void signIn(AGConnectAuthCredential credential) {
        AGConnectAuth.getInstance()
                .signIn(credential)
                .addOnSuccessListener(mySuccessListener)
                .addOnFailureListener(myFailureListener);
    }

    public void signInAnonymously() {
        AGConnectAuth.getInstance()
                .signInAnonymously()
                .addOnSuccessListener(mySuccessListener)
                .addOnFailureListener(myFailureListener);
    }


    public void onCreate(Activity parentActivity) {
        myActivity = parentActivity;
    }

    public boolean isCurrentUserAvailable() {
        return AGConnectAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Uppercases the SIM ISO code for libphonenumber, for example "fr" becomes "FR", which maps to
     * 33; an unknown region gives 0.
     */
    public int getCurrentCountryCode() {
        TelephonyManager teleMgr = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String region = teleMgr.getSimCountryIso().toUpperCase();
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
    }

    /**
     * False when parsing fails, yields null or gives an invalid number; any exception is
     * swallowed.
     */
    public boolean isValidPhoneNumber(String phoneNumber) {
        try {
            Phonenumber.PhoneNumber pn = getPhoneNumber(phoneNumber);
            if(pn == null) {
                return false;
            }
            if (PhoneNumberUtil.getInstance().isValidNumber(pn)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns {countryCode, nationalNumber} as decimal strings for a valid number, for example
     * "+33 1 23 45 67 89" gives {"33", "123456789"}. The national part is a long, so leading zeros
     * are not kept; null when the number is unparsable or invalid.
     */
    public String[] getPhoneNumberArray(String phoneNumber) {
        try {
            Phonenumber.PhoneNumber pn = getPhoneNumber(phoneNumber);
            if(pn == null) {
                return null;
            }
            if (PhoneNumberUtil.getInstance().isValidNumber(pn)) {
                int countryCode = pn.getCountryCode();
                long nationalNumber = pn.getNationalNumber();
                String[] ret = new String[2];
                ret[0] = Integer.toString(countryCode);
                ret[1] = Long.toString(nationalNumber);
                Log.e("VICO country code", ret[0]);
                Log.e("VICO national code", ret[1]);
                return ret;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Input beginning with '+' carries its own country code and is parsed with a null region;
     * anything else uses the SIM country. Empty or null input throws inside the try, so the result
     * is null.
     */
    public Phonenumber.PhoneNumber getPhoneNumber(String phoneNumber) {
        try {
            String trimmed = phoneNumber.trim();
            String region = null;
            if (trimmed.charAt(0) != '+') {
                TelephonyManager teleMgr = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
                region = teleMgr.getSimCountryIso().toUpperCase();
            }
            return PhoneNumberUtil.getInstance().parse(trimmed, region);
        } catch (Exception e) {
            return null;
        }
    }

    public int currentUserProviderId() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return -1;
        }
        else
        {
            // The SDK gives the provider id as a string; it is parsed to compare against
            // ProviderMap and the switch in xxAuthLocal.
            return Integer.parseInt(user.getProviderId());
        }
    }

    /**
     * Reverse lookup in ProviderMap, e.g. provider 12 → 2 (EMAILTYPE); -1 when signed out or
     * unmapped.
     */
    public int currentUserLocalProvider() {
        int myProviderID = currentUserProviderId();
        for (int i=0; i < ProviderMap.length; i++) {
            if(ProviderMap[i] == myProviderID) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Reports true when no one is signed in as well as for anonymous users.
     */
    public boolean currentUserIsAnonymous() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return true;
        } else {
            return user.isAnonymous();
        }
    }

    public String currentUserUid() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        } else {
            return user.getUid();
        }
    }

    public String currentUserEmail() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        } else {
            return user.getEmail();
        }
    }

    /**
     * Prints each provider map of a non-anonymous user to standard output, one key/value line per
     * entry.
     */
    public void dumpCurrentUserProviderInfo() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null || user.isAnonymous()) {
            return;
        }
        List<Map<String,String>> providers = user.getProviderInfo();
        for(int i= 0; i < providers.size(); i++) {
           System.out.println("Number ID = " + Integer.toString(i));
           Map<String, String> profile = providers.get(i);
           for ( Map.Entry<String,String> m: profile.entrySet()) {
               System.out.println("Key = " + m.getKey() + ", Value = " + m.getValue());
           }
        }
    }

    /**
     * Expects a local type 0–4; any other value throws ArrayIndexOutOfBoundsException.
     */
    public boolean isProviderExistLocal(int providerID) {
        return isProviderExist(ProviderMap[providerID]);
    }

    public String getCurrentUserEmail() {
        return getProviderValue(AGConnectAuthCredential.Email_Provider, "email");
    }

    public String getCurrentUserPhone() {
        // Prints the provider info before reading the phone value.
        dumpCurrentUserProviderInfo();
        return getProviderValue(AGConnectAuthCredential.Phone_Provider, "phone");
    }

    /**
     * Returns the key's value from the first provider map whose "provider" entry parses to
     * providerId; null for anonymous or signed-out users, or when no map matches.
     */
    public String getProviderValue(int providerId, String key) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null || user.isAnonymous()) {
            return null;
        }
        List<Map<String, String>> providers = user.getProviderInfo();
        for (int i = 0; i < providers.size(); i++) {
            Map<String, String> profile = providers.get(i);
            if (Integer.parseInt(profile.get("provider")) == providerId) {
                return profile.get(key);
            }
        }
        return null;
    }

    public boolean isProviderExist(int providerId) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        if (user.isAnonymous()) {
            // An anonymous user has no provider list and matches only 0, so
            // isProviderExistLocal(ANONYMOUSTYPE) is true for them.
            return providerId == ANONYMOUSTYPE;
        }
        List<Map<String, String>> providers = user.getProviderInfo();
        for (int i = 0; i < providers.size(); i++) {
            Map<String, String> profile = providers.get(i);
            if (Integer.parseInt(profile.get("provider")) == providerId) {
                return true;
            }
        }
        return false;
    }

    public String currentUserPhone() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        } else {
            return user.getPhone();
        }
    }

    public String currentUserDisplayName() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        } else {
            return user.getDisplayName();
        }
    }

    public String currentUserPhotoUrl() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        } else {
            return user.getPhotoUrl();
        }
    }

    /**
     * 0 when no user is signed in; otherwise the SDK's int flag. currentUserPasswordSetted below
     * follows the same rule.
     */
    public int currentUserEmailVerified() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.getEmailVerified();
        }
    }

    public int currentUserPasswordSetted() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return 0;
        } else {
            return user.getPasswordSetted();
        }
    }

    /**
     * Returns nothing: the image reaches native code later through userImage, and only when the
     * download succeeds; a failure is only logged.
     */
    public void currentUserPhotoImage() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        } else {
            final String photoUrl = user.getPhotoUrl();
            Log.e("VICO", "currentUserPhotoImage");
            // read off the main thread; ImageHandler answers on the main looper
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(photoUrl).openStream();
                        ByteArrayOutputStream imgdata = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // Stops when read returns 0 or -1.
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            imgdata.write(buffer, 0, n);
                        }
                        in.close();
                        // A fresh ImageHandler is made per download; because it uses the main
                        // looper, the decode and the native call run on the UI thread.
                        Message msg = new ImageHandler().obtainMessage(5);
                        msg.getData().putByteArray("imgdata", imgdata.toByteArray());
                        msg.sendToTarget();
                    } catch (Exception e) {
                        Log.e("VICO", "currentUserPhotoImage: " + e);
                    }
                }
            }).start();
        }
    }

    /**
     * A success is reported through signinSuccess(PHONETYPE), like sign-in; updateProfilePhotoUrl
     * works the same way.
     */
    public void updateProfileDisplayName(String name) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            ProfileRequest request = new ProfileRequest.Builder()
                    .setDisplayName(name)
                    .build();
            user.updateProfile(request)
                .addOnSuccessListener(mySuccessVoidListener)
                .addOnFailureListener(myFailureListener);
        }
    }

    public void updateProfilePhotoUrl(String url) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            ProfileRequest request = new ProfileRequest.Builder()
                    .setPhotoUrl(url)
                    .build();
            user.updateProfile(request)
                .addOnSuccessListener(mySuccessVoidListener)
                .addOnFailureListener(myFailureListener);
        }
    }


    /**
     * Each helper is built once and keeps the Activity it was given, so a later onCreate does not
     * reach helpers that already exist.
     */
    public WEIXINAuth weixinAuth() {
        if (myWeixinAuth == null) {
            myWeixinAuth = new WEIXINAuth();
            myWeixinAuth.onCreate(myActivity);
        }
        return myWeixinAuth;
    }

    public QQAuth qqAuth() {
        if (myQQAuth == null) {
            myQQAuth = new QQAuth();
            myQQAuth.onCreate(myActivity);
        }
        return myQQAuth;
    }

    public EMAILAuth emailAuth() {
        if (myEmailAuth == null) {
            myEmailAuth = new EMAILAuth();
            myEmailAuth.onCreate(myActivity);
        }
        return myEmailAuth;
    }

    public PHONEAuth phoneAuth() {
        if (myPhoneAuth == null) {
            myPhoneAuth = new PHONEAuth();
            myPhoneAuth.onCreate(myActivity);
        }
        return myPhoneAuth;
    }

    /**
     * Looks up the helper for the current user's provider; null when signed out (-1 reaches the
     * default branch) or for an unmapped id.
     */
    public BaseAuth currentAuth() {
        return xxAuthLocal(currentUserProviderId());
    }

    /**
     * Takes a local type, for example xxAuth(2) → ProviderMap[2] = Email_Provider → emailAuth().
     */
    public BaseAuth xxAuth(int providerId) {
        return xxAuthLocal(ProviderMap[providerId]);
    }

    // maps an AGConnect provider id to its auth helper
    public BaseAuth xxAuthLocal(int providerId) {
        switch(providerId) {
            // The default label falls through to case 0, so every unlisted id, including 0 and -1,
            // returns null.
            default:
            case 0:
                return null;
            case AGConnectAuthCredential.Phone_Provider:
                return phoneAuth();
            case AGConnectAuthCredential.WeiXin_Provider:
                return weixinAuth();
            case AGConnectAuthCredential.Email_Provider:
                return emailAuth();
            case AGConnectAuthCredential.QQ_Provider:
                return qqAuth();
        }
    }

    /**
     * Only the QQ helper receives activity results, and only once it has been created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (myQQAuth != null) {
            myQQAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success, verifyId and the message go to native code; a failure is reported as a sign-in
     * failure with the same code rule as myFailureListener.
     */
    final VerifyCodeSettings.OnVerifyCodeCallBack myVerifyCodeCallback = new VerifyCodeSettings.OnVerifyCodeCallBack() {
        @Override
        public void onVerifySuccess(String verifyId, String message) {
            AuthManager.verificationCodeSuccess(PHONETYPE, verifyId, message);
        }

        @Override
        public void onVerifyFailure(Exception e) {
            if (e instanceof AGCException) {
                AuthManager.signinFailure(PHONETYPE, ((AGCException) e).getCode(), e.getMessage());
            } else {
                AuthManager.signinFailure(PHONETYPE, USER_UNKNOW_ERROR, e.getMessage());
            }
        }
    };

    /**
     * Implemented in a native library; calling one before that library is loaded and linked throws
     * UnsatisfiedLinkError.
     */
    public static native void signinSuccess(int myType);
    public static native void signinCancel(int myType);
    public static native void signinFailure(int myType, int errorCode, String errorString);
    public static native void verificationCodeSuccess(int myType, String verifyId, String message);
    public static native void signinError(int myType, String s);
    public static native void userImage(String uid, byte[] byteArray);
}
