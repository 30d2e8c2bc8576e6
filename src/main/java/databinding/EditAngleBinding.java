/*
 * Holds the views of the angle editor: the name field, the value text and the keypad, sign, save
 * and cancel buttons. Unlike the other bindings here, it has no inflate method and looks nothing
 * up itself. Whoever builds it must find every view and pass it to the public constructor, which
 * stores each one as given.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The views of activity_edit_angle, looked up by ActivityEditAngle.
 */
public final class EditAngleBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final TextInputEditText angleName;
    public final TextView angleValue;
    public final Button button10;
    public final Button button11;
    public final Button button13;
    public final Button button14;
    public final Button button19;
    public final Button button2;
    public final Button button32;
    public final Button button39;
    public final Button button6;
    public final Button button7;
    public final Button button8;
    public final Button button9;
    public final Button buttonCancel;
    public final Button buttonMinus;
    public final Button buttonSave;

    /**
     * No argument is checked, so any view passed in, null included, is stored as it is.
     */
    public EditAngleBinding(ConstraintLayout root, TextInputEditText angleName, TextView angleValue,
                            Button button10, Button button11, Button button13, Button button14,
                            Button button19, Button button2, Button button32, Button button39,
                            Button button6, Button button7, Button button8, Button button9,
                            Button buttonCancel, Button buttonMinus, Button buttonSave) {
        this.root = root;
        this.angleName = angleName;
        this.angleValue = angleValue;
        this.button10 = button10;
        this.button11 = button11;
        this.button13 = button13;
        this.button14 = button14;
        this.button19 = button19;
        this.button2 = button2;
        this.button32 = button32;
        this.button39 = button39;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.buttonCancel = buttonCancel;
        this.buttonMinus = buttonMinus;
        this.buttonSave = buttonSave;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the root passed to the constructor.
        return root;
    }
}
