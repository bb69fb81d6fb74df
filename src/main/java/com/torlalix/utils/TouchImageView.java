/*
 * A matrix-scaled image view driven by two gesture detectors. Pinch steps go through zoomBy, while
 * drags and double-taps come from the gesture listener. Each change ends in applyMatrix or fit,
 * which sets the view's image matrix. The matrix and zoom are shared state, and fit resets both
 * whenever the drawable or the size changes. canScrollHorizontally reads the same matrix to report
 * whether the image still has room to pan.
 */
package com.torlalix.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that fits its drawable to the view and lets the user pinch-zoom (up to 4x), pan
 * the zoomed image and double-tap to zoom in or back out. While the image is not zoomed, or is
 * panned to an edge, it reports that it cannot scroll that way, so an enclosing ViewPager swipes.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound for zoom; zoomBy clamps to the range 1 to 4, so 1 is always the fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Maps drawable pixels to view pixels. It includes the fit scale, so its scale entry differs
     * from zoom.
     */
    private Matrix matrix;
    /**
     * Scratch buffer for Matrix.getValues, reused on every touch instead of being reallocated.
     */
    private final float[] values = new float[9];
    /**
     * Zoom relative to the fitted size, not the matrix's absolute scale.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // The MATRIX scale type makes the view draw through setImageMatrix, which all positioning
        // here relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports later scrolls and taps only when onDown returns true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored at the fitted size, where applyMatrix would centre the image
                // again anyway.
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) {
                    fit();
                } else {
                    // For example, a double tap at zoom 1 reaches zoom 2, scaled around the tapped
                    // point.
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
        // Before layout the width is 0, so this call only installs the identity matrix.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has a new intrinsic size, so scale and zoom start over.
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is zero before layout, so any fit done earlier is redone here with the real
        // size.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Scroll and tap handling is skipped during a pinch, so a two-finger move does not also
        // pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // Also false when there is no drawable, since there is no width to measure.
        if (zoom <= 1f || drawable == null) {
            return false;
        }
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        // A negative direction asks whether the left edge is still off-screen. The 1px slack
        // absorbs rounding after applyMatrix has put an edge on the view's edge.
        return direction < 0 ? left < -1f : right > getWidth() + 1f;
    }

    /** Centres the whole drawable at the largest scale that fits, and forgets any zoom. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Overridden setters can run from the super constructor before matrix is assigned. This
        // return skips them, and the constructor calls fit itself afterwards.
        if (matrix == null) {
            return;
        }
        zoom = 1f;
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // Example: a 2000x1000 drawable in a 1000x1000 view gets scale 0.5, x offset 0 and y
            // offset 250.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: zoom 3 times factor 2 would be 6, which is clamped to 4, so the matrix scales
        // by 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // Scales by the ratio rather than newZoom, because the matrix already holds the current
        // zoom on top of the fit.
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        applyMatrix();
    }

    /** Keeps the image over the view: centred on an axis where it is smaller, edge to edge where larger. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            matrix.getValues(values);
            float dx = keepInside(values[Matrix.MTRANS_X], drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X], getWidth());
            float dy = keepInside(values[Matrix.MTRANS_Y], drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y], getHeight());
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift that brings one axis back into range. Example: content 1500 wide in a view
     * 1000 wide at offset -600 ends at 900, short of 1000, so the shift is 100.
     */
    private static float keepInside(float offset, float content, float view) {
        if (content <= view) {
            // Content smaller than the view gets the shift that centres it; for example, 500 in
            // 1000 at offset 0 gives 250.
            return (view - content) / 2f - offset;
        }
        if (offset > 0) {
            return -offset;
        }
        if (offset + content < view) {
            return view - content - offset;
        }
        return 0f;
    }
}
