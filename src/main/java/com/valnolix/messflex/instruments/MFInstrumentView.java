/*
 * Hosts the angle markers over the bound dials and turns each new angle reading into dial
 * rotations, label texts, marker positions and audio feedback values. attach must run first: it
 * stores the binding, picks 1D or 2D mode, sizes the dials from the screen's smaller side and
 * creates that mode's own marker. updateAngle then compares each reading with a reference, which
 * is the selected angle or, in 1D, the nearest multiple of 45°, and writes the distance into the
 * static Feedback fields. Stored angles get markers through addAngle, and touches select among
 * them, reporting to the SelectionListener.
 */
package com.valnolix.messflex.instruments;

import activity.HostActivity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import model.AngleSettings;

import binding.InstrumentBinding;

import com.valnolix.messflex.R;

import feedback.Feedback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MFInstrumentView extends FrameLayout {

    // fields
    // general
    public enum InstrumentMode {
        MODE_1D, MODE_2D
    }
    public InstrumentMode mainMode;
    public InstrumentBinding hostActivityBinding;

    public PointF currentAngle = new PointF(0f,0f);
    /**
     * The last-drawn values let updateAngle skip tiny changes. smoothingFactor is the weight each
     * new 1D deviation gets in the running average smoothedDeviation.
     */
    public float previousValue, lastAngleX, lastLabelRotation, smoothingFactor = 0.08f;
    public float lastAngle2DX, lastAngle2DY;
    public String textBuffer;
    public final String cardinalLabel;

    // delta
    public PointF deviation;
    public float smoothedDeviation;

    /**
     * Each is created by attach only for its own mode. Neither is put in markers, so touches never
     * select them and onLayout does not reposition them.
     */
    public AngleMarker current2DMarker;
    public AngleMarker precisionMarker;

    // selection
    public AngleSettings selectedAngle;
    /**
     * Markers for stored angles, added by addAngle and removed by removeAngle. List order decides
     * touch hits where markers overlap: the last one hit wins.
     */
    public List<AngleMarker> markers = new ArrayList<>();
    public SelectionListener delegate;
    public interface SelectionListener {
        public void onSelectionChanged(AngleSettings newSelection, MFInstrumentView sender);
    }

    // computed helpers
    private boolean getAngleIsSelected() {
        return (selectedAngle != null);
    }
    /**
     * In 1D without a selection, 50° gives round(1.11)·45 = 45° and 70° gives round(1.56)·45 =
     * 90°. In 2D the selected angle's own PointF is returned, not a copy, and with no selection
     * the reference is the origin.
     */
    private PointF getReferenceAngle() {
        //RoundOff reference angle to the nearest primary/secondary degree if no angle is selected
        switch(mainMode) {
            case MODE_1D:
                float value;
                if (getAngleIsSelected()) {
                    value = selectedAngle.angle.x;
                } else {
                    value = (float)Math.round(currentAngle.x/45)*45;
                }
                PointF vector = new PointF();
                vector.x = value; vector.y = 0f;
                return vector;
            case MODE_2D:
                if (getAngleIsSelected()) {
                    return selectedAngle.angle;
                } else {
                    return new PointF(0f, 0f);
                }
            default:
                return new PointF(0f, 0f);
        }
    }

    /**
     * Matches by reference identity, not equals, so only the exact AngleSettings object given to
     * addAngle finds its marker; returns null when there is none.
     */
    public final AngleMarker findMarker(AngleSettings angle) {
        for (AngleMarker marker : markers) {
            if (marker.settings == angle)
                return marker;
        }
        return null;
    }

    /**
     * Starts in 1D mode. The binding stays null until attach, so updateAngle, createMarker and
     * positionMarker need attach to have run.
     */
    public MFInstrumentView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mainMode = InstrumentMode.MODE_1D;
        this.currentAngle = new PointF(0f, 0f);
        this.smoothingFactor = 0.08f;
        this.markers = new ArrayList<>();

        this.deviation = new PointF(0f, 0f);
        this.cardinalLabel = getContext().getString(R.string.labelCardinalAngle);
    }

    public final void attach(HostActivity hostActivity, InstrumentBinding instrumentBinding,
                           InstrumentMode mode, SelectionListener delegate) {

        setHostActivityBinding(instrumentBinding);

        mainMode = mode;
        this.delegate = delegate;

        // Uses the current window bounds on API 30 and newer and the display's real size below
        // that. Only the smaller side is kept, so dial sizes match in portrait and landscape.
        Size screenSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = hostActivity.getWindowManager().getCurrentWindowMetrics();
            screenSize = new Size(metrics.getBounds().width(), metrics.getBounds().height());
        } else {
            Display display = hostActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            screenSize = new Size(size.x, size.y);
        }
        float screenDiameter = Math.min(screenSize.getWidth(), screenSize.getHeight());

        switch (mainMode) {
            // On a 1080×2400 screen the tilt and secondary dials get width 270 and inset 15, the
            // overlay dial starts at inset 285 with width 135, and the delta indicator copies the
            // overlay. The tilt dial must be set before the overlay reads it.
            case MODE_1D:
                getHostActivityBinding().tiltDial.setDiscInset(15f);
                getHostActivityBinding().tiltDial.setDiscWidth(screenDiameter*0.25f);

                getHostActivityBinding().overlayDial.setDiscInset(getHostActivityBinding().tiltDial.getDiscInset() + getHostActivityBinding().tiltDial.getDiscWidth());
                getHostActivityBinding().overlayDial.setDiscWidth(0.5f * (screenDiameter*0.25f));

                getHostActivityBinding().deltaIndicator.setInset(getHostActivityBinding().overlayDial.getDiscInset());
                getHostActivityBinding().deltaIndicator.setDiscWidth(getHostActivityBinding().overlayDial.getDiscWidth());

                getHostActivityBinding().secondaryDial.setDiscInset(15f);
                getHostActivityBinding().secondaryDial.setDiscWidth(screenDiameter*0.25f);

                // Fully opaque instead of createMarker's 0.5 default; its angle is rewritten on
                // each 1D redraw.
                precisionMarker = createMarker(new AngleSettings( false, "precisionMarker", new PointF()), 3);
                precisionMarker.setAlpha(1f);

                break;
            case MODE_2D:
                current2DMarker = createMarker(new AngleSettings(true, "current2DMarker", new PointF()), 4);
                current2DMarker.setAlpha(1f);
                break;
        }
    }

    /**
     * 999 is far from any reading, so the next updateAngle passes every change threshold and
     * redraws all labels and rotations.
     */
    public final void reset() {
        previousValue = 999f;
        lastAngleX = 999f;
        lastLabelRotation = 999f;
        lastAngle2DX = 999f;
        lastAngle2DY = 999f;
    }

    /**
     * settingsChanged only picks full or dimmed (0.6) text alpha. In 1D the deviation is wrapped
     * into [-180, 180]: a reading of 350° against a reference of 0° gives 350, then 350 − 360 =
     * −10.
     */
    public final void updateAngle(@NonNull PointF value, boolean settingsChanged) {
        // store values for delta arrow
        switch (mainMode) {
            case MODE_1D:
                currentAngle = value;
                float deltaAngle = value.x - getReferenceAngle().x;
                if (deltaAngle < -180f) {
                    deltaAngle += 360f;
                } else if (deltaAngle > 180f) {
                    deltaAngle -= 360f;
                }
                deviation = new PointF(deltaAngle, 0f);

                // Dial, markers and texts are redrawn only when x moved more than 0.05° since the
                // last redraw; the smoothing below runs on every call.
                float angleDiff = Math.abs(value.x - lastAngleX);
                if (angleDiff > 0.05f) {
                    lastAngleX = value.x;

                    getHostActivityBinding().tiltDial.setRotation(-value.x);

                    if (mainMode == InstrumentMode.MODE_1D) {
                        for (AngleMarker marker:markers) {
                            // Stored markers sit a quarter of the disc width in from the dial
                            // edge, the precision marker a full disc width in.
                            positionMarker(marker, getHostActivityBinding().tiltDial.getDiscWidth() / 4);
                        }

                        PointF precisionValue;
                        // The precision marker's own PointF is changed in place to the selected or
                        // rounded reference angle before it is positioned.
                        if (precisionMarker != null) {
                            if (getAngleIsSelected()) {
                                precisionValue = precisionMarker.settings.angle;

                                precisionValue.x = getSelectedAngle().angle.x;
                            } else {
                                precisionValue = precisionMarker.settings.angle;

                                precisionValue.x = getReferenceAngle().x;
                            }
                            positionMarker(precisionMarker, getHostActivityBinding().tiltDial.getDiscWidth());
                        }
                    }

                    String formatted_value = String.format("%.1f°", value.x);
                    textBuffer = formatted_value;
                    if (!getHostActivityBinding().angleText.getText().equals(textBuffer)) {
                        getHostActivityBinding().angleText.setText(textBuffer);
                    }
                    getHostActivityBinding().angleText.setAlpha(settingsChanged ? 1f : 0.6f);

                    if (getAngleIsSelected()) {
                        formatted_value = selectedAngle.text;
                        textBuffer = formatted_value;
                    } else {
                        formatted_value = cardinalLabel + String.format(" %2.0f°", getReferenceAngle().x);
                        textBuffer = formatted_value;
                    }
                    if (!getHostActivityBinding().referenceText.getText().equals(textBuffer)) {
                        getHostActivityBinding().referenceText.setText(textBuffer);
                    }

                    // IEEEremainder folds the deviation into [-45, 45] before the tangent, giving
                    // the slope in percent: a 5° deviation gives tan(5°)·100 ≈ 8.7, shown as 5.0°
                    // (8.7 %).
                    float tan = (float)Math.tan((float)Math.IEEEremainder(deviation.x, 90f)  / 180 * (float)Math.PI) * 100;
                    formatted_value = String.format("%2.1f° (%.1f ", deviation.x, tan);
                    textBuffer = formatted_value + "%)";
                    if (!getHostActivityBinding().deviationText.getText().equals(textBuffer)) {
                        getHostActivityBinding().deviationText.setText(textBuffer);
                    }
                }

                // smoothing
                smoothedDeviation = smoothingFactor * deltaAngle + (1 - smoothingFactor) * smoothedDeviation;

                // The average above moves 8% of the way toward each new deviation: from 0 with a
                // steady 10° it reads 0.8, then 0.8 + 0.92·0.8 ≈ 1.54.
                deltaAngle = deviation.x;
                // move label and deltaIndicator
                float deltaRotation = -value.x + getReferenceAngle().x - smoothedDeviation*10f;
                // The overlay turns by the reference minus the reading minus ten times the
                // smoothed deviation, redrawn only after a change over 0.2°. The delta indicator
                // hides within 7°, and overlay alpha falls linearly from 1 at 0° to 0 at 10°: 3°
                // gives 0.7.
                if (Math.abs(deltaRotation - lastLabelRotation) > 0.2f) {
                    getHostActivityBinding().deltaIndicator.setVisibility(Math.abs(deltaAngle) < 7 ? INVISIBLE : VISIBLE);
                    getHostActivityBinding().overlayDial.setRotation(deltaRotation);
                    lastLabelRotation = deltaRotation;

                    // fade out overlay when close to reference
                    float newAlpha = Math.max(1 - 1 * Math.abs(deviation.x) / 10, 0f);
                    getHostActivityBinding().overlayDial.setAlpha(newAlpha);

                    getHostActivityBinding().deltaIndicator.setDeltaAngle(-deltaAngle);
                }
                break;
            case MODE_2D:
                // Returns before everything below, including the feedback values, unless x or y
                // moved at least 0.01° since the last draw.
                if (Math.abs(value.x - lastAngle2DX) < 0.01f && Math.abs(value.y - lastAngle2DY) < 0.01f)
                    return;
                lastAngle2DX = value.x;
                lastAngle2DY = value.y;

                // The cross marker takes the reading's PointF itself and is positioned from it at
                // the end of this case.
                current2DMarker.settings.angle = value;

                String formatted_value = String.format("%.1f°", value.x);
                getHostActivityBinding().angleXText.setText(formatted_value);
                formatted_value = String.format("%.1f°", value.y);
                getHostActivityBinding().angleYText.setText(formatted_value);

                // With a selection the deviation is the reading minus the selected angle, shown in
                // the selection texts. Without one the deviation is the raw reading, measured from
                // the origin, and the selection group is removed from layout.
                if (getAngleIsSelected()) {
                    PointF deltaOffset = Objects.requireNonNull(getSelectedAngle()).angle;
                    deviation = new PointF(value.x - deltaOffset.x, value.y - deltaOffset.y);
                    getHostActivityBinding().selectionGroup.setVisibility(VISIBLE);

                    formatted_value = String.format("%.1f°", deviation.x);
                    getHostActivityBinding().selectedXText.setText(formatted_value);
                    formatted_value = String.format("%.1f°", deviation.y);
                    getHostActivityBinding().selectedYText.setText(formatted_value);
                } else {
                    deviation = value;
                    getHostActivityBinding().selectionGroup.setVisibility(GONE);
                }
                getHostActivityBinding().angleXText.setAlpha(settingsChanged ? 1f : 0.6f);
                getHostActivityBinding().angleYText.setAlpha(getHostActivityBinding().angleXText.getAlpha());

                getHostActivityBinding().selectedXText.setAlpha(settingsChanged ? 1f : 0.6f);
                getHostActivityBinding().selectedYText.setAlpha(settingsChanged ? 1f : 0.6f);

                positionMarker(current2DMarker, 0f);
                break;

        }

        // feed the distance from the reference into the feedback parameters
        float offset = (float) Math.sqrt((float) Math.pow(deviation.x, 2.0) + Math.pow(deviation.y, 2.0));

        // The offset above is the length of the deviation, just |x| in 1D. Offset 4 gives volume
        // 0.6, period 1460 and tone 0.4, and under 1 singleShot is set. From 10 on only the volume
        // is zeroed; the other values keep their last setting.
        float offsetRadius = 10f; // limit radius for feedback to kick in
        if (offset < offsetRadius) {
            Feedback.aVolume = 1 - offset / offsetRadius;
            Feedback.period = 1500 - offset*10;
            Feedback.tone = offset/10;
            Feedback.singleShot = offset < 1;
        } else {
            Feedback.aVolume = 0f;
        }
    }

    /**
     * Image view tied to one AngleSettings, whose settings become null once its angle is removed.
     */
    public static final class AngleMarker extends AppCompatImageView {
        public AngleSettings settings;
        public PointF center;

        /**
         * Centers on the point using the current size. Before layout that size is 0, so the
         * top-left corner lands on the point until the marker is positioned again.
         */
        public final void setCenterAt(PointF position) {
            setX(position.x - (this.getWidth()/2f));
            setY(position.y - (this.getHeight()/2f));
        }

        public AngleMarker(Context context) {
            super(context, null, 0);

            center = new PointF(0, 0);
        }
    }

    /**
     * The superclass lays out the children first, so each stored marker now centers using its real
     * size.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (AngleMarker marker: markers
        ) {
            positionMarker(marker, 0f);
        }
    }

    // viewType: 1 = stored 1D angle, 2 = stored 2D angle, 3 = precision marker, 4 = current 2D position
    public final AngleMarker createMarker(AngleSettings settings, int viewType) {
        // Adds the marker as a child but not to markers; addAngle does that. Types 1 and 3 are a
        // third of the tilt dial's disc width, type 4 is 384 dp, and type 2 and others are 100 px.
        // Each starts at half alpha.
        AngleMarker marker = new AngleMarker(this.getContext());

        marker.settings = settings;

        switch (viewType) {
            case 2:
                marker.setImageDrawable(getResources().getDrawable(R.drawable.ic_storedflatanglemarker, null));

                break;
            case 4:
                marker.setImageDrawable(getResources().getDrawable(R.drawable.ic_flat2dcrossmarker, null));

                break;
            case 3:
                marker.setImageDrawable(getResources().getDrawable(R.drawable.ic_precisionmarker, null));

                break;
            case 1:
                marker.setImageDrawable(getResources().getDrawable(R.drawable.ic_levellevelstoredangle, null));
        }

        marker.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        int markerWidth;

        switch (viewType) {
            case 1:
                markerWidth = (int) (getHostActivityBinding().tiltDial.getDiscWidth() / 3);
                break;
            case 3:
                markerWidth = (int) (getHostActivityBinding().tiltDial.getDiscWidth() / 3);
                break;
            case 4:
                markerWidth = (int) (384 * getContext().getResources().getDisplayMetrics().density);
                break;
            case 2:
                markerWidth = 100;
                break;
            default:
                markerWidth = 100;
                break;
        }
        FrameLayout.LayoutParams params = new LayoutParams(markerWidth, markerWidth);
        marker.setAlpha(0.5f);
        // Positioned before being added, while its size is still 0.
        positionMarker(marker, 0f);
        addView(marker, params);

        return marker;
    }

    /**
     * In 1D the marker sits on a circle of the tilt dial's radius minus offset. The dial's
     * rotation is minus the reading, so reading 0 and marker angle 0 give −180°, sin 0 and cos −1:
     * a point straight above the center with the marker unrotated.
     */
    public final void positionMarker(AngleMarker marker, float offset) {
        if (mainMode == InstrumentMode.MODE_1D) {
            float rotation = -getHostActivityBinding().tiltDial.getRotation();
            float minAngle = rotation - 180 - marker.settings.angle.x;

            float discRadius = getHostActivityBinding().tiltDial.getRadius() - offset;
            PointF tiltDialCenter = getHostActivityBinding().tiltDial.getCenter();
            float x = tiltDialCenter.x + discRadius * (float) Math.sin(minAngle / 180.0F * (float) Math.PI);
            float y = tiltDialCenter.y + discRadius * (float) Math.cos(minAngle / 180f * (float) Math.PI);

            marker.setCenterAt(new PointF(x, y));
            marker.setRotation(-minAngle - 180f);
        } else {
            // In 2D one degree spans a twentieth of the view's larger side from its center. On a
            // 1000 px side that is 50 px, so angle (2, −1) lands 100 px right of and 50 px above
            // the center.
            float maxDimension = Math.max(getHeight(), getWidth());
            float resolution = maxDimension / 20;

            float offsetX = getWidth() / 2f;
            float offsetY = getHeight() / 2f;
            PointF position = new PointF(offsetX, offsetY);

            float dotOffsetX = marker.settings.angle.x;
            float dotOffsetY = marker.settings.angle.y;
            float dotX = position.x + dotOffsetX * resolution;
            float dotY = position.y + dotOffsetY * resolution;
            marker.setCenterAt(new PointF(dotX, dotY));
        }
    }

    /**
     * The marker type follows the mode, 1 for 1D and 2 for 2D. Adding the same settings twice
     * makes two markers, and findMarker only finds the first.
     */
    public final void addAngle(AngleSettings angle) {
        if (angle == null) {
            return;
        }
        int markerType = 0;
        switch (this.getMainMode()) {
            case MODE_1D:
                markerType = 1;
                break;
            case MODE_2D:
                markerType = 2;
                break;
        }
        AngleMarker marker = createMarker(angle, markerType);
        markers.add(marker);
    }

    /**
     * Deselects first so the listener hears of it and the selection no longer holds the removed
     * angle. The marker then loses its settings and leaves both the view and the list; unknown
     * angles change nothing else.
     */
    public final void removeAngle(AngleSettings angle) {
        if (getSelectedAngle() == angle) {
            selectAngle(null);
        }
        AngleMarker marker = findMarker(angle);
        if (marker != null) {
            marker.settings = null;
            this.removeView(marker);
            markers.remove(marker);
        }
    }


    /**
     * Tests each stored marker's hit rect against the touch point shifted by this view's left and
     * top. The last marker hit wins, and a touch on no marker clears the selection.
     */
    public final void handleTouch(MotionEvent touchEvent) {
        AngleSettings selection = null;

        for(AngleMarker marker : markers) {
            Rect rect = new Rect();
            marker.getHitRect(rect);
            if (rect.contains((int)touchEvent.getX() - getLeft(), (int)touchEvent.getY() - getTop())) {
                selection = marker.settings;
            }
        }
        selectAngle(selection);
    }

    /**
     * Sets the old marker back to half alpha and the new one to full. The listener is called every
     * time, even for null or an unchanged selection.
     */
    public final void selectAngle(AngleSettings selection) {
        if (selectedAngle != null) {
            AngleMarker marker = findMarker(getSelectedAngle());
            if (marker != null) {
                marker.clearAnimation();
                marker.setAlpha(0.5f);
            }
        }
        selectedAngle = selection;
        if (selectedAngle != null) {
            AngleMarker marker = findMarker(selection);
            if (marker != null) {
                marker.setAlpha(1.0f);
            }
        }
        if (delegate != null) delegate.onSelectionChanged(selection, this);
    }

    public final SelectionListener getDelegate() {
        return delegate;
    }

    public final void setDelegate(SelectionListener listener) {
        this.delegate = listener;
    }

    public final InstrumentBinding getHostActivityBinding() {
        return this.hostActivityBinding;
    }

    public final void setHostActivityBinding(InstrumentBinding binding) {
        this.hostActivityBinding = binding;
    }

    public final InstrumentMode getMainMode() {
        return this.mainMode;
    }

    public final void setMainMode(InstrumentMode instrumentMode) {
        this.mainMode = instrumentMode;
    }

    public final AngleSettings getSelectedAngle() {
        return selectedAngle;
    }

    /**
     * Sets the field only; unlike selectAngle, it changes no marker alpha and does not call the
     * listener.
     */
    public final void setSelectedAngle(AngleSettings angleSettings) {
        this.selectedAngle = angleSettings;
    }
}
