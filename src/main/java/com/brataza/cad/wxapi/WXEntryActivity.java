/*
 * Passes the intent it was started with to WXHelper, which delivers the decoded answer to onResp,
 * and finishes straight after so the screen never stays shown.
 */
package com.brataza.cad.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers sign-in and pay requests by starting this activity; it hands the answer to
 * WXHelper and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelper.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only forwards; which callback method runs is decided in WXHelper.onResp.
        WXHelper.onResp(resp);
    }
}
