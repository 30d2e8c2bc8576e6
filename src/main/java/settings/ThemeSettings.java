/*
 * Chooses the app's theme style from the stored "Theme" number and resolves colour attributes
 * against a theme. The ruler views read the public colour fields at each draw. Constructing an
 * instance makes it the shared one.
 */
package settings;

import android.content.res.Resources;
import android.util.TypedValue;

import com.valnolix.messflex.R;
import com.valnolix.messflex.applicationLayer.MFApplication;

/**
 * The ruler's theme, chosen by the "Theme" setting, and the ruler colours resolved from it.
 */
public final class ThemeSettings {
    public static ThemeSettings shared;

    public int rulerDashColor;
    public int rulerTextColor;
    public int rotationGridDashColor;
    public int markerLineStartColor;

    public ThemeSettings() {
        shared = this;
    }

    /** Theme 0 light, 1 dark, 2 high contrast. */
    public int themeStyle() {
        // Any stored value other than 1 or 2, including none at all, gives the light theme.
        switch (MFApplication.getInstance().getSettings().getPreferences().getInt("Theme", 0)) {
            case 1:
                return R.style.Theming_Dark;
            case 2:
                return R.style.Theming_Contrast;
            default:
                return R.style.Theming_Light;
        }
    }

    public int resolveColor(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        // With resolveRefs true, references are followed to the final value, so for a colour
        // attribute data holds the colour itself.
        return value.data;
    }
}
