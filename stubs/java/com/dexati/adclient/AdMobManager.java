package com.dexati.adclient;

import android.content.Context;

/**
 * Stand-in for the ad client, which no registry serves. No ad network is reached, so no ad is ever
 * ready and every screen takes its default path.
 */
public class AdMobManager {

    public static boolean isReady(Context context) {
        return false;
    }

    public static void show() {
    }
}
