/*
 * Stand-in for WeChat (its app, SDK and OAuth and pay servers: a sign-in and billing service, not
 * rebuilt here). See README.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
