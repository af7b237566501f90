package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics client's logger: keeps the level that is set.
 */
public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
