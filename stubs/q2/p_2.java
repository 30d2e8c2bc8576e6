// Stand-in for the billing library's PURCHASES_UPDATED receiver under its shipped name: it turns
// the store's broadcast (response code, purchase data and signatures) into purchases for the
// client's listener.
package q2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class p_2 extends BroadcastReceiver {
    public boolean b;
    public final x.d_2 c;
    private final PurchasesUpdatedListener listener;

    public p_2(x.d_2 holder, PurchasesUpdatedListener listener) {
        this.c = holder;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int responseCode = intent.getIntExtra("RESPONSE_CODE", 6);
        List<Purchase> purchases = new ArrayList<>();
        List<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = intent.getStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST");
        try {
            for (int i = 0; data != null && signatures != null && i < Math.min(data.size(), signatures.size()); i++) {
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            }
        } catch (JSONException malformed) {
            s4.a_2.f("BillingBroadcastManager", "Malformed purchase data: " + malformed.getMessage());
            responseCode = 6;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(), purchases);
        }
    }
}
