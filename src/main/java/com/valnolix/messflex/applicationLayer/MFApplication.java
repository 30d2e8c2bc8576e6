/*
 * Application subclass that creates the app-wide singletons and counts started and resumed
 * activities to detect the first start and the last stop. The first started activity calls
 * initializeServices, which counts the launch, silently resets LicenseManager, creates the billing
 * client and starts its service connection, enables analytics and starts a remote config fetch.
 * Stopping the last started activity calls releaseServices, which saves both angle lists, calls
 * d() on FirebaseAuth when present and disables analytics. The application registers itself both
 * as the activity callback and as lifecycleListener, so these events come back to its own methods.
 */
package com.valnolix.messflex.applicationLayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import services.AdManager;
import services.AnalyticsHolder;
import model.AngleSettings;
import services.AppLifecycleListener;
import services.BillingHolder;
import services.BillingSetupListener;
import services.PurchaseManager;
import services.RemoteConfigHolder;
import services.SettingsStore;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import settings.RulerSettings;
import settings.ThemeSettings;

import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import q2.c_2;
import q2.m_2;
import q2.n_2;

import t.x_2;

import x.d_2;

public final class MFApplication extends Application implements Application.ActivityLifecycleCallbacks, AppLifecycleListener {
    /**
     * Set in onCreate. getInstance throws if it is read earlier.
     */
    public static MFApplication instance;
    public AngleSettings sessionHolder;
    /**
     * Built on the first getAnalytics call by AnalyticsFactory.
     */
    public final Lazy<AnalyticsHolder> analyticsLazy;
    /**
     * Built on the first getSettings call by SettingsFactory.
     */
    public final Lazy<SettingsStore> settingsLazy;
    /**
     * Set to this in onCreate. While it is null, start and stop events are ignored.
     */
    public AppLifecycleListener lifecycleListener;
    /**
     * Activities started but not yet stopped. 0 means the next start is the first.
     */
    public int startedActivities;
    /**
     * Resumes minus pauses.
     */
    public int resumedActivities;
    /**
     * Set on pause and cleared on resume and stop. It lets onActivityResumed tell a switch between
     * activities from a fresh start.
     */
    public boolean wasPaused;

    public final AnalyticsHolder getAnalytics() {
        return this.analyticsLazy.getValue();
    }

    public final SettingsStore getSettings() {
        return this.settingsLazy.getValue();
    }

    /**
     * Nothing is built here. The factories run on first access and throw if the context they need
     * is null.
     */
    public MFApplication() {
        this.settingsLazy = LazyKt.lazy(new SettingsFactory());
        this.analyticsLazy = LazyKt.lazy(new AnalyticsFactory());
    }

    public static final MFApplication getInstance() {
        MFApplication shared = instance;
        if (shared == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shared");
            throw null;
        }

        return shared;
    }

    @Override
    public void initializeServices() {
        try {
            AnalyticsHolder analyticsHolder = this.getAnalytics();
            Objects.requireNonNull(analyticsHolder);
            SettingsStore settings = getInstance().getSettings();
            // Example: a stored count of 4 becomes 5.
            int applicationStarts = settings.getApplicationStarts() + 1;
            settings.getPreferences().edit().putInt("ApplicationStarts", applicationStarts).apply();
            LicenseManager licenseManager = LicenseManager.instance;
            if (licenseManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("shared");
                throw null;
            }
            // InComplete is not forwarded to any listener, so this reset is silent.
            licenseManager.setState(LicenseManager.LicenseState.InComplete);
            PurchaseManager purchaseManager = PurchaseManager.instance;
            // Routes PurchaseManager's purchase callbacks to LicenseManager.
            PurchaseManager.listener = licenseManager;
            Context baseContext = getInstance().getBaseContext();
            if (baseContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            c_2 billingClient = new c_2(null, true, baseContext, purchaseManager);
            // Stored before connecting, so other code can reach the client while setup is in
            // progress.
            PurchaseManager.billingClient = billingClient;
            BillingSetupListener setupListener = new BillingSetupListener();
            // Starts the connection to the billing service and reports the setup result
            connect: {
                q2.f_2 result;
                // Field a is checked for 1 and 3, the values whose log messages mean connecting
                // and closed. It is set to 1 before binding and back to 0 on failure.
                if (billingClient.a()) {
                    s4.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                    result = n_2.l;
                } else if (billingClient.a == 1) {
                    s4.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                    result = n_2.d;
                } else if (billingClient.a == 3) {
                    s4.a_2.f("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    result = n_2.m;
                } else {
                    billingClient.a = 1;
                    d_2 receiverHolder = billingClient.d;
                    q2.p_2 receiver = (q2.p_2) receiverHolder.s;
                    Context receiverContext = (Context) receiverHolder.r;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The flag keeps the purchases receiver from being registered twice.
                    if (!receiver.b) {
                        receiverContext.registerReceiver((q2.p_2) receiver.c.s, filter);
                        receiver.b = true;
                    }
                    s4.a_2.e("BillingClient", "Starting in-app billing setup.");
                    billingClient.g = new m_2(billingClient, setupListener);
                    // The bind intent is limited to the Play Store package, and only a resolved
                    // service from that package with a non-null name is bound.
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> resolveInfos = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            String message;
                            if ("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName component = new ComponentName(packageName, serviceName);
                                Intent explicitIntent = new Intent(intent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                                if (billingClient.e.bindService(explicitIntent, billingClient.g, 1)) {
                                    s4.a_2.e("BillingClient", "Service was bonded successfully.");
                                    break connect;
                                }
                                message = "Connection to Billing service is blocked.";
                            } else {
                                message = "The device doesn't have valid Play Store.";
                            }
                            s4.a_2.f("BillingClient", message);
                        }
                    }
                    // Every failure path ends here: the client returns to state 0 and n_2.c is
                    // reported.
                    billingClient.a = 0;
                    s4.a_2.e("BillingClient", "Billing service unavailable on device.");
                    result = n_2.c;
                }
                setupListener.a(result);
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(analyticsHolder.context);
            Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(context)");
            Intrinsics.checkNotNullParameter(firebaseAnalytics, "<set-?>");
            analyticsHolder.analytics = firebaseAnalytics;
            analyticsHolder.enabled = true;
            // RemoteConfigHolder is created in onCreate; without it this throws.
            if (RemoteConfigHolder.instance == null) {
                Intrinsics.throwUninitializedPropertyAccessException("shared");
                throw null;
            }
            q8.c_2 remoteConfig = q8.c_2.b();
            Intrinsics.checkNotNullExpressionValue(remoteConfig, "getInstance()");
            com.google.firebase.remoteconfig.internal.a_2 fetchHandler = remoteConfig.f;
            fetchHandler.e.b().i(fetchHandler.c, new t.f_2(fetchHandler, 60L)).p(q8.b_2.q).b(new x_2(remoteConfig));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Saves both angle lists under their keys, calls d() on FirebaseAuth when it is set, and
     * disables analytics. It throws if LicenseManager or BillingHolder has not been created.
     */
    @Override
    public void releaseServices() {
        AnalyticsHolder analyticsHolder = this.getAnalytics();
        Objects.requireNonNull(analyticsHolder);
        SettingsStore settings = getInstance().getSettings();
        settings.storeAngleList(settings.angleList1D, "AngleList1D");
        settings.storeAngleList(settings.angleList2D, "AngleList2D");
        if (LicenseManager.instance == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shared");
            throw null;
        }
        BillingHolder billingHolder = BillingHolder.instance;
        if (billingHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shared");
            throw null;
        }
        FirebaseAuth auth = billingHolder.auth;
        if (auth != null) {
            auth.d();
        }
        analyticsHolder.enabled = false;
    }

    @Override
    public void onAppStarted() {
    }

    @Override
    public void onAppStopped() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Marked so a resume right after this pause is not taken as a new start.
        this.wasPaused = true;
        --this.resumedActivities;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Example: on a cold start, resumed is 0 and wasPaused is false, so onAppStarted fires.
        // When activity A pauses and B resumes, wasPaused is true, so it does not fire.
        if (this.resumedActivities == 0 && !this.wasPaused) {
            AppLifecycleListener listener = this.lifecycleListener;
            if (listener != null) {
                listener.onAppStarted();
            }
        }

        this.wasPaused = false;
        ++this.resumedActivities;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Checked before the increment, so only the 0 to 1 step initializes services.
        if (this.startedActivities == 0) {
            AppLifecycleListener listener = this.lifecycleListener;
            if (listener != null) {
                listener.initializeServices();
            }
        }

        ++this.startedActivities;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only the last started activity gets here. Services are always released then, but
        // onAppStopped also needs a prior pause and no resumed activity.
        if (this.startedActivities == 1) {
            AppLifecycleListener listener = this.lifecycleListener;
            if (listener != null) {
                if (this.wasPaused && this.resumedActivities == 0) {
                    listener.onAppStopped();
                }

                listener = this.lifecycleListener;
                Intrinsics.checkNotNull(listener);
                listener.releaseServices();
            }
        }

        // Reset so that a resume after a full stop counts as a new start.
        this.wasPaused = false;
        --this.startedActivities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the singletons' constructors can call getInstance.
        instance = this;
        this.registerActivityLifecycleCallbacks(this);
        this.lifecycleListener = this;
        new AdManager();

        new BillingHolder();
        // The constructed objects are not kept here. LicenseManager's constructor stores itself in
        // LicenseManager.instance, which initializeServices and releaseServices require.
        new LicenseManager();

        new RemoteConfigHolder();
        new ThemeSettings();
        new RulerSettings();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds SettingsStore from the application context, throwing if that context is null.
     */
    private final class SettingsFactory extends Lambda<SettingsStore> implements Function0<SettingsStore> {
        SettingsFactory() {
            super(0);
        }

        public final SettingsStore invoke() {
            Context applicationContext = MFApplication.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
            return new SettingsStore(applicationContext);
        }

    }

    /**
     * Builds AnalyticsHolder from the base context, throwing if that context is null.
     */
    private final class AnalyticsFactory extends Lambda<AnalyticsHolder> implements Function0<AnalyticsHolder> {

        AnalyticsFactory() {
            super(0);
        }

        public final AnalyticsHolder invoke() {
            Context baseContext = MFApplication.this.getBaseContext();
            Intrinsics.checkNotNullExpressionValue(baseContext, "this.baseContext");
            return new AnalyticsHolder(baseContext);
        }

    }
}
