package services;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics for the app: set up and switched on when the services start, off when they stop.
 */
public final class AnalyticsHolder {
    public final Context context;
    public FirebaseAnalytics analytics;
    public boolean enabled;

    public AnalyticsHolder(Context context) {
        this.context = context;
    }
}
