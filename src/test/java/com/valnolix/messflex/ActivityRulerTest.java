/*
 * Robolectric tests, in landscape, for the ruler screen. They cover dragging and snapping the two
 * markers, switching units, panning, copy, share and help intents, theme cycling, the yaw and tilt
 * readout from fake sensors, sensor registration across pause and resume, and the banner ad with
 * its retry and removal after purchase. Positions come from px and the shared RulerSettings, so
 * they match the scale and offset the screen chose. The markers start at 1 cm and 5 cm, as the 3.0
 * cm and 4.0 cm deltas show.
 */
package com.valnolix.messflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolix.messflex.applicationLayer.LicenseManager;
import com.valnolix.messflex.applicationLayer.MFApplication;
import com.valnolix.messflex.ruler.RPMarker;

import i3.h_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


import settings.RulerSettings;
import settings.ThemeSettings;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ActivityRulerTest {
    private ActivityController<ActivityRuler> controller;

    private ActivityRuler open() throws InterruptedException {
        // Both sensors must exist before the activity starts, so that it can register for them.
        Screens.addSensors(Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER);
        controller = Robolectric.buildActivity(ActivityRuler.class).setup();
        settle();
        return controller.get();
    }

    /** Lets the re-layout that the screen schedules 100 ms after it resumes run. */
    private static void settle() throws InterruptedException {
        // Waits three times the 100 ms delay in wall time, then runs whatever the main looper has
        // queued.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /** Pixels from the left edge of the screen to a ruler value. */
    private static float px(float cm) {
        RulerSettings ruler = RulerSettings.shared;
        // The dpi width is used as pixels per inch, and cm / 2.54 converts to inches: at 160 px
        // per inch, 2.54 cm lies 160 px past the scroll and centre offsets.
        return ruler.scrollOffset + ruler.centerOffset() + ruler.dpi.getWidth() * cm / 2.54f;
    }

    private static void drag(Activity activity, float fromX, float toX) {
        // Down, one move and up, so each drag reaches its target in a single move event.
        Screens.touch(activity, MotionEvent.ACTION_DOWN, fromX, 150f);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, toX, 150f);
        Screens.touch(activity, MotionEvent.ACTION_UP, toX, 150f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void resetAds() {
        // The flag is static, so a failing-ad test must not leave later tests' ads failing.
        h_2.failLoads = false;
    }

    @Test
    public void draggedMarkerSnapsToTenthsOfACentimetreAndShowsTheDelta() throws Exception {
        ActivityRuler activity = open();
        RPMarker left = activity.findViewById(R.id.markerLeft);
        drag(activity, px(1f), px(2.02f));
        // 2.02 cm snaps to the nearest tenth, 2.0, in both the marker and the stored raw value.
        assertEquals(2.0f, left.physicalValueCM, 1e-6f);
        assertEquals(2.0f, RulerSettings.shared.markerLeftRawValue, 1e-6f);
        assertEquals(px(2f), left.getX() + left.getWidth() / 2f, 0.5f);
        assertEquals("2.0 cm", text(activity, R.id.markerLeftTextView));
        // The right marker stays at 5 cm, so the delta is 5.0 - 2.0 = 3.0 cm.
        assertEquals("3.0 cm", text(activity, R.id.deltaTextLabel));
        Screens.save(activity, "ruler");
    }

    @Test
    public void unitSwitchChangesIconTextsAndSnapsToA32ndOfAnInch() throws Exception {
        ActivityRuler activity = open();
        ImageView unit = activity.findViewById(R.id.imageViewUnit);
        assertEquals(R.drawable.ic_unitcm, shadowOf(unit.getDrawable()).getCreatedFromResId());
        unit.performClick();
        // Unit mode 1 shows centimetres and mode 2 inches. Inch texts have three decimals: 1 cm is
        // 0.394 in and the 4 cm delta is 1.575 in.
        assertEquals(2, MFApplication.getInstance().getSettings().getUnitMode());
        assertEquals(R.drawable.ic_unitinches, shadowOf(unit.getDrawable()).getCreatedFromResId());
        assertEquals("0.394 in", text(activity, R.id.markerLeftTextView));
        assertEquals("1.575 in", text(activity, R.id.deltaTextLabel));
        // A drag to 5.2/32 inch snaps to 5/32 inch, stored in centimetres as 5/32 × 2.54 ≈ 0.397
        // cm.
        drag(activity, px(1f), px(5.2f / 32f * 2.54f));
        assertEquals(5f / 32f * 2.54f, ((RPMarker) activity.findViewById(R.id.markerLeft)).physicalValueCM, 1e-5f);
        Screens.save(activity, "ruler_inch");
    }

    @Test
    public void panMovesScaleAndMarkersAndIsKeptOnRelease() throws Exception {
        ActivityRuler activity = open();
        Screens.touch(activity, MotionEvent.ACTION_DOWN, 250f, 150f);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, 300f, 150f);
        // A move does not yet change the stored offset. Only the release commits the 50 px pan,
        // which also moves the ruler view and keeps the right marker on its 5 cm mark.
        assertEquals(0, RulerSettings.shared.scrollOffset);
        Screens.touch(activity, MotionEvent.ACTION_UP, 300f, 150f);
        assertEquals(50, RulerSettings.shared.scrollOffset);
        assertEquals(50f, activity.findViewById(R.id.rulerView).getX(), 0f);
        RPMarker right = activity.findViewById(R.id.markerRight);
        assertEquals(px(5f), right.getX() + right.getWidth() / 2f, 0.5f);
    }

    @Test
    public void copyPutsTheDeltaOnTheClipboardAndBackCloses() throws Exception {
        ActivityRuler activity = open();
        activity.findViewById(R.id.buttonCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The unmoved markers at 1 cm and 5 cm give a 4.0 cm delta.
        assertEquals("4.0 cm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void shareOpensAChooserAndHelpOpensTheVideo() throws Exception {
        ActivityRuler activity = open();
        activity.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shareText), send.getStringExtra(Intent.EXTRA_TEXT));

        Intent video = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.youtube.com/watch?v=YLiqlXGe_vQ"));
        activity.findViewById(R.id.buttonHelp).performClick();
        // With no app resolving the video intent, help starts nothing. Once a player is registered
        // for that exact intent, it is started with the same data.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(video, player);
        activity.findViewById(R.id.buttonHelp).performClick();
        assertEquals(video.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void themeCyclesThroughThreeThemes() throws Exception {
        open();
        int[] textColors = new int[3];
        // Each click moves the stored Theme index to (i + 1) mod 3, so three clicks return to
        // theme 0 and its first text colour, and all three colours differ.
        for (int i = 0; i < 3; i++) {
            textColors[i] = ThemeSettings.shared.rulerTextColor;
            controller.get().findViewById(R.id.buttonTheme).performClick();
            settle();
            assertEquals((i + 1) % 3, MFApplication.getInstance().getSettings().getPreferences().getInt("Theme", 0));
            Screens.save(controller.get(), "ruler_theme" + (i + 1) % 3);
        }
        assertEquals(textColors[0], ThemeSettings.shared.rulerTextColor);
        assertNotEquals(textColors[0], textColors[1]);
        assertNotEquals(textColors[1], textColors[2]);
        assertNotEquals(textColors[0], textColors[2]);
    }

    @Test
    public void sensorsTurnAndFadeTheGridAndResetZeroesTheYaw() throws Exception {
        ActivityRuler activity = open();
        Screens.sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0f);
        // A rotation vector with z = sin 15° describes a 30° turn about z. One such reading after
        // the zero reading is expected to show 5.9°, with the grid turned to match.
        Screens.sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, (float) Math.sin(Math.toRadians(15)));
        assertEquals("5.9°", text(activity, R.id.labelYaw));
        assertEquals(5.93f, activity.findViewById(R.id.rotationGridOverlay).getRotation(), 0.01f);
        // Reset takes the current yaw as zero, so the same reading then shows 0.0°.
        activity.findViewById(R.id.buttonResetYaw).performClick();
        Screens.sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, (float) Math.sin(Math.toRadians(15)));
        assertEquals("0.0°", text(activity, R.id.labelYaw));

        // Forty readings of the device lying flat bring the grid nearly opaque; forty upright
        // readings fade the yaw label almost fully out.
        for (int i = 0; i < 40; i++) {
            Screens.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        }
        assertTrue(activity.findViewById(R.id.rotationGridOverlay).getAlpha() > 0.9f);
        for (int i = 0; i < 40; i++) {
            Screens.sense(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        }
        assertTrue(activity.findViewById(R.id.labelYaw).getAlpha() < 0.01f);
    }

    @Test
    public void sensorsStopWhileTheRulerIsPausedAndRestartOnResume() throws Exception {
        ActivityRuler activity = open();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        controller.pause();
        // Pausing removes the activity from the sensor manager, and resuming registers it for the
        // rotation vector again.
        assertFalse(shadowOf(sensors).hasListener(activity));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity, sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)));
    }

    @Test
    public void adShowsInItsContainer() throws Exception {
        ViewGroup container = open().findViewById(R.id.adViewContainer);
        assertEquals(1, container.getChildCount());
        h_2 ad = (h_2) container.getChildAt(0);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_AD_UNIT", ad.getAdUnitId());
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void failedAdRetriesOnTheSecondUnitThenGoesAndTriesAgainAfter30Seconds() throws Exception {
        h_2.failLoads = true;
        ViewGroup container = open().findViewById(R.id.adViewContainer);
        // Two adSize log entries are expected while loads fail, and nothing is added to the
        // container.
        assertEquals(2, ShadowLog.getLogsForTag("adSize").size());
        assertEquals(0, container.getChildCount());
        h_2.failLoads = false;
        // Advancing the looper 30 s runs the scheduled retry, which now loads from the primary
        // unit.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_AD_UNIT", ((h_2) container.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void purchaseRemovesTheAd() throws Exception {
        // Recording the no-ads purchase before the screen opens means no ad view is added.
        LicenseManager.instance.onPremiumSkuPurchased("com.valnolix.messflex.noads");
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.adViewContainer)).getChildCount());
    }

    @Test
    public void deltaIsFormattedInTheCurrentUnit() {
        // Centimetres are shown with one decimal and inches with three; 2.54 cm is exactly 1.000
        // in.
        assertEquals("12.3 cm", RulerSettings.shared.formatDelta(12.34f, 1));
        assertEquals("1.000 in", RulerSettings.shared.formatDelta(2.54f, 2));
    }
}
