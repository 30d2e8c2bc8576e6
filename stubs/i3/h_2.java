// Stand-in for the ad view under its shipped name. No ad server is reached: a load shows a plain
// placeholder and reports it loaded, or reports a failure while a test has set failLoads; a tap
// on the placeholder reports a click.
package i3;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import l4.r30;

public final class h_2 extends TextView {
    public static boolean failLoads;
    private String adUnitId;

    public interface Events {
        void onLoaded();

        void onFailed();

        void onClicked();
    }

    public h_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
    }

    public void setAdSize(r30 size) {
        setMinHeight((int) (size.b * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Loads an ad into the view and reports the outcome once the main thread is free. */
    public void load(Events events) {
        setOnClickListener(v -> events.onClicked());
        post(() -> {
            if (failLoads) {
                events.onFailed();
            } else {
                setText("Ad");
                events.onLoaded();
            }
        });
    }
}
