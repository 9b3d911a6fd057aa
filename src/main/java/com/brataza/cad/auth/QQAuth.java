/*
 * Signs in to or links an AGConnect account through QQ. The Tencent SDK supplies an access token
 * and openid, which become an AGConnect QQ credential for AuthManager. onCreate must run first,
 * because it creates the Tencent client from the qq_app_id string resource and builds the login
 * listener. login and link start the same Tencent login with scope "all" and differ only in the
 * listener: one signs in, the other links. The host Activity's result reaches that listener
 * through onActivityResult, so myResultListener is the state shared between starting a flow and
 * finishing it.
 */
package com.brataza.cad.auth;

import android.app.Activity;
import android.content.Intent;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.QQAuthProvider;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.brataza.cad.R;

import org.json.JSONObject;

public class QQAuth extends BaseAuth {
    private Tencent myTencent;

    /**
     * Built once in onCreate and reused by every later login call.
     */
    private IUiListener myLoginListener;

    // the listener of the last login or link, which the QQ app's answer goes to
    private IUiListener myResultListener;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        myTencent = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity.getApplicationContext());
        myLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A null response and an empty JSON object both report the same failure code and
                // text, and return before any credential is built.
                if (null == response){
                    AuthManager.signinFailure(AuthManager.QQTYPE, 203818024, "QQINFO_RESPONSE_IS_NULL");
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0){
                    AuthManager.signinFailure(AuthManager.QQTYPE, 203818024, "QQINFO_RESPONSE_IS_NULL");
                    return;
                }
                // optString returns an empty string for a missing key instead of throwing, so a
                // response without these fields still reaches signIn.
                AGConnectAuthCredential qqCredential = QQAuthProvider.credentialWithToken(jsonResponse.optString("access_token"),
                        jsonResponse.optString("openid"));
                AuthManager.instance.signIn(qqCredential);
            }
            @Override
            public void onError(UiError uiError) {
                // Errors and cancels are reported under QQTYPE through the sign-in report methods,
                // both here and in link.
                AuthManager.signinError(AuthManager.QQTYPE, uiError.toString());
            }
            @Override
            public void onCancel() {
                AuthManager.signinCancel(AuthManager.QQTYPE);
            }
        };
        myResultListener = myLoginListener;
    }

    @Override
    public void login() {
        // Resetting the field undoes any earlier link, so the result forwarded later signs the
        // user in.
        myResultListener = myLoginListener;
        myTencent.login(myActivity, "all", myLoginListener);
    }

    /**
     * Ends the Tencent session first and then signs out of AGConnect.
     */
    public void logout() {
        myTencent.logout(myActivity);
        AGConnectAuth.getInstance().signOut();
    }

    @Override
    public void link() {
        // A new listener is stored before the login starts, so the result that onActivityResult
        // forwards later is linked instead of signed in.
        myResultListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (null == response){
                    AuthManager.signinFailure(AuthManager.QQTYPE, 203818024, "QQINFO_RESPONSE_IS_NULL");
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0){
                    AuthManager.signinFailure(AuthManager.QQTYPE, 203818024, "QQINFO_RESPONSE_IS_NULL");
                    return;
                }
                AGConnectAuthCredential qqCredential = QQAuthProvider.credentialWithToken(jsonResponse.optString("access_token"),
                        jsonResponse.optString("openid"));
                AuthManager.instance.link(qqCredential);
            }
            @Override
            public void onError(UiError uiError) {
                AuthManager.signinError(AuthManager.QQTYPE, uiError.toString());
            }
            @Override
            public void onCancel() {
                AuthManager.signinCancel(AuthManager.QQTYPE);
            }
        };
        myTencent.login(myActivity, "all", myResultListener);
    }

    @Override
    public void unlink() {
        AuthManager.instance.unlink(AGConnectAuthCredential.QQ_Provider);
    }

    /**
     * The host Activity must forward its results here. Only the login and appbar request codes are
     * passed on, to the listener of the last login or link.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so unrelated Activity results never touch the stored
        // listener.
        if ((requestCode == Constants.REQUEST_LOGIN) || (requestCode == Constants.REQUEST_APPBAR)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, myResultListener);
        }
    }
}
