/*
 * Provides a frame view that can be placed from layout XML but paints nothing of its own, because
 * its onDraw override is empty and does not call the superclass.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import views.FrameViewBase;

import util.Checks;

public class MFBackgroundPatternView extends FrameViewBase {

    public MFBackgroundPatternView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
