/*
 * Stand-in for the splash-ad SDK (an ad service, not rebuilt here): there is no ad network, so a
 * loaded ad reports onAdFailedReceived to the listener, posted on the main thread. See README.
 */
package com.kuaiyou.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kuaiyou.open.interfaces.AdViewSpreadListener;

public class SpreadManager {
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private AdViewSpreadListener myListener = null;

    public void loadSpreadAd(Context context, String appId, String adId, ViewGroup container) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myListener != null) {
                    myListener.onAdFailedReceived("no ad network");
                }
            }
        });
    }

    public void setSpreadNotifyType(int type) {
    }

    public void setSpreadListener(AdViewSpreadListener listener) {
        myListener = listener;
    }

    public void destroy() {
        myHandler.removeCallbacksAndMessages(null);
        myListener = null;
    }
}
