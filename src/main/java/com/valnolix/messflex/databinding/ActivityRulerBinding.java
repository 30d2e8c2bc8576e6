/*
 * Holds the views of the activity_ruler layout: the ruler scale, the two markers with their texts,
 * the dashed line, the yaw controls and the ad container. inflate builds the layout without a
 * parent, and the private constructor then finds each view by id once. The screen using it reads
 * the public fields and passes getRoot() on as its content.
 */
package com.valnolix.messflex.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnolix.messflex.R;
import com.valnolix.messflex.camera.MFGridView;
import com.valnolix.messflex.ruler.RPDashLineView;
import com.valnolix.messflex.ruler.RPMarker;
import com.valnolix.messflex.ruler.RPRulerView;

/**
 * The views of activity_ruler that ActivityRuler uses.
 */
public final class ActivityRulerBinding implements ViewBinding {
    /**
     * The layout's top view, given out by getRoot.
     */
    private final ConstraintLayout root;
    public final FrameLayout adViewContainer;
    public final Button buttonClinometer;
    public final Button buttonResetYaw;
    public final RPDashLineView dashLineView;
    public final TextView deltaTextLabel;
    public final ImageView imageViewUnit;
    public final TextView labelYaw;
    public final RPMarker markerLeft;
    public final TextView markerLeftTextView;
    public final RPMarker markerRight;
    public final TextView markerRightTextView;
    public final MFGridView rotationGridOverlay;
    public final RPRulerView rulerView;
    public final LinearLayout yawContainer;

    /**
     * Every lookup runs once here; a view missing from the layout leaves its field null.
     */
    private ActivityRulerBinding(ConstraintLayout root) {
        this.root = root;
        adViewContainer = root.findViewById(R.id.adViewContainer);
        buttonClinometer = root.findViewById(R.id.buttonClinometer);
        buttonResetYaw = root.findViewById(R.id.buttonResetYaw);
        dashLineView = root.findViewById(R.id.dashLineView);
        deltaTextLabel = root.findViewById(R.id.deltaTextLabel);
        imageViewUnit = root.findViewById(R.id.imageViewUnit);
        labelYaw = root.findViewById(R.id.labelYaw);
        markerLeft = root.findViewById(R.id.markerLeft);
        markerLeftTextView = root.findViewById(R.id.markerLeftTextView);
        markerRight = root.findViewById(R.id.markerRight);
        markerRightTextView = root.findViewById(R.id.markerRightTextView);
        rotationGridOverlay = root.findViewById(R.id.rotationGridOverlay);
        rulerView = root.findViewById(R.id.rulerView);
        yawContainer = root.findViewById(R.id.yawContainer);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ActivityRulerBinding inflate(LayoutInflater inflater) {
        // The view is inflated unattached; the cast needs a ConstraintLayout at the top of
        // activity_ruler.
        return new ActivityRulerBinding((ConstraintLayout) inflater.inflate(R.layout.activity_ruler, null, false));
    }
}
