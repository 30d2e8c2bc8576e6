package services;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q2.c_2;
import q2.f_2;

/**
 * Told when billing setup ends. Once connected, it reads the owned purchases and the product
 * details and hands them to the purchase listener.
 */
public final class BillingSetupListener {

    public void a(f_2 result) {
        PurchaseManager.PurchaseListener listener = PurchaseManager.listener;
        if (result.a != BillingClient.BillingResponseCode.OK || listener == null) {
            return;
        }
        c_2 client = PurchaseManager.billingClient;
        listener.onBillingConnected();
        List<String> owned = new ArrayList<>();
        for (Purchase purchase : client.queryPurchases()) {
            owned.addAll(purchase.getSkus());
        }
        listener.applyPurchases(owned);
        listener.onSkuDetailsLoaded(client.querySkuDetails(Collections.singletonList("com.valnolix.messflex.noads")));
    }
}
