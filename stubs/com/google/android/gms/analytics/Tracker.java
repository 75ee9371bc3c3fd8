package com.google.android.gms.analytics;

/**
 * Stand-in for Google's analytics tracker (see GoogleAnalytics): it sends nothing.
 */
public class Tracker {
}
