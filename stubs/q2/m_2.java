// Stand-in for the billing library's service connection under its shipped name: it marks the
// client connected or disconnected and reports the setup result.
package q2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import services.BillingSetupListener;

public final class m_2 implements ServiceConnection {
    private final c_2 client;
    private final BillingSetupListener listener;

    public m_2(c_2 client, BillingSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        s4.a_2.e("BillingClient", "Billing service connected.");
        client.a = 2;
        listener.a(n_2.l);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        s4.a_2.f("BillingClient", "Billing service disconnected.");
        client.a = 0;
    }
}
