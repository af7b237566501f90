package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics client's logger: nothing is sent, so the level changes nothing.
 */
public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    /**
     * Ignored here, unlike the real logger.
     */
    public void setLogLevel(int logLevel) {
    }
}
