package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics client (play-services-analytics-impl, which no registry serves). The
 * tracking service can't be reached, so hits are only logged.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    /**
     * Ignores the context, which the real client uses to start up.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }
}
