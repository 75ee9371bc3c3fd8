package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google's analytics, which no registry here serves: only what the app calls. It
 * hands out trackers and sends nothing.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Unlike the library, both overloads ignore their argument here.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
