/*
 * Stand-in for the splash-ad SDK (an ad service, not rebuilt here): see README.
 */
package com.kuaiyou.open.interfaces;

public interface AdViewSpreadListener {
    void onAdFailedReceived(String reason);

    void onAdReceived();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosedByUser();

    void onAdClosed();

    void onAdSpreadPrepareClosed();

    void onRenderSuccess();
}
