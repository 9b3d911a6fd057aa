/*
 * Checks QQ and WeChat sign-in, link, unlink and pay through AuthManager.instance. QQ is answered
 * by taking the last activity MainActivity started for a result and feeding a result back to it;
 * WeChat is answered by building WXEntryActivity from the intent the app started. Each test starts
 * from Cad.main(), and answers reach the test through Cad.last().
 */
package com.brataza.cad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brataza.cad.auth.AuthManager;
import com.brataza.cad.auth.QQAuth;
import com.brataza.cad.auth.WEIXINAuth;
import com.brataza.cad.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * QQ and WeChat sign-in: their apps' answers come back to MainActivity or WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAppsTest {
    private final AuthManager myAuth = AuthManager.instance;

    // the QQ app's answer to the last login or link that MainActivity started
    private void qqAnswers(MainActivity main, int resultCode, Intent answer) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Login and link must both target the QQ app's package with the login request code.
        assertEquals("com.tencent.mobileqq", request.intent.getPackage());
        assertEquals(Constants.REQUEST_LOGIN, request.requestCode);
        // receiveResult calls MainActivity.onActivityResult, which passes the result on to
        // AuthManager.
        shadowOf(main).receiveResult(request.intent, resultCode, answer);
    }

    // WeChat answers by starting WXEntryActivity
    private void weixinAnswers(MainActivity main) {
        Intent answer = shadowOf(main.getApplication()).getNextStartedActivity();
        // setup() runs onCreate, so WXHelper handles this intent as WeChat's answer.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void qqSignInLinkAndLogout() throws Exception {
        MainActivity main = Cad.main();
        QQAuth qqAuth = myAuth.qqAuth();
        qqAuth.login();
        // The extras carry a token and openid, as a QQ answer does.
        qqAnswers(main, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1").putExtra("openid", "qq-1"));
        assertEquals("signinSuccess(1)", Cad.last());
        // 6 is the provider id a QQ sign-in reports, matching xxAuthLocal(6) in AccountsTest.
        assertEquals(6, myAuth.currentUserProviderId());
        qqAuth.logout();
        assertFalse(myAuth.isCurrentUserAvailable());

        qqAuth.login();
        // RESULT_FIRST_USER with no data gives an error answer, while an OK answer with no extras
        // gives a failure instead.
        qqAnswers(main, Activity.RESULT_FIRST_USER, null);
        assertEquals("signinError(4, UiError{errorCode=1, errorMessage=the QQ app answered 1})", Cad.last());
        qqAuth.login();
        qqAnswers(main, Activity.RESULT_OK, new Intent());
        assertEquals("signinFailure(4, 203818024, QQINFO_RESPONSE_IS_NULL)", Cad.last());

        // Signed in anonymously first, so link attaches QQ to that user and the provider id stays
        // 0.
        myAuth.signInAnonymously();
        Cad.last();
        qqAuth.link();
        qqAnswers(main, Activity.RESULT_OK, new Intent().putExtra("access_token", "t2").putExtra("openid", "qq-2"));
        assertEquals("signinSuccess(1)", Cad.last());
        assertTrue(myAuth.isProviderExistLocal(AuthManager.QQTYPE));
        assertEquals(0, myAuth.currentUserProviderId());
        qqAuth.unlink();
        assertEquals("signinSuccess(1)", Cad.last());
        assertFalse(myAuth.isProviderExistLocal(AuthManager.QQTYPE));
    }

    @Test
    public void weixinSignInLinkAndPay() throws Exception {
        MainActivity main = Cad.main();
        WEIXINAuth weixinAuth = myAuth.weixinAuth();
        weixinAuth.login();
        // Without the WeChat package installed, login fails at once and nothing is sent.
        assertEquals("signinFailure(3, -2, Weinxin not installed)", Cad.last());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the next login go on to WeChat.
        shadowOf(main.getPackageManager()).installPackage(weixin);
        weixinAuth.login();
        weixinAnswers(main);
        assertEquals("signinSuccess(1)", Cad.last());
        // 4 is the provider id a WeChat sign-in reports.
        assertEquals(4, myAuth.currentUserProviderId());

        weixinAuth.unlink();
        assertEquals("signinSuccess(1)", Cad.last());
        assertFalse(myAuth.isProviderExistLocal(AuthManager.WEIXINTYPE));
        weixinAuth.link();
        weixinAnswers(main);
        assertEquals("signinSuccess(1)", Cad.last());
        assertTrue(myAuth.isProviderExistLocal(AuthManager.WEIXINTYPE));

        weixinAuth.pay();
        weixinAnswers(main);
        // Pay's answer is expected as an error carrying WeChat's code and message.
        assertEquals("signinError(3, WeChat answered -1: unpaid)", Cad.last());
    }
}
