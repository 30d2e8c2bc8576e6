// Stand-in for the billing library's broadcast holder under its shipped name: the context (r)
// and the PURCHASES_UPDATED receiver (s) that MFApplication registers.
package x;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class d_2 {
    public final Object r;
    public final Object s;

    public d_2(Context context, PurchasesUpdatedListener listener) {
        this.r = context;
        this.s = new q2.p_2(this, listener);
    }
}
