// Stand-in for the billing library's fixed results under their shipped names.
package q2;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

public final class n_2 {
    public static final f_2 c = new f_2(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    public static final f_2 d = new f_2(BillingResponseCode.DEVELOPER_ERROR, "Client is already in the process of connecting to the billing service.");
    public static final f_2 l = new f_2(BillingResponseCode.OK, "");
    public static final f_2 m = new f_2(BillingResponseCode.DEVELOPER_ERROR, "Billing client is already closed.");

    private n_2() {
    }
}
