/*
 * Robolectric tests that drive the host screen with fake accelerometer readings and touches, then
 * check its texts, views, stored angles and the static feedback values. The clinometer is the
 * starting mode. The mode button switches to the level, after which each test idles the main
 * looper and takes the activity again from the controller. Angles are placed in one of two ways:
 * through the edit screen, whose result is handed back with receiveResult, or by storing them with
 * SettingsStore before the screen opens, so that startup reads them.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valnolix.messflex.ActivityEditAngle;
import com.valnolix.messflex.R;
import com.valnolix.messflex.applicationLayer.MFApplication;
import com.valnolix.messflex.instruments.MFDiscViewSpan;
import com.valnolix.messflex.instruments.MFInstrumentView;

import feedback.Feedback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.AngleSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import services.SettingsStore;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostActivityTest {
    private ActivityController<HostActivity> controller;

    @Before
    public void setUp() {
        // Every test needs an accelerometer present before the screen opens, since turn and sense
        // feed it.
        Screens.addSensors(Sensor.TYPE_ACCELEROMETER);
    }

    private HostActivity open() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        return controller.get();
    }

    /** An accelerometer reading of the device turned by this many degrees in the screen plane. */
    private static void turn(double degrees) {
        // Splits gravity of 9.81 m/s² over x and y: 30° gives x 4.905 and y 8.496, and 0° puts it
        // all on y, as for a device held upright.
        double radians = Math.toRadians(degrees);
        Screens.sense(Sensor.TYPE_ACCELEROMETER, (float) (9.81 * Math.sin(radians)), (float) (9.81 * Math.cos(radians)), 0f);
    }

    private static String text(HostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touchMarker(HostActivity activity, MFInstrumentView.AngleMarker marker) {
        View view = activity.findViewById(R.id.instrumentView);
        // Touch coordinates are in the activity's frame, so the marker's centre inside the
        // instrument view is offset by the view's left and top.
        Screens.touch(activity, MotionEvent.ACTION_DOWN, view.getLeft() + marker.getX() + marker.getWidth() / 2f,
                view.getTop() + marker.getY() + marker.getHeight() / 2f);
    }

    private static void store(String key, AngleSettings angle) {
        // Writes a one-element list under the given key through a fresh SettingsStore, so the next
        // screen opened loads it at startup.
        new SettingsStore(MFApplication.getInstance()).storeAngleList(Collections.singletonList(angle), key);
    }

    @Test
    public void clinometerFollowsTheDeviceTurn() throws Exception {
        HostActivity activity = open();
        turn(30);
        assertEquals("30.0°", text(activity, R.id.angleText));
        assertEquals("Reference 45°", text(activity, R.id.referenceText));
        // With the reference at 45°, a 30° turn is 15° short; as a slope, tan 15° is 0.268, shown
        // as -26.8 %.
        assertEquals("-15.0° (-26.8 %)", text(activity, R.id.deviationText));
        assertEquals(-30f, activity.findViewById(R.id.tiltDial).getRotation(), 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deltaIndicator).getVisibility());
        assertEquals(0f, activity.findViewById(R.id.overlayDial).getAlpha(), 0f);
        assertEquals(45f, ((MFInstrumentView) activity.findViewById(R.id.instrumentView)).precisionMarker.settings.angle.x, 0f);
        Screens.save(activity, "clinometer");

        turn(43);
        // At 43° the device is 2° from the reference. The overlay dial fades in to 0.8, the delta
        // arc hides, and the feedback plays repeating tones rather than a single shot.
        assertEquals(0.8f, activity.findViewById(R.id.overlayDial).getAlpha(), 0.001f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.deltaIndicator).getVisibility());
        assertEquals(0.8f, Feedback.aVolume, 0.001f);
        assertEquals(1480f, Feedback.period, 0.01f);
        assertEquals(0.2f, Feedback.tone, 0.001f);
        assertFalse(Feedback.singleShot);
    }

    @Test
    public void deltaArcFollowsAnInsetSetAfterLayout() {
        MFDiscViewSpan span = open().findViewById(R.id.deltaIndicator);
        // Bounds are read after layout; moving the inset by 10 must move both the outer and inner
        // left edges by the same 10 px without a new layout.
        float outerLeft = span.outerBounds.left;
        float innerLeft = span.innerBounds.left;
        span.setInset(span.getInset() + 10f);
        assertEquals(outerLeft + 10f, span.outerBounds.left, 1e-3f);
        assertEquals(innerLeft + 10f, span.innerBounds.left, 1e-3f);
    }

    @Test
    public void precisionLabelsFadeOutAwayFromTheTop() {
        View dial = open().findViewById(R.id.overlayDial);
        Map<String, Integer> alphas = new HashMap<>();
        // A canvas that draws nothing and only records, for each label string, the paint alpha it
        // was drawn with. Labels are padded, so positive values start with a space.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                alphas.put(text, paint.getAlpha());
            }
        });
        // The 12° label still shows faintly at alpha 15, while 13° and -17° are fully transparent.
        assertEquals(15, (int) alphas.get(" 12°"));
        assertEquals(0, (int) alphas.get(" 13°"));
        assertEquals(0, (int) alphas.get("-17°"));
    }

    @Test
    public void levelShowsTiltAndCrossMarker() throws Exception {
        open().findViewById(R.id.buttonMode).performClick();
        // Lets the posted mode switch run before the activity is taken again from the controller.
        ShadowLooper.idleMainLooper();
        HostActivity activity = controller.get();
        Screens.sense(Sensor.TYPE_ACCELEROMETER, 1f, -2f, 9.5f);
        // The expected tilts match atan(1/9.5) = 6.009° and atan(-2/9.5) = -11.889° for this
        // gravity split.
        assertEquals("6.0°", text(activity, R.id.angleXText));
        assertEquals("-11.9°", text(activity, R.id.angleYText));
        assertEquals(View.GONE, activity.findViewById(R.id.tiltDial).getVisibility());
        MFInstrumentView view = activity.findViewById(R.id.instrumentView);
        MFInstrumentView.AngleMarker cross = view.current2DMarker;
        // The cross moves one twentieth of the view width per degree from the centre. x 6.009°
        // puts it 6.009 steps right, and y -11.889° puts it 11.889 steps above the centre.
        float step = view.getWidth() / 20f;
        assertEquals(view.getWidth() / 2f + 6.009f * step, cross.getX() + cross.getWidth() / 2f, 0.1f);
        assertEquals(view.getHeight() / 2f - 11.889f * step, cross.getY() + cross.getHeight() / 2f, 0.1f);
        Screens.save(activity, "level");
    }

    @Test
    public void angleAddedThroughTheEditScreenIsShownSelectedAndRemoved() throws Exception {
        HostActivity host = open();
        turn(0);
        host.findViewById(R.id.buttonAddAngle).performClick();
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityEditAngle editor = Robolectric.buildActivity(ActivityEditAngle.class, edit).setup().get();
        // On the keypad, tag 10 acts as the decimal comma, so these taps enter 12.5.
        for (String key : new String[]{"1", "2", "10", "5"}) {
            editor.getWindow().getDecorView().findViewWithTag(key).performClick();
        }
        ((TextView) editor.findViewById(R.id.angleName)).setText("Roof");
        editor.findViewById(R.id.buttonSave).performClick();
        // Hands the editor's result code back to the host as the answer to the request it started.
        shadowOf(host).receiveResult(edit, shadowOf(editor).getResultCode(), null);

        MFInstrumentView view = host.findViewById(R.id.instrumentView);
        AngleSettings saved = view.markers.get(0).settings;
        assertEquals(12.5f, saved.angle.x, 1e-5f);
        assertEquals(Collections.singletonList(saved), MFApplication.getInstance().getSettings().angleList1D);
        turn(1);
        touchMarker(host, view.markers.get(0));
        assertSame(saved, view.getSelectedAngle());
        // Selecting a marker replaces the reference text with the marker's name.
        assertEquals("Roof", text(host, R.id.referenceText));
        Screens.save(host, "clinometer_selected");

        // Removing drops the marker from the view and from the stored 1D list, and leaves nothing
        // selected, so the remove button is disabled.
        host.findViewById(R.id.buttonRemoveAngle).performClick();
        assertTrue(view.markers.isEmpty());
        assertTrue(MFApplication.getInstance().getSettings().angleList1D.isEmpty());
        assertFalse(host.findViewById(R.id.buttonRemoveAngle).isEnabled());
    }

    @Test
    public void storedAnglesReturnWhenTheAppStarts() {
        store("AngleList1D", new AngleSettings(false, "Wall", new PointF(90f, 0f)));
        MFInstrumentView view = open().findViewById(R.id.instrumentView);
        assertEquals("Wall", view.markers.get(0).settings.text);
    }

    @Test
    public void referenceSnapsAndDeviationWrapsAround() {
        store("AngleList1D", new AngleSettings(false, "Edge", new PointF(170f, 0f)));
        HostActivity activity = open();
        turn(100);
        // The reference snaps to the nearest multiple of 45°. 100° goes to 90°, and -22.5°,
        // halfway between -45° and 0°, goes to 0°, shown padded to width.
        assertEquals("Reference 90°", text(activity, R.id.referenceText));
        turn(-22.5);
        assertEquals("Reference  0°", text(activity, R.id.referenceText));
        MFInstrumentView view = activity.findViewById(R.id.instrumentView);
        view.selectAngle(view.markers.get(0).settings);
        // Against the selected 170°, a turn to -170° counts as 20° the short way round rather than
        // 340°, and tan 20° gives 36.4 %.
        turn(-170);
        assertEquals("20.0° (36.4 %)", text(activity, R.id.deviationText));
    }

    @Test
    public void touchSelectsTheMarkerUnderItAndElsewhereClears() {
        store("AngleList1D", new AngleSettings(false, "Edge", new PointF(60f, 0f)));
        HostActivity activity = open();
        turn(0);
        MFInstrumentView view = activity.findViewById(R.id.instrumentView);
        touchMarker(activity, view.markers.get(0));
        assertTrue(activity.findViewById(R.id.buttonRemoveAngle).isEnabled());
        Screens.touch(activity, MotionEvent.ACTION_DOWN, view.getLeft() + view.getWidth() / 2f, view.getTop() + view.getHeight() / 2f);
        assertNull(view.getSelectedAngle());
        assertFalse(activity.findViewById(R.id.buttonRemoveAngle).isEnabled());
    }

    @Test
    public void levelDeviationIsMeasuredFromTheSelectedAngle() {
        store("AngleList2D", new AngleSettings(true, "Table", new PointF(3f, 4f)));
        open().findViewById(R.id.buttonMode).performClick();
        ShadowLooper.idleMainLooper();
        HostActivity activity = controller.get();
        MFInstrumentView view = activity.findViewById(R.id.instrumentView);
        view.selectAngle(view.markers.get(0).settings);
        // The offsets shown are the current angle minus the selected one: 5 - 3 = 2.0 and 1 - 4 =
        // -3.0.
        view.updateAngle(new PointF(5f, 1f), true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectionGroup).getVisibility());
        assertEquals("2.0°", text(activity, R.id.selectedXText));
        assertEquals("-3.0°", text(activity, R.id.selectedYText));
        // Passing null clears the selection, which hides the selection group.
        view.selectAngle(null);
        assertEquals(View.GONE, activity.findViewById(R.id.selectionGroup).getVisibility());
    }
}
