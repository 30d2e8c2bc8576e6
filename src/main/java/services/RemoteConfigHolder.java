package services;

/**
 * Marks that remote config has been set up; the services fetch it when they start.
 */
public final class RemoteConfigHolder {
    public static RemoteConfigHolder instance;

    public RemoteConfigHolder() {
        instance = this;
    }
}
