/*
 * Robolectric test that starts the launcher activity with native graphics and checks four things:
 * that the manifest's application object is the running one, that the tilt dial is laid out and
 * visible, that a screenshot can be written, and that the ruler button starts the ruler screen.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.view.View;

import com.valnolix.messflex.ActivityRuler;
import com.valnolix.messflex.R;
import com.valnolix.messflex.applicationLayer.MFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testutil.Screens;

/**
 * The app's start in its host: MFApplication from the manifest, then the launcher screen with the
 * device held upright, drawn to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheInstrumentWithItsDial() throws Exception {
        // The accelerometer is registered before the activity is built, so the screen finds a
        // sensor when it starts.
        Screens.addSensors(Sensor.TYPE_ACCELEROMETER);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Gravity lies fully along the y axis: 9.81 m/s² on y is the device standing upright.
        Screens.sense(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        assertSame(MFApplication.getInstance(), RuntimeEnvironment.getApplication());
        View dial = activity.findViewById(R.id.tiltDial);
        assertEquals(View.VISIBLE, dial.getVisibility());
        assertTrue(dial.getWidth() > 0);
        assertTrue(Screens.save(activity, "launcher").length() > 0);
        activity.findViewById(R.id.buttonRuler).performClick();
        assertEquals(ActivityRuler.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
