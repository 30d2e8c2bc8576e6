/*
 * Wraps the private "MessFlex" preferences: typed getters with defaults, setters that save at
 * once, and the two stored angle lists. Both lists are parsed from JSON when the store is built
 * and then live in memory. Changes to them are written back only when storeAngleList is called
 * with the list and its key.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import model.AngleSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings. The angle lists are read once and written back by storeAngleList.
 */
public final class SettingsStore {
    private final SharedPreferences preferences;
    /**
     * These lists are read once; edits stay in memory until storeAngleList saves them.
     */
    public final List<AngleSettings> angleList1D;
    public final List<AngleSettings> angleList2D;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("MessFlex", Context.MODE_PRIVATE);
        angleList1D = loadAngleList("AngleList1D");
        angleList2D = loadAngleList("AngleList2D");
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public int getApplicationStarts() {
        // 0 until a count has been stored.
        return preferences.getInt("ApplicationStarts", 0);
    }

    public String getUnlockCode() {
        // null when no code has been stored.
        return preferences.getString("UnlockCode", null);
    }

    /** Seconds since 2001-01-01, stored whole; infinity is kept as Long.MAX_VALUE. */
    public void setUnlockDate(double seconds) {
        preferences.edit().putLong("UnlockDate", (long) seconds).apply();
    }

    public void setFullVersionSku(String sku) {
        preferences.edit().putString("FullVersionSKU", sku).apply();
    }

    /** Ruler unit: 1 cm, 2 inch. */
    public int getUnitMode() {
        // Defaults to 1 (cm) when nothing is stored.
        return preferences.getInt("rulerMode", 1);
    }

    public boolean isAlwaysLandscapeMode() {
        return preferences.getBoolean("AlwaysLandscape", false);
    }

    public void storeAngleList(List<AngleSettings> list, String key) {
        JSONArray array = new JSONArray();
        try {
            for (AngleSettings angle : list) {
                // Each angle becomes an object with dualMode, text, x and y, in list order.
                array.put(new JSONObject().put("dualMode", angle.dualMode).put("text", angle.text)
                        .put("x", angle.angle.x).put("y", angle.angle.y));
            }
        } catch (JSONException e) {
            // A value JSON cannot hold, such as a NaN coordinate, makes put throw; it leaves as an
            // IllegalArgumentException and nothing is written.
            throw new IllegalArgumentException(e);
        }
        // apply saves in the background, and the new value can be read back at once.
        preferences.edit().putString(key, array.toString()).apply();
    }

    private List<AngleSettings> loadAngleList(String key) {
        List<AngleSettings> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and so gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new AngleSettings(item.getBoolean("dualMode"), item.getString("text"),
                        new PointF((float) item.getDouble("x"), (float) item.getDouble("y"))));
            }
        } catch (JSONException e) {
            // Any bad entry or malformed text drops the whole list, including entries read before
            // it, so the result is empty rather than partial.
            list.clear();
        }
        return list;
    }
}
