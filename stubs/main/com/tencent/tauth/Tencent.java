/*
 * Stand-in for the QQ SDK (QQ sign-in is a sign-in service, not rebuilt here): login starts the QQ
 * app for a result, and the answer comes back as that activity result. See README.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private final String myAppId;

    private Tencent(String appId) {
        myAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setPackage("com.tencent.mobileqq")
                .putExtra("app_id", myAppId).putExtra("scope", scope);
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
    }

    // the stand-in keeps no QQ session of its own beyond the activity result, so none is left
    public void logout(Activity activity) {
    }

    /**
     * The QQ app's answer: RESULT_OK carries the answer's extras (access_token, openid, ...).
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode is ignored here, so any activity result is taken as a login answer; the SDK
        // checks it against its own request codes.
        if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> answer = new HashMap<>();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    answer.put(key, extras.get(key));
                }
            }
            listener.onComplete(new JSONObject(answer));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "the QQ app answered " + resultCode));
        }
    }
}
