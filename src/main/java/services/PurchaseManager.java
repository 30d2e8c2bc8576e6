/*
 * Receives the billing client's purchase updates and passes each purchased SKU to the shared
 * listener. The listener and the client sit in static fields that other code sets, and
 * BillingSetupListener reads both of them too. Updates that arrive while no listener is set are
 * dropped.
 */
package services;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import q2.c_2;

/**
 * Receives the billing client's purchase updates and hands them to the listener.
 */
public final class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Created when the class loads, so the instance exists before any listener is set.
     */
    public static PurchaseManager instance = new PurchaseManager();
    public static PurchaseListener listener;
    public static c_2 billingClient;

    public interface PurchaseListener {
        /** The products that the user owns, read once billing is connected. */
        void applyPurchases(List<String> purchases);

        void onPremiumSkuPurchased(String sku);

        void onBillingConnected();

        void onSkuDetailsLoaded(List<SkuDetails> details);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An update is skipped when the response is not OK, the purchase list is null or no
        // listener is set.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || listener == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Each SKU of each purchase gives its own call: two purchases with one SKU each, or
            // one purchase with two, give two calls.
            for (String sku : purchase.getSkus()) {
                listener.onPremiumSkuPurchased(sku);
            }
        }
    }
}
