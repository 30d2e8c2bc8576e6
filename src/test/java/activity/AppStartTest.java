package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
 * The app's start in its host: MFApplication from the manifest, then the launcher screen, drawn
 * to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheInstrumentWithItsDial() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertSame(MFApplication.getInstance(), RuntimeEnvironment.getApplication());
        View dial = activity.findViewById(R.id.tiltDial);
        assertEquals(View.VISIBLE, dial.getVisibility());
        assertTrue(dial.getWidth() > 0);
        assertTrue(Screens.save(activity, "launcher").length() > 0);
    }
}
