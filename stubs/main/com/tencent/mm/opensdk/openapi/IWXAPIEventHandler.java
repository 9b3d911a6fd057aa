/*
 * Stand-in for WeChat (its app, SDK and OAuth and pay servers: a sign-in and billing service, not
 * rebuilt here). See README.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Lacks onReq, which the SDK's handler also has for requests coming from WeChat.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
