package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: the service can't be reached, so each hit is logged with the
 * screen name that was set.
 */
public class Tracker {

    private final String propertyId;
    private String screenName;

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /**
     * Only logs the hit; the real tracker queues it for sending.
     */
    public void send(Map<String, String> hit) {
        Log.v("Tracker", propertyId + " " + screenName + " " + hit);
    }
}
