/*
 * Lets the user enter one angle, or a pair of angles in dual mode, on an on-screen keypad, and
 * writes the result back to `MFApplication.instance.sessionHolder`. `onCreate` splits the session
 * angle into whole part, one tenth digit and sign inside an `EditState`. Each key tap goes from
 * `keyPadButtonTapped` to a `CalcCommand`, and then to `handleCommand`, which changes that state
 * and calls `updateDisplay` to redraw the text and the button states. The `TextWatcher` callbacks
 * copy the typed name into the same state. Save builds a new `AngleSettings` from the state and
 * replaces the session, while cancel leaves the session alone.
 */
package com.valnolix.messflex

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.valnolix.messflex.applicationLayer.MFApplication
import databinding.EditAngleBinding
import kotlin.math.abs
import kotlin.math.floor
import model.AngleSettings

class ActivityEditAngle : AppCompatActivity(), TextWatcher {

    /**
     * Only the digit commands' values are read, and they are appended in `handleCommand`; clear,
     * comma and minus carry 0.0, which is never used.
     */
    enum class CalcCommand(val value: Double) {
        Command0(0.0),
        Command1(1.0),
        Command2(2.0),
        Command3(3.0),
        Command4(4.0),
        Command5(5.0),
        Command6(6.0),
        Command7(7.0),
        Command8(8.0),
        Command9(9.0),
        CommandClear(0.0),
        CommandComma(0.0),
        CommandMinus(0.0);
    }

    /**
     * The tag strings are the ones `keyPadButtonTapped` matches against each keypad button's view
     * tag.
     */
    enum class KeyPadKey(val tag: String) {
        Number0(tag = "0"),
        Number1(tag = "1"),
        Number2(tag = "2"),
        Number3(tag = "3"),
        Number4(tag = "4"),
        Number5(tag = "5"),
        Number6(tag = "6"),
        Number7(tag = "7"),
        Number8(tag = "8"),
        Number9(tag = "9"),
        Comma(tag = "10"),
        PlusMinus(tag = "11"),
        Clear(tag = "12");
    }

    /**
     * Each component of the angle is held as a whole part, a flag saying the whole part is
     * finished, a single tenth stored as digit/10, and a sign. Dual mode adds a second component.
     */
    class EditState {
        var dualMode: Boolean = false

        var value1: Double? = null
        /**
         * Set once the whole part is closed, either by a comma or by a digit that cannot be
         * appended. From then on, digits go to `fraction1`.
         */
        var value1Entered: Boolean = false
        var fraction1: Double? = null
        var negative1: Boolean = false

        var value2: Double? = null
        var value2Entered: Boolean = false
        var fraction2: Double? = null
        var negative2: Boolean = false

        var text: String = ""

        /**
         * Leaves `dualMode` and `text` as they are, so the mode and the name survive a clear or an
         * automatic restart of entry.
         */
        fun reset() {
            negative1 = false
            value1 = null
            value1Entered = false
            fraction1 = null

            negative2 = false
            value2 = null
            value2Entered = false
            fraction2 = null
        }

        /**
         * A component is complete only once its tenth digit is set as well, so an entry like "12."
         * still counts as in progress.
         */
        fun isFirstComplete() = value1 != null && value1Entered && fraction1 != null

        fun isSecondComplete() = value2 != null && value2Entered && fraction2 != null
    }

    private lateinit var binding: EditAngleBinding
    /**
     * Stays null while no session exists and no key has been pressed; `updateDisplay` then shows
     * placeholders.
     */
    private var editState: EditState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = layoutInflater.inflate(R.layout.activity_edit_angle, null, false)
        // id of the view that could not be found, for the error message
        var missingId = R.id.angleName
        // Each lookup exits the block with null at the first missing view, so the elvis below
        // throws with the resource name of that view.
        binding = run {
            val angleName = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.angleName)
                ?: return@run null
            missingId = R.id.angleValue
            val angleValue = ViewBindings.findChildViewById<TextView>(view, R.id.angleValue)
                ?: return@run null
            missingId = R.id.button10
            val button10 = ViewBindings.findChildViewById<Button>(view, R.id.button10)
                ?: return@run null
            missingId = R.id.button11
            val button11 = ViewBindings.findChildViewById<Button>(view, R.id.button11)
                ?: return@run null
            missingId = R.id.button13
            val button13 = ViewBindings.findChildViewById<Button>(view, R.id.button13)
                ?: return@run null
            missingId = R.id.button14
            val button14 = ViewBindings.findChildViewById<Button>(view, R.id.button14)
                ?: return@run null
            missingId = R.id.button19
            val button19 = ViewBindings.findChildViewById<Button>(view, R.id.button19)
                ?: return@run null
            missingId = R.id.button2
            val button2 = ViewBindings.findChildViewById<Button>(view, R.id.button2)
                ?: return@run null
            missingId = R.id.button32
            val button32 = ViewBindings.findChildViewById<Button>(view, R.id.button32)
                ?: return@run null
            missingId = R.id.button39
            val button39 = ViewBindings.findChildViewById<Button>(view, R.id.button39)
                ?: return@run null
            missingId = R.id.button6
            val button6 = ViewBindings.findChildViewById<Button>(view, R.id.button6)
                ?: return@run null
            missingId = R.id.button7
            val button7 = ViewBindings.findChildViewById<Button>(view, R.id.button7)
                ?: return@run null
            missingId = R.id.button8
            val button8 = ViewBindings.findChildViewById<Button>(view, R.id.button8)
                ?: return@run null
            missingId = R.id.button9
            val button9 = ViewBindings.findChildViewById<Button>(view, R.id.button9)
                ?: return@run null
            missingId = R.id.buttonCancel
            val buttonCancel = ViewBindings.findChildViewById<Button>(view, R.id.buttonCancel)
                ?: return@run null
            missingId = R.id.buttonMinus
            val buttonMinus = ViewBindings.findChildViewById<Button>(view, R.id.buttonMinus)
                ?: return@run null
            missingId = R.id.buttonSave
            val buttonSave = ViewBindings.findChildViewById<Button>(view, R.id.buttonSave)
                ?: return@run null
            EditAngleBinding(
                view as ConstraintLayout,
                angleName,
                angleValue,
                button10,
                button11,
                button13,
                button14,
                button19,
                button2,
                button32,
                button39,
                button6,
                button7,
                button8,
                button9,
                buttonCancel,
                buttonMinus,
                buttonSave
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        setContentView(view)

        // On API 30 and later the insets controller hides both bars, and a swipe shows them only
        // for a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        // Splits the stored angle, for example x = -12.3f, into negative1 = true, value1 = 12.0
        // and fraction1 ≈ 0.3. The value is slightly off because of float-to-double conversion,
        // but it still displays as tenth digit 3.
        val application = MFApplication.instance
        val session = application.sessionHolder
        if (session != null) {
            editState = EditState()
            editState?.text = session.text
            editState?.dualMode = session.dualMode
            editState?.negative1 = session.angle.x < 0f
            editState?.value1 = floor(abs(session.angle.x)).toDouble()
            // Marking the loaded parts entered and complete means the first key typed resets the
            // state and starts a fresh entry instead of appending to the loaded angle.
            editState?.value1Entered = true
            editState?.fraction1 =
                abs(session.angle.x).toDouble() - floor(abs(session.angle.x)).toDouble()
            if (session.dualMode) {
                editState?.negative2 = session.angle.y < 0f
                editState?.value2 = floor(abs(session.angle.y)).toDouble()
                editState?.value2Entered = true
                editState?.fraction2 =
                    abs(session.angle.y).toDouble() - floor(abs(session.angle.y)).toDouble()
            }
        }
        // Keeps `editState.text` in step with the name field through `afterTextChanged`.
        binding.angleName.addTextChangedListener(this)


        // This overrides the fixed landscape set at the start of `onCreate`. Sensor landscape lets
        // the screen flip between the two landscape directions.
        requestedOrientation = if (MFApplication.instance.settings.isAlwaysLandscapeMode) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    public override fun onResume() {
        super.onResume()
        // Redraws from the current state every time the activity comes to the front.
        updateDisplay()
    }

    fun keyPadButtonTapped(v: View) {
        // A view without a tag gives the string "null", which matches no case and is ignored like
        // any other unknown tag.
        val tag = v.tag.toString()
        val command: CalcCommand =
            when (tag) {
                "0" -> CalcCommand.Command0
                "1" -> CalcCommand.Command1
                "2" -> CalcCommand.Command2
                "3" -> CalcCommand.Command3
                "4" -> CalcCommand.Command4
                "5" -> CalcCommand.Command5
                "6" -> CalcCommand.Command6
                "7" -> CalcCommand.Command7
                "8" -> CalcCommand.Command8
                "9" -> CalcCommand.Command9
                "10" -> CalcCommand.CommandComma
                "11" -> CalcCommand.CommandMinus
                "12" -> CalcCommand.CommandClear
                else -> return
            }

        handleCommand(command)
    }

    /**
     * Carries out one keypad command on the state, then redraws. Clear returns early, and when no
     * state exists it only redraws the placeholders.
     */
    fun handleCommand(command: CalcCommand) {

        if (command == CalcCommand.CommandClear) {
            editState?.reset()
            updateDisplay()
            return
        }
        // State is created on the first key press, so entry also works when no session was loaded.
        // A name typed before it is kept.
        val state = editState ?: EditState().also { it.text = binding.angleName.text.toString(); editState = it }
        // remove old data
        if (state.isFirstComplete()) {
            // Once the entry is complete, the next key starts over. Single mode resets as soon as
            // the first component is complete; dual mode waits until the second is complete too,
            // so typing can continue into the second half.
            if (state.dualMode) {
                if (state.isSecondComplete()) {
                    state.reset()
                }
            } else {
                state.reset()
            }
        }

        // The comma closes the whole part of the first unfinished component. A comma typed before
        // any digit gives a whole part of 0, so "," then "5" becomes 0.5°.
        if (command == CalcCommand.CommandComma) {
            if (!state.isFirstComplete()) {
                if (state.value1 == null) {
                    state.value1 = 0.0
                }
                state.value1Entered = true
            } else {
                if (state.dualMode) {
                    if (state.value2 == null) {
                        state.value2 = 0.0
                    }
                    state.value2Entered = true
                }
            }
        }

        // The sign toggles only in dual mode, and only for the component still being typed; in
        // single mode the minus command changes nothing. The button is also disabled there.
        if (command == CalcCommand.CommandMinus) {
            if (state.dualMode) {
                if (!state.isFirstComplete()) {
                    state.negative1 = !state.negative1
                } else {
                    if (!state.isSecondComplete()) {
                        state.negative2 = !state.negative2
                    }
                }
            }
        }

        if (command in listOf(
                CalcCommand.Command0,
                CalcCommand.Command1,
                CalcCommand.Command2,
                CalcCommand.Command3,
                CalcCommand.Command4,
                CalcCommand.Command5,
                CalcCommand.Command6,
                CalcCommand.Command7,
                CalcCommand.Command8,
                CalcCommand.Command9,
            )
        ) {

            // The upper limit for a whole part: 15 for each half in dual mode, 360 for a single
            // angle.
            val max = if (state.dualMode) 15.0 else 360.0

            val number = command.value

            if (!state.isFirstComplete()) {
                if (!state.value1Entered) {
                    state.value1?.let {
                        // A digit is appended while the result stays within max and the current
                        // value is not 0. Otherwise it becomes the tenth and closes the whole
                        // part. Example in single mode: 3, 6, 1 gives 3, then 36, then 361 > 360,
                        // so the entry ends as 36.1°. Likewise, 0 then 5 gives 0.5°.
                        if ((it * 10 + number) <= max && it != 0.0) {
                            state.value1 = it * 10 + number
                        } else {
                            state.value1Entered = true;
                            state.fraction1 = number / 10
                            return@let
                        }
                    } ?: run {
                        state.value1 = number
                    }
                } else {
                    // After the whole part is entered, a digit sets the single tenth, which
                    // completes the component.
                    state.fraction1 = number / 10
                }
            } else {
                // This branch is reached only when the first component is complete. In single mode
                // that state was already reset above, so only dual mode gets here, filling the
                // second component with the same rules.
                if (state.dualMode) {
                    if (!state.isSecondComplete()) {
                        if (!state.value2Entered) {
                            state.value2?.let {
                                if ((it * 10 + number) <= max && it != 0.0) {
                                    state.value2 = it * 10 + number
                                } else {
                                    state.value2Entered = true;
                                    state.fraction2 = number / 10
                                    return@let
                                }
                            } ?: run {
                                state.value2 = number
                            }
                        } else {
                            state.fraction2 = number / 10
                        }
                    }
                }
            }
        }

        updateDisplay()
    }

    /**
     * Builds text such as "-12.3°", or "12.3° | 4._°" in dual mode. Missing parts show "_". The
     * whole part is rounded to no decimals, and the tenth is shown as fraction × 10.
     */
    private fun updateDisplay() {
        val state = editState
        if (state != null) {
            var display =
                (if (state.negative1) "-" else "") + (state.value1?.let {
                    String.format(
                        "%1.0f",
                        it
                    )
                } ?: "_")
            display += "."
            display += state.fraction1?.let { String.format("%1.0f°", (it * 10)) } ?: "_°"

            var displayExtra: String = ""
            if (state.dualMode) {
                displayExtra =
                    " | " + (if (state.negative2) "-" else "") + (state.value2?.let {
                        String.format(
                            "%1.0f",
                            it
                        )
                    } ?: "_")
                displayExtra += "."
                displayExtra +=
                    state.fraction2?.let { String.format("%1.0f°", (it * 10)) } ?: "_°"
            }

            // `setText` fires the `TextWatcher`, which writes the same string back into
            // `state.text`.
            binding.angleName.setText(state.text, TextView.BufferType.EDITABLE)
            binding.angleValue.text = display + displayExtra

            // Save only needs the whole part or parts; a missing tenth just adds nothing to the
            // saved value.
            if (state.dualMode) {
                binding.buttonSave.isEnabled = state.value1 != null && state.value2 != null
            } else {
                binding.buttonSave.isEnabled = state.value1 != null
            }

            // Minus is enabled only in dual mode, which matches `handleCommand` ignoring the
            // command otherwise.
            binding.buttonMinus.isEnabled = state.dualMode

            return
        }
        // The placeholder name triggers `afterTextChanged` too, but with no state nothing is
        // stored.
        binding.angleName.setText("- - -", TextView.BufferType.EDITABLE)
        binding.angleValue.text = "- - -"
        binding.buttonSave.isEnabled = false
    }

    /**
     * Rebuilds the angle as whole part + tenth, negated if the sign is set. For example, 12, 0.3
     * and negative give -12.3f. The y value is filled only in dual mode.
     */
    fun saveAndCloseDialogTapped(v: View) {
        val state = editState
        if (state != null) {
            val angle = AngleSettings()
            state.value1?.let {
                angle.angle.x = it.toFloat()
            }
            state.fraction1?.let {
                angle.angle.x += it.toFloat()
            }
            if (state.negative1) {
                angle.angle.x *= -1
            }
            if (state.dualMode) {
                state.value2?.let {
                    angle.angle.y = it.toFloat()
                }
                state.fraction2?.let {
                    angle.angle.y += it.toFloat()
                }
                if (state.negative2) {
                    angle.angle.y *= -1
                }
            }
            angle.text = state.text.trim()
            // The mode is copied from the existing session rather than from `state.dualMode`.
            // Without a session, the `AngleSettings` default remains.
            MFApplication.instance.sessionHolder?.let {
                angle.dualMode = it.dualMode
            }


            MFApplication.instance.sessionHolder = angle
        }
        // Result code 9 is set whether or not a state existed to store.
        setResult(9, null)
        finish()
    }

    fun closeDialogTapped(v: View) {
        // Ends without touching the session, using a different result code from save.
        setResult(8, null)
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Without a state, the typed name is not kept here; it is picked up when the first key press
     * creates the state.
     */
    override fun afterTextChanged(s: Editable?) {
        editState?.text = s.toString()
    }
}
