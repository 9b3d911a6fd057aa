/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class WeixinAuthProvider {
    /**
     * The token is ignored here; the service checks it with WeChat.
     */
    public static AGConnectAuthCredential credentialWithToken(String token, String openId) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.WeiXin_Provider, openId, null, null);
    }
}
