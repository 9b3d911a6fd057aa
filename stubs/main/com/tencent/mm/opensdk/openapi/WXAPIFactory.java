/*
 * Stand-in for WeChat (its app, SDK and OAuth and pay servers: a sign-in and billing service, not
 * rebuilt here). See README.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * appId and checkSignature are ignored here, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context);
    }
}
