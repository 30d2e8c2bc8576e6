package services;

/**
 * Told when the app's first screen starts and its last one stops.
 */
public interface AppLifecycleListener {
    void initializeServices();

    void releaseServices();

    void onAppStarted();

    void onAppStopped();
}
