// Stand-in for the billing library's client under its shipped name. No store is reached: the
// connection code in MFApplication binds to whatever store service the device offers, owned
// purchases and product details come from the lists below, which stay empty (unpaid) unless a
// test fills them, and a purchase made in the store reaches the app as the PURCHASES_UPDATED
// broadcast that p_2 receives.
package q2;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    /** What the store holds for this user; empty unless a test's own call adds to it. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    public static final List<SkuDetails> products = new ArrayList<>();

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b;
    public final x.d_2 d;
    public final Context e;
    public m_2 g;

    public c_2(String version, boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.b = version == null ? "4.0.0" : version;
        this.e = context.getApplicationContext();
        this.d = new x.d_2(this.e, listener);
    }

    /** Whether the client is connected to the store service. */
    public boolean a() {
        return a == 2 && g != null;
    }

    public List<Purchase> queryPurchases() {
        return a() ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
    }

    public List<SkuDetails> querySkuDetails(List<String> skus) {
        List<SkuDetails> details = new ArrayList<>();
        if (!a()) {
            return details;
        }
        for (SkuDetails product : products) {
            if (skus.contains(product.getSku())) {
                details.add(product);
            }
        }
        return details;
    }
}
