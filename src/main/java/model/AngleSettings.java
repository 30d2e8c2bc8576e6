package model;

import android.graphics.PointF;

/**
 * A stored angle: one value (x) for the clinometer, two (x, y) for the level, and its name.
 */
public final class AngleSettings {
    public boolean dualMode;
    public String text;
    public PointF angle;

    public AngleSettings() {
        this(false, "", new PointF(0f, 0f));
    }

    public AngleSettings(boolean dualMode, String text, PointF angle) {
        this.dualMode = dualMode;
        this.text = text;
        this.angle = angle;
    }
}
