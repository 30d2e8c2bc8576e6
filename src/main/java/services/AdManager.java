/*
 * Loads an ad into a given ad view and turns the view's load, failure and click events into calls
 * on an AdListener. Each event calls the listener with this manager, so the screen can tell which
 * manager reported it. Constructing a manager makes it the shared one.
 */
package services;

import i3.h_2;

/**
 * Loads ads into ad views and reports their events to the screen that shows them.
 */
public final class AdManager {
    public static AdManager shared;

    public interface AdListener {
        void onAdReady(AdManager handler);

        void onAdClicked(AdManager handler);

        void onAdImpression(AdManager handler);

        void onAdDismissed();

        void onAdFailed(AdManager handler);

        void onAdLeftApp(AdManager handler);

        /** Answers whether the listener retried, with another ad unit. */
        boolean onAdRetryRequested(AdManager handler);
    }

    public AdManager() {
        // The most recently built instance replaces any earlier one as shared.
        shared = this;
    }

    public void attach(h_2 adView, AdListener listener) {
        adView.load(new h_2.Events() {
            @Override
            public void onLoaded() {
                // A loaded ad is reported as ready and then as shown, always in that order.
                listener.onAdReady(AdManager.this);
                listener.onAdImpression(AdManager.this);
            }

            @Override
            public void onFailed() {
                // A failure reaches onAdFailed only when the listener answers false, that is, when
                // it has not retried.
                if (!listener.onAdRetryRequested(AdManager.this)) {
                    listener.onAdFailed(AdManager.this);
                }
            }

            @Override
            public void onClicked() {
                // A click is reported both as a click and as leaving the app.
                listener.onAdClicked(AdManager.this);
                listener.onAdLeftApp(AdManager.this);
            }
        });
    }
}
