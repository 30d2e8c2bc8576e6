/*
 * Shows an on-screen ruler in landscape with two draggable markers and a label showing the
 * distance between them in centimetres or inches, plus an optional rotation grid driven by motion
 * sensors. onCreate stores the display's DPI, density and size in RulerSettings.shared, and
 * positionViews turns those values, the shared scroll offset and each marker's centimetre value
 * into pixel positions. Touch handling either pans the ruler or moves a marker, writes the result
 * back to RulerSettings.shared and calls positionViews again. Sensor callbacks rotate and fade the
 * grid overlay. Ad callbacks show, remove or reload a banner unless premium access is present.
 */
package com.valnolix.messflex

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.SizeF
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import services.AdManager
import helpers.ShareHelper

import com.valnolix.messflex.applicationLayer.LicenseManager
import com.valnolix.messflex.applicationLayer.MFApplication
import com.valnolix.messflex.databinding.ActivityRulerBinding
import com.valnolix.messflex.ruler.RPMarker

import androidx.appcompat.app.AppCompatActivity

import settings.RulerSettings
import settings.ThemeSettings

import i3.h_2

import java.util.Timer
import java.util.TimerTask

import kotlin.math.asin
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

import l4.r30

/**
 * Registered as the sensor listener between onResume and onPause, and as the ad listener through
 * AdManager.shared.attach in loadAd.
 */
class ActivityRuler : AppCompatActivity(), SensorEventListener, AdManager.AdListener {

    /**
     * Inflated in onCreate, so any method that touches views must not run before it.
     */
    private lateinit var binding: ActivityRulerBinding

    // Ads
    private var adView: h_2? = null

    // Touch
    private var touchStartX = 0
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; ACTION_MOVE uses it to decide whether to pan or
     * which marker to move.
     */
    private var touchMode = TouchMode.None

    // Sensors
    private lateinit var sensorManager: SensorManager
    /**
     * Stays null when the device has no rotation vector sensor; onResume then skips registering
     * it.
     */
    private var rotationSensor: Sensor? = null
    private var accelerometer: Sensor? = null

    // Pitch smoothing
    private var smoothedPitch = 0f
    /**
     * Weight of the newest sample in both low-pass filters: each new value is 0.2 × sample + 0.8 ×
     * previous smoothed value.
     */
    private val smoothingFactor = 0.2f
    /**
     * Angle in degrees, captured at the first rotation event after a reset and subtracted from
     * later readings so that angle reads as 0°.
     */
    private var yawOffset = 0f // Hinzufügen der Z-Achsen-Rotation (Yaw) Kompensation
    /**
     * Starts true so the first rotation event sets the zero point; resetYawTapped sets it back to
     * true.
     */
    private var yawNeedsReset = true // Um die Kompensation zu erkennen
    /**
     * Smoothed z acceleration divided by 9.81, so it is about 1 when the device lies flat face up.
     */
    private var smoothedAccel = 0f

    // Theme
    private var savedTheme = ThemeSettings.shared.themeStyle()

    /**
     * PanView is chosen when ACTION_DOWN hits neither marker; None means no gesture is in
     * progress.
     */
    private enum class TouchMode {
        None, PanView, MoveMarkerLeft, MoveMarkerRight
    }

    // -------------------------------------------------------------------------
    // Ad Management
    // -------------------------------------------------------------------------

    private fun loadAd(adUnitId: String?) {
        // Premium users never get an ad view created.
        if (LicenseManager.instance.hasPremiumAccess()) return

        // The first call creates the view and then calls itself, so the second pass takes this
        // branch and hands the new view to AdManager.
        adView?.let { existingAd ->
            AdManager.shared.attach(existingAd, this)
        } ?: run {
            adView = h_2(this)
            binding.adViewContainer.addView(adView)

            // Before layout the container width is 0, so the full screen width in pixels is used
            // instead.
            var adWidthPixels = binding.adViewContainer.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = resources.displayMetrics.widthPixels.toFloat()
            }
            // Converts pixels to dp, for example 1080 px at density 2.625 gives 411.
            val adWidth = (adWidthPixels / resources.displayMetrics.density).toInt()

            val adSize = r30.c(this, adWidth, 50, 0)
            adSize.d = true

            Log.i("adSize", "${adSize.b}pts")
            adView?.setAdSize(adSize)

            // Null picks the primary unit id; onAdRetryRequested passes the secondary one.
            val unitId = adUnitId ?: "ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_AD_UNIT"
            adView?.setAdUnitId(unitId)

            // adView is set by now, so this call only attaches it and does not recurse again.
            loadAd(null)
        }
    }

    // -------------------------------------------------------------------------
    // View Layout
    // -------------------------------------------------------------------------

    private fun positionViews(scrollOffset: Int) {
        // Each marker's x is derived from this x. During a pan the offset passed in is temporary
        // and is stored only on ACTION_UP.
        binding.rulerView.x = scrollOffset.toFloat()

        // Position markers
        val centerX_left: Float = binding.rulerView.x + RulerSettings.shared.centerOffset()
        // Pixel x = ruler x + centre offset − half the marker width + dpi × cm / 2.54; at 400 dpi
        // a marker at 2.54 cm sits 400 px right of the ruler's zero point.
        val targetX_left = centerX_left - (binding.markerLeft.width / 2) + (RulerSettings.shared.dpi.width * binding.markerLeft.physicalValueCM / 2.54f)

        val centerX_right: Float = binding.rulerView.x + RulerSettings.shared.centerOffset()
        val targetX_right = centerX_right - (binding.markerRight.width / 2) + (RulerSettings.shared.dpi.width * binding.markerRight.physicalValueCM / 2.54f)

        binding.markerLeft.x = targetX_left
        binding.markerRight.x = targetX_right

        // Position delta text label
        val leftMarkerCenter = binding.markerLeft.x + binding.markerLeft.width / 2
        val rightMarkerCenter = binding.markerRight.x + binding.markerRight.width / 2
        val availableSpace = rightMarkerCenter - leftMarkerCenter

        val labelTargetX: Float
        // The label goes centred between the markers only if the gap is more than 1.1 times the
        // label width; otherwise it goes beside one marker, on the side farther from the screen
        // centre.
        if (availableSpace.toDouble() > binding.deltaTextLabel.width * 1.1) {
            labelTargetX = leftMarkerCenter + availableSpace / 2 - binding.deltaTextLabel.width / 2
        } else {
            val centerRuler = binding.root.width / 2
            if (leftMarkerCenter < centerRuler) {
                labelTargetX = binding.markerRight.x + binding.markerRight.width + 10
            } else {
                labelTargetX = binding.markerLeft.x - binding.deltaTextLabel.width - 10
            }
        }

        // Keeps the label at least 10 px from the left edge, then the min keeps it 10 px left of
        // the yaw container; the right limit wins if both cannot hold.
        val maxW = Math.max(10f, labelTargetX)
        binding.deltaTextLabel.x = Math.min(binding.yawContainer.x - binding.deltaTextLabel.width - 10, maxW)
        // The dashed line is vertically centred on the label and spans the two marker centres.
        binding.dashLineView.y = binding.deltaTextLabel.y + binding.deltaTextLabel.height / 2

        binding.dashLineView.startDrawX = (targetX_left + binding.markerLeft.width / 2)
        binding.dashLineView.stopDrawX = (targetX_right + binding.markerRight.width / 2)

        binding.dashLineView.invalidate()
        // Update the text in the label
        updateDeltaText()
    }

    private fun updateDeltaText() {
        // abs makes the distance independent of which marker is further right.
        val cmDelta = Math.abs(binding.markerLeft.physicalValueCM - binding.markerRight.physicalValueCM)
        val text_delta = RulerSettings.shared.formatDelta(cmDelta, MFApplication.getInstance().settings.unitMode)
        binding.deltaTextLabel.text = text_delta
    }

    fun buttonBackTapped(v: View) {
        setResult(RESULT_CANCELED, null)
        finish()
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // DPI is taken from the display so that centimetre and inch positions match physical
        // lengths.
        super.onCreate(savedInstanceState)

        // DPI, density and screen size depend on the activity's display and are stored in RulerSettings.shared.
        val displayMetrics = DisplayMetrics()
        val display: Display?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ real metrics include the system bar areas; a null display leaves the
            // metrics at their defaults.
            display = getDisplay()
            if (display != null) {
                display.getRealMetrics(displayMetrics)
            }
        } else {
            windowManager.defaultDisplay.getMetrics(displayMetrics)
        }

        RulerSettings.shared.dpi = SizeF(displayMetrics.xdpi, displayMetrics.ydpi)
        RulerSettings.shared.density = displayMetrics.density
        RulerSettings.shared.screenSize = SizeF(
            displayMetrics.widthPixels.toFloat(),
            displayMetrics.heightPixels.toFloat()
        )

        // Remembered so onResume can recreate the activity if the theme setting changes.
        savedTheme = ThemeSettings.shared.themeStyle()
        // Each call goes through the overridden setTheme, which resolves the ruler colours from
        // the theme just applied; the last call decides the final theme.
        setTheme(ThemeSettings.shared.themeStyle())
        setTheme(R.style.Theming_Dark)
        setTheme(ThemeSettings.shared.themeStyle())

        // Inflation happens after setTheme so the views use the chosen theme's attributes.
        binding = ActivityRulerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup cursors
        binding.markerLeft.markerTextView = binding.markerLeftTextView
        binding.markerRight.markerTextView = binding.markerRightTextView
        // Markers start at the centimetre values saved by earlier drags.
        binding.markerLeft.setPhysicalValueCM(RulerSettings.shared.markerLeftRawValue)
        binding.markerRight.setPhysicalValueCM(RulerSettings.shared.markerRightRawValue)
        binding.buttonClinometer.visibility = View.GONE

        updateUnitIcon()
        // Marker widths may still be 0 here; onResume runs this again after a short delay.
        positionViews(RulerSettings.shared.scrollOffset)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        // 1. Versuch, den Rotation Vector Sensor zu bekommen
        try {
            // getDefaultSensor returns null when the sensor is missing, and the !! turns that into
            // the NullPointerException caught below.
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)!!
        } catch (e: NullPointerException) {
            // Fallback: Rotation Vector wird nicht unterstützt, wir bleiben null
            rotationSensor = null
            // Hide rotation grid and related UI
            binding.rotationGridOverlay.visibility = View.GONE
            binding.labelYaw.visibility = View.GONE
            binding.buttonResetYaw.visibility = View.GONE
        }

        // 2. Accelerometer holen
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // Called after binding is set, because loadAd adds the ad view to the container.
        loadAd(null)
        // With the always-landscape setting, both landscape directions follow the sensor;
        // otherwise only one fixed landscape direction is used.
        setRequestedOrientation(if (MFApplication.getInstance().settings.isAlwaysLandscapeMode) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    override fun onResume() {
        super.onResume()
        if (savedTheme != ThemeSettings.shared.themeStyle()) {
            recreate()
        }

        // Waits 100 ms and moves to the UI thread, so positionViews runs after layout when the
        // view widths are usually known.
        Timer("SettingUp", false).schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    positionViews(RulerSettings.shared.scrollOffset)
                }
            }
        }, 100)

        // SENSOR_DELAY_GAME gives a faster update rate than the default delay, which keeps the
        // grid rotation smooth.
        rotationSensor?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
        accelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }

        // 1. Größe berechnen
        val params = binding.rotationGridOverlay.layoutParams
        val screenWidth = RulerSettings.shared.screenSize.width
        val screenHeight = RulerSettings.shared.screenSize.height
        
        // The side length is the screen diagonal, so the square grid still covers the screen when
        // rotated to any angle; a 2400×1080 screen gives about 2631 px.
        val calculatedSize = sqrt((screenWidth * screenWidth + screenHeight * screenHeight).toDouble()).toFloat()
        
        // 2. Größe der View aktualisieren
        // Da Quadrat-View: Breite = Höhe = calculatedSize
        params.height = calculatedSize.toInt()
        params.width = calculatedSize.toInt()
        binding.rotationGridOverlay.layoutParams = params
        
        // 3. Position aktualisieren (Zentrieren)
        // x = (BildschirmBreite - BildBreite) / 2
        // y = (BildschirmHöhe - BildHöhe) / 2
        binding.rotationGridOverlay.x = (screenWidth - calculatedSize) / 2f
        // Centring a square larger than the screen gives negative x and y, for example about −116
        // and −776 for 2400×1080.
        binding.rotationGridOverlay.y = (screenHeight - calculatedSize) / 2f
        
        // Trigger Layout Update
        binding.rotationGridOverlay.requestLayout()
    }

    override fun onPause() {
        super.onPause()
        // onResume registers the sensors again.
        sensorManager.unregisterListener(this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // Measured from the last ACTION_DOWN; only the PanView cases use it.
            val xOffset = (event.x.toInt() - touchStartX)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x.toInt()

                    if (binding.markerLeft.hitTest(event)) {
                        touchMode = TouchMode.MoveMarkerLeft
                    } else if (binding.markerRight.hitTest(event)) {
                        touchMode = TouchMode.MoveMarkerRight
                    } else {
                        touchMode = TouchMode.PanView
                    }
                }

                MotionEvent.ACTION_UP -> {
                    when (touchMode) {
                        // Only a finished pan changes the stored offset; marker drags were saved
                        // during ACTION_MOVE.
                        TouchMode.PanView -> RulerSettings.shared.scrollOffset = RulerSettings.shared.scrollOffset + xOffset
                        else -> {}
                    }
                    touchMode = TouchMode.None
                }

                MotionEvent.ACTION_MOVE -> {
                    val manipulatedMarker: RPMarker? = when (touchMode) {
                        TouchMode.MoveMarkerLeft -> binding.markerLeft
                        TouchMode.MoveMarkerRight -> binding.markerRight
                        TouchMode.PanView -> {
                            // Moves the ruler by the drag distance without storing it, so
                            // ACTION_UP can add the final offset once.
                            positionViews(RulerSettings.shared.scrollOffset + xOffset)
                            null
                        }

                        else -> null
                    }
                    // Nothing more to do for a pan or when no gesture is active.
                    if (manipulatedMarker == null) return true

                    manipulatedMarker.let { mm ->
                        when (MFApplication.getInstance().settings.unitMode) {
                            1 -> {
                                // Pixels from the ruler zero point divided by pixels per cm; at
                                // 400 dpi, 315 px gives 2.0003 cm, which snaps to 2.0.
                                var rawValue = (event.x - RulerSettings.shared.scrollOffset - RulerSettings.shared.centerOffset()) / (RulerSettings.shared.dpi.width / 2.54f)
                                // Snap to 0.1
                                rawValue = (rawValue * 10).roundToInt() / 10f
                                mm.setPhysicalValueCM(rawValue)
                                when (touchMode) {
                                    TouchMode.MoveMarkerLeft -> RulerSettings.shared.markerLeftRawValue = rawValue
                                    TouchMode.MoveMarkerRight -> RulerSettings.shared.markerRightRawValue = rawValue
                                    else -> {}
                                }
                            }

                            2 -> {
                                // Converts to 32nds of an inch; at 400 dpi, 315 px is 25.2, rounds
                                // to 25, and is stored as 25/32 × 2.54 ≈ 1.984 cm.
                                var rawValue = (event.x - RulerSettings.shared.scrollOffset - RulerSettings.shared.centerOffset()) / RulerSettings.shared.dpi.width * 32f
                                // Snap to 1/32 inch, stored in cm
                                rawValue = rawValue.roundToInt() / 32f * 2.54f
                                mm.setPhysicalValueCM(rawValue)
                                when (touchMode) {
                                    TouchMode.MoveMarkerLeft -> RulerSettings.shared.markerLeftRawValue = rawValue
                                    TouchMode.MoveMarkerRight -> RulerSettings.shared.markerRightRawValue = rawValue
                                    else -> {}
                                }
                            }
                            else -> {}
                        }
                    }
                    // Moves the markers and label to the snapped value, not the raw finger
                    // position.
                    positionViews(RulerSettings.shared.scrollOffset)
                }
            }
        }
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Lets content draw under the system bars; the bars come back briefly on a swipe.
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.apply {
                    hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // Pre-API 30 equivalent: immersive sticky full screen with the navigation bar
                // hidden.
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN
                        )
            }
        }
    }

    /**
     * Overridden so that every theme change also updates the shared colours that the ruler, grid
     * and marker views read from ThemeSettings.shared.
     */
    override fun setTheme(resId: Int) {
        super.setTheme(resId)
        this.getTheme()?.apply {
            ThemeSettings.shared.rulerDashColor = ThemeSettings.shared.resolveColor(R.attr.rulerDashColor, this)
            ThemeSettings.shared.rulerTextColor = ThemeSettings.shared.resolveColor(R.attr.rulerTextColor, this)
            ThemeSettings.shared.rotationGridDashColor = ThemeSettings.shared.resolveColor(R.attr.rotationGridDashColor, this)
            ThemeSettings.shared.markerLineStartColor = ThemeSettings.shared.resolveColor(R.attr.markerLineStartColor, this)
        }
    }

    fun toggleThemeTapped(v: View) {
        // Cycles 0 → 1 → 2 → 0; any other stored value resets to 0.
        var currentTheme = MFApplication.getInstance().settings.preferences.getInt("Theme", 0)
        if (currentTheme == 0) {
            currentTheme = 1
        } else if (currentTheme == 1) {
            currentTheme = 2
        } else {
            currentTheme = 0
        }
        MFApplication.getInstance().settings.preferences.edit().putInt("Theme", currentTheme).apply()
        setTheme(ThemeSettings.shared.themeStyle())
        // The new theme only reaches the inflated views after the activity is recreated.
        recreate()
    }

    fun toggleUnitModeTapped(v: View) {
        // Only modes 1 and 2 are switched; any other value leaves the preference unchanged.
        when (MFApplication.getInstance().settings.unitMode) {
            1 -> MFApplication.getInstance().settings.preferences.edit().putInt("rulerMode", 2).apply()
            2 -> MFApplication.getInstance().settings.preferences.edit().putInt("rulerMode", 1).apply()
        }
        binding.rulerView.invalidate()
        // Applies each marker's current centimetre value again after the unit preference has
        // changed.
        binding.markerRight.setPhysicalValueCM(binding.markerRight.currentValueCM)
        binding.markerLeft.setPhysicalValueCM(binding.markerLeft.currentValueCM)
        updateUnitIcon()
        updateDeltaText()
        // Re-layout the rotation grid
        binding.rotationGridOverlay.requestLayout()
    }

    override fun onAdReady(handler: AdManager) {
        // Premium access may have been gained after the request, so a finished ad is dropped
        // instead of shown.
        if (LicenseManager.instance.hasPremiumAccess()) {
            removeAdView()
            return
        }
        adView?.let {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }
    }

    override fun onAdClicked(handler: AdManager) {}
    override fun onAdImpression(handler: AdManager) {}

    override fun onAdDismissed() {
        removeAdView()
    }

    override fun onAdFailed(handler: AdManager) {
        removeAdView()
        // After a failure, tries a fresh ad view 30 seconds later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ loadAd(null) }, 30000)
    }

    private fun removeAdView() {
        // Clearing adView makes the next loadAd create and configure a new view.
        binding.adViewContainer.removeAllViews()
        adView = null
    }

    // -------------------------------------------------------------------------
    // Helper
    // -------------------------------------------------------------------------

    private fun updateUnitIcon() {
        when (MFApplication.getInstance().settings.unitMode) {
            1 -> binding.imageViewUnit.setImageDrawable(getDrawable(R.drawable.ic_unitcm))
            2 -> binding.imageViewUnit.setImageDrawable(getDrawable(R.drawable.ic_unitinches))
        }
    }

    /**
     * copies the measured delta text to the clipboard.
     *
     * @param v the view reference
     */
    fun copyToClipboardTapped(v: View) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The label text is used both as the clip's label and as its content.
        val clipData = ClipData.newPlainText(binding.deltaTextLabel.text, binding.deltaTextLabel.text)
        clipboardManager.setPrimaryClip(clipData)
    }

    // -------------------------------------------------------------------------
    // Sensors
    // -------------------------------------------------------------------------

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    @SuppressLint("SetTextI18n")
    override fun onSensorChanged(event: SensorEvent?) {
        // A null event is ignored.
        val event = event ?: return

        // 1. Yaw rotation from the rotation vector sensor, smoothed with a low-pass filter
        if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            // values[2] is the z component of the rotation vector, run through the same low-pass
            // filter as the accelerometer.
            val pitch = event.values[2] * smoothingFactor + (1f - smoothingFactor) * smoothedPitch
            smoothedPitch = pitch

            // Convert the vector component to degrees
            var targetRotation = asin(pitch.toDouble()).toFloat() * 2 / Math.PI.toFloat() * 180f
            if (yawNeedsReset) {
                // Since the filter starts from 0, the first reading after launch is only 20% of
                // the sample, so the zero point set here may not match the device's actual
                // orientation.
                yawOffset = targetRotation
                yawNeedsReset = false
            }
            var rotation = (targetRotation - yawOffset)

            // Wraps the result into [0, 360), so 10° − 30° shows as 340°.
            if (rotation < 0) rotation += 360f
            if (rotation >= 360f) rotation -= 360f

            binding.rotationGridOverlay.rotation = rotation
            binding.labelYaw.text = String.format("%.1f°", rotation)
        }

        // 2. Opacity (Accelerometer)
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Low-pass filter on the normalized z acceleration
            smoothedAccel = event.values[2] / 9.81f * smoothingFactor + (1 - smoothingFactor) * smoothedAccel

            // Opacity falls from 1.0 (flat) towards 0.0 (steep)
            val alpha = smoothedAccel.pow(6)

            // Set alpha on the container or views.
            binding.rotationGridOverlay.alpha = alpha
            binding.yawContainer.alpha = alpha
            binding.buttonResetYaw.alpha = alpha
            binding.labelYaw.alpha = alpha
        }
    }

    // -------------------------------------------------------------------------
    // Actions
    // -------------------------------------------------------------------------

    fun resetYawTapped(v: View) {
        // The next rotation event records a new zero point.
        yawNeedsReset = true
    }

    fun shareTapped(v: View) {
        ShareHelper.share(this)
    }

    fun showHelpTapped(v: View) {
        val helpIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=YLiqlXGe_vQ"))
        // Starts the view intent only if some app can handle it.
        if (helpIntent.resolveActivity(packageManager) != null) {
            startActivity(helpIntent)
        }
    }

    fun showProtractorTapped(v: View) {
    }

    override fun onAdLeftApp(handler: AdManager) {}
    /**
     * Returns true when it has started a retry with the secondary unit; returns false when there
     * is no current ad view or it already uses a different unit.
     */
    override fun onAdRetryRequested(handler: AdManager): Boolean {
        // If the primary ad unit failed, retry with the secondary one.
        val currentAd = adView
        if (currentAd != null && currentAd.adUnitId == "ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_AD_UNIT") {
            // The old view is removed first so that loadAd builds a new one with the secondary
            // unit id instead of reattaching the old view.
            removeAdView()
            loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_AD_UNIT")
            return true
        }
        return false
    }
}
