package settings;

import android.util.SizeF;

import java.util.Locale;

/**
 * The display's measures and the ruler's state: marker values in cm and the pan offset in px.
 */
public final class RulerSettings {
    public static RulerSettings shared;

    public SizeF dpi = new SizeF(160f, 160f);
    public float density = 1f;
    public SizeF screenSize = new SizeF(0f, 0f);
    public float markerLeftRawValue = 1f;
    public float markerRightRawValue = 5f;
    public int scrollOffset;

    public RulerSettings() {
        shared = this;
    }

    /** Pixels from the ruler view's left edge to its zero mark: a quarter inch. */
    public float centerOffset() {
        return dpi.getWidth() / 4f;
    }

    /** The distance in cm (unit mode 1) or inches (unit mode 2). */
    public String formatDelta(float cm, int unitMode) {
        if (unitMode == 2) {
            return String.format(Locale.US, "%.3f in", cm / 2.54f);
        }
        return String.format(Locale.US, "%.1f cm", cm);
    }
}
