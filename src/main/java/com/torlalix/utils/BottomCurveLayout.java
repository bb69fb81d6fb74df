/*
 * A RelativeLayout that fills colorPrimary over everything outside a path built around a very
 * wide, tall ellipse whose lowest point touches the view's bottom edge at mid-width. The child
 * content is drawn afterwards by super.onDraw.
 */
package com.torlalix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.torlalix.R;

public class BottomCurveLayout extends RelativeLayout {
    private Paint paint;
    private Path path;
    Context context;
    public float curveValue = 5.0f;

    public BottomCurveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint and Path are rebuilt on every draw, so a new curveValue takes effect on the next
        // redraw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        path = new Path();
        // Example: with curveValue 5 on a 200 px wide, 100 px tall view, arcRect spans x -160 to
        // 360 and y -500 to 100, so its bottom meets the view at (100, 100).
        float arcHeight = getHeight()*curveValue;
        float arcDepthHorizontal = getWidth() * 0.8f;
        RectF arcRect = new RectF(-arcDepthHorizontal, -arcHeight, getWidth() + arcDepthHorizontal, getHeight());
        path.lineTo(arcRect.left, -arcHeight);
        // Sweeps 180 degrees clockwise from the rightmost point through the lowest point to the
        // leftmost; false joins the arc to the current point with a line instead of starting a new
        // contour.
        path.arcTo(arcRect, 0, 180, false);
        // Inverse winding fills the area outside the path rather than inside it.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        Log.e("invalidate",curveValue+"");
        canvas.drawPath(path, paint);
        // Called after the fill, so the layout's own drawing lands on top of the colored area.
        super.onDraw(canvas);
    }

}
