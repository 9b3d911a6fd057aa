/*
 * Keeps the WeChat API, the app id, the activity and one pending callback in static fields, so
 * setContext must run before any other call. signIn and launchPay store the callback and send a
 * request; WeChat's answer comes back through WXEntryActivity to handleIntent and onResp, which
 * takes the callback once and answers it. A sign-in code is then traded for a token and openid on
 * a background thread, and the result is posted back to the main thread.
 */
package com.brataza.cad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brataza.cad.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * WeChat sign-in and pay. WeChat answers through WXEntryActivity; a sign-in code is traded for the
 * access token and openid at WeChat's OAuth token endpoint (the wx_token_url setting).
 */
public class WXHelper {
    /**
     * Exactly one of these is called per answered request, as onResp clears the callback before
     * answering.
     */
    public interface Callback {
        void onSuccess(String token, String openId);

        void onFail(String message);

        void onCancel();
    }

    private static Activity myActivity = null;
    private static String myAppId = null;
    private static IWXAPI myApi = null;
    /**
     * Holds one pending request only: a second signIn or launchPay before the answer replaces the
     * first callback, which is then never answered.
     */
    private static Callback myCallback = null;

    public static void setContext(Activity activity) {
        myActivity = activity;
        myAppId = activity.getString(R.string.wx_app_id);
        // The activity is also kept, as requestToken reads the token URL and app settings from its
        // resources.
        myApi = WXAPIFactory.createWXAPI(activity, myAppId, true);
        myApi.registerApp(myAppId);
    }

    public static boolean isWxAppInstalled() {
        return myApi.isWXAppInstalled();
    }

    public static void signIn(Callback callback) {
        myCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        // The answer to this request is a SendAuth.Resp, which onResp trades for a token.
        req.scope = "snsapi_userinfo";
        myApi.sendReq(req);
    }

    public static void launchPay(Callback callback) {
        myCallback = callback;
        PayReq req = new PayReq();
        req.appId = myAppId;
        // Its answer is not a SendAuth.Resp, so on success onResp calls onSuccess(null, null).
        myApi.sendReq(req);
    }

    static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        myApi.handleIntent(intent, handler);
    }

    // WeChat's answer to the last request, each answered once
    static void onResp(BaseResp resp) {
        // Taken and cleared before any branch, so a repeated or late answer finds null and is
        // dropped.
        Callback callback = myCallback;
        myCallback = null;
        if (callback == null) {
            return;
        }
        // Cancel is checked before the general error test, since it is itself a code other than
        // ERR_OK.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            callback.onFail("WeChat answered " + resp.errCode + ": " + resp.errStr);
        } else if (resp instanceof SendAuth.Resp) {
            requestToken(((SendAuth.Resp) resp).code, callback);
        } else {
            // Answers other than sign-in carry no token, so success comes with both values null.
            callback.onSuccess(null, null);
        }
    }

    // trades the code off the main thread, then answers on it
    private static void requestToken(final String code, final Callback callback) {
        // The code is appended last and URL-encoded below, so a code with reserved characters
        // cannot break the query.
        final String url = myActivity.getString(R.string.wx_token_url)
                + "?appid=" + myAppId
                + "&secret=" + myActivity.getString(R.string.wx_app_secret)
                + "&grant_type=authorization_code&code=";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String openId = null;
                String error;
                try {
                    InputStream in = new URL(url + URLEncoder.encode(code, "UTF-8")).openStream();
                    // The \\A delimiter makes Scanner return the whole body as one token; an empty
                    // body throws and is reported as a failure.
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    token = json.optString("access_token", null);
                    openId = json.optString("openid", null);
                    // Built whatever the reply, but only used when the token or openid is missing,
                    // as in a reply carrying only errcode and errmsg.
                    error = json.optString("errcode") + " " + json.optString("errmsg");
                } catch (Exception e) {
                    error = e.toString();
                }
                final String myToken = token;
                final String myOpenId = openId;
                final String myError = error;
                // Callbacks always run on the main thread, whether the request succeeded, failed
                // or threw.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Both values are needed; a reply with a token but no openid counts as a
                        // failure.
                        if (myToken != null && myOpenId != null) {
                            callback.onSuccess(myToken, myOpenId);
                        } else {
                            callback.onFail(myError);
                        }
                    }
                });
            }
        }).start();
    }
}
