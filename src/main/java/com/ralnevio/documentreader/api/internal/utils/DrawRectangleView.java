/*
 * Draws a camera frame over a preview: either a stroked rounded rectangle or corner brackets, an
 * optional custom drawable fitted inside the frame, an optional inflated logo near a frame corner,
 * and a translucent black dim outside the frame. Callers set the style through the setters and
 * then call setFrameRect. setFrameRect computes the inset frame and clipping rectangle, can
 * schedule a fade on the main-thread handler, and invalidates. onDraw reads all of this state on
 * each pass. Orientation values 1 and 2 rotate the drawable and logo and swap the frame sides used
 * for fitting.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevio.documentreader.api.DimenResIds;
import com.ralnevio.documentreader.api.LayoutIds;

import app.util.Logger;

import geometry.RotationUtils;

/*
 * Draws the document frame, an optional custom drawable and logo, and dims the area outside the frame.
 */

public class DrawRectangleView extends View {

    /**
     * Reused by every onDraw pass; it is reset before the clip shape is added so shapes from
     * earlier passes do not accumulate.
     */
    private Path framePath = new Path();

    /**
     * Hides the frame stroke by switching the drawing color. Nothing here restores the color, so
     * the frame stays transparent until setDrawingColor is called and the view redraws.
     */
    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            setDrawingColor(Color.TRANSPARENT);
            invalidate();
        }
    };

    /**
     * Clip rectangle covering the frame plus half the stroke on each side; the float copy is what
     * onDraw passes to Path.addRoundRect.
     */
    private RectF clippingRectF;
    private Rect clippingRect;
    public Rect getClippingRect() {
        return clippingRect;
    }

    /**
     * Stroke color copied into framePaint at the start of each draw.
     */
    private int drawingColor = Color.WHITE;
    /**
     * Stroke width in pixels. setFrameRect uses it to inset the frame, so it must be set before
     * that call to affect the geometry.
     */
    private int strokeWidth = 10;
    private float cornerRadius;
    private int frameTop;
    private int frameWidth;

    /**
     * onDraw compares this with 1 and 2; any other value takes the unrotated branches.
     */
    private int orientation;

    private Drawable customDrawable;
    /**
     * Delay in milliseconds before fadeRunnable runs after a setFrameRect call with fade true.
     */
    private int fadeAfter;
    private int frameHeight;
    private boolean showLogo;
    private int frameLeft;

    /**
     * Bound to the main looper so the fade runs on the UI thread, where invalidate may be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fully transparent paint used for the inverse clip path, so that draw adds nothing visible.
     */
    private final Paint clipPaint;

    private int logoMargin;

    /**
     * Opacity from 0 to 255 of the black dim drawn outside the frame.
     */
    private int alpha;
    /**
     * 0 draws a full rounded rectangle, 1 draws corner brackets, and any other value draws no
     * frame line.
     */
    private int shapeType;


    /**
     * Length in pixels of each corner bracket arm. It starts from a dimension resource, truncated
     * to whole pixels.
     */
    private int cameraFrameLineLength;

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        framePaint.setStyle(Paint.Style.STROKE);

        clipPaint = new Paint();
        clipPaint.setColor(Color.TRANSPARENT);

        shapeType = 0;
        cameraFrameLineLength = (int) context.getResources().getDimension(DimenResIds.camera_frame_line_length);
        logoMargin = (int)context.getResources().getDimension(DimenResIds.logo_margin);

        clippingRect = new Rect();
        clippingRectF = new RectF(clippingRect);

        setCornerRadius(10f);
    }

    public void setCameraFrameLineCap(Paint.Cap cap) {
        framePaint.setStrokeCap(cap);
    }

    public void setCameraFrameLineLength(int cameraFrameLineLength) {
        this.cameraFrameLineLength = cameraFrameLineLength;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCustomDrawable(Drawable customDrawable) {
        this.customDrawable = customDrawable;
    }

    public void setDocFrameRatio(double ratio) {
        docFrameRatio = ratio;
    }

    public void setDrawingColor(int drawingColor) {
        this.drawingColor = drawingColor;
    }

    public void setFadeAfter(int fadeAfter) {
        this.fadeAfter = fadeAfter;
    }

    public void setFramePositionMultiplier(double framePositionMultiplier) {
        this.framePositionMultiplier = framePositionMultiplier;
    }

    public void setFrameWidthOffset(int frameWidthOffset) {
        this.frameWidthOffset = frameWidthOffset;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    private double docFrameRatio;
    private double framePositionMultiplier;
    private int frameWidthOffset;


    /**
     * Builds four L-shaped corner marks, each made of an arm along the side, the corner point, and
     * an arm along the top or bottom edge. For example, left 10, top 10 and length 20 give the
     * top-left mark (10,30) to (10,10) to (30,10). Each mark starts with moveTo, so the marks are
     * not joined.
     */
    private Path buildCornerPath(int frameLeft, int frameTop, int frameRight, int frameBottom, int cameraFrameLineLength) {
        Path path = new Path();
        path.moveTo(frameLeft, frameTop + cameraFrameLineLength);
        path.lineTo(frameLeft, frameTop);
        path.lineTo(frameLeft + cameraFrameLineLength, frameTop);

        path.moveTo(frameRight - cameraFrameLineLength, frameTop);
        path.lineTo(frameRight, frameTop);
        path.lineTo(frameRight, frameTop + cameraFrameLineLength);

        path.moveTo(frameLeft, frameBottom - cameraFrameLineLength);
        path.lineTo(frameLeft, frameBottom);
        path.lineTo(frameLeft + cameraFrameLineLength, frameBottom);

        path.moveTo(frameRight - cameraFrameLineLength, frameBottom);
        path.lineTo(frameRight, frameBottom);
        path.lineTo(frameRight, frameBottom - cameraFrameLineLength);

        return path;
    }

    /**
     * Stores the frame so that the stroke's outer edge lies inside the given box, moved in further
     * by the frame_offset dimension. With left 0, width 200, strokeWidth 10 and an offset of 0,
     * frameLeft is 5, frameWidth is 190 and the clipping rectangle runs from 0 to 200. Integer
     * division means an odd stroke width such as 11 insets by 5 on each side.
     */
    public void setFrameRect(int left, int top, int width, int height, boolean fade) {
        float pixelOffset = getResources().getDimension(DimenResIds.frame_offset);
        frameLeft = (int) (left + strokeWidth / 2 + pixelOffset);
        frameTop = (int) (top + strokeWidth / 2 + pixelOffset);
        frameWidth = (int) (width - strokeWidth - pixelOffset * 2);
        frameHeight = (int) (height - strokeWidth - pixelOffset * 2);

        clippingRect = new Rect(frameLeft - strokeWidth / 2, frameTop - strokeWidth / 2, frameLeft + frameWidth + strokeWidth / 2, frameTop + frameHeight + strokeWidth / 2);
        clippingRectF = new RectF(clippingRect);
        // Drops any pending fade first, so only the newest call's fade can run. With fade false
        // the frame simply stays visible.
        handler.removeCallbacks(fadeRunnable);
        if(fade)
            handler.postDelayed(fadeRunnable, fadeAfter);
        invalidate();
    }

    /**
     * Black with the stored opacity, used as the dim outside the frame.
     */
    private int alpha() {
        return Color.argb(alpha, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint state is refreshed on each pass, so setter changes show on the next redraw.
        framePaint.setColor(drawingColor);
        framePaint.setStrokeWidth(strokeWidth);

        if (canvas != null) {
            // A missing custom drawable makes its first use throw. The exception is only logged,
            // and the logo, frame and dim still draw.
            try {
               Drawable customDrawable = this.customDrawable;

                int drawableFinalWidth;
                int drawableFinalHeight;

                // Width over height of the drawable's minimum size. In the default orientation, a
                // frame wider than this ratio fits the drawable to the frame height, and otherwise
                // to the frame width. For example, a 300 by 200 frame and a 100 by 100 drawable
                // give 200 by 200.
                double drawableRatio = ((double) customDrawable.getMinimumWidth() / (double) customDrawable.getMinimumHeight());

                // Orientations 1 and 2 are rotated, so the frame sides are swapped
                if (((orientation == 1) || (orientation == 2) ? (double) frameHeight / (double) frameWidth : (double) frameWidth / (double) frameHeight) > drawableRatio) {
                    if ((orientation == 1) || (orientation == 2)) {
                        drawableFinalWidth = frameWidth;
                        drawableFinalHeight = (int) (drawableFinalWidth * drawableRatio);
                    } else {
                        drawableFinalHeight = frameHeight;
                        drawableFinalWidth = (int) (drawableFinalHeight * drawableRatio);
                    }
                } else if ((orientation == 1) || (orientation == 2)) {
                    drawableFinalHeight = frameHeight;
                    drawableFinalWidth = (int) (drawableFinalHeight / drawableRatio);

                } else {
                    drawableFinalWidth = frameWidth;
                    drawableFinalHeight = (int) (drawableFinalWidth / drawableRatio);
                }

                // Centers the fitted drawable. In the default case, a 300 by 200 frame at left 5
                // with a 200-wide drawable puts its left edge at 5 + 50 = 55. The rotated cases
                // add frameTop and frameLeft on the opposite axes because the canvas is rotated
                // before drawing.
                switch (orientation) {
                    case 1: {
                        customDrawable.setBounds((frameWidth - drawableFinalHeight) / 2 + frameTop,
                                (frameHeight - drawableFinalWidth) / 2 - frameLeft,
                                (frameWidth - drawableFinalHeight) / 2 + frameTop + drawableFinalHeight,
                                (frameHeight - drawableFinalWidth) / 2 + drawableFinalWidth - frameLeft);
                        break;
                    }
                    case 2: {
                        customDrawable.setBounds((frameWidth - drawableFinalHeight) / 2 - frameTop,
                                (frameHeight - drawableFinalWidth) / 2 + frameLeft,
                                (frameWidth - drawableFinalHeight) / 2 - frameTop + drawableFinalHeight,
                                (frameHeight - drawableFinalWidth) / 2 + drawableFinalWidth + frameLeft);
                        break;
                    }
                    default: {
                        customDrawable.setBounds(frameLeft + (frameWidth - drawableFinalWidth) / 2,
                                frameTop + (frameHeight - drawableFinalHeight) / 2,
                                frameLeft + (frameWidth - drawableFinalWidth) / 2 + drawableFinalWidth,
                                frameTop + (frameHeight - drawableFinalHeight) / 2 + drawableFinalHeight);
                        break;
                    }
                }
                canvas.save();
                // The pivot is the middle of frameWidth by frameHeight measured from the view
                // origin, without adding frameLeft or frameTop. The angle comes from RotationUtils
                // for the orientation. save and restore keep this rotation from reaching the logo
                // and the frame.
                canvas.rotate(RotationUtils.toDegrees(this.orientation), frameWidth / 2, frameHeight / 2);
                customDrawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                Logger.debugException(e);
            }

            // The logo layout is inflated, measured with unspecified size and laid out at the
            // origin on every draw. It is then drawn straight onto the canvas without being added
            // to the view hierarchy.
            if (showLogo) {
                @SuppressLint("InflateParams")
                View logo = LayoutInflater.from(getContext()).inflate(LayoutIds.logo_view, null);
                logo.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
                logo.layout(0, 0, logo.getMeasuredWidth(), logo.getMeasuredHeight());
                canvas.save();

                // Moves the canvas origin to the logo's position near a frame corner, inset by the
                // margin, the stroke width and half the corner radius; the default case uses the
                // bottom-right corner. The rotated cases use the logo's height for x and its width
                // for y because the rotation that follows swaps its axes.
                switch (orientation) {
                    case 1:
                        canvas.translate(frameLeft + logo.getMeasuredHeight() + logoMargin + strokeWidth, frameTop + frameHeight - logo.getMeasuredWidth() - logoMargin - cornerRadius / 2 - strokeWidth);
                        break;
                    case 2:
                        canvas.translate(frameLeft + frameWidth - logo.getMeasuredHeight() - logoMargin - strokeWidth, frameTop + logo.getMeasuredWidth() + logoMargin + cornerRadius / 2 + strokeWidth);
                        break;
                    default:
                        canvas.translate(frameLeft + frameWidth - logo.getMeasuredWidth() - logoMargin - cornerRadius / 2 - strokeWidth, frameTop + frameHeight - logo.getMeasuredHeight() - logoMargin - strokeWidth);
                        break;
                }
                canvas.rotate(RotationUtils.toDegrees(this.orientation));
                logo.draw(canvas);
                canvas.restore();
            }

            framePath.reset();

            switch (shapeType) {
                case 0:
                    canvas.drawRoundRect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight, cornerRadius, cornerRadius, framePaint);
                    break;
                case 1:
                    // Brackets with rounded corners draw a quarter arc of radius cornerRadius at
                    // each corner. They also draw straight arms from each arc end out to the
                    // bracket length when that length is longer than the radius. With a zero
                    // radius, the plain L-shaped marks from buildCornerPath are drawn instead, and
                    // a zero length draws nothing.
                    if (cameraFrameLineLength > 0 && cornerRadius > 0) {
                        if (cameraFrameLineLength > cornerRadius) {
                            canvas.drawLine((float) frameLeft + cornerRadius, frameTop, frameLeft + cameraFrameLineLength, frameTop, framePaint);
                            canvas.drawLine(frameLeft, frameTop + cornerRadius, frameLeft, frameTop + cameraFrameLineLength, framePaint);

                            canvas.drawLine(frameLeft + cornerRadius, frameTop + frameHeight, frameLeft + cameraFrameLineLength, frameTop + frameHeight, framePaint);
                            canvas.drawLine(frameLeft, frameTop + frameHeight - cornerRadius, frameLeft, frameTop + frameHeight - cameraFrameLineLength, framePaint);

                            canvas.drawLine(frameLeft + frameWidth - cameraFrameLineLength, frameTop, frameLeft + frameWidth - cornerRadius, frameTop, framePaint);
                            canvas.drawLine(frameLeft + frameWidth, frameTop + cornerRadius, frameLeft + frameWidth, frameTop + cameraFrameLineLength, framePaint);

                            canvas.drawLine(frameLeft + frameWidth - cameraFrameLineLength, frameTop + frameHeight, frameLeft + frameWidth - cornerRadius, frameTop + frameHeight, framePaint);
                            canvas.drawLine(frameLeft + frameWidth, frameTop + frameHeight - cameraFrameLineLength, frameLeft + frameWidth, frameTop + frameHeight - cornerRadius, framePaint);
                        }

                        // Arc angles start at 0 degrees on the right and run clockwise, so 180
                        // with a sweep of 90 is the top-left quarter, 90 the bottom-left, 270 the
                        // top-right and 0 the bottom-right.
                        canvas.drawArc(frameLeft, frameTop, frameLeft + cornerRadius * 2, frameTop + cornerRadius * 2, 180, 90, false, framePaint);
                        canvas.drawArc(frameLeft, frameTop + frameHeight - cornerRadius * 2, frameLeft + cornerRadius * 2, frameTop + frameHeight, 90, 90, false, framePaint);

                        canvas.drawArc(frameLeft + frameWidth - cornerRadius * 2, frameTop, frameLeft + frameWidth, frameTop + cornerRadius * 2, 270, 90, false, framePaint);
                        canvas.drawArc(frameLeft + frameWidth - cornerRadius * 2, frameTop + frameHeight - cornerRadius * 2, frameLeft + frameWidth, frameTop + frameHeight, 0, 90, false, framePaint);
                    } else if (cameraFrameLineLength > 0) {
                        Path cornerPath = buildCornerPath(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight, cameraFrameLineLength);
                        canvas.drawPath(cornerPath, framePaint);
                    }
                    break;
            }

            // Widen the clip radius so the mask follows the outer edge of the stroke
            float radius = Math.max((1 + (strokeWidth / cornerRadius / 2)) * cornerRadius, cornerRadius);

            // The radius works out to cornerRadius plus half the stroke width; with stroke 10 and
            // radius 10 it is 15. Inverse even-odd fill makes the path cover everything outside
            // the rounded rectangle.
            framePath.addRoundRect(clippingRectF, radius, radius, Path.Direction.CW);
            framePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

            // The frame, drawable and logo are drawn before the clip so the dim cannot cover them.
            // Clipping to the inverse path then lets drawColor darken only the area outside the
            // frame.
            canvas.drawPath(framePath, clipPaint);
            canvas.clipPath(framePath);
            canvas.drawColor(alpha());
        }
    }

    /**
     * Overrides View.setAlpha without calling it, so the view keeps its own opacity and only the
     * dim changes; 0.5 gives 127. Nothing is invalidated, so the change shows on the next redraw.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = (int)(255 * alpha);
    }

    /**
     * Takes the dim opacity directly in the 0 to 255 range.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
