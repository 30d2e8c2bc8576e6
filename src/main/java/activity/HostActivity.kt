/*
 * Runs the clinometer or the level screen. It turns each accelerometer event into degrees and
 * feeds it to the instrument view, and keeps that view in step with the stored angle list of the
 * current mode. The mode survives recreation through the "dualMode" entry of the saved state:
 * switchModeTapped flips it and recreates, onSaveInstanceState writes it, and onCreate reads it
 * back to pick the layout. The sensor and licence listeners are taken in onResume and given back
 * in onPause. A new angle goes to the editor screen through MFApplication's sessionHolder and
 * comes back in onActivityResult.
 */
package activity

import android.content.Intent
import android.graphics.PointF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import binding.InstrumentBinding
import com.valnolix.messflex.ActivityEditAngle
import com.valnolix.messflex.ActivityRuler
import com.valnolix.messflex.R
import com.valnolix.messflex.applicationLayer.LicenseManager
import com.valnolix.messflex.applicationLayer.MFApplication
import com.valnolix.messflex.instruments.MFInstrumentView
import com.valnolix.messflex.instruments.MFInstrumentView.InstrumentMode
import kotlin.math.atan2
import model.AngleSettings

/**
 * The launcher: the clinometer (1D) or the level (2D) fed by the accelerometer, with the stored
 * angles of that mode. While shown it hears the licence state.
 */
class HostActivity : AppCompatActivity(), SensorEventListener, MFInstrumentView.SelectionListener,
    LicenseManager.StateListener {

    /**
     * Set in onCreate and used by every later callback, so nothing may touch it before onCreate
     * has run.
     */
    private lateinit var binding: InstrumentBinding
    private lateinit var sensorManager: SensorManager
    /**
     * Picks the visible views, the sensor formula and which stored list angleList() returns; it
     * changes only through saved state and switchModeTapped.
     */
    private var mode = InstrumentMode.MODE_1D
    /**
     * The last reading in degrees. It stays (0, 0) until the first sensor event, so an angle added
     * before then stores zeros.
     */
    private var reading = PointF(0f, 0f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle on a fresh start, or a saved false, keeps the 1D default. After recreate()
        // the flipped mode written by onSaveInstanceState comes back here.
        if (savedInstanceState?.getBoolean("dualMode") == true) {
            mode = InstrumentMode.MODE_2D
        }
        binding = InstrumentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val dualMode = mode == InstrumentMode.MODE_2D
        // 2D hides the clinometer dials and texts and shows the flat view with its two axis texts;
        // 1D does the reverse. The mode button is labelled with the other mode, the one a tap
        // switches to.
        for (view in listOf(binding.tiltDial, binding.secondaryDial, binding.overlayDial, binding.deltaIndicator,
                binding.angleText, binding.referenceText, binding.deviationText)) {
            view.visibility = if (dualMode) View.GONE else View.VISIBLE
        }
        for (view in listOf(binding.flatView, binding.angleXText, binding.angleYText)) {
            view.visibility = if (dualMode) View.VISIBLE else View.GONE
        }
        binding.buttonMode.setText(if (dualMode) R.string.buttonClinometer else R.string.buttonLevel)

        // The view is attached with this activity as its selection listener, then cleared and
        // filled with the stored angles of the current mode, so it shows the same list that
        // angleList() returns.
        binding.instrumentView.attach(this, binding, mode, this)
        binding.instrumentView.reset()
        angleList().forEach { binding.instrumentView.addAngle(it) }
        // Only fetched here; registration waits for onResume, which follows onCreate.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        // The licence manager holds a single listener, so this screen claims it while shown.
        LicenseManager.instance.listener = this
        // Without an accelerometer nothing is registered and reading stays (0, 0).
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
        // The listener is cleared only if it is still this screen, so a screen that has taken it
        // since keeps it.
        if (LicenseManager.instance.listener === this) {
            LicenseManager.instance.listener = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("dualMode", mode == InstrumentMode.MODE_2D)
    }

    /** 1D: the device's turn in the screen plane; 2D: its tilt about the y and x axes; in degrees. */
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // In 1D, atan2(x, y) measures the turn from upright: upright (x 0, y 9.81) gives 0°, lying
        // on its side (x 9.81, y 0) gives 90°. The second coordinate is unused and set to 0.
        reading = if (mode == InstrumentMode.MODE_1D) {
            PointF(Math.toDegrees(atan2(x, y).toDouble()).toFloat(), 0f)
        } else {
            // In 2D each axis is measured against z: flat on a table (x 0, y 0, z 9.81) gives (0°,
            // 0°), and x equal to z gives 45° on the first axis.
            PointF(Math.toDegrees(atan2(x, z).toDouble()).toFloat(), Math.toDegrees(atan2(y, z).toDouble()).toFloat())
        }
        binding.instrumentView.updateAngle(reading, true)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the press is passed to the instrument view; the return value is always the default
        // handling's.
        if (event.action == MotionEvent.ACTION_DOWN) {
            binding.instrumentView.handleTouch(event)
        }
        return super.onTouchEvent(event)
    }

    /** Redraws the texts for the new selection. */
    override fun onSelectionChanged(newSelection: AngleSettings?, sender: MFInstrumentView) {
        // The remove button works only while an angle is selected; a null selection disables it.
        binding.buttonRemoveAngle.isEnabled = newSelection != null
        // Redrawing with the last reading updates the texts at once instead of at the next sensor
        // event.
        sender.reset()
        sender.updateAngle(reading, true)
    }

    fun openRulerTapped(v: View) {
        startActivity(Intent(this, ActivityRuler::class.java))
    }

    fun addAngleTapped(v: View) {
        // The draft holds its own PointF copied from reading, so later sensor events, which
        // replace reading, do not change it.
        MFApplication.instance.sessionHolder =
            AngleSettings(mode == InstrumentMode.MODE_2D, getString(R.string.newAngleName), PointF(reading.x, reading.y))
        startActivityForResult(Intent(this, ActivityEditAngle::class.java), EDIT_ANGLE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val angle = MFApplication.instance.sessionHolder
        // The angle is kept only for the EDIT_ANGLE request with result code 9 and a non-null
        // holder; any other result leaves the list and the view as they were.
        if (requestCode == EDIT_ANGLE && resultCode == 9 && angle != null) {
            // The list and the view both get the angle, so they stay in step.
            angleList().add(angle)
            binding.instrumentView.addAngle(angle)
        }
    }

    fun removeAngleTapped(v: View) {
        // With no selection there is nothing to remove.
        val angle = binding.instrumentView.selectedAngle ?: return
        angleList().remove(angle)
        binding.instrumentView.removeAngle(angle)
    }

    fun switchModeTapped(v: View) {
        // The flipped value reaches the new instance through onSaveInstanceState, and onCreate
        // rebuilds the layout for it.
        mode = if (mode == InstrumentMode.MODE_1D) InstrumentMode.MODE_2D else InstrumentMode.MODE_1D
        recreate()
    }

    private fun angleList(): MutableList<AngleSettings> {
        val settings = MFApplication.getInstance().settings
        // Returns the list held by settings, not a copy, so add and remove change the stored list
        // of that mode.
        return if (mode == InstrumentMode.MODE_2D) settings.angleList2D else settings.angleList1D
    }

    /**
     * Each licence callback becomes a short toast with the state, the result or the SKU.
     */
    override fun onStateChanged(state: LicenseManager.LicenseState) = tell(getString(R.string.licenseState, state.name))

    override fun onUnlockSucceeded() = tell(getString(R.string.unlockSucceeded))

    override fun onUnlockFailed() = tell(getString(R.string.unlockFailed))

    override fun onPendingCleared() = tell(getString(R.string.pendingCleared))

    override fun onSkuUnlocked(sku: String) = tell(getString(R.string.skuUnlocked, sku))

    /**
     * runOnUiThread lets the toast be shown whichever thread the callback arrives on.
     */
    private fun tell(message: String) = runOnUiThread {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private companion object {
        /**
         * Matched in onActivityResult to tell the editor's result from any other.
         */
        const val EDIT_ANGLE = 1
    }
}
