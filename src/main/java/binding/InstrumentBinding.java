/*
 * Holds the views of the activity_host layout, each looked up once by id when the layout is
 * inflated. HostActivity reads these fields to show one mode's views and hide the other's, to
 * attach the instrument view and to set the button states. The constructor is private, so inflate
 * is the only way to build one. The root comes back detached, and the caller must make it the
 * content view.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnolix.messflex.R;
import com.valnolix.messflex.instruments.MFDiscViewMain;
import com.valnolix.messflex.instruments.MFDiscViewPrecision;
import com.valnolix.messflex.instruments.MFDiscViewSpan;
import com.valnolix.messflex.instruments.MFFlatView;
import com.valnolix.messflex.instruments.MFInstrumentView;
import com.valnolix.messflex.instruments.MFTiltView;

/**
 * The views of activity_host: the instrument with its dials and texts, and the buttons whose
 * state the screen sets.
 */
public final class InstrumentBinding implements ViewBinding {
    /**
     * The layout's top view, handed out by getRoot.
     */
    private final ConstraintLayout root;
    public final MFInstrumentView instrumentView;
    public final MFFlatView flatView;
    public final MFDiscViewMain tiltDial;
    public final MFDiscViewPrecision overlayDial;
    public final MFDiscViewSpan deltaIndicator;
    public final MFTiltView secondaryDial;
    public final TextView angleText;
    public final TextView referenceText;
    public final TextView deviationText;
    public final TextView angleXText;
    public final TextView angleYText;
    public final LinearLayout selectionGroup;
    public final TextView selectedXText;
    public final TextView selectedYText;
    public final Button buttonRemoveAngle;
    public final Button buttonMode;

    /**
     * Each field is found by its id under root; findViewById gives null for an id that the layout
     * lacks, and that null is stored as it is.
     */
    private InstrumentBinding(ConstraintLayout root) {
        this.root = root;
        instrumentView = root.findViewById(R.id.instrumentView);
        flatView = root.findViewById(R.id.flatView);
        tiltDial = root.findViewById(R.id.tiltDial);
        overlayDial = root.findViewById(R.id.overlayDial);
        deltaIndicator = root.findViewById(R.id.deltaIndicator);
        secondaryDial = root.findViewById(R.id.secondaryDial);
        angleText = root.findViewById(R.id.angleText);
        referenceText = root.findViewById(R.id.referenceText);
        deviationText = root.findViewById(R.id.deviationText);
        angleXText = root.findViewById(R.id.angleXText);
        angleYText = root.findViewById(R.id.angleYText);
        selectionGroup = root.findViewById(R.id.selectionGroup);
        selectedXText = root.findViewById(R.id.selectedXText);
        selectedYText = root.findViewById(R.id.selectedYText);
        buttonRemoveAngle = root.findViewById(R.id.buttonRemoveAngle);
        buttonMode = root.findViewById(R.id.buttonMode);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static InstrumentBinding inflate(LayoutInflater inflater) {
        // The null parent with attachToRoot false leaves the root attached nowhere until the
        // caller sets it. The cast needs the layout's top element to be a ConstraintLayout.
        return new InstrumentBinding((ConstraintLayout) inflater.inflate(R.layout.activity_host, null, false));
    }
}
