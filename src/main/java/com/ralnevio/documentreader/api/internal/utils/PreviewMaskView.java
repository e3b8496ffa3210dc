/*
 * Darkens a preview everywhere except inside a rounded rectangle. Callers set the corner radii
 * first and then the rectangle. setRect builds an inverse-filled path, which onDraw uses as a clip
 * before filling with translucent black.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {

    private Path maskPath;
    private float[] radius;
    private int backgroundMaskAlpha;

    private final Paint maskPaint = new Paint();

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a setRect call has built the path.
        if(maskPath == null)
            return;

        canvas.drawPath(maskPath, maskPaint);
        canvas.clipPath(maskPath);
        canvas.drawColor(Color.argb(backgroundMaskAlpha, 0, 0, 0));
    }

    /**
     * Opacity from 0 to 255 of the black fill. Neither this setter nor setRect invalidates, so
     * changes show on the next redraw.
     */
    public void setBackgroundMaskAlpha(int backgroundMaskAlpha) {
        this.backgroundMaskAlpha = backgroundMaskAlpha;
    }

    /**
     * Passed to Path.addRoundRect, which reads eight values: an x and a y radius for each corner,
     * clockwise from the top left. Must be set before setRect, which ignores the rectangle while
     * this is null.
     */
    public void setRadius(float[] radius) {
        this.radius = radius;
    }

    public void setRect(Rect rect) {
        if(rect != null && radius != null) {
            maskPath = new Path();
            maskPaint.setColor(Color.TRANSPARENT);
            // Inverse even-odd fill makes the path cover the area outside the rounded rectangle,
            // so clipping to it confines the dim to the outside.
            maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            maskPath.addRoundRect(new RectF(rect), radius, Path.Direction.CW);
        }
    }
}
