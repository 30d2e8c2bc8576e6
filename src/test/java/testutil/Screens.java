/*
 * Runs Robolectric test scenarios: it registers shadow sensors with the application's
 * SensorManager, delivers readings to the listeners registered for them, dispatches single-pointer
 * touches to an activity, and renders the activity's decor view to a PNG. sense and save both idle
 * the main looper, so work posted to the main thread runs before the test goes on.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: sensors and their readings, touches, and a screen drawn to target/screenshots. */
public final class Screens {
    private Screens() {
    }

    /**
     * sense finds its sensor through getDefaultSensor, so a type must be added here before it is
     * sensed.
     */
    public static void addSensors(int... types) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : types) {
            shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** Hands a reading to the listeners registered for the sensor. */
    public static void sense(int type, float... values) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).setTimestamp(1L).build());
        // Runs whatever the listeners posted to the main thread, so the test sees the effect at
        // once.
        ShadowLooper.idleMainLooper();
    }

    public static void touch(Activity activity, int action, float x, float y) {
        // Down and event times are zero and no meta keys are set, which is enough for a
        // single-pointer gesture.
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public static File save(Activity activity, String name) throws IOException {
        // Pending layout and posted work run first, so the bitmap shows the current state.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, which happens if the window has
        // not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an existing file of the same name is
        // overwritten.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
