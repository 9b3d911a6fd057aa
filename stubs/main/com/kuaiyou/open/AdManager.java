/*
 * Stand-in for the splash-ad SDK (an ad service, not rebuilt here): see README.
 */
package com.kuaiyou.open;

public class AdManager {
    public static SpreadManager createSpreadAd() {
        return new SpreadManager();
    }
}
