/*
 * Robolectric tests, in landscape, that open the angle editor on a session angle placed in
 * MFApplication.sessionHolder and tap its keypad by view tag. The tests use key 10 as the decimal
 * comma, 11 as the sign and 12 as clear, with the digits under their own tags. Saving finishes
 * with result code 9 and stores the entered angle back into sessionHolder, while cancelling
 * answers 8 and leaves the session untouched.
 */
package com.valnolix.messflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.widget.TextView;

import com.valnolix.messflex.applicationLayer.MFApplication;

import model.AngleSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ActivityEditAngleTest {

    private static ActivityEditAngle open(AngleSettings session) {
        // The editor reads the angle to edit from sessionHolder, so it must be set before the
        // activity is built.
        MFApplication.getInstance().sessionHolder = session;
        return Robolectric.buildActivity(ActivityEditAngle.class).setup().get();
    }

    /** Taps the keypad keys by their tags and answers the display. */
    private static String keys(ActivityEditAngle activity, String... tags) {
        for (String tag : tags) {
            activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        }
        return ((TextView) activity.findViewById(R.id.angleValue)).getText().toString();
    }

    @Test
    public void enteredAngleIsSavedWithItsName() throws Exception {
        ActivityEditAngle activity = open(new AngleSettings(false, "Angle", new PointF(3.5f, 0f)));
        // With no taps, the display shows the session's own 3.5°.
        assertEquals("3.5°", keys(activity));
        assertEquals("12.5°", keys(activity, "1", "2", "10", "5"));
        ((TextView) activity.findViewById(R.id.angleName)).setText("Roof ");
        Screens.save(activity, "edit_angle");
        activity.findViewById(R.id.buttonSave).performClick();

        assertEquals(9, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        AngleSettings saved = MFApplication.getInstance().sessionHolder;
        assertEquals(12.5f, saved.angle.x, 1e-5f);
        assertEquals("Roof", saved.text);
        assertFalse(saved.dualMode);
    }

    @Test
    public void integerPartStopsAt360AndTheCommaMayComeFirst() {
        ActivityEditAngle activity = open(new AngleSettings());
        // The integer part may not pass 360. After 360 the next digit becomes the tenth; in 3, 6,
        // 1 the 1 would make 361, so it becomes the tenth of 36.
        assertEquals("360.5°", keys(activity, "3", "6", "0", "5"));
        assertEquals("36.1°", keys(activity, "3", "6", "1"));
        // A leading comma gives a 0 integer part, and 12 clears the display to its blank pattern.
        assertEquals("0.5°", keys(activity, "10", "5"));
        assertEquals("_._°", keys(activity, "12"));
        assertEquals("0.7°", keys(activity, "0", "7"));
    }

    @Test
    public void signOnlyInDualModeWhereEachAngleStopsAt15() throws Exception {
        ActivityEditAngle single = open(new AngleSettings());
        // In single mode the sign key leaves the value unsigned and the minus button is disabled.
        assertEquals("5._°", keys(single, "11", "5"));
        assertFalse(single.findViewById(R.id.buttonMinus).isEnabled());

        ActivityEditAngle dual = open(new AngleSettings(true, "Table", new PointF()));
        // In dual mode 16 would pass 15, so the 6 becomes the tenth and entry moves on to the
        // second angle; 12 later clears both.
        assertEquals("1.6° | _._°", keys(dual, "1", "6"));
        assertEquals("1.6° | -_._°", keys(dual, "11"));
        assertEquals("_._° | _._°", keys(dual, "12"));
        assertEquals("-3.2° | _._°", keys(dual, "11", "3", "2"));
        // Save stays disabled until the second angle has an integer part.
        assertFalse(dual.findViewById(R.id.buttonSave).isEnabled());
        assertEquals("-3.2° | 4._°", keys(dual, "4", "10"));
        assertTrue(dual.findViewById(R.id.buttonSave).isEnabled());
        assertEquals("-3.2° | 4.0°", keys(dual, "0"));
        Screens.save(dual, "edit_angle_dual");
        dual.findViewById(R.id.buttonSave).performClick();
        assertEquals(new PointF(-3.2f, 4f), MFApplication.getInstance().sessionHolder.angle);
    }

    @Test
    public void cancelReturns8AndKeepsTheSession() {
        AngleSettings session = new AngleSettings(false, "Angle", new PointF(7f, 0f));
        ActivityEditAngle activity = open(session);
        keys(activity, "2");
        activity.findViewById(R.id.buttonCancel).performClick();
        assertEquals(8, shadowOf(activity).getResultCode());
        assertSame(session, MFApplication.getInstance().sessionHolder);
        assertEquals(7f, session.angle.x, 0f);
    }
}
