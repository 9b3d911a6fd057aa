/*
 * Signs in to or links an AGConnect account through Weixin. WXHelper supplies a token and openid,
 * which become a Weixin credential passed to AuthManager. onCreate hands the activity to WXHelper,
 * so it must run before login, link or pay. Failures, errors and cancels go to AuthManager's
 * static report methods under WEIXINTYPE.
 */
package com.brataza.cad.auth;

import android.app.Activity;

import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.WeixinAuthProvider;
import com.brataza.cad.wxapi.WXHelper;

public class WEIXINAuth extends BaseAuth {
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        WXHelper.setContext(activity);
    }

    @Override
    public void login() {
        // The install check runs first, so without the Weixin app no WXHelper request starts, and
        // the failure carries USER_WEIXIN_NOT_INSTALLED_ERROR.
        if (!WXHelper.isWxAppInstalled()) {
            AuthManager.signinFailure(AuthManager.WEIXINTYPE, AuthManager.USER_WEIXIN_NOT_INSTALLED_ERROR, "Weinxin not installed");
            return;
        }
        WXHelper.signIn(new WXHelper.Callback() {
            @Override
            public void onSuccess(String token, String openId) {
                AGConnectAuthCredential auth = WeixinAuthProvider.credentialWithToken(token, openId);
                AuthManager.instance.signIn(auth);
            }

            @Override
            public void onFail(String message) {
                AuthManager.signinError(AuthManager.WEIXINTYPE, message);
            }

            @Override
            public void onCancel() {
                AuthManager.signinCancel(AuthManager.WEIXINTYPE);
            }
        });
    }

    public void pay() {
        // Only failure and cancel are reported, and they go through the sign-in report methods
        // under WEIXINTYPE.
        WXHelper.launchPay(new WXHelper.Callback() {
            @Override
            public void onSuccess(String token, String openId) {
            }

            @Override
            public void onFail(String message) {
                AuthManager.signinError(AuthManager.WEIXINTYPE, message);
            }

            @Override
            public void onCancel() {
                AuthManager.signinCancel(AuthManager.WEIXINTYPE);
            }
        });
    }

    @Override
    public void link() {
        // Uses the same install check and WXHelper flow as login, but the resulting credential is
        // linked to the current user instead of signing in.
        if (!WXHelper.isWxAppInstalled()) {
            AuthManager.signinFailure(AuthManager.WEIXINTYPE, AuthManager.USER_WEIXIN_NOT_INSTALLED_ERROR, "Weinxin not installed");
            return;
        }
        WXHelper.signIn(new WXHelper.Callback() {
            @Override
            public void onSuccess(String token, String openId) {
                AGConnectAuthCredential auth = WeixinAuthProvider.credentialWithToken(token, openId);
                AuthManager.instance.link(auth);
            }

            @Override
            public void onFail(String message) {
                AuthManager.signinError(AuthManager.WEIXINTYPE, message);
            }

            @Override
            public void onCancel() {
                AuthManager.signinCancel(AuthManager.WEIXINTYPE);
            }
        });
    }

    @Override
    public void unlink() {
        // Passes only the Weixin provider constant to AuthManager and sends no request to Weixin
        // itself.
        AuthManager.instance.unlink(AGConnectAuthCredential.WeiXin_Provider);
    }
}
